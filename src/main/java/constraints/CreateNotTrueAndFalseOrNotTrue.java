/*
 * Builds the constant Boolean expression not ((true and false) or (not true)) in the context of
 * the Person classifier. It works by hand through the model's OCL factory. createExpInOcl creates
 * nodes bottom-up and asks the type evaluator to type each node once its operands are attached.
 * Each operator is looked up on the Boolean type taken from a node that is already typed.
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

public class CreateNotTrueAndFalseOrNotTrue implements CreateConstraint {
	OclModel model = null;

	public CreateNotTrueAndFalseOrNotTrue(OclModel model) {
		this.model = model;
	}

	/**
	 * Each call builds a fresh tree whose value never depends on the Person instance: true and
	 * false is false, not true is false, false or false is false, so the outer not yields true.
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
		// The type is stored on ble because ble.getType() is the receiver for the and lookup
		// below.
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

		Operation andOp = ble.getType().lookupOperation("and", parameters);
		oce1.setReferredOperation(andOp);

		typeEvl.getType(oce1);

		OperationCallExp oce3 = factory.createOperationCallExp();// not

		parameters.clear();
		parameters.add(oce1.getType());
		// not has no argument, so it is looked up with a null parameter list; the same notOp is
		// reused for the outer negation.
		Operation notOp = oce1.getType().lookupOperation("not", null);
		oce3.setReferredOperation(notOp);

		BooleanLiteralExp ble2 = factory.createBooleanLiteralExp();
		ble2.setBooleanSymbol(true);
		oce3.setSource(ble2);
		typeEvl.getType(oce3);

		// (true and false) or (not true)
		OperationCallExp oce2 = factory.createOperationCallExp();
		oce2.setSource(oce1);
		oce2.getArguments().add(oce3);

		parameters.clear();
		parameters.add(oce1.getType());
		Operation orOp = oce1.getType().lookupOperation("or", parameters);
		oce2.setReferredOperation(orOp);

		typeEvl.getType(oce2);

		// not ((true and false) or (not true))
		OperationCallExp oce = factory.createOperationCallExp();

		oce.setReferredOperation(notOp);
		oce.setSource(oce2);
		typeEvl.getType(oce);

		ExpressionInOcl eio = factory.createExpressionInOcl();
		eio.setBodyExpression(oce);
		eio.setContextualClassifier(personClassifier);

		// The Constraint links the body to Person, but only the ExpressionInOcl is returned to the
		// caller.
		Constraint constraint = factory.createConstraint();
		constraint.setBodyA(eio);
		constraint.setConstrainedElementA(personClassifier);
		return eio;
	}
}
