package normalize;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;

/**
 * One rewriting rule of a {@link NormalizerPass}.
 * @see normalize.cnf.CNF
 */
public interface ExpNormalizer {

	/**
	 * Rewrites exp, if the rule applies to it.
	 * @param exp the expression at the pass's current node
	 * @param model supplies the expression factory and the type evaluator
	 * @return the expression that takes exp's place (exp itself when nothing changes)
	 */
	public OclExpression normalize(OclExpression exp, OclModel model);
}
