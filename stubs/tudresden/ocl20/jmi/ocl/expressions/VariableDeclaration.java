// Stand-in for the toolkit API: a variable with its type and initial value.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;

public interface VariableDeclaration extends ModelElement {

	Classifier getType();

	void setType(Classifier type);

	OclExpression getInitExpression();

	void setInitExpression(OclExpression init);

	class Impl extends ModelElement.Impl implements VariableDeclaration {
		Classifier type;
		OclExpression init;

		public Classifier getType() { return type; }

		public void setType(Classifier type) { this.type = type; }

		public OclExpression getInitExpression() { return init; }

		public void setInitExpression(OclExpression init) { this.init = init; }
	}
}
