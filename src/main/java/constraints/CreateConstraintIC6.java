/*
 * Builds an invariant on Department: every employee reached through the "employee" association end
 * earns more than 12000 and has carPark. The contextual variable "self" of type Department is the
 * source of the association end call. A separate iterator variable "e" of type Employee is the
 * source of both attribute calls in the body. The body, the association end call and the variable
 * are joined by the helper into a forAll iterator. That iterator is wrapped in an ExpressionInOcl
 * with Department as context and attached to a new Constraint, and only the expression is
 * returned.
 */
package constraints;

import java.util.ArrayList;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.AssociationEnd;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Constraint;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.AssociationEndCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.IteratorExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;
import tudresden.ocl20.jmi.ocl.types.OclLibrary;

public class CreateConstraintIC6 implements CreateConstraint {

	/**
	 * Model read for every lookup and factory in createExpInOcl; null unless the constructor sets
	 * it.
	 */
	OclModel model = null;

	public CreateConstraintIC6(OclModel model) {
		this.model = model;
	}

	/**
	 * Example: a department whose employees earn 15000 and 13000, both with carPark, satisfies the
	 * constraint. One employee earning exactly 12000 makes it fail. Under standard OCL, forAll
	 * over an empty collection is true, so a department with no employees satisfies it.
	 */
	@SuppressWarnings( { "unchecked" })
	public ExpressionInOcl createExpInOcl() throws Exception {
		OclModelHelper mh = new OclModelHelper(model);
		model.getTopPackage();
		OclExpressionFactory factory = model.getOclExpressionFactory();
		TypeEvaluator typeEvl = model.getTypeEvaluator();
		OclLibrary oclLib = model.getOclLibrary();
		
		
		
		//Jeder Employee verdient mehr als 12000 und hat einen carPark
		
		//Ocl Ausdruck
		
		Classifier depClassifier = mh.findClassifier("Department");
		Classifier employeeClassifier = mh.findClassifier("Employee");

		// dept.employee

		VariableDeclaration vd = factory.createVariableDeclaration();
		vd.setType(depClassifier);
		// The name "self" marks this as the contextual variable; the iterator variable below is
		// named "e" so that the two stay distinct.
		vd.setNameA("self");

		AssociationEndCallExp aece = factory.createAssociationEndCallExp();
		VariableExp source = mh.createVariableExp(vd);
		aece.setSource(source);
		
		// The association end is found on the type the evaluator gives the self variable, which is
		// Department.
		AssociationEnd ae = typeEvl.getType(source).lookupAssociationEnd(
				"employee");
		aece.setReferredAssociationEnd(ae);
		// This end call is built by hand, so its type is set explicitly to a collection of the
		// end's type; forAll iterates over that collection. CreateConstraintIC7 gets the same node
		// from the helper instead.
		aece.setType(oclLib.getCollectionType(ae.getTypeA()));
		
		// Ausdruck für den IteratorExp
		
		VariableDeclaration vd1 = factory.createVariableDeclaration();
		vd1.setType(employeeClassifier);
		// vd1 is both the iterator variable and the source of the body's attribute calls, so the
		// body is evaluated for each element in turn.
		vd1.setNameA("e");
		VariableExp ve1 = mh.createVariableExp(vd1);
		
		
		AttributeCallExp ace2 = mh.createAttributeCall(ve1,"salary");
		IntegerLiteralExp ile1 = mh.createIntegerLiteral(12000);
		
		OperationCallExp oce2 = factory.createOperationCallExp();
		
		ArrayList parameters = new ArrayList();
		parameters.add(ile1.getType());
		// ">" is found on Integer with an Integer parameter, and the salary attribute is placed as
		// its source.
		Operation op = ile1.getType().lookupOperation(">", parameters);
		oce2.setReferredOperation(op);		
		oce2.setSource(ace2);
		oce2.getArguments().add(ile1);
		typeEvl.getType(oce2);
		
		//body für den IteratorExp
		
		AttributeCallExp ace3 = mh.createAttributeCall(mh.createVariableExp(vd1),"carPark");
		
		OperationCallExp oce3 = factory.createOperationCallExp();
		parameters.clear();
		parameters.add(ace3.getType());
		// "and" is looked up on carPark's type, with that type as its one parameter. The salary
		// comparison becomes the left operand.
		oce3.setReferredOperation(ace3.getType().lookupOperation("and",parameters));
		oce3.setSource(oce2);
		oce3.getArguments().add(ace3);
		typeEvl.getType(oce3);
		
		//Verknüpfung des body(ocl, Boolean) und collection(ocl, Set) des IteratorExp
		
		IteratorExp ie = mh.createIteratorExp(aece,"forAll", vd1, oce3);
		
		
		
		// Beschreibung des Constraints
		ExpressionInOcl eio = factory.createExpressionInOcl();
		eio.setBodyExpression(ie);
		eio.setContextualClassifier(depClassifier);		
		
		Constraint constraint = factory.createConstraint();
		constraint.setBodyA(eio);
		// The Constraint attaches the body to Department in the model and is not returned.
		constraint.setConstrainedElementA(depClassifier);
	
		return eio;
	}

}
