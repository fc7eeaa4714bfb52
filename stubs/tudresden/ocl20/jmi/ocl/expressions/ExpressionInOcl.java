// Stand-in for the toolkit API: the body of a constraint and its contextual classifier.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;

public interface ExpressionInOcl {

	OclExpression getBodyExpression();

	void setBodyExpression(OclExpression body);

	Classifier getContextualClassifier();

	void setContextualClassifier(Classifier context);

	class Impl implements ExpressionInOcl {
		OclExpression body;
		Classifier context;

		public OclExpression getBodyExpression() { return body; }

		public void setBodyExpression(OclExpression body) { this.body = body; }

		public Classifier getContextualClassifier() { return context; }

		public void setContextualClassifier(Classifier context) { this.context = context; }
	}
}
