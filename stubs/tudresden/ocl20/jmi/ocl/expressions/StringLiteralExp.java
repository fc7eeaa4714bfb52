// Stand-in for the toolkit API: a String literal.
package tudresden.ocl20.jmi.ocl.expressions;

public interface StringLiteralExp extends OclExpression {

	String getStringSymbol();

	void setStringSymbol(String symbol);

	class Impl extends OclExpression.Impl implements StringLiteralExp {
		String symbol;

		public String getStringSymbol() { return symbol; }

		public void setStringSymbol(String symbol) { this.symbol = symbol; }
	}
}
