/*
 * Pushes negation toward the leaves. A node whose operation is not is rewritten in place by
 * removing a double negation, by De Morgan's laws over or and and, or by flipping a boolean
 * literal, and the expression to take its place is returned. Other nodes come back unchanged, and
 * the not nodes that De Morgan creates are not pushed further within this call.
 */
package normalize.cnf;

import java.util.ArrayList;
import java.util.List;

import normalize.ExpNormalizer;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.BooleanLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;

/**
 * *步骤3,采用摩根定律把否定内移，消除否定 ：not (A and B) = (not A) or(not B)
 * @see CNF
 * @see normalize.NormalizerPass
 * @see OperationCallExp
 */
public class NotInwardsMove implements ExpNormalizer{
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
		
		// The loop repeats only after a double negation whose operand is itself an operation call;
		// for example, not(not(x > 1)) moves on to the > node, which fails the test and is
		// returned.
		while(oce.getReferredOperation().getNameA().equals("not"))
		{
			if(oce.getSource() instanceof OperationCallExp)
			{
				OperationCallExp sourceOfOce = (OperationCallExp)oce.getSource();
				if(sourceOfOce.getReferredOperation().getNameA().equals("not"))
				{
					// (!(!B)) = B
					
					OclExpression temp = sourceOfOce.getSource();
					//pre-cnf 需要将前面的dispose掉
					sourceOfOce.setSource(factory.createOperationCallExp());
					if(temp instanceof OperationCallExp)
					{
						oce = (OperationCallExp)temp;
						continue;
					}else{
						return temp;
					}
				}else if(sourceOfOce.getReferredOperation().getNameA().equals("or"))
				{
					//!(A or B) = (!A and !B)
					//sourceOfOce is reused as !A, oce becomes the and
					 OperationCallExp notBoce = factory.createOperationCallExp();
					 // The new not-B node reuses the outer not operation, and B is removed as the
					 // first argument of the or, leaving that node with only its source A.
					 notBoce.setReferredOperation(oce.getReferredOperation());
					 notBoce.setSource((OclExpression)sourceOfOce.getArguments().remove(0));
					 
					 // Turning the old or node into a not makes it not A. The node oce keeps it as
					 // its source and becomes an and, so the loop test fails and oce is returned.
					 sourceOfOce.setReferredOperation(oce.getReferredOperation());
					 List parameters = new ArrayList();
					 parameters.add(sourceOfOce.getType());
						
					 Operation andOp = sourceOfOce.getType().lookupOperation("and", parameters);
					 oce.setReferredOperation(andOp);
					 
					 oce.getArguments().add(notBoce);
					 
					 try{
						 typeEvaluator.getType(notBoce);
						 typeEvaluator.getType(oce);
					 }catch(WellFormednessException e)
					 {e.printStackTrace();}
					 
				}else if(sourceOfOce.getReferredOperation().getNameA().equals("and"))
				{
					//!(A and B) = (!A or !B)
					OperationCallExp notBoce = factory.createOperationCallExp();
					 // This is the same rewrite as the or case, with the roles of and and or
					 // swapped.
					 notBoce.setReferredOperation(oce.getReferredOperation());
					 notBoce.setSource((OclExpression)sourceOfOce.getArguments().remove(0));
					 
					 sourceOfOce.setReferredOperation(oce.getReferredOperation());
					 List parameters = new ArrayList();
					 parameters.add(sourceOfOce.getType());	
					 Operation orOp = sourceOfOce.getType().lookupOperation("or", parameters);
					 oce.setReferredOperation(orOp);
					 
					 oce.getArguments().add(notBoce);
					 
					 try{
						 typeEvaluator.getType(notBoce);
						 typeEvaluator.getType(oce);
					 }catch(WellFormednessException e)
					 {e.printStackTrace();}
					 
					
				}else{
					return oce;
				}
				
			}else if(oce.getSource() instanceof BooleanLiteralExp)
			{
				//!True == False;
				BooleanLiteralExp ble = (BooleanLiteralExp)oce.getSource();
				// The literal is flipped in place and returned, and oce gets a new empty literal
				// as its source, so the returned literal is detached; not true gives false.
				if(ble.isBooleanSymbol())
					ble.setBooleanSymbol(false);
				else
					ble.setBooleanSymbol(true);
				oce.setSource(factory.createBooleanLiteralExp());
				return ble;
			}else
				return oce;
		}
		
		
		return oce;
	}
}
