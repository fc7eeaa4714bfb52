// Stand-in for the toolkit API: an element that has a type.
package tudresden.ocl20.jmi.ocl.commonmodel;

public interface TypedElement {

	Classifier getTypeA();
}
