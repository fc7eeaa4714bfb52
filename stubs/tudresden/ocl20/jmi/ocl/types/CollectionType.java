// Stand-in for the toolkit API: a collection type of the OCL library.
package tudresden.ocl20.jmi.ocl.types;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.expressions.CollectionKind;
import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

public interface CollectionType extends Classifier {

	Classifier getElementType();

	class Impl extends ClassifierImpl implements CollectionType {
		final Classifier elementType;

		Impl(CollectionKind kind, Classifier elementType) {
			this.elementType = elementType;
			setNameA(kind + "(" + elementType.getNameA() + ")");
		}

		public Classifier getElementType() { return elementType; }
	}
}
