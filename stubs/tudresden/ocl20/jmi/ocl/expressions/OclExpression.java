// Stand-in for the toolkit API: an OCL expression; the type evaluator stores its type on it.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;

public interface OclExpression extends ModelElement {

	Classifier getType();

	void setType(Classifier type);

	abstract class Impl extends ModelElement.Impl implements OclExpression {
		Classifier type;

		public Classifier getType() { return type; }

		public void setType(Classifier type) { this.type = type; }
	}
}
