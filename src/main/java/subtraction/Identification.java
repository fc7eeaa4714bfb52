package subtraction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import tudresden.ocl20.jmi.ocl.commonmodel.Package;
import tudresden.ocl20.jmi.uml15.core.Association;
import tudresden.ocl20.jmi.uml15.core.AssociationEnd;
import tudresden.ocl20.jmi.uml15.core.CorePackage;
import tudresden.ocl20.jmi.uml15.core.Enumeration;
import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

/**
 * Finds the model elements that can't stay once the given ones are gone.
 */
public class Identification {

	/**
	 * @param elements the model elements to remove
	 * @return a new collection with the given elements and all that depend on them, to a fixed point
	 */
	public Collection identify(Collection elements) {
		// Insertion order keeps the given elements first. An element already in the result is not
		// expanded again, so cycles such as an association and its ends stop, and duplicates count
		// once.
		Collection result = new LinkedHashSet();
		// A copy, so the argument is left unchanged; an empty input gives an empty result.
		LinkedList open = new LinkedList(elements);
		while (!open.isEmpty()) {
			Object element = open.removeFirst();
			if (result.add(element))
				open.addAll(dependents(element));
		}
		return result;
	}

	/** The elements that depend directly on the given one. */
	Collection dependents(Object element) {
		Collection dependents = new ArrayList();
		// A package brings all it owns.
		if (element instanceof Package)
			dependents.addAll(((Package) element).getOwnedElement());
		// A classifier brings its attributes (an enumeration its literals), the association ends it
		// takes part in, its generalizations as child and as parent, and the attributes it types.
		if (element instanceof ClassifierImpl) {
			ClassifierImpl classifier = (ClassifierImpl) element;
			// The classifier's immediate package is taken to be the core package, whose
			// associations answer the queries below.
			CorePackage core = (CorePackage) classifier.refImmediatePackage();
			dependents.addAll(classifier.getFeature());
			if (element instanceof Enumeration)
				dependents.addAll(((Enumeration) element).getLiteral());
			dependents.addAll(core.getAParticipantAssociation().getAssociation(classifier));
			dependents.addAll(classifier.getGeneralization());
			dependents.addAll(classifier.getSpecialization());
			dependents.addAll(core.getATypedFeatureType().getTypedFeature(classifier));
		}
		// An association (an association class too) brings its ends.
		if (element instanceof Association)
			dependents.addAll(((Association) element).getConnection());
		// A binary association doesn't stand on one end.
		if (element instanceof AssociationEnd)
			dependents.add(((AssociationEnd) element).getAssociation());
		return dependents;
	}
}
