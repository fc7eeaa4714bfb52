/*
 * Builds a constraint on Person as a conditional expression. If isMarried equals true, 18 is
 * compared with age using ">="; otherwise age is compared with 0 using ">=". Each of the three
 * calls is built on its own variable expression over one unnamed Person declaration and is typed
 * by the evaluator. The helper then combines the condition and both branches into an IfExp. The
 * IfExp is wrapped in an ExpressionInOcl with Person as context, a new Constraint is attached, and
 * the expression is returned.
 */
package constraints;

import java.util.ArrayList;
import java.util.List;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Constraint;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.BooleanLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IfExp;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;

public class CreateConstraintIfThenElseExp implements CreateConstraint {

	/**
	 * Model read for every lookup and factory in createExpInOcl; null unless the constructor sets
	 * it.
	 */
	OclModel model = null;

	public CreateConstraintIfThenElseExp(OclModel model) {
		this.model = model;
	}

	/**
	 * Example: a married person aged 16 gives 18 >= 16, which is true. An unmarried person aged 30
	 * gives 30 >= 0, which is also true.
	 */
	@SuppressWarnings("unchecked")
	public ExpressionInOcl createExpInOcl() throws Exception {
		OclModelHelper mh = new OclModelHelper(model);
		model.getTopPackage();
		OclExpressionFactory factory = model.getOclExpressionFactory();
		TypeEvaluator typeEvl = model.getTypeEvaluator();
		model.getOclLibrary();

		Classifier personClassifier = mh.findClassifier("Person");
		
		BooleanLiteralExp ble = mh.createBooleanLiteral(true);
		
		VariableDeclaration vd = factory.createVariableDeclaration();
		vd.setType(personClassifier);
		
		VariableExp ve1 = mh.createVariableExp(vd);		
		AttributeCallExp ace1 = mh.createAttributeCall(ve1,"isMarried");
		OperationCallExp oce1 = factory.createOperationCallExp();
		oce1.setSource(ace1);
		oce1.getArguments().add(ble);
		List parameters = new ArrayList();
		parameters.add(ace1.getType());
		// "=" is looked up on isMarried's type, with that type as its one parameter. The argument
		// is the literal true.
		Operation equalOp = ace1.getType().lookupOperation("=",parameters);
		oce1.setReferredOperation(equalOp);
		typeEvl.getType(oce1);
		
		
		IntegerLiteralExp ile1 =mh.createIntegerLiteral(18);
		
		VariableExp ve2 = mh.createVariableExp(vd);
		AttributeCallExp ace2 = mh.createAttributeCall(ve2,"age");
		OperationCallExp oce2 = factory.createOperationCallExp();
		// Here the literal 18 is the source and age is the argument, so this branch evaluates 18
		// >= age.
		oce2.setSource(ile1);
		oce2.getArguments().add(ace2);
		parameters.clear();
		parameters.add(ile1.getType());
		// The lookup uses Integer as both receiver and parameter type, and its result serves both
		// comparisons.
		Operation greaterThanOp = ile1.getType().lookupOperation(">=",parameters);
		oce2.setReferredOperation(greaterThanOp);
		typeEvl.getType(oce2);

		IntegerLiteralExp ile2 =mh.createIntegerLiteral(0);
		
		VariableExp ve3 = mh.createVariableExp(vd);
		AttributeCallExp ace3 = mh.createAttributeCall(ve3,"age");
		OperationCallExp oce3 = factory.createOperationCallExp();
		oce3.setSource(ace3);
		oce3.getArguments().add(ile2);	
		
		// The ">=" operation found above is reused without a second lookup, since these operands
		// are also Integer.
		oce3.setReferredOperation(greaterThanOp);
		typeEvl.getType(oce3);
		
		// generating ifThenElse expression
		
		IfExp ifThenElseExp = mh.createIfThenElse(oce1,oce2,oce3);
		
		
		

		// creating the constraint
		ExpressionInOcl eio = factory.createExpressionInOcl();
		eio.setBodyExpression(ifThenElseExp);
		eio.setContextualClassifier(personClassifier);

		Constraint constraint = factory.createConstraint();
		constraint.setBodyA(eio);
		// The Constraint ties the body to Person in the model and is not returned.
		constraint.setConstrainedElementA(personClassifier);
		return eio;

	}

}
