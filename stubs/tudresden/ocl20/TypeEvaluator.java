// Stand-in for the toolkit API: works out the type of an expression from its parts.
package tudresden.ocl20;

import java.util.ArrayList;
import java.util.List;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.AssociationClassCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AssociationEndCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.BooleanLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.CollectionItem;
import tudresden.ocl20.jmi.ocl.expressions.CollectionKindEnum;
import tudresden.ocl20.jmi.ocl.expressions.CollectionLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.CollectionRange;
import tudresden.ocl20.jmi.ocl.expressions.EnumLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.IfExp;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.IterateExp;
import tudresden.ocl20.jmi.ocl.expressions.IteratorExp;
import tudresden.ocl20.jmi.ocl.expressions.LoopExp;
import tudresden.ocl20.jmi.ocl.expressions.NavigationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.PropertyCallExp;
import tudresden.ocl20.jmi.ocl.expressions.StringLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;
import tudresden.ocl20.jmi.ocl.types.OclLibrary;
import tudresden.ocl20.jmi.uml15.core.AssociationEnd;

public class TypeEvaluator {

	final OclLibrary library;

	public TypeEvaluator(OclLibrary library) {
		this.library = library;
	}

	/**
	 * Computes the type of exp, stores it on exp and returns it. A part that has no type yet is
	 * evaluated first; a part's type that is already set is kept.
	 */
	public Classifier getType(OclExpression exp) throws WellFormednessException {
		for (OclExpression part : parts(exp))
			if (part.getType() == null) getType(part);
		Classifier type = typeOf(exp);
		if (type == null)
			throw new WellFormednessException("Not well formed: " + exp.getClass().getName()
					+ (exp.getNameA() == null ? "" : " " + exp.getNameA()));
		exp.setType(type);
		return type;
	}

	static List<OclExpression> parts(OclExpression exp) {
		List<Object> parts = new ArrayList<Object>();
		if (exp instanceof PropertyCallExp) parts.add(((PropertyCallExp) exp).getSource());
		if (exp instanceof OperationCallExp) parts.addAll(((OperationCallExp) exp).getArguments());
		if (exp instanceof NavigationCallExp) parts.addAll(((NavigationCallExp) exp).getQualifiers());
		if (exp instanceof LoopExp) parts.add(((LoopExp) exp).getBody());
		if (exp instanceof IterateExp && ((IterateExp) exp).getResult() != null)
			parts.add(((IterateExp) exp).getResult().getInitExpression());
		if (exp instanceof IfExp) {
			IfExp ie = (IfExp) exp;
			parts.add(ie.getCondition());
			parts.add(ie.getThenExpression());
			parts.add(ie.getElseExpression());
		}
		if (exp instanceof CollectionLiteralExp)
			for (Object part : ((CollectionLiteralExp) exp).getParts()) {
				if (part instanceof CollectionItem) parts.add(((CollectionItem) part).getItem());
				if (part instanceof CollectionRange) {
					parts.add(((CollectionRange) part).getFirst());
					parts.add(((CollectionRange) part).getLast());
				}
			}
		List<OclExpression> result = new ArrayList<OclExpression>();
		for (Object part : parts)
			if (part != null) result.add((OclExpression) part);
		return result;
	}

	Classifier typeOf(OclExpression exp) {
		if (exp instanceof BooleanLiteralExp) return library.oclBoolean;
		if (exp instanceof IntegerLiteralExp) return library.oclInteger;
		if (exp instanceof StringLiteralExp) return library.oclString;
		if (exp instanceof EnumLiteralExp) {
			ModelElement.Impl literal = (ModelElement.Impl) ((EnumLiteralExp) exp).getReferredEnumLiteral();
			return literal == null ? null : (Classifier) literal.owner;
		}
		if (exp instanceof CollectionLiteralExp) {
			CollectionLiteralExp cle = (CollectionLiteralExp) exp;
			List<OclExpression> items = parts(exp);
			// An empty literal gives null here, so getType throws, though OCL accepts one such as
			// Set{}; the element type also comes from the first item alone, where OCL uses the
			// common supertype of all items.
			return cle.getKind() == null || items.isEmpty() ? null
					: library.getCollectionType(cle.getKind(), items.get(0).getType());
		}
		if (exp instanceof VariableExp) {
			VariableDeclaration vd = ((VariableExp) exp).getReferredVariable();
			return vd == null ? null : vd.getType();
		}
		if (exp instanceof AttributeCallExp) {
			ModelElement attribute = ((AttributeCallExp) exp).getReferredAttribute();
			return attribute == null ? null : ((tudresden.ocl20.jmi.ocl.commonmodel.Attribute) attribute).getTypeA();
		}
		if (exp instanceof AssociationEndCallExp) {
			AssociationEnd end = (AssociationEnd) ((AssociationEndCallExp) exp).getReferredAssociationEnd();
			if (end == null) return null;
			AssociationEnd.Impl impl = (AssociationEnd.Impl) end;
			return impl.upper > 1 || impl.upper < 0
					? library.getCollectionType(CollectionKindEnum.SET, impl.getTypeA()) : impl.getTypeA();
		}
		if (exp instanceof AssociationClassCallExp) return ((AssociationClassCallExp) exp).getReferredAssociationClass();
		if (exp instanceof OperationCallExp) {
			Operation op = ((OperationCallExp) exp).getReferredOperation();
			return op instanceof Operation.Impl ? ((Operation.Impl) op).result : null;
		}
		if (exp instanceof IteratorExp) {
			String name = exp.getNameA();
			Classifier source = ((IteratorExp) exp).getSource() == null ? null : ((IteratorExp) exp).getSource().getType();
			// Only these four iterator names get a type; any other that OCL defines, such as
			// collect or any, gives null, so getType throws.
			if ("forAll".equals(name) || "exists".equals(name)) return library.oclBoolean;
			if ("select".equals(name) || "reject".equals(name)) return source;
			return null;
		}
		if (exp instanceof IterateExp) {
			VariableDeclaration result = ((IterateExp) exp).getResult();
			return result == null ? null : result.getType();
		}
		// The then expression's type alone is used, unlike OCL, where an if expression has the
		// common supertype of both branches.
		if (exp instanceof IfExp)
			return ((IfExp) exp).getThenExpression() == null ? null : ((IfExp) exp).getThenExpression().getType();
		return null;
	}
}
