// Stand-in for the toolkit API: the kind of a collection: Set, Bag, Sequence or Collection.
package tudresden.ocl20.jmi.ocl.expressions;

import javax.jmi.reflect.RefEnum;

public interface CollectionKind extends RefEnum {
}
