// Stand-in for the toolkit API: a range first..last of a collection literal.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;

public interface CollectionRange extends ModelElement {

	OclExpression getFirst();

	void setFirst(OclExpression first);

	OclExpression getLast();

	void setLast(OclExpression last);

	class Impl extends ModelElement.Impl implements CollectionRange {
		OclExpression first, last;

		public OclExpression getFirst() { return first; }

		public void setFirst(OclExpression first) { this.first = first; }

		public OclExpression getLast() { return last; }

		public void setLast(OclExpression last) { this.last = last; }
	}
}
