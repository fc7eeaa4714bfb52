// Stand-in for the toolkit API: one item of a collection literal.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;

public interface CollectionItem extends ModelElement {

	OclExpression getItem();

	void setItem(OclExpression item);

	class Impl extends ModelElement.Impl implements CollectionItem {
		OclExpression item;

		public OclExpression getItem() { return item; }

		public void setItem(OclExpression item) { this.item = item; }
	}
}
