// Stand-in for the toolkit API: an Integer literal.
package tudresden.ocl20.jmi.ocl.expressions;

public interface IntegerLiteralExp extends OclExpression {

	int getIntegerSymbol();

	void setIntegerSymbol(int symbol);

	class Impl extends OclExpression.Impl implements IntegerLiteralExp {
		int symbol;

		public int getIntegerSymbol() { return symbol; }

		public void setIntegerSymbol(int symbol) { this.symbol = symbol; }
	}
}
