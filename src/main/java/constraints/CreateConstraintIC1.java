/*
 * Builds the Employee invariant given in the class comment as nested operation calls. Two
 * comparisons are assembled, each an attribute call on a self variable compared with an integer
 * literal, and they are joined by an and call. Each operation is found by looking it up on a type
 * with a parameter type list, and each call's type is evaluated before it becomes the source or
 * argument of the next one. The and call becomes the body of the returned ExpressionInOcl, which
 * is also wrapped in a Constraint on Employee.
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
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;

/**
 * context Employee inv 
 * (self.age > 16) and (self.seniority < 40)
 *
 */
public class CreateConstraintIC1 implements CreateConstraint {

  /**
   * Model that supplies the helper, factory, type evaluator and classifiers; set once by the
   * constructor.
   */
  OclModel model = null;
  
  public CreateConstraintIC1(OclModel model) {
    this.model = model;
  }
  
  public tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl createExpInOcl() throws Exception {
    OclModelHelper mh = new OclModelHelper(this.model); 
    model.getTopPackage();
    OclExpressionFactory factory = model.getOclExpressionFactory();
    TypeEvaluator typeEvl = model.getTypeEvaluator();
    model.getOclLibrary();
    
    
    Classifier employeeClassifier = mh.findClassifier("Employee");

    // This unnamed declaration, typed Employee, stands for self; both attribute calls get their
    // own VariableExp over it.
    VariableDeclaration vd = factory.createVariableDeclaration();
    vd.setType(employeeClassifier);
    AttributeCallExp ace = mh.createAttributeCall(mh.createVariableExp(vd), "age");
    IntegerLiteralExp ile16 = mh.createIntegerLiteral(16);
    OperationCallExp oce1 = factory.createOperationCallExp();
    oce1.setSource(ace);
    oce1.getArguments().add(ile16);
    List  parameters = new ArrayList();
    parameters.add(ile16.getType());
    // The > operation is taken from the literal's Integer type with one Integer parameter, and is
    // then applied to age as source.
    Operation greaterOp = ile16.getType().lookupOperation(">", parameters);
    oce1.setReferredOperation(greaterOp);

    typeEvl.getType(oce1);

    AttributeCallExp ace1 = mh.createAttributeCall(mh.createVariableExp(vd), "seniority");
    IntegerLiteralExp ile40 = mh.createIntegerLiteral(40);
    OperationCallExp oce3 = factory.createOperationCallExp();
    // parameters still holds the Integer type added for 16, so < resolves with one Integer
    // parameter on seniority's type.
    Operation smallerOp = ace1.getType().lookupOperation("<", parameters);
    oce3.setReferredOperation(smallerOp);
    oce3.setSource(ace1);
    oce3.getArguments().add(ile40);

    typeEvl.getType(oce3);

    OperationCallExp oce2 = factory.createOperationCallExp();
    oce2.setSource(oce1);
    oce2.getArguments().add(oce3);
    // The list is emptied and refilled with the Boolean type of the first comparison, so and
    // resolves as Boolean and Boolean.
    parameters.clear();
    parameters.add(oce1.getType());
    Operation andOp = oce1.getType().lookupOperation("and", parameters);
    oce2.setReferredOperation(andOp);
    // The and call's type can only be evaluated after both operands are typed, which is why the
    // earlier getType calls come first.
    typeEvl.getType(oce2);

    ExpressionInOcl eio = factory.createExpressionInOcl();
    eio.setBodyExpression(oce2);
    eio.setContextualClassifier(employeeClassifier);
    Constraint constraint = factory.createConstraint();
    constraint.setBodyA(eio);
    constraint.setConstrainedElementA(employeeClassifier);
    return eio;

  }
}
