package normalize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IfExp;
import tudresden.ocl20.jmi.ocl.expressions.LoopExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.PropertyCallExp;

/**
 * Rewrites the body of a constraint in place, top-down: at each node the normalizers are applied
 * in the order they were added, each to the previous one's result; the result takes the node's
 * place, and then its sub-expressions are visited.
 * @see ExpNormalizer
 */
public class NormalizerPass {

	List normalizers = new ArrayList();
	OclModel model;

	public void add(ExpNormalizer normalizer) {
		normalizers.add(normalizer);
	}

	public void remove(ExpNormalizer normalizer) {
		normalizers.remove(normalizer);
	}

	public void normalize(OclModel model, ExpressionInOcl eio) {
		this.model = model;
		eio.setBodyExpression(normalize(eio.getBodyExpression()));
	}

	OclExpression normalize(OclExpression exp) {
		if (exp == null)
			return null;
		// Each normalizer runs once per node, on the previous one's result, so the order of adding
		// decides the outcome; nothing is repeated to a fixed point at one node.
		for (Iterator it = normalizers.iterator(); it.hasNext();)
			exp = ((ExpNormalizer) it.next()).normalize(exp, model);
		
		// Children are visited after the rewrite, so nodes a rule creates are rewritten too.
		// Qualifiers, init expressions and collection literal parts are not visited.
		if (exp instanceof PropertyCallExp)
			((PropertyCallExp) exp).setSource(normalize(((PropertyCallExp) exp).getSource()));
		if (exp instanceof OperationCallExp) {
			List args = ((OperationCallExp) exp).getArguments();
			for (int i = 0; i < args.size(); i++)
				args.set(i, normalize((OclExpression) args.get(i)));
		}
		if (exp instanceof IfExp) {
			IfExp ie = (IfExp) exp;
			ie.setCondition(normalize(ie.getCondition()));
			ie.setThenExpression(normalize(ie.getThenExpression()));
			ie.setElseExpression(normalize(ie.getElseExpression()));
		}
		if (exp instanceof LoopExp)
			((LoopExp) exp).setBody(normalize(((LoopExp) exp).getBody()));
		return exp;
	}
}
