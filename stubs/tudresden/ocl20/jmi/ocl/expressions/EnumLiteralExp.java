// Stand-in for the toolkit API: a literal of an enumeration of the model.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.EnumLiteral;

public interface EnumLiteralExp extends OclExpression {

	EnumLiteral getReferredEnumLiteral();

	void setReferredEnumLiteral(EnumLiteral literal);

	class Impl extends OclExpression.Impl implements EnumLiteralExp {
		EnumLiteral literal;

		public EnumLiteral getReferredEnumLiteral() { return literal; }

		public void setReferredEnumLiteral(EnumLiteral literal) { this.literal = literal; }
	}
}
