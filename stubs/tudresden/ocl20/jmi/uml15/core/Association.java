// Stand-in for the toolkit API: an association and its ends.
package tudresden.ocl20.jmi.uml15.core;

import java.util.List;

import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;

public interface Association extends ModelElement {

	/** The ends of the association. */
	List getConnection();

	class Impl extends ModelElement.Impl implements Association {
		public List getConnection() { return owned(AssociationEnd.Impl.class); }
	}
}
