// Stand-in for the toolkit API: the link between a classifier and the association ends it takes part in.
package tudresden.ocl20.jmi.uml15.core;

import java.util.Collection;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;

public interface AParticipantAssociation {

	/** The association ends whose participant is the classifier. */
	Collection getAssociation(Classifier participant);
}
