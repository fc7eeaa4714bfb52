// Stand-in for the toolkit API: a package and what it owns.
package tudresden.ocl20.jmi.ocl.commonmodel;

import java.util.List;

import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

public interface Package extends ModelElement {

	/** The names lead down from this package; the last names the classifier. */
	Classifier findClassifier(List path);

	/** The names lead down from this package; the last names the package. */
	Package findPackage(List path);

	List getOwnedElement();

	class Impl extends ModelElement.Impl implements Package {

		public Classifier findClassifier(List path) {
			if (path.isEmpty()) return null;
			Package.Impl p = (Package.Impl) findPackage(path.subList(0, path.size() - 1));
			return p == null ? null : p.ownedNamed(ClassifierImpl.class, path.get(path.size() - 1));
		}

		public Package findPackage(List path) {
			Package.Impl p = this;
			for (int i = 0; p != null && i < path.size(); i++)
				p = p.ownedNamed(Package.Impl.class, path.get(i));
			return p;
		}

		public List getOwnedElement() { return owned(ModelElement.class); }
	}
}
