/*
 * Builds the constant Boolean expression (true and false) or (not true) in the context of the
 * Person classifier. It creates literal and operation-call nodes through the model's OCL factory
 * and types each one with the type evaluator after its operands are set. The and, not and or
 * operations are resolved on the Boolean type of nodes that are already typed. The or-call becomes
 * the body of an ExpressionInOcl bound to Person, which is also attached to a new Constraint.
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
import tudresden.ocl20.jmi.ocl.expressions.BooleanLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;

public class CreateTrueAndFalseOrNotTrue implements CreateConstraint {
	OclModel model = null;

	public CreateTrueAndFalseOrNotTrue(OclModel model) {
		this.model = model;
	}

	/**
	 * The result is always false: true and false is false, not true is false, and false or false
	 * is false.
	 */
	public ExpressionInOcl createExpInOcl() throws Exception {
		new OclModelHelper(model);
		tudresden.ocl20.jmi.ocl.commonmodel.Package topPackage = model.getTopPackage();
		OclExpressionFactory factory = model.getOclExpressionFactory();
		TypeEvaluator typeEvl = model.getTypeEvaluator();
		model.getOclLibrary();

		List<String> pathName = new ArrayList<String>();
		pathName.add("Person");
		Classifier personClassifier = topPackage.findClassifier(pathName);

		BooleanLiteralExp ble = factory.createBooleanLiteralExp();
		ble.setBooleanSymbol(true);
		ble.setType(typeEvl.getType(ble));

		// true and false
		OperationCallExp oce1 = factory.createOperationCallExp();
		oce1.setSource(ble);
		BooleanLiteralExp ble1 = factory.createBooleanLiteralExp();
		ble1.setBooleanSymbol(false);
		typeEvl.getType(ble1);

		oce1.getArguments().add(ble1);
		List<Classifier> parameters = new ArrayList<Classifier>();
		parameters.add(ble.getType());

		// The receiver type comes from ble, whose type was stored via setType just above.
		Operation andOp = ble.getType().lookupOperation("and", parameters);
		oce1.setReferredOperation(andOp);

		typeEvl.getType(oce1);

		OperationCallExp oce3 = factory.createOperationCallExp();// not

		parameters.clear();
		parameters.add(oce1.getType());
		// not has no argument, so the lookup passes null rather than the parameter list.
		Operation notOp = oce1.getType().lookupOperation("not", null);
		oce3.setReferredOperation(notOp);

		BooleanLiteralExp ble2 = factory.createBooleanLiteralExp();
		ble2.setBooleanSymbol(true);
		oce3.setSource(ble2);
		typeEvl.getType(oce3);

		// (true and false) or (not true)
		OperationCallExp oce2 = factory.createOperationCallExp();
		// Here the and-call is the source and the negation is the argument of or.
		oce2.setSource(oce1);
		oce2.getArguments().add(oce3);

		parameters.clear();
		parameters.add(oce1.getType());
		Operation orOp = oce1.getType().lookupOperation("or", parameters);
		oce2.setReferredOperation(orOp);

		typeEvl.getType(oce2);

		ExpressionInOcl eio = factory.createExpressionInOcl();
		eio.setBodyExpression(oce2);
		eio.setContextualClassifier(personClassifier);

		// The Constraint ties the body to Person, yet the method returns just the ExpressionInOcl.
		Constraint constraint = factory.createConstraint();
		constraint.setBodyA(eio);
		constraint.setConstrainedElementA(personClassifier);
		return eio;
	}
}
