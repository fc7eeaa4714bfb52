/*
 * Builds an invariant on Employee stating that the hours summed over the Assignment association
 * class exceed 40. An unnamed Employee variable is the source of an association class call. That
 * call is typed, then used as the source of an attribute call on hours. The attribute call is
 * retyped as a collection so that "sum" can be found, and the sum is compared with the literal 40.
 * The result is wrapped in an ExpressionInOcl with Employee as context and attached to a new
 * Constraint. Only the expression is returned.
 */
package constraints;

import java.util.ArrayList;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.AssociationClass;
import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Constraint;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.AssociationClassCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;
import tudresden.ocl20.jmi.ocl.types.OclLibrary;

public class CreateConstraintIC5 implements CreateConstraint {

	/**
	 * Model read for every lookup and factory in createExpInOcl; null unless the constructor sets
	 * it.
	 */
	OclModel model = null;

	public CreateConstraintIC5(OclModel model) {
		this.model = model;
	}

	/**
	 * Example: assignments with hours 10, 15 and 20 sum to 45, and 45 > 40 holds. A total of
	 * exactly 40 fails, because the comparison is strict.
	 */
	@SuppressWarnings("unchecked")
	public ExpressionInOcl createExpInOcl() throws Exception {
		OclModelHelper mh = new OclModelHelper(model);
		model.getTopPackage();
		OclExpressionFactory factory = model.getOclExpressionFactory();
		TypeEvaluator typeEvl = model.getTypeEvaluator();
		OclLibrary oclLib = model.getOclLibrary();
		
		//Summe der Stunden eines Employees ist größer als 40
		
		//Ocl Ausdruck
		
		Classifier employeeClassifier = mh.findClassifier("Employee");
		

		// This declaration stands for the contextual Employee and is given no name.
		VariableDeclaration vd = factory.createVariableDeclaration();
		vd.setType(employeeClassifier);
		
		VariableExp source = mh.createVariableExp(vd);
		
		
		//sum hours

		AssociationClass ae = employeeClassifier.lookupAssociationClass("Assignment");
		// The association class call is assembled by hand from the factory, so both its referred
		// association class and its source are set explicitly.
		AssociationClassCallExp acce = factory.createAssociationClassCallExp();
		acce.setReferredAssociationClass(ae);
		acce.setSource(source);
		// The association class call must be typed here, because the attribute call below takes
		// its source type from it.
		typeEvl.getType(acce);

		// hours is looked up on the association class, not on Employee, since it is an attribute
		// of each Assignment.
		Attribute hoursAttribute = ae.lookupAttribute("hours");
		AttributeCallExp ace = factory.createAttributeCallExp();
		ace.setReferredAttribute(hoursAttribute);
		ace.setSource(acce);
		// Navigating through the association class yields many values, so the attribute call is
		// retyped as a collection; otherwise "sum" would not be found below.
		ace.setType(oclLib.getCollectionType(typeEvl
				.getType(ace)));
		OperationCallExp oce1 = factory.createOperationCallExp();
		oce1.setSource(ace);
		// A null parameter list is passed because sum takes no arguments.
		Operation op1 =ace.getType().lookupOperation("sum",null);
		oce1.setReferredOperation(op1);
		typeEvl.getType(oce1);
		
		
		
		// > 40

		IntegerLiteralExp ile1 =mh.createIntegerLiteral(40);
		
		OperationCallExp oce3 = factory.createOperationCallExp();
		
		ArrayList parameters = new ArrayList();
		parameters.add(ile1.getType());
		// ">" is found on Integer with an Integer parameter. Its source is the sum call, which the
		// evaluator typed just above.
		Operation op =ile1.getType().lookupOperation(">",parameters);
		oce3.setReferredOperation(op);
		oce3.setSource(oce1);
		oce3.getArguments().add(ile1);
		typeEvl.getType(oce3);



		// Beschreibung des Constraints
		ExpressionInOcl eio = factory.createExpressionInOcl();
		eio.setBodyExpression(oce3);
		eio.setContextualClassifier(employeeClassifier);

		// The Constraint links the body to Employee inside the model and is not returned.
		Constraint constraint = factory.createConstraint();
		constraint.setBodyA(eio);
		constraint.setConstrainedElementA(employeeClassifier);
		return eio;
	}

}
