// Stand-in for the toolkit API: an end of a binary association.
package tudresden.ocl20.jmi.uml15.core;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;

public interface AssociationEnd extends tudresden.ocl20.jmi.ocl.commonmodel.AssociationEnd {

	Association getAssociation();

	class Impl extends ModelElement.Impl implements AssociationEnd {
		public Classifier participant;
		/** The upper bound of the multiplicity; -1 stands for many. */
		public int upper = 1;

		public Association getAssociation() { return (Association) owner; }

		public Classifier getTypeA() { return participant; }
	}
}
