// Stand-in for the toolkit API: a let expression (the project builds none).
package tudresden.ocl20.jmi.ocl.expressions;

public interface LetExp extends OclExpression {

	VariableDeclaration getVariable();

	OclExpression getIn();
}
