// Stand-in for the toolkit API: a classifier and its lookups.
package tudresden.ocl20.jmi.ocl.commonmodel;

import java.util.List;

import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

public interface Classifier extends ModelElement {

	/** The operation of this type with that name whose parameters take the given types; null if none. */
	Operation lookupOperation(String name, List paramTypes);

	Attribute lookupAttribute(String name);

	/** The end, at the far side of an association of this classifier, that has the name. */
	AssociationEnd lookupAssociationEnd(String name);

	AssociationClass lookupAssociationClass(String name);

	/** A class or a data type. */
	class Impl extends ClassifierImpl {
	}
}
