// Stand-in for the toolkit API: an enumeration and its literals.
package tudresden.ocl20.jmi.uml15.core;

import java.util.List;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.EnumLiteral;
import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

public interface Enumeration extends Classifier {

	List getLiteral();

	class Impl extends ClassifierImpl implements Enumeration {
		public List getLiteral() { return owned(EnumLiteral.Impl.class); }
	}
}
