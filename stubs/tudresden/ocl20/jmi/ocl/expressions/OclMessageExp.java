// Stand-in for the toolkit API: a message expression (the project builds none).
package tudresden.ocl20.jmi.ocl.expressions;

import java.util.List;

import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;

public interface OclMessageExp extends OclExpression {

	OclExpression getTarget();

	ModelElement getSentSignal();

	Operation getCalledOperation();

	/** OclMessageArg parts. */
	List getArguments();
}
