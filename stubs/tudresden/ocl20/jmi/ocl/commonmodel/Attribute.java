// Stand-in for the toolkit API: an attribute of a classifier, which owns it.
package tudresden.ocl20.jmi.ocl.commonmodel;

public interface Attribute extends ModelElement, TypedElement {

	class Impl extends ModelElement.Impl implements Attribute {
		public Classifier type;

		public Classifier getTypeA() { return type; }
	}
}
