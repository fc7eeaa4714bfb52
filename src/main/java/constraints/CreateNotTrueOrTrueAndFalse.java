/*
 * Builds the constant Boolean expression (not true) or (true and false) in the context of the
 * Person classifier. It uses the model's OCL factory and type evaluator, creating and typing each
 * node after its operands. Operators are looked up on the Boolean type of already-typed nodes. The
 * root or-call becomes the body of an ExpressionInOcl bound to Person and of a new Constraint.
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

public class CreateNotTrueOrTrueAndFalse implements CreateConstraint {
	OclModel model = null;

	public CreateNotTrueOrTrueAndFalse(OclModel model) {
		this.model = model;
	}

	/**
	 * The value is fixed and never depends on Person: not true is false and true and false is
	 * false, so false or false yields false.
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

		// The and operation is resolved by name with a one-element list holding the Boolean type
		// of the true literal.
		Operation andOp = ble.getType().lookupOperation("and", parameters);
		oce1.setReferredOperation(andOp);

		typeEvl.getType(oce1);

		OperationCallExp oce3 = factory.createOperationCallExp();// not

		parameters.clear();
		parameters.add(oce1.getType());
		// not is looked up with a null parameter list because it takes no argument.
		Operation notOp = oce1.getType().lookupOperation("not", null);
		oce3.setReferredOperation(notOp);

		BooleanLiteralExp ble2 = factory.createBooleanLiteralExp();
		ble2.setBooleanSymbol(true);
		oce3.setSource(ble2);
		typeEvl.getType(oce3);

		// (not true) or (true and false)
		OperationCallExp oce2 = factory.createOperationCallExp();
		// The operand order differs from the and-first variant: the negation is the source and the
		// and-call is the argument of or.
		oce2.setSource(oce3);
		oce2.getArguments().add(oce1);

		parameters.clear();
		parameters.add(oce1.getType());
		Operation orOp = oce1.getType().lookupOperation("or", parameters);
		oce2.setReferredOperation(orOp);

		typeEvl.getType(oce2);

		ExpressionInOcl eio = factory.createExpressionInOcl();
		eio.setBodyExpression(oce2);
		eio.setContextualClassifier(personClassifier);

		// Only the ExpressionInOcl is returned; the Constraint just links it to Person as its
		// constrained element.
		Constraint constraint = factory.createConstraint();
		constraint.setBodyA(eio);
		constraint.setConstrainedElementA(personClassifier);
		return eio;
	}
}
