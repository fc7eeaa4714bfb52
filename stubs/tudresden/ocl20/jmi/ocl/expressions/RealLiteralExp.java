// Stand-in for the toolkit API: a Real literal (the project builds none).
package tudresden.ocl20.jmi.ocl.expressions;

public interface RealLiteralExp extends OclExpression {

	double getRealSymbol();
}
