// Stand-in for the toolkit API: if condition then ... else ... endif.
package tudresden.ocl20.jmi.ocl.expressions;

public interface IfExp extends OclExpression {

	OclExpression getCondition();

	void setCondition(OclExpression condition);

	OclExpression getThenExpression();

	void setThenExpression(OclExpression then);

	OclExpression getElseExpression();

	void setElseExpression(OclExpression otherwise);

	class Impl extends OclExpression.Impl implements IfExp {
		OclExpression condition, then, otherwise;

		public OclExpression getCondition() { return condition; }

		public void setCondition(OclExpression condition) { this.condition = condition; }

		public OclExpression getThenExpression() { return then; }

		public void setThenExpression(OclExpression then) { this.then = then; }

		public OclExpression getElseExpression() { return otherwise; }

		public void setElseExpression(OclExpression otherwise) { this.otherwise = otherwise; }
	}
}
