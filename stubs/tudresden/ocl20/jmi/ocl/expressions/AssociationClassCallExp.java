// Stand-in for the toolkit API: a navigation to an association class.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.AssociationClass;

public interface AssociationClassCallExp extends NavigationCallExp {

	AssociationClass getReferredAssociationClass();

	void setReferredAssociationClass(AssociationClass associationClass);

	class Impl extends NavigationCallExp.Impl implements AssociationClassCallExp {
		AssociationClass associationClass;

		public AssociationClass getReferredAssociationClass() { return associationClass; }

		public void setReferredAssociationClass(AssociationClass associationClass) {
			this.associationClass = associationClass;
		}
	}
}
