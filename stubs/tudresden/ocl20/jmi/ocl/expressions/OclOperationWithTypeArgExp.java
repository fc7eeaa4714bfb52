// Stand-in for the toolkit API: an operation that takes a type argument (the project builds none).
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;

public interface OclOperationWithTypeArgExp extends PropertyCallExp {

	Classifier getTypeArgument();
}
