/*
 * Builds the OCL invariant self.Customer[8764423].age > 0 in the context of Bank as a tree of
 * expression objects, using the model's helper and factory. The tree grows bottom-up: a self
 * variable, a navigation over the Customer end, the age attribute on that, then a greater-than
 * call against 0. The qualifier is attached to the navigation last, and only then is its type
 * evaluated. The comparison becomes the body of the returned ExpressionInOcl, which is also
 * wrapped in a Constraint on Bank.
 */
package constraints;

import java.util.ArrayList;
import java.util.List;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Constraint;
import tudresden.ocl20.jmi.ocl.expressions.AssociationEndCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;

public class CreateConstraintAssociationEndCallExp implements
		CreateConstraint {

  /**
   * Model that supplies the helper, factory, type evaluator and classifiers; set once by the
   * constructor.
   */
  OclModel model = null;
  
  public CreateConstraintAssociationEndCallExp(OclModel model) {
    this.model = model;
  }
  
  public tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl createExpInOcl() throws Exception {
    OclModelHelper mh = new OclModelHelper(this.model); 
    tudresden.ocl20.jmi.ocl.commonmodel.Package topPackage = model.getTopPackage();
    OclExpressionFactory factory = model.getOclExpressionFactory();
    TypeEvaluator typeEvl = model.getTypeEvaluator();
    model.getOclLibrary();
    
    List pathName = new ArrayList();
    pathName.add("Person");
    topPackage.findClassifier(pathName);
    pathName.clear();
    pathName.add("Company");
    topPackage.findClassifier(pathName);

    // context Bank inv: self.Customer[8764423].age > 0
    Classifier bankType = mh.findClassifier("Bank");

    // self
    VariableDeclaration varD_self = factory.createVariableDeclaration();
    // The declaration is named self and typed Bank, so navigations from it are resolved against
    // Bank's association ends.
    varD_self.setNameA("self");
    varD_self.setType(bankType);
    VariableExp varExp = mh.createVariableExp(varD_self);

    // self.Customer
    AssociationEndCallExp associationEndCallExp = mh.createAssociationEndCall(varExp, "Customer");
    // The age attribute is resolved on the result of the Customer navigation, not on Bank.
    AttributeCallExp attributeCallExp = mh.createAttributeCall(associationEndCallExp, "age");
    IntegerLiteralExp intExp0 = mh.createIntegerLiteral(0); 
    OclExpression[] args = {intExp0};
    // This comparison is the root of the tree; the expressions above are nested inside it as
    // source and argument.
    OperationCallExp operationCallExp = mh.createOperationCall(attributeCallExp, ">", args);
    IntegerLiteralExp intExp8764423 = mh.createIntegerLiteral(8764423);
    // Adding 8764423 to the navigation's qualifier list turns self.Customer into
    // self.Customer[8764423] inside the already built comparison.
    associationEndCallExp.getQualifiers().add(intExp8764423);
    
    // perform type checking
    typeEvl.getType(associationEndCallExp);
    
    // Echoes the textual form of the constraint to standard output.
    System.out.println("context Bank inv: self.Customer[8764423].age > 0");
    
    ExpressionInOcl eio = factory.createExpressionInOcl();
    eio.setBodyExpression(operationCallExp);
    eio.setContextualClassifier(bankType);
    // The Constraint takes eio as its body and Bank as the constrained element.
    Constraint constraint = factory.createConstraint();
    constraint.setBodyA(eio);
    constraint.setConstrainedElementA(bankType);
    return eio;
  }
}
