// Stand-in for the toolkit API: the extent of the UML core, with the queries the project makes.
package tudresden.ocl20.jmi.uml15.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.jmi.reflect.RefPackage;

import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;
import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;
import tudresden.ocl20.jmi.uml15.impl.core.JmiObject;

public interface CorePackage extends RefPackage {

	/** The association ends by their participant. */
	AParticipantAssociation getAParticipantAssociation();

	/** The attributes by their type. */
	ATypedFeatureType getATypedFeatureType();

	/** Holds every element read from the model file until it is deleted. */
	class Impl extends JmiObject implements CorePackage {
		public final List<ModelElement.Impl> elements = new ArrayList<ModelElement.Impl>();

		public <T> List<T> all(Class<T> kind) {
			List<T> result = new ArrayList<T>();
			for (ModelElement.Impl e : elements)
				if (kind.isInstance(e)) result.add(kind.cast(e));
			return result;
		}

		public AParticipantAssociation getAParticipantAssociation() {
			return participant -> {
				Collection result = new ArrayList();
				for (AssociationEnd.Impl end : all(AssociationEnd.Impl.class))
					if (end.getTypeA() == participant) result.add(end);
				return result;
			};
		}

		public ATypedFeatureType getATypedFeatureType() {
			return type -> {
				Collection result = new ArrayList();
				for (Attribute.Impl a : all(Attribute.Impl.class))
					if (a.getTypeA() == type) result.add(a);
				return result;
			};
		}

		/** Removes the element and, with it, everything it owns. */
		public void remove(ModelElement.Impl element) {
			if (!elements.remove(element)) return;
			for (ModelElement.Impl e : new ArrayList<ModelElement.Impl>(elements))
				if (e.owner == element) remove(e);
		}
	}
}
