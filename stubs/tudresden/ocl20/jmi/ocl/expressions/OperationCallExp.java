// Stand-in for the toolkit API: a call of an operation on its source, with arguments.
package tudresden.ocl20.jmi.ocl.expressions;

import java.util.ArrayList;
import java.util.List;

import tudresden.ocl20.jmi.ocl.commonmodel.Operation;

public interface OperationCallExp extends PropertyCallExp {

	Operation getReferredOperation();

	void setReferredOperation(Operation operation);

	List getArguments();

	class Impl extends PropertyCallExp.Impl implements OperationCallExp {
		Operation operation;
		final List arguments = new ArrayList();

		public Operation getReferredOperation() { return operation; }

		public void setReferredOperation(Operation operation) { this.operation = operation; }

		public List getArguments() { return arguments; }
	}
}
