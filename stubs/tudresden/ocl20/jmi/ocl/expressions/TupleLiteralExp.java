// Stand-in for the toolkit API: a tuple literal (the project builds none).
package tudresden.ocl20.jmi.ocl.expressions;

import java.util.List;

public interface TupleLiteralExp extends OclExpression {

	/** VariableDeclaration parts. */
	List getTuplePart();
}
