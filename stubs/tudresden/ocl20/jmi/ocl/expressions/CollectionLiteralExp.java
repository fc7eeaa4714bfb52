// Stand-in for the toolkit API: a collection literal made of items and ranges.
package tudresden.ocl20.jmi.ocl.expressions;

import java.util.ArrayList;
import java.util.List;

public interface CollectionLiteralExp extends OclExpression {

	CollectionKind getKind();

	void setKind(CollectionKind kind);

	/** CollectionItem and CollectionRange parts. */
	List getParts();

	class Impl extends OclExpression.Impl implements CollectionLiteralExp {
		CollectionKind kind;
		final List parts = new ArrayList();

		public CollectionKind getKind() { return kind; }

		public void setKind(CollectionKind kind) { this.kind = kind; }

		public List getParts() { return parts; }
	}
}
