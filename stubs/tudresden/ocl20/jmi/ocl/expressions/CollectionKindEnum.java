// Stand-in for the toolkit API: the literals of CollectionKind.
package tudresden.ocl20.jmi.ocl.expressions;

import java.util.Arrays;
import java.util.List;

public final class CollectionKindEnum implements CollectionKind {

	public static final CollectionKindEnum SET = new CollectionKindEnum("Set");
	public static final CollectionKindEnum BAG = new CollectionKindEnum("Bag");
	public static final CollectionKindEnum SEQUENCE = new CollectionKindEnum("Sequence");
	public static final CollectionKindEnum COLLECTION = new CollectionKindEnum("Collection");

	private final String literal;

	private CollectionKindEnum(String literal) { this.literal = literal; }

	public String toString() { return literal; }

	public List refTypeName() { return Arrays.asList("OCL", "Expressions", "CollectionKind"); }
}
