// Stand-in for the toolkit API: an association end; its type is its participant.
package tudresden.ocl20.jmi.ocl.commonmodel;

public interface AssociationEnd extends ModelElement, TypedElement {
}
