package subtraction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.expressions.AssociationClassCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AssociationEndCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.CollectionItem;
import tudresden.ocl20.jmi.ocl.expressions.CollectionLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.CollectionRange;
import tudresden.ocl20.jmi.ocl.expressions.EnumLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IfExp;
import tudresden.ocl20.jmi.ocl.expressions.IterateExp;
import tudresden.ocl20.jmi.ocl.expressions.IteratorExp;
import tudresden.ocl20.jmi.ocl.expressions.LoopExp;
import tudresden.ocl20.jmi.ocl.expressions.NavigationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.PropertyCallExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;
import tudresden.ocl20.jmi.ocl.types.CollectionType;

/**
 * Removes the parts of a constraint that become undefined once model elements are removed.
 * <p>
 * A sub-expression is undefined when it refers to a removed element (an attribute, association
 * end, association class, operation or enumeration literal, or a removed classifier as the type of
 * the expression or of a variable, or as the element type of a collection type), or when one of
 * its sub-expressions is undefined. Removal only weakens a constraint: an <code>and</code> in a
 * positive position with one undefined operand is replaced by the other one. Positive positions
 * are the body and, from a positive position down, both operands of <code>and</code> and
 * <code>or</code>, the right operand of <code>implies</code> and the body of <code>forAll</code>
 * and <code>exists</code>. On a body in CNF this drops the clauses that mention a removed element.
 */
public class RemoveUndefined {

	Collection elementsToRemove;

	/**
	 * @param model the model of the constraints; the removal needs nothing from it
	 * @param elementsToRemove the removed model elements, with all that depends on them
	 */
	public RemoveUndefined(OclModel model, Collection elementsToRemove) {
		this.elementsToRemove = elementsToRemove;
	}

	/**
	 * @param eio the constraint, changed in place
	 * @return the constraint without its undefined parts, or null when it is undefined as a whole
	 */
	public ExpressionInOcl removeUndefinedParts(ExpressionInOcl eio) {
		if (removed(eio.getContextualClassifier()))
			return null;
		OclExpression body = remove(eio.getBodyExpression(), true);
		if (body == null)
			return null;
		eio.setBodyExpression(body);
		return eio;
	}

	/**
	 * @return exp, or what takes its place, or null when exp is undefined
	 */
	OclExpression remove(OclExpression exp, boolean positive) {
		// Checked before any descent: a node that refers to a removed element is dropped whole,
		// whatever its position.
		if (refersToRemoved(exp))
			return null;
		String op = exp instanceof OperationCallExp
				? ((OperationCallExp) exp).getReferredOperation().getNameA() : null;
		// In a positive position, A and B with B undefined gives A; with both undefined, right is
		// null and so is the result.
		if (positive && "and".equals(op)) {
			OclExpression left = remove(((PropertyCallExp) exp).getSource(), true);
			OclExpression right = remove((OclExpression) ((OperationCallExp) exp).getArguments().get(0), true);
			if (left == null)
				return right;
			if (right == null)
				return left;
			((PropertyCallExp) exp).setSource(left);
			((OperationCallExp) exp).getArguments().set(0, right);
			return exp;
		}
		// An or is never weakened by dropping an operand: an undefined operand makes the whole or
		// undefined. Its operands stay positive only so that an and inside them can be cut: B or
		// (A and C) with C undefined gives B or A.
		boolean or = positive && "or".equals(op);
		// Only the body of forAll and exists in a positive position stays positive; every other
		// loop body is negative.
		boolean quantifier = positive && exp instanceof IteratorExp
				&& ("forAll".equals(exp.getNameA()) || "exists".equals(exp.getNameA()));
		
		if (exp instanceof PropertyCallExp && ((PropertyCallExp) exp).getSource() != null) {
			OclExpression source = remove(((PropertyCallExp) exp).getSource(), or);
			if (source == null)
				return null;
			((PropertyCallExp) exp).setSource(source);
		}
		if (exp instanceof OperationCallExp) {
			List args = ((OperationCallExp) exp).getArguments();
			for (int i = 0; i < args.size(); i++) {
				// For implies only the argument is positive: A implies (B and C) with C undefined
				// gives A implies B, while an undefined A removes the whole implication.
				OclExpression arg = remove((OclExpression) args.get(i), or || positive && "implies".equals(op));
				if (arg == null)
					return null;
				args.set(i, arg);
			}
		}
		if (exp instanceof LoopExp) {
			OclExpression body = remove(((LoopExp) exp).getBody(), quantifier);
			if (body == null)
				return null;
			((LoopExp) exp).setBody(body);
		}
		// These parts are negative. In a negative position remove never replaces a node, it
		// returns it or null, so the result needn't be set back.
		for (Iterator it = otherParts(exp).iterator(); it.hasNext();)
			if (remove((OclExpression) it.next(), false) == null)
				return null;
		return exp;
	}

	/** The sub-expressions that are not a source, an argument or a loop body. */
	List otherParts(OclExpression exp) {
		List parts = new ArrayList();
		if (exp instanceof NavigationCallExp)
			parts.addAll(((NavigationCallExp) exp).getQualifiers());
		// The init expressions of the iterators are not among the parts.
		if (exp instanceof IterateExp)
			parts.add(((IterateExp) exp).getResult().getInitExpression());
		if (exp instanceof IfExp) {
			parts.add(((IfExp) exp).getCondition());
			parts.add(((IfExp) exp).getThenExpression());
			parts.add(((IfExp) exp).getElseExpression());
		}
		if (exp instanceof CollectionLiteralExp)
			for (Iterator it = ((CollectionLiteralExp) exp).getParts().iterator(); it.hasNext();) {
				Object part = it.next();
				if (part instanceof CollectionItem)
					parts.add(((CollectionItem) part).getItem());
				if (part instanceof CollectionRange) {
					parts.add(((CollectionRange) part).getFirst());
					parts.add(((CollectionRange) part).getLast());
				}
			}
		// Empty slots are dropped, because remove reads the type of its argument first.
		parts.removeAll(Collections.singleton(null));
		return parts;
	}

	/** Whether the expression itself refers to a removed element. */
	boolean refersToRemoved(OclExpression exp) {
		if (removed(exp.getType()))
			return true;
		if (exp instanceof OperationCallExp)
			return elementsToRemove.contains(((OperationCallExp) exp).getReferredOperation());
		if (exp instanceof AttributeCallExp)
			return elementsToRemove.contains(((AttributeCallExp) exp).getReferredAttribute());
		if (exp instanceof AssociationEndCallExp)
			return elementsToRemove.contains(((AssociationEndCallExp) exp).getReferredAssociationEnd());
		if (exp instanceof AssociationClassCallExp)
			return elementsToRemove.contains(((AssociationClassCallExp) exp).getReferredAssociationClass());
		if (exp instanceof EnumLiteralExp)
			return elementsToRemove.contains(((EnumLiteralExp) exp).getReferredEnumLiteral());
		// A use of a variable is undefined when the variable's type is removed, even if its
		// declaration lies outside the tree.
		if (exp instanceof VariableExp)
			return removed(((VariableExp) exp).getReferredVariable().getType());
		if (exp instanceof LoopExp) {
			for (Iterator it = ((LoopExp) exp).getIterators().iterator(); it.hasNext();)
				if (removed(((VariableDeclaration) it.next()).getType()))
					return true;
			if (exp instanceof IterateExp)
				return removed(((IterateExp) exp).getResult().getType());
		}
		return false;
	}

	/** Whether the type is a removed classifier, or a collection of one. */
	boolean removed(Classifier type) {
		// Collection types are unwrapped recursively: Set(Sequence(X)) counts as removed when X
		// is.
		if (type instanceof CollectionType)
			return removed(((CollectionType) type).getElementType());
		return elementsToRemove.contains(type);
	}
}
