/*
 * Builds, inside the OCL model given to the constructor, an invariant on Employee: age is greater
 * than 18 or category equals 'scholarship holder'. createExpInOcl makes each comparison from
 * factory and helper nodes. It looks up the operator on an operand's type and has the type
 * evaluator type each call before that call becomes an operand of the next. The two comparisons
 * are joined under "or" and wrapped in an ExpressionInOcl whose context is Employee. A Constraint
 * ties that body to Employee, and only the ExpressionInOcl is returned.
 */
package constraints;

import java.util.ArrayList;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Constraint;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.StringLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;

public class CreateConstraintIC4 implements CreateConstraint {

	/**
	 * Source of every classifier, factory, evaluator and operation lookup in createExpInOcl; it
	 * stays null unless the constructor sets it.
	 */
	OclModel model = null;

	public CreateConstraintIC4(OclModel model) {
		this.model = model;
	}

	/**
	 * Each call creates new nodes and a new Constraint through the factory. Example: an employee
	 * aged 17 with category 'scholarship holder' passes, while one aged exactly 18 who is not a
	 * scholarship holder fails, because ">" is strict.
	 */
	@SuppressWarnings("unchecked")
	public ExpressionInOcl createExpInOcl() throws Exception {
		OclModelHelper mh = new OclModelHelper(model);
		model.getTopPackage();
		OclExpressionFactory factory = model.getOclExpressionFactory();
		TypeEvaluator typeEvl = model.getTypeEvaluator();
		model.getOclLibrary();
		
		//Employee ist älter als 18 oder Stipendiat
		
		//Ocl Ausdruck
		
		Classifier employeeClassifier = mh.findClassifier("Employee");
		
		// age of employee>18

		VariableDeclaration vd1 = factory.createVariableDeclaration();
		vd1.setType(employeeClassifier);
		AttributeCallExp ace1 = mh.createAttributeCall(mh.createVariableExp(vd1),"age");
		
		IntegerLiteralExp ile1 =mh.createIntegerLiteral(18);
		
		OperationCallExp oce3 = factory.createOperationCallExp();
		
		ArrayList parameters = new ArrayList();
		parameters.add(ace1.getType());
		// The lookup is keyed by the literal's type and a one-element list holding the age
		// attribute's type, while age is placed as the call's source.
		Operation op =ile1.getType().lookupOperation(">",parameters);
		oce3.setReferredOperation(op);
		oce3.setSource(ace1);
		oce3.getArguments().add(ile1);
		// Evaluating the type fixes the result type of the call, and "or" is looked up below on
		// the result type of oce1, so each call is typed before the next one reads it.
		typeEvl.getType(oce3);
		
		// category=’scholarship holder’

		VariableDeclaration vd = factory.createVariableDeclaration();
		vd.setType(employeeClassifier);
		AttributeCallExp ace = mh.createAttributeCall(mh.createVariableExp(vd),"category");
		
		StringLiteralExp sleScholarshipHolder = mh.createStringLiteral("scholarship holder");	
		OperationCallExp oce1 = factory.createOperationCallExp();
		oce1.setSource(ace);
		oce1.getArguments().add(sleScholarshipHolder);
		// The shared list is cleared and refilled so that each lookup sees only the argument type
		// of its own call.
		parameters.clear();
		parameters.add(sleScholarshipHolder.getType());
		Operation equalOp = sleScholarshipHolder.getType().lookupOperation("=",parameters);
		oce1.setReferredOperation(equalOp);
		typeEvl.getType(oce1);
		
		// Verknüpfung der Ausdrücken

		OperationCallExp oce2 = factory.createOperationCallExp();
		
		oce2.setSource(oce3);
		oce2.getArguments().add(oce1);
		parameters.clear();
		parameters.add(oce1.getType());
		// "or" is looked up on the result type of the equality call, with that same type as its
		// one parameter. The age comparison becomes the left operand.
		Operation orOp =oce1.getType().lookupOperation("or",parameters);
		oce2.setReferredOperation(orOp);
		typeEvl.getType(oce2);
		
		
		
		
		//Beschreibung des Constraints
		ExpressionInOcl eio = factory.createExpressionInOcl();
		eio.setBodyExpression(oce2);
		eio.setContextualClassifier(employeeClassifier);
		
		Constraint constraint = factory.createConstraint();
		// The Constraint records the body and the constrained Employee in the model, but the
		// method hands back only the expression.
		constraint.setBodyA(eio);
		constraint.setConstrainedElementA(employeeClassifier);
		return eio;
	}

}
