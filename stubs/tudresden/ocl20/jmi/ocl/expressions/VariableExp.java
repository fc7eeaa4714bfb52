// Stand-in for the toolkit API: a use of a variable.
package tudresden.ocl20.jmi.ocl.expressions;

public interface VariableExp extends OclExpression {

	VariableDeclaration getReferredVariable();

	void setReferredVariable(VariableDeclaration variable);

	class Impl extends OclExpression.Impl implements VariableExp {
		VariableDeclaration variable;

		public VariableDeclaration getReferredVariable() { return variable; }

		public void setReferredVariable(VariableDeclaration variable) { this.variable = variable; }
	}
}
