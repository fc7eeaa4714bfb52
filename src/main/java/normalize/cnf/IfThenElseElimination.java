package normalize.cnf;

import java.util.ArrayList;
import java.util.List;

import normalize.ExpNormalizer;
import normalize.ModelDuplication;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.IfExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;

/**
 * *步骤1,消除IfThenElseExp :((A then B else C) === (not A or B) and (A or C))
 * @see CNF
 * @see normalize.NormalizerPass
 * @see IfExp
 */
public class IfThenElseElimination implements ExpNormalizer{
	OclModel model;
	OclExpressionFactory factory;
	TypeEvaluator typeEvaluator;
	
	public OclExpression normalize(OclExpression exp,OclModel model)
	{
		IfExp ie=null;
		if(exp instanceof IfExp) 
			ie=(IfExp)exp;
		else return exp;
		this.model = model;
		factory = model.getOclExpressionFactory();
		typeEvaluator = model.getTypeEvaluator();
		
		OclExpression ret = ie;
		// An IfExp without both a then and an else branch is returned unchanged.
		if(ie.getThenExpression()==null||ie.getElseExpression()==null )
			return ret;
		
		// The children are kept outside the try, so that a failed rewrite can put them back.
		OclExpression expA = ie.getCondition();
		OclExpression expB = ie.getThenExpression();
		OclExpression expC = ie.getElseExpression();
		try
		{
			// The three children are detached from the IfExp before being re-attached under the
			// new nodes, so that no subexpression keeps two parents.
			ie.setCondition(null);
			ie.setThenExpression(null);
			ie.setElseExpression(null);
		
			//NOT(expA)
			OperationCallExp notAoce = factory.createOperationCallExp();//创建入口
			// not, or and and are all looked up on the condition's type, with that type as the
			// single parameter of or and and, so B and C are used as values of that type.
			Operation notOp = expA.getType().lookupOperation("not", null);
			notAoce.setReferredOperation(notOp);//not 操作
			notAoce.setSource(expA);//not oce的操作域
			typeEvaluator.getType(notAoce);//类型推断
			
			//NOT(expA) OR expB		
			OperationCallExp notAOrBoce = factory.createOperationCallExp();
			List parameters = new ArrayList();
			parameters.add(expA.getType());
			Operation orOp = expA.getType().lookupOperation("or", parameters);
			notAOrBoce.setReferredOperation(orOp);
			notAOrBoce.setSource(notAoce);
			notAOrBoce.getArguments().add(expB);
			typeEvaluator.getType(notAOrBoce);
			
			//expA OR expC
			OperationCallExp aOrCoce = factory.createOperationCallExp();
			// A is needed twice. The original already sits under notAoce, so the second use is a
			// duplicate.
			ModelDuplication md = new ModelDuplication(model);
			aOrCoce.setSource(md.duplicate(expA));
			aOrCoce.setReferredOperation(orOp);
			aOrCoce.getArguments().add(expC);
			typeEvaluator.getType(aOrCoce);
			
			//(NOT(expA) OR expB) AND (expA OR expC)
			OperationCallExp andoce = factory.createOperationCallExp();
			Operation andOp = expA.getType().lookupOperation("and",parameters);
			andoce.setSource(notAOrBoce);
			andoce.setReferredOperation(andOp);
			andoce.getArguments().add(aOrCoce);
			typeEvaluator.getType(andoce);
			// ret becomes the new and node only after every node has been typed. If an exception
			// is thrown, the IfExp object itself is returned, with its three children back.
			ret = andoce;
		}catch(Exception e)
		{
			e.printStackTrace();
			ie.setCondition(expA);
			ie.setThenExpression(expB);
			ie.setElseExpression(expC);
		}
		return ret;
	}
	
}
