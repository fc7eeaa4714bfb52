// Stand-in for the toolkit API: a call on a source expression.
package tudresden.ocl20.jmi.ocl.expressions;

public interface PropertyCallExp extends OclExpression {

	OclExpression getSource();

	void setSource(OclExpression source);

	abstract class Impl extends OclExpression.Impl implements PropertyCallExp {
		OclExpression source;

		public OclExpression getSource() { return source; }

		public void setSource(OclExpression source) { this.source = source; }
	}
}
