/*
 * Rewrites an operation call named implies into not A or B on the same node: its operation becomes
 * or, its source A is wrapped in a new not node, and argument B stays in place. Any other
 * expression is returned as given.
 */
package normalize.cnf;

import java.util.ArrayList;
import java.util.List;

import normalize.ExpNormalizer;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;

/**
 * *步骤2,消除蕴含运算 符 implies :: not A or B
 * @see CNF
 * @see normalize.NormalizerPass
 * @see OperationCallExp
 */
public class ImpliesOpElimination implements ExpNormalizer{
	OclModel model;
	OclExpressionFactory factory;
	TypeEvaluator typeEvaluator;
	
	public OclExpression normalize(OclExpression exp,OclModel model)
	{
		OperationCallExp oce = null;
		/*所有OCL标准库函数都是OperationCallExp*/
		if(exp instanceof OperationCallExp) 
			oce=(OperationCallExp)exp;
		else return exp;
		this.model = model;
		factory = model.getOclExpressionFactory();
		typeEvaluator = model.getTypeEvaluator();
		if(oce.getReferredOperation().getNameA().equals("implies"))
		{
			//look up operation or
			Classifier c = oce.getSource().getType();
			List parameters = new ArrayList();
			parameters.add(c);
			// The or operation is looked up on the type of A, with that type as its one parameter
			// type.
			Operation orOp = c.lookupOperation("or", parameters);
			oce.setReferredOperation(orOp);
			
			//not A
			OperationCallExp notOce = factory.createOperationCallExp();
			Operation notOp = oce.getSource().getType().lookupOperation("not", null);
			notOce.setReferredOperation(notOp);
			// A must be read before the source is replaced, or the new not node would take itself
			// as its source.
			OclExpression source = oce.getSource();
			oce.setSource(notOce);
			notOce.setSource(source);
			
			// A typing failure is only printed, and the rewritten node is still returned.
			try
			{
				typeEvaluator.getType(notOce);
				typeEvaluator.getType(oce);
			}catch(Exception e)
			{e.printStackTrace();}
			
		}
		return oce;
	}
}
