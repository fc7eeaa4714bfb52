/*
 * Builds an expression consisting of a single enumeration literal, evaluates its type, and returns
 * it as an ExpressionInOcl in the context of Person, also wrapped in a Constraint on Person.
 */
package constraints;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Constraint;
import tudresden.ocl20.jmi.ocl.expressions.EnumLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;

public class CreateConstraintEnumLiteralExp implements
		CreateConstraint {

  /**
   * Model that supplies the helper, factory and type evaluator; set once by the constructor.
   */
  OclModel model = null;
  
  public CreateConstraintEnumLiteralExp(OclModel model) {
    this.model = model;
  }
  
  public tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl createExpInOcl() throws Exception {
    OclModelHelper mh = new OclModelHelper(this.model); 
    model.getTopPackage();
    OclExpressionFactory factory = model.getOclExpressionFactory();
    TypeEvaluator typeEvl = model.getTypeEvaluator();
    model.getOclLibrary();
    
    Classifier personClassifier = mh.findClassifier("Person");

    // The helper resolves the literal from its path-qualified name; the enumeration and literal
    // must exist in the model.
    EnumLiteralExp ele = mh.createEnumLiteral("Gender::femaleString");
    // Evaluates the literal's type before it is used as the body.
    typeEvl.getType(ele);
    ExpressionInOcl eio = factory.createExpressionInOcl();
    eio.setBodyExpression(ele);
    eio.setContextualClassifier(personClassifier);
    Constraint constraint = factory.createConstraint();
    constraint.setBodyA(eio);
    constraint.setConstrainedElementA(personClassifier);
    // The returned body is the literal alone; it is not compared with anything.
    return eio;

  }
}
