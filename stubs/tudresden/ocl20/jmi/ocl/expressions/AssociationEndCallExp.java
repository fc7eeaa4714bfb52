// Stand-in for the toolkit API: a navigation to an association end.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.AssociationEnd;

public interface AssociationEndCallExp extends NavigationCallExp {

	AssociationEnd getReferredAssociationEnd();

	void setReferredAssociationEnd(AssociationEnd end);

	class Impl extends NavigationCallExp.Impl implements AssociationEndCallExp {
		AssociationEnd end;

		public AssociationEnd getReferredAssociationEnd() { return end; }

		public void setReferredAssociationEnd(AssociationEnd end) { this.end = end; }
	}
}
