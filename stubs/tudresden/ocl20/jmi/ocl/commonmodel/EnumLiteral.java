// Stand-in for the toolkit API: a literal of an enumeration, which owns it.
package tudresden.ocl20.jmi.ocl.commonmodel;

public interface EnumLiteral extends ModelElement {

	class Impl extends ModelElement.Impl implements EnumLiteral {
	}
}
