// Stand-in for the toolkit API: finds model elements by name and builds typed expressions.
package tudresden.ocl20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tudresden.ocl20.jmi.ocl.commonmodel.AssociationEnd;
import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.EnumLiteral;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.AssociationEndCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.BooleanLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.EnumLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.IfExp;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.IterateExp;
import tudresden.ocl20.jmi.ocl.expressions.IteratorExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.StringLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;
import tudresden.ocl20.jmi.uml15.core.Enumeration;

public class OclModelHelper {

	final OclModel model;
	final OclExpressionFactory factory;
	final TypeEvaluator typeEvaluator;

	public OclModelHelper(OclModel model) {
		this.model = model;
		factory = model.getOclExpressionFactory();
		typeEvaluator = model.getTypeEvaluator();
	}

	/** The classifier named "C" or "P::C" from the top package; null if there is none. */
	public Classifier findClassifier(String path) {
		return model.getTopPackage().findClassifier(Arrays.asList(path.split("::")));
	}

	/** The literal named "Enum::literal". */
	public EnumLiteralExp createEnumLiteral(String path) throws WellFormednessException {
		int split = path.lastIndexOf("::");
		Classifier enumeration = findClassifier(path.substring(0, Math.max(split, 0)));
		EnumLiteralExp ele = factory.createEnumLiteralExp();
		if (enumeration instanceof Enumeration)
			for (Object literal : ((Enumeration) enumeration).getLiteral())
				if (path.substring(split + 2).equals(((EnumLiteral) literal).getNameA()))
					ele.setReferredEnumLiteral((EnumLiteral) literal);
		return typed(ele);
	}

	public AttributeCallExp createAttributeCall(OclExpression source, String name) throws WellFormednessException {
		AttributeCallExp ace = factory.createAttributeCallExp();
		ace.setSource(source);
		Attribute attribute = typeEvaluator.getType(source).lookupAttribute(name);
		ace.setReferredAttribute(attribute);
		return typed(ace);
	}

	public AssociationEndCallExp createAssociationEndCall(OclExpression source, String name) throws WellFormednessException {
		AssociationEndCallExp aece = factory.createAssociationEndCallExp();
		aece.setSource(source);
		AssociationEnd end = typeEvaluator.getType(source).lookupAssociationEnd(name);
		aece.setReferredAssociationEnd(end);
		return typed(aece);
	}

	public OperationCallExp createOperationCall(OclExpression source, String name, OclExpression[] args) throws WellFormednessException {
		OperationCallExp oce = factory.createOperationCallExp();
		oce.setSource(source);
		List<Classifier> types = new ArrayList<Classifier>();
		for (OclExpression arg : args) {
			oce.getArguments().add(arg);
			types.add(typeEvaluator.getType(arg));
		}
		Operation op = typeEvaluator.getType(source).lookupOperation(name, types);
		oce.setReferredOperation(op);
		return typed(oce);
	}

	public VariableExp createVariableExp(VariableDeclaration vd) throws WellFormednessException {
		VariableExp ve = factory.createVariableExp();
		ve.setReferredVariable(vd);
		return typed(ve);
	}

	public IntegerLiteralExp createIntegerLiteral(int value) throws WellFormednessException {
		IntegerLiteralExp ile = factory.createIntegerLiteralExp();
		ile.setIntegerSymbol(value);
		return typed(ile);
	}

	public StringLiteralExp createStringLiteral(String value) throws WellFormednessException {
		StringLiteralExp sle = factory.createStringLiteralExp();
		sle.setStringSymbol(value);
		return typed(sle);
	}

	public BooleanLiteralExp createBooleanLiteral(boolean value) throws WellFormednessException {
		BooleanLiteralExp ble = factory.createBooleanLiteralExp();
		ble.setBooleanSymbol(value);
		return typed(ble);
	}

	/** source->name(iterator | body), for forAll, exists, select and reject. */
	public IteratorExp createIteratorExp(OclExpression source, String name, VariableDeclaration iterator,
			OclExpression body) throws WellFormednessException {
		IteratorExp ie = factory.createIteratorExp();
		ie.setNameA(name);
		ie.setSource(source);
		ie.getIterators().add(iterator);
		ie.setBody(body);
		return typed(ie);
	}

	public IterateExp createIterate(OclExpression source, VariableDeclaration iterator, VariableDeclaration result,
			OclExpression body) throws WellFormednessException {
		IterateExp ie = factory.createIterateExp();
		ie.setSource(source);
		ie.getIterators().add(iterator);
		ie.setResult(result);
		ie.setBody(body);
		return typed(ie);
	}

	public IfExp createIfThenElse(OclExpression condition, OclExpression then, OclExpression otherwise)
			throws WellFormednessException {
		IfExp ie = factory.createIfExp();
		ie.setCondition(condition);
		ie.setThenExpression(then);
		ie.setElseExpression(otherwise);
		return typed(ie);
	}

	<T extends OclExpression> T typed(T exp) throws WellFormednessException {
		typeEvaluator.getType(exp);
		return exp;
	}
}
