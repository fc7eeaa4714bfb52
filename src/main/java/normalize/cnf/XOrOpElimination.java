package normalize.cnf;

import java.util.ArrayList;
import java.util.List;

import normalize.ExpNormalizer;
import normalize.ModelDuplication;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;

/**
 * *消除xor算子
 * a xor b = (a and not b) or (not a and b) = (a or b) and (not a or not b) = (a or b) and (not(a and b))
 * @see CNF
 * @see normalize.NormalizerPass
 */
public class XOrOpElimination implements ExpNormalizer{
	OclModel model;
	OclExpressionFactory factory;
	TypeEvaluator typeEvaluator;
	
	public OclExpression normalize(OclExpression exp,OclModel model)
	{	
		OperationCallExp oce=null;
		/*所有OCL标准库函数都是OperationCallExp*/
		if(exp instanceof OperationCallExp) 
			oce=(OperationCallExp)exp;
		else return exp;
		this.model = model;
		factory = model.getOclExpressionFactory();
		typeEvaluator = model.getTypeEvaluator();
		
		// Only xor is rewritten. Example: true xor true gives (true or true) and (false or false),
		// which is false.
		if(oce.getReferredOperation().getNameA().equals("xor"))
		{
			// A and the arguments are kept outside the try, so that a failed rewrite can put them
			// back.
			OclExpression expA = oce.getSource();
			List arguments = new ArrayList(oce.getArguments());
			try
			{
				// Both operands are detached. The source is nulled and the argument list cleared,
				// so the reused oce can take new children at the end.
				OclExpression expB = (OclExpression)oce.getArguments().get(0);
				oce.setSource(null);
				oce.getArguments().clear();
				
				//not A
				OperationCallExp notAoce = factory.createOperationCallExp();
				// not, or and and are all looked up on A's type, and the same not is applied to B.
				Operation notOp = expA.getType().lookupOperation("not", null);
				notAoce.setReferredOperation(notOp);
				notAoce.setSource(expA);
				typeEvaluator.getType(notAoce);
				// not B
				OperationCallExp notBoce = factory.createOperationCallExp();
				notBoce.setReferredOperation(notOp);
				notBoce.setSource(expB);
				typeEvaluator.getType(notBoce);
				
				//not A or not B
				OperationCallExp notAOrNotBoce = factory.createOperationCallExp();
				List parameters = new ArrayList();
				parameters.add(expA.getType());
				Operation orOp = expA.getType().lookupOperation("or", parameters);
				notAOrNotBoce.setReferredOperation(orOp);
				notAOrNotBoce.setSource(notAoce);
				notAOrNotBoce.getArguments().add(notBoce);
				typeEvaluator.getType(notAOrNotBoce);
				
				//A or B 
				OperationCallExp aOrBoce = factory.createOperationCallExp();
				// The original A and B already sit under the two nots, so A or B is built from
				// duplicates.
				ModelDuplication md = new ModelDuplication(model);
				aOrBoce.setSource(md.duplicate(expA));
				aOrBoce.setReferredOperation(orOp);
				aOrBoce.getArguments().add(md.duplicate(expB));
				typeEvaluator.getType(aOrBoce);
				
				//(A or B) and (not A or not B)
				Operation andOp = expA.getType().lookupOperation("and",parameters);
				oce.setSource(aOrBoce);
				oce.setReferredOperation(andOp);
				oce.getArguments().add(notAOrNotBoce);
				typeEvaluator.getType(oce);
			}catch(Exception e)
			{
				e.printStackTrace();
				oce.setSource(expA);
				oce.getArguments().clear();
				oce.getArguments().addAll(arguments);
			}
		}
		
		return oce;
	}
}
