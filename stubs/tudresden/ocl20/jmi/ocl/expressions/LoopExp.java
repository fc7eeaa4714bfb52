// Stand-in for the toolkit API: a loop over its source collection.
package tudresden.ocl20.jmi.ocl.expressions;

import java.util.ArrayList;
import java.util.List;

public interface LoopExp extends PropertyCallExp {

	List getIterators();

	OclExpression getBody();

	void setBody(OclExpression body);

	abstract class Impl extends PropertyCallExp.Impl implements LoopExp {
		final List iterators = new ArrayList();
		OclExpression body;

		public List getIterators() { return iterators; }

		public OclExpression getBody() { return body; }

		public void setBody(OclExpression body) { this.body = body; }
	}
}
