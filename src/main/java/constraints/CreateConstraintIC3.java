/*
 * Builds the Employee invariant given in the class comment as a tree of calls. The left side is an
 * or of two tests: a notEmpty call on a navigation over the department end, and a comparison
 * seniority > 5. That or call is the source of an implies whose argument is the carPark attribute
 * itself. Operations are looked up on types with a parameter list that is cleared before each
 * reuse, and each call is typed before it is nested. The implies call becomes the body of the
 * returned ExpressionInOcl, also wrapped in a Constraint on Employee.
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
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;
import tudresden.ocl20.jmi.ocl.types.OclLibrary;

/**
 * context Employee inv 
 * (self.department->notEmpty() or self.seniority > 5) implies self.carPark
 *
 */
public class CreateConstraintIC3 implements CreateConstraint {

  /**
   * Model that supplies the helper, factory, type evaluator, OCL library and classifiers; set once
   * by the constructor.
   */
  OclModel model = null;
  
  public CreateConstraintIC3(OclModel model) {
    this.model = model;
  }  
  
  public tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl createExpInOcl() throws Exception {
    OclModelHelper mh = new OclModelHelper(this.model); 
    model.getTopPackage();
    OclExpressionFactory factory = model.getOclExpressionFactory();
    TypeEvaluator typeEvl = model.getTypeEvaluator();
    OclLibrary oclLib = model.getOclLibrary();
    
    
    Classifier employeeClassifier = mh.findClassifier("Employee");

    VariableDeclaration vd = factory.createVariableDeclaration();
    vd.setType(employeeClassifier);
    // The navigation is built by hand: the association end is looked up on Employee, and its type
    // is set to the collection type of the end's type.
    AssociationEndCallExp aece = factory.createAssociationEndCallExp();
    VariableExp source = mh.createVariableExp(vd);
    aece.setSource(source);
    AssociationEnd ae = employeeClassifier.lookupAssociationEnd("department");
    aece.setReferredAssociationEnd(ae);
    aece.setType(oclLib.getCollectionType(ae.getTypeA()));

    OperationCallExp oce1 = factory.createOperationCallExp();
    oce1.setSource(aece);
    // notEmpty is looked up on the collection type set above, so that setType must come first;
    // null is passed as the parameter list because notEmpty takes no arguments.
    Operation op1 = aece.getType().lookupOperation("notEmpty", null);
    oce1.setReferredOperation(op1);
    typeEvl.getType(oce1);
		
    VariableDeclaration vd1 = factory.createVariableDeclaration();
    vd1.setType(employeeClassifier);
    AttributeCallExp ace1 = mh.createAttributeCall(mh.createVariableExp(vd1), "seniority");
    IntegerLiteralExp ile1 = mh.createIntegerLiteral(5);
    OperationCallExp oce3 = factory.createOperationCallExp();
    ArrayList  parameters = new ArrayList();
    parameters.add(ace1.getType());
    // > comes from the literal 5's Integer type, with seniority's type as the parameter.
    Operation op = ile1.getType().lookupOperation(">", parameters);
    oce3.setReferredOperation(op);
    oce3.setSource(ace1);
    oce3.getArguments().add(ile1);
    typeEvl.getType(oce3);

    OperationCallExp oce2 = factory.createOperationCallExp();
    oce2.setSource(oce1);
    oce2.getArguments().add(oce3);
    parameters.clear();
    parameters.add(oce1.getType());
    // or is resolved on the Boolean type of the notEmpty call, with a Boolean parameter.
    Operation op3 = oce1.getType().lookupOperation("or", parameters);
    oce2.setReferredOperation(op3);
    typeEvl.getType(oce2);

    VariableDeclaration vd2 = factory.createVariableDeclaration();
    vd2.setType(employeeClassifier);
    AttributeCallExp ace2 = mh.createAttributeCall(mh.createVariableExp(vd2), "carPark");
    OperationCallExp oce4 = factory.createOperationCallExp();
    parameters.clear();
    parameters.add(oce2.getType());
    // implies is resolved on the or call's Boolean type; carPark is added directly as its
    // argument, so the attribute serves as the Boolean operand.
    Operation op2 = oce2.getType().lookupOperation("implies", parameters);
    oce4.setReferredOperation(op2);
    oce4.setSource(oce2);
    oce4.getArguments().add(ace2);
    // Typing the implies call comes last, after its or source and every nested call have been
    // typed.
    typeEvl.getType(oce4);

    ExpressionInOcl eio = factory.createExpressionInOcl();
    eio.setBodyExpression(oce4);
    eio.setContextualClassifier(employeeClassifier);
    Constraint constraint = factory.createConstraint();
    constraint.setBodyA(eio);
    constraint.setConstrainedElementA(employeeClassifier);
    return eio;

  }
}
