// Stand-in for the toolkit API: a call of an attribute on its source.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;

public interface AttributeCallExp extends PropertyCallExp {

	Attribute getReferredAttribute();

	void setReferredAttribute(Attribute attribute);

	class Impl extends PropertyCallExp.Impl implements AttributeCallExp {
		Attribute attribute;

		public Attribute getReferredAttribute() { return attribute; }

		public void setReferredAttribute(Attribute attribute) { this.attribute = attribute; }
	}
}
