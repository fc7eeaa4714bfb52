// Stand-in for the toolkit API: an invariant that ties an OCL expression to a model element.
package tudresden.ocl20.jmi.ocl.commonmodel;

import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

public interface Constraint extends ModelElement {

	void setBodyA(ExpressionInOcl body);

	void setConstrainedElementA(ModelElement element);

	class Impl extends ModelElement.Impl implements Constraint {
		ExpressionInOcl body;
		ModelElement constrainedElement;

		public void setBodyA(ExpressionInOcl body) { this.body = body; }

		public void setConstrainedElementA(ModelElement element) { constrainedElement = element; }
	}
}
