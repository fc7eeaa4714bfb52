/*
 * Builds an iterate expression that sums a set of integers from an accumulator of 0, placed in the
 * context of Person. The set literal is assembled from one single item and one range; then the
 * iterator and accumulator declarations are made, and an addition call over them becomes the
 * iterate body. Each sub-expression has its type evaluated before it is nested in a larger one.
 * The result is returned as an ExpressionInOcl and also wrapped in a Constraint on Person.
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
import tudresden.ocl20.jmi.ocl.expressions.CollectionItem;
import tudresden.ocl20.jmi.ocl.expressions.CollectionKindEnum;
import tudresden.ocl20.jmi.ocl.expressions.CollectionLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.CollectionRange;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.IterateExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;
import tudresden.ocl20.jmi.ocl.types.OclLibrary;

public class CreateConstraintCollectionLiteralExp implements
		CreateConstraint {

  /**
   * Model that supplies the helper, factory, type evaluator and OCL library; set once by the
   * constructor.
   */
  OclModel model = null;
  
  public CreateConstraintCollectionLiteralExp(OclModel model) {
    this.model = model;
  }
  
  public tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl createExpInOcl() throws Exception {
    OclModelHelper mh = new OclModelHelper(this.model); 
    model.getTopPackage();
    OclExpressionFactory factory = model.getOclExpressionFactory();
    TypeEvaluator typeEvl = model.getTypeEvaluator();
    OclLibrary oclLib = model.getOclLibrary();
    
    
    // Person is used only as the contextual classifier; the body never refers to self.
    Classifier personClassifier = mh.findClassifier("Person");

    // The printed text lists six elements, while the tree holds the item 1 plus the range 2..6;
    // both give the set {1,2,3,4,5,6}.
    System.out.println("Set{1,2,3,4,5,6}->iterate(x; acc:Integer=0 | acc + x)");
    
      List parameters;
      IntegerLiteralExp ile = mh.createIntegerLiteral(2);
      IntegerLiteralExp ile2 = mh.createIntegerLiteral(6);
      CollectionRange cr = factory.createCollectionRange();
      cr.setFirst(ile);
      cr.setLast(ile2);
      CollectionLiteralExp cle = factory.createCollectionLiteralExp();
      cle.setKind(CollectionKindEnum.SET);
      CollectionItem clp = factory.createCollectionItem();
      clp.setItem(mh.createIntegerLiteral(1));
      cle.getParts().add(clp);
      // Parts keep their order: the single item 1 first, then the range 2..6.
      cle.getParts().add(cr);
      typeEvl.getType(cle);

      VariableDeclaration xVD = factory.createVariableDeclaration();
      xVD.setNameA("x");
      xVD.setType(oclLib.getOclInteger());

      VariableDeclaration accVD = factory.createVariableDeclaration();
      accVD.setNameA("acc");
      accVD.setType(oclLib.getOclInteger());
      // The accumulator starts at 0, so iterating gives 0+1+2+3+4+5+6 = 21.
      accVD.setInitExpression(mh.createIntegerLiteral(0));

      VariableExp xVE = mh.createVariableExp(xVD);
      VariableExp accVE = mh.createVariableExp(accVD);

      // The body is built as x + acc, with x as source and acc as argument; addition is
      // commutative, so it matches the printed acc + x.
      OperationCallExp oce = factory.createOperationCallExp();
      oce.setSource(xVE);
      oce.getArguments().add(accVE);
      parameters = new ArrayList();
      parameters.add(accVE.getType());
      // Looking up + on Integer with one Integer parameter selects the Integer addition operation.
      Operation sumOp = xVE.getType().lookupOperation("+", parameters);
      oce.setReferredOperation(sumOp);
      typeEvl.getType(oce);

      // The helper joins the set literal as source, x as iterator, acc as accumulator and the
      // addition as body.
      IterateExp ie = mh.createIterate(cle, xVD, accVD, oce);
     
      ExpressionInOcl eio = factory.createExpressionInOcl();
      eio.setBodyExpression(ie);
      eio.setContextualClassifier(personClassifier);
      Constraint constraint = factory.createConstraint();
      constraint.setBodyA(eio);
      constraint.setConstrainedElementA(personClassifier);
      return eio;

  }

}
