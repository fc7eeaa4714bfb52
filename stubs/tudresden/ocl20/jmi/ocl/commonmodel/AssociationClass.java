// Stand-in for the toolkit API: a class that is an association too.
package tudresden.ocl20.jmi.ocl.commonmodel;

import java.util.List;

import tudresden.ocl20.jmi.uml15.core.Association;
import tudresden.ocl20.jmi.uml15.core.AssociationEnd;
import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

public interface AssociationClass extends Classifier {

	class Impl extends ClassifierImpl implements AssociationClass, Association {
		public List getConnection() { return owned(AssociationEnd.Impl.class); }
	}
}
