/*
 * Builds the Employee invariant given in the class comment as a tree of operation calls. The tree
 * is (category = 'boss' and seniority > 10) implies salary > 30000: two comparisons are joined by
 * and, and that result implies a third comparison. Each attribute call uses its own self
 * declaration typed Employee. Operations are looked up on a type with a parameter type list that
 * is cleared and refilled before each lookup, and each call's type is evaluated before it is
 * nested further. The implies call becomes the body of the returned ExpressionInOcl, also wrapped
 * in a Constraint on Employee.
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
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.StringLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;

/**
 * context Employee inv 
 * self.category = 'boss' and self.seniority > 10 implies self.salary > 30000
 *
 */
public class CreateConstraintIC2 implements
		CreateConstraint {

  /**
   * Model that supplies the helper, factory, type evaluator and classifiers; set once by the
   * constructor.
   */
  OclModel model = null;
  
  public CreateConstraintIC2(OclModel model) {
    this.model = model;
  }
  
  public tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl createExpInOcl() throws Exception {
    OclModelHelper mh = new OclModelHelper(this.model); 
    model.getTopPackage();
    OclExpressionFactory factory = model.getOclExpressionFactory();
    TypeEvaluator typeEvl = model.getTypeEvaluator();
    model.getOclLibrary();
    
    
    Classifier employeeClassifier = mh.findClassifier("Employee");

    VariableDeclaration vd = factory.createVariableDeclaration();
    vd.setType(employeeClassifier);
    AttributeCallExp ace = mh.createAttributeCall(mh.createVariableExp(vd), "category");
    StringLiteralExp sleboss = mh.createStringLiteral("boss");
    OperationCallExp oce1 = factory.createOperationCallExp();
    oce1.setSource(ace);
    oce1.getArguments().add(sleboss);
    List  parameters = new ArrayList();
    parameters.add(sleboss.getType());
    // = is found on the String type with one String parameter and compares category with 'boss'.
    Operation equalOp = sleboss.getType().lookupOperation("=", parameters);
    oce1.setReferredOperation(equalOp);
    typeEvl.getType(oce1);

    VariableDeclaration vd1 = factory.createVariableDeclaration();
    vd1.setType(employeeClassifier);
    AttributeCallExp ace1 = mh.createAttributeCall(mh.createVariableExp(vd1), "seniority");
    IntegerLiteralExp ile1 = mh.createIntegerLiteral(10);
    OperationCallExp oce3 = factory.createOperationCallExp();
    parameters.clear();
    parameters.add(ace1.getType());
    // > is looked up on the literal 10's type, with seniority's type as the parameter, and is set
    // on the call before its source and argument.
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
    // and is resolved on the Boolean type of the category comparison with a Boolean parameter.
    Operation andOp = oce1.getType().lookupOperation("and", parameters);
    oce2.setReferredOperation(andOp);
    typeEvl.getType(oce2);

    VariableDeclaration vd2 = factory.createVariableDeclaration();
    vd2.setType(employeeClassifier);
    AttributeCallExp ace2 = mh.createAttributeCall(mh.createVariableExp(vd2), "salary");
    IntegerLiteralExp ile2 = mh.createIntegerLiteral(30000);
    OperationCallExp oce4 = factory.createOperationCallExp();
    // The > operation found for seniority > 10 is reused for salary > 30000 without a new lookup.
    oce4.setReferredOperation(op);
    oce4.setSource(ace2);
    oce4.getArguments().add(ile2);
    typeEvl.getType(oce4);
    
    OperationCallExp oce5 = factory.createOperationCallExp();
    parameters.clear();
    parameters.add(oce4.getType());
    // implies is resolved on the Boolean type of the salary comparison; because and binds tighter,
    // the and call is its source and the salary comparison its argument.
    Operation op2 = oce4.getType().lookupOperation("implies", parameters);
    oce5.setReferredOperation(op2);
    oce5.setSource(oce2);
    oce5.getArguments().add(oce4);
    // Typing the implies call comes last, after all three comparisons and the and call have been
    // typed.
    typeEvl.getType(oce5);

    ExpressionInOcl eio = factory.createExpressionInOcl();
    eio.setBodyExpression(oce5);
    eio.setContextualClassifier(employeeClassifier);
    Constraint constraint = factory.createConstraint();
    constraint.setBodyA(eio);
    constraint.setConstrainedElementA(employeeClassifier);

    return eio;
  }

}
