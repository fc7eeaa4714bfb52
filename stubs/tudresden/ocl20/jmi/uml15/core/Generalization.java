// Stand-in for the toolkit API: a generalization from a child classifier to its parent.
package tudresden.ocl20.jmi.uml15.core;

import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;
import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

public interface Generalization extends ModelElement {

	class Impl extends ModelElement.Impl implements Generalization {
		public ClassifierImpl child;
		public ClassifierImpl parent;
	}
}
