/*
 * Builds the expression (not (true = self.isMarried)) xor (not (self.age >= 18)) over the Person
 * classifier. Unlike the constant expressions, it reads two Person attributes through a self
 * variable declared with the Person type. createExpInOcl assembles each operand subtree bottom-up
 * and types every node through the model's type evaluator as soon as its children are set. It then
 * joins the two negations with xor, wraps the root in an ExpressionInOcl and attaches it to a new
 * Constraint.
 */
package constraints;

import java.util.ArrayList;
import java.util.List;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Constraint;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.BooleanLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;

public class CreateNotTrueEqualsIsmarriedXOrNotAgeGreaterthan18 implements CreateConstraint {
	OclModel model = null;

	public CreateNotTrueEqualsIsmarriedXOrNotAgeGreaterthan18(OclModel model) {
		this.model = model;
	}

	/**
	 * Worked values: isMarried true with age 20 gives not true = false and not (20 >= 18) = false,
	 * so xor yields false; isMarried false with age 20 gives true xor false, which is true.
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

		VariableExp ve1 = factory.createVariableExp();
		VariableDeclaration vd = factory.createVariableDeclaration();
		vd.setNameA("self");
		// Declaring self with the Person type lets the isMarried and age lookups on
		// personClassifier apply to this variable.
		vd.setType(personClassifier);
		
		ve1.setReferredVariable(vd);
		typeEvl.getType(ve1);
		// self.isMarried
		Attribute isMarried = personClassifier.lookupAttribute("isMarried");
		AttributeCallExp ace1 = factory.createAttributeCallExp();
		ace1.setReferredAttribute(isMarried);
		ace1.setSource(ve1);

		typeEvl.getType(ace1);

		// true = self.isMarried
		OperationCallExp oce1 = factory.createOperationCallExp();
		oce1.setSource(ble);
		oce1.getArguments().add(ace1);

		List<Classifier> parameters = new ArrayList<Classifier>();
		parameters.add(ble.getType());

		// The = operation is resolved on the literal's Boolean type with a single Boolean
		// parameter, matching the self.isMarried argument added above.
		Operation booleanEqualOp = ble.getType().lookupOperation("=", parameters);
		oce1.setReferredOperation(booleanEqualOp);
		typeEvl.getType(oce1);

		// not (true = self.isMarried)
		OperationCallExp oce3 = factory.createOperationCallExp();// not

		parameters.clear();
		parameters.add(oce1.getType());
		// not takes no argument, hence the null parameter list; notOp is reused for both negations
		// in the tree.
		Operation notOp = oce1.getType().lookupOperation("not", null);
		oce3.setReferredOperation(notOp);
		oce3.setSource(oce1);
		typeEvl.getType(oce3);

		// self.age
		AttributeCallExp ace2 = factory.createAttributeCallExp();
		Attribute age = personClassifier.lookupAttribute("age");
		ace2.setReferredAttribute(age);
		VariableExp ve2 = factory.createVariableExp();
		// ve2 is a separate VariableExp node, but it refers to the same self declaration vd as
		// ve1.
		ve2.setReferredVariable(vd);
		typeEvl.getType(ve2);
		ace2.setSource(ve2);

		typeEvl.getType(ace2);

		// self.age >= 18
		IntegerLiteralExp ile = factory.createIntegerLiteralExp();
		ile.setIntegerSymbol(18);
		typeEvl.getType(ile);

		OperationCallExp oce2 = factory.createOperationCallExp();
		oce2.setSource(ace2);
		oce2.getArguments().add(ile);

		parameters.clear();
		parameters.add(ile.getType());
		// The comparison operation is looked up on the integer literal's type, with that same type
		// as its only parameter, and receives self.age as its source.
		Operation greaterThanOp = ile.getType().lookupOperation(">=", parameters);
		oce2.setReferredOperation(greaterThanOp);
		typeEvl.getType(oce2);

		// not (self.age >= 18)
		OperationCallExp oce4 = factory.createOperationCallExp();
		oce4.setReferredOperation(notOp);
		oce4.setSource(oce2);
		typeEvl.getType(oce4);

		OperationCallExp oce = factory.createOperationCallExp();

		// Final operation
		parameters.clear();
		parameters.add(oce1.getType());
		// The root is xor, so it is true exactly when one of the two negations is true and the
		// other is false.
		Operation xorOp = oce1.getType().lookupOperation("xor", parameters);

		oce.setReferredOperation(xorOp);
		// (not (true = self.isMarried)) xor (not (self.age >= 18))
		oce.setSource(oce3);
		oce.getArguments().add(oce4);
		typeEvl.getType(oce);

		ExpressionInOcl eio = factory.createExpressionInOcl();
		eio.setBodyExpression(oce);
		eio.setContextualClassifier(personClassifier);

		Constraint constraint = factory.createConstraint();
		constraint.setBodyA(eio);
		constraint.setConstrainedElementA(personClassifier);
		return eio;
	}
}
