// Stand-in for the toolkit API: a named element of the model, or of an OCL expression.
package tudresden.ocl20.jmi.ocl.commonmodel;

import java.util.ArrayList;
import java.util.List;

import javax.jmi.reflect.InvalidObjectException;
import javax.jmi.reflect.RefObject;
import javax.jmi.reflect.RefPackage;

import tudresden.ocl20.jmi.uml15.core.CorePackage;
import tudresden.ocl20.jmi.uml15.impl.core.JmiObject;

public interface ModelElement extends RefObject {

	String getNameA();

	void setNameA(String name);

	/** Base of every element: its name, the extent it lives in (none for expressions) and its owner. */
	abstract class Impl extends JmiObject implements ModelElement {
		String name;
		public CorePackage.Impl core;
		public ModelElement.Impl owner;

		public String getNameA() { return name; }

		public void setNameA(String name) { this.name = name; }

		public RefPackage refImmediatePackage() { return core; }

		/** Takes the element and all it owns out of the extent; an element no longer there is invalid. */
		public void refDelete() {
			if (core == null || !core.elements.contains(this))
				throw new InvalidObjectException(this, "deleted or not in the model");
			core.remove(this);
		}

		/** The elements of the given kind that this one owns and that are still in the extent. */
		public <T> List<T> owned(Class<T> kind) {
			List<T> result = new ArrayList<T>();
			if (core != null)
				for (ModelElement.Impl e : core.elements)
					if (e.owner == this && kind.isInstance(e)) result.add(kind.cast(e));
			return result;
		}

		public <T extends ModelElement> T ownedNamed(Class<T> kind, Object name) {
			for (T e : owned(kind))
				if (e.getNameA() != null && e.getNameA().equals(name)) return e;
			return null;
		}
	}
}
