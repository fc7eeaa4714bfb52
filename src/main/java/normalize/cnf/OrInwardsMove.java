package normalize.cnf;

import normalize.ExpNormalizer;
import normalize.ModelDuplication;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;

/**
 * *步骤4:采用娄斯律(分配律)消除Or和And的相互操作，总共2种:必须嵌套从And到Or嵌套,以下为重写规则
 * (a and b) or c = (c or b) and (c or a)
 * a or (b and c) = (a or b) and (a or c)
 *
 * @see CNF
 * @see normalize.NormalizerPass
 * @see OperationCallExp
 */
public class OrInwardsMove implements ExpNormalizer{
	OclModel model;
	OclExpressionFactory factory;
	TypeEvaluator typeEvaluator;
	
	public OclExpression normalize(OclExpression exp, OclModel model)
	{
		OperationCallExp oce=null;
		if(exp instanceof OperationCallExp)
			oce=(OperationCallExp)exp;
		else return exp;
		this.model = model;
		factory = model.getOclExpressionFactory();
		typeEvaluator = model.getTypeEvaluator();
		
		// Only an or node is rewritten, and only one level of or over and is distributed per call.
		if(oce.getReferredOperation().getNameA().equals("or"))
		{
			try{
			// A or (b and c) = (A or b) and (a or c)
			ModelDuplication md = new ModelDuplication(model);
			// a or (b and c): the and node is reused as (a or c), and a new node dup(a) or b is
			// built, giving (dup(a) or b) and (a or c).
			if(oce.getArguments().get(0) instanceof OperationCallExp)
			{
				OperationCallExp aOrCOce = (OperationCallExp)oce.getArguments().get(0);
				if(aOrCOce.getReferredOperation().getNameA().equals("and"))
				{
					Operation tempOp = aOrCOce.getReferredOperation(); //and
					aOrCOce.setReferredOperation(oce.getReferredOperation());//or
					
					// a is detached from oce before it becomes the source of the reused node.
					OclExpression expAOce = oce.getSource();
					oce.setSource(null);
					
					OclExpression expBOce = aOrCOce.getSource();//after setReferredOp,b is Source of aOrCOce
					aOrCOce.setSource(expAOce);
					
					OperationCallExp aOrBOce = factory.createOperationCallExp();
					aOrBOce.setSource(md.duplicate(expAOce));
					aOrBOce.getArguments().add(expBOce);
					// This must run before oce is turned into and, while it still refers to or.
					aOrBOce.setReferredOperation(oce.getReferredOperation());
					
					oce.setReferredOperation(tempOp);
					oce.setSource(aOrBOce);

					typeEvaluator.getType(aOrBOce);
					typeEvaluator.getType(oce);
					
				}
			}
			// (A and C) or B  = (B or C) and (B or A)
			if(oce.getSource() instanceof OperationCallExp)
			{
				OperationCallExp aOrCOce = (OperationCallExp)oce.getSource();
				if(aOrCOce.getReferredOperation().getNameA().equals("and"))
				{
					Operation tempOp = aOrCOce.getReferredOperation(); //and
					aOrCOce.setReferredOperation(oce.getReferredOperation());//or
					
					// (a and c) or b: b is removed from oce's arguments, the and node becomes (b
					// or c), and oce becomes (b or c) and (dup(b) or a).
					OclExpression expAOce = (OclExpression)oce.getArguments().get(0);
					oce.getArguments().remove(0);
					OclExpression expBOce = aOrCOce.getSource();//after setReferredOp,b is Source of aOrCOce
					aOrCOce.setSource(expAOce);
					
					OperationCallExp aOrBOce = factory.createOperationCallExp();
					// This must be taken before oce is turned into and.
					aOrBOce.setReferredOperation(oce.getReferredOperation());
					aOrBOce.setSource(md.duplicate(expAOce));
					aOrBOce.getArguments().add(expBOce);

					oce.setReferredOperation(tempOp);
					oce.getArguments().add(aOrBOce);
					
					
					typeEvaluator.getType(aOrBOce);
					typeEvaluator.getType(oce);
				}
				
			}
			}catch(Exception e)
			{e.printStackTrace();}
		}
		
		return oce;
	}
	
	
}
