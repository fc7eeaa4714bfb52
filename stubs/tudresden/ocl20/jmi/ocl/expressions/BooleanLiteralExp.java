// Stand-in for the toolkit API: a Boolean literal.
package tudresden.ocl20.jmi.ocl.expressions;

public interface BooleanLiteralExp extends OclExpression {

	boolean isBooleanSymbol();

	void setBooleanSymbol(boolean symbol);

	class Impl extends OclExpression.Impl implements BooleanLiteralExp {
		boolean symbol;

		public boolean isBooleanSymbol() { return symbol; }

		public void setBooleanSymbol(boolean symbol) { this.symbol = symbol; }
	}
}
