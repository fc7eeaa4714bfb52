// Stand-in for the toolkit API: the link between a classifier and the attributes it types.
package tudresden.ocl20.jmi.uml15.core;

import java.util.Collection;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;

public interface ATypedFeatureType {

	/** The attributes whose type is the classifier. */
	Collection getTypedFeature(Classifier type);
}
