/*
 * Contract for builders that assemble one OCL expression tree and return it.
 */
package constraints;

import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

public interface CreateConstraint {

	public ExpressionInOcl createExpInOcl() throws Exception;
	
}
