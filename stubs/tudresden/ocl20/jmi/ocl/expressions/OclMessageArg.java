// Stand-in for the toolkit API: an argument of a message expression.
package tudresden.ocl20.jmi.ocl.expressions;

public interface OclMessageArg {

	OclExpression getExpression();
}
