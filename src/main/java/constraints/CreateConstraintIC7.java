/*
 * Builds an invariant on Department: the number of employees who earn more than 12000 and have
 * carPark is greater than 5. The helper builds the association end call "employee" from a
 * contextual variable named "self". A select iterator over it uses an Employee variable "e" and
 * the same salary-and-carPark body as the forAll variant. The size of the selected collection is
 * typed and then compared with the literal 5. The comparison becomes the body of an
 * ExpressionInOcl with Department as context, a new Constraint is attached, and only the
 * expression is returned.
 */
package constraints;

import java.util.ArrayList;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.TypeEvaluator;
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

public class CreateConstraintIC7 implements CreateConstraint {

	/**
	 * Model read for every lookup and factory in createExpInOcl; null unless the constructor sets
	 * it.
	 */
	OclModel model = null;

	public CreateConstraintIC7(OclModel model) {
		this.model = model;
	}

	/**
	 * Example: with six qualifying employees, 6 > 5 holds; with five, the constraint fails.
	 * Employees earning exactly 12000, or lacking carPark, are not counted.
	 */
	@SuppressWarnings( { "unchecked" })
	public ExpressionInOcl createExpInOcl() throws Exception {
		OclModelHelper mh = new OclModelHelper(model);
		model.getTopPackage();
		OclExpressionFactory factory = model.getOclExpressionFactory();
		TypeEvaluator typeEvl = model.getTypeEvaluator();
		model.getOclLibrary();
		
		
		
		//Anzahl der Employees, die mehr als 12000 verdienen und einen carPark haben, ist größer als 5
		
		//Ocl Ausdruck
		
		Classifier depClassifier = mh.findClassifier("Department");
		Classifier employeeClassifier = mh.findClassifier("Employee");

		// dept.employee

		VariableDeclaration vd = factory.createVariableDeclaration();
		vd.setType(depClassifier);
		vd.setNameA("self");

		// The helper creates the end call from the self variable and the end name, and its result
		// is the collection that select filters.
		AssociationEndCallExp aece = mh.createAssociationEndCall(mh.createVariableExp(vd),"employee");
		
		
		// Ausdruck für den IteratorExp
		
		VariableDeclaration vd1 = factory.createVariableDeclaration();
		vd1.setType(employeeClassifier);
		// The iterator variable is named "e" so that it stays distinct from the contextual "self".
		vd1.setNameA("e");
		
		AttributeCallExp ace2 = mh.createAttributeCall(mh.createVariableExp(vd1),"salary");
		IntegerLiteralExp ile1 = mh.createIntegerLiteral(12000);
		
		OperationCallExp oce2 = factory.createOperationCallExp();
		
		ArrayList parameters = new ArrayList();
		parameters.add(ile1.getType());
		// ">" is found on Integer with an Integer parameter, and salary is its source.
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
		// "and" is looked up on carPark's type with that type as the parameter; the salary
		// comparison is its source.
		oce3.setReferredOperation(ace3.getType().lookupOperation("and",parameters));
		oce3.setSource(oce2);
		oce3.getArguments().add(ace3);
		typeEvl.getType(oce3);
		
		//Verknüpfung des body(ocl, Boolean) und collection(ocl, Set) des IteratorExp
		
		IteratorExp ie = mh.createIteratorExp(aece,"select", vd1, oce3);

		
		//Anzahl der Elemente in collection
		
		OperationCallExp oce4 = factory.createOperationCallExp();
		// size is looked up on the type of the select result, with a null list because it takes no
		// arguments. This relies on the helper having already given the iterator expression a
		// type.
		oce4.setReferredOperation(ie.getType().lookupOperation("size",null));
		oce4.setSource(ie);
		// Typing the size call to Integer lets the lookup below find ">" and compare the count
		// against the literal.
		typeEvl.getType(oce4);
		
		//Anzahl der employee >5
		
		OperationCallExp oce5 = factory.createOperationCallExp();
		IntegerLiteralExp ile5 =mh.createIntegerLiteral(5);
		
		parameters.clear();
		parameters.add(ile5.getType());
		// ">" is found on Integer, and the size call, typed above, is its source.
		oce5.setReferredOperation(ile5.getType().lookupOperation(">", parameters));
		oce5.setSource(oce4);
		oce5.getArguments().add(ile5);
		typeEvl.getType(oce5);
		

				
		// Beschreibung des Constraints
		ExpressionInOcl eio = factory.createExpressionInOcl();
		eio.setBodyExpression(oce5);
		eio.setContextualClassifier(depClassifier);		
				
		Constraint constraint = factory.createConstraint();
		constraint.setBodyA(eio);
		// The Constraint ties the body to Department in the model but is not returned.
		constraint.setConstrainedElementA(depClassifier);
	
		return eio;
	}

}
