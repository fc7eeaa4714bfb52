/*
 * Makes deep copies of OCL expression trees through the model's expression factory. Each node gets
 * its own kind-specific fields first. Then come the parts kinds share: source, qualifiers, loop
 * iterators and body, name and type. The variables map ties each declaration met inside the tree
 * to its copy, so a later VariableExp copy can point at the copied declaration. A node kind not
 * handled here ends the copy with an IllegalArgumentException.
 */
package normalize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.jmi.ocl.expressions.AssociationClassCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AssociationEndCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.BooleanLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.CollectionItem;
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
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.PropertyCallExp;
import tudresden.ocl20.jmi.ocl.expressions.StringLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;

/**
 * Makes deep copies of OCL expressions with the model's factory: the same kinds of node, referred
 * elements, symbols and types. Variables declared inside the copied tree are copied too, and the
 * copy's uses refer to the copies; variables declared outside it, such as self, are shared.
 */
public class ModelDuplication {

	/**
	 * Taken from the model once in the constructor; every node, collection part and declaration of
	 * a copy is made with it.
	 */
	OclExpressionFactory factory;
	/** The variables declared inside the tree being copied, and their copies. */
	Map variables = new HashMap();

	public ModelDuplication(OclModel model) {
		factory = model.getOclExpressionFactory();
	}

	/**
	 * Starts each call with an empty map, so no mapping from an earlier duplicate is reused. Any
	 * variable declared outside exp is absent from the map and stays shared.
	 */
	public OclExpression duplicate(OclExpression exp) {
		variables = new HashMap();
		return copy(exp);
	}

	/**
	 * Builds a node of the same kind as exp, which the casts of dup further down rely on. Returns
	 * null for a null input, so empty slots such as a missing source, else branch or range bound
	 * stay empty in the copy.
	 */
	OclExpression copy(OclExpression exp) {
		if (exp == null)
			return null;
		// Every branch below either assigns dup or throws, so dup is set when the shared parts are
		// copied.
		OclExpression dup;
		if (exp instanceof OperationCallExp) {
			OperationCallExp oce = factory.createOperationCallExp();
			oce.setReferredOperation(((OperationCallExp) exp).getReferredOperation());
			// Arguments are copied one by one into the new node's own list, keeping their order.
			for (Iterator it = ((OperationCallExp) exp).getArguments().iterator(); it.hasNext();)
				oce.getArguments().add(copy((OclExpression) it.next()));
			dup = oce;
		} else if (exp instanceof AttributeCallExp) {
			AttributeCallExp ace = factory.createAttributeCallExp();
			ace.setReferredAttribute(((AttributeCallExp) exp).getReferredAttribute());
			dup = ace;
		} else if (exp instanceof AssociationEndCallExp) {
			AssociationEndCallExp aece = factory.createAssociationEndCallExp();
			aece.setReferredAssociationEnd(((AssociationEndCallExp) exp).getReferredAssociationEnd());
			dup = aece;
		} else if (exp instanceof AssociationClassCallExp) {
			AssociationClassCallExp acce = factory.createAssociationClassCallExp();
			acce.setReferredAssociationClass(((AssociationClassCallExp) exp).getReferredAssociationClass());
			dup = acce;
		} else if (exp instanceof IteratorExp) {
			// Has no fields of its own here; its source, iterators and body are filled in below,
			// as for every loop.
			dup = factory.createIteratorExp();
		} else if (exp instanceof IterateExp) {
			IterateExp ie = factory.createIterateExp();
			// The result variable is declared before the source, iterators and body are copied, so
			// any use of it inside the body refers to the copy.
			ie.setResult(declare(((IterateExp) exp).getResult()));
			dup = ie;
		} else if (exp instanceof VariableExp) {
			VariableExp ve = factory.createVariableExp();
			VariableDeclaration vd = ((VariableExp) exp).getReferredVariable();
			// Example: in self.employee->forAll(e | e.carPark), the e in the body is found in the
			// map because declare ran for the iterator first. Self was never declared inside the
			// tree, so it keeps the original declaration.
			ve.setReferredVariable(variables.containsKey(vd) ? (VariableDeclaration) variables.get(vd) : vd);
			dup = ve;
		} else if (exp instanceof BooleanLiteralExp) {
			BooleanLiteralExp ble = factory.createBooleanLiteralExp();
			ble.setBooleanSymbol(((BooleanLiteralExp) exp).isBooleanSymbol());
			dup = ble;
		} else if (exp instanceof IntegerLiteralExp) {
			IntegerLiteralExp ile = factory.createIntegerLiteralExp();
			ile.setIntegerSymbol(((IntegerLiteralExp) exp).getIntegerSymbol());
			dup = ile;
		} else if (exp instanceof StringLiteralExp) {
			StringLiteralExp sle = factory.createStringLiteralExp();
			sle.setStringSymbol(((StringLiteralExp) exp).getStringSymbol());
			dup = sle;
		} else if (exp instanceof EnumLiteralExp) {
			EnumLiteralExp ele = factory.createEnumLiteralExp();
			ele.setReferredEnumLiteral(((EnumLiteralExp) exp).getReferredEnumLiteral());
			dup = ele;
		} else if (exp instanceof CollectionLiteralExp) {
			CollectionLiteralExp cle = factory.createCollectionLiteralExp();
			cle.setKind(((CollectionLiteralExp) exp).getKind());
			// Parts keep their order; each is copied as an item, or else as a range with both
			// bounds copied.
			for (Iterator it = ((CollectionLiteralExp) exp).getParts().iterator(); it.hasNext();) {
				Object part = it.next();
				if (part instanceof CollectionItem) {
					CollectionItem item = factory.createCollectionItem();
					item.setItem(copy(((CollectionItem) part).getItem()));
					cle.getParts().add(item);
				} else {
					CollectionRange range = factory.createCollectionRange();
					range.setFirst(copy(((CollectionRange) part).getFirst()));
					range.setLast(copy(((CollectionRange) part).getLast()));
					cle.getParts().add(range);
				}
			}
			dup = cle;
		} else if (exp instanceof IfExp) {
			IfExp ie = factory.createIfExp();
			ie.setCondition(copy(((IfExp) exp).getCondition()));
			ie.setThenExpression(copy(((IfExp) exp).getThenExpression()));
			ie.setElseExpression(copy(((IfExp) exp).getElseExpression()));
			dup = ie;
		} else
			throw new IllegalArgumentException("Cannot duplicate " + exp.getClass().getName());
		
		// Runs after the kind-specific fields, for every node with a source, loops included; a
		// null source copies to null.
		if (exp instanceof PropertyCallExp)
			((PropertyCallExp) dup).setSource(copy(((PropertyCallExp) exp).getSource()));
		if (exp instanceof NavigationCallExp)
			for (Iterator it = ((NavigationCallExp) exp).getQualifiers().iterator(); it.hasNext();)
				((NavigationCallExp) dup).getQualifiers().add(copy((OclExpression) it.next()));
		if (exp instanceof LoopExp) {
			// The iterators are declared before the body, whose uses of them refer to the copies.
			for (Iterator it = ((LoopExp) exp).getIterators().iterator(); it.hasNext();)
				((LoopExp) dup).getIterators().add(declare((VariableDeclaration) it.next()));
			((LoopExp) dup).setBody(copy(((LoopExp) exp).getBody()));
		}
		// Set on every copy. The type is the same object as the original's: classifiers are never
		// copied, only expression nodes and declarations.
		dup.setNameA(exp.getNameA());
		dup.setType(exp.getType());
		return dup;
	}

	/**
	 * Makes a new declaration with the same name and type and a copied init expression. It then
	 * records the pair, so VariableExp copies made afterwards point at it. The init expression is
	 * copied before the pair is recorded.
	 */
	VariableDeclaration declare(VariableDeclaration vd) {
		if (vd == null)
			return null;
		VariableDeclaration dup = factory.createVariableDeclaration();
		dup.setNameA(vd.getNameA());
		dup.setType(vd.getType());
		dup.setInitExpression(copy(vd.getInitExpression()));
		variables.put(vd, dup);
		return dup;
	}
}
