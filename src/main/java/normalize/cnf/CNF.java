package normalize.cnf;

import normalize.ExpNormalizer;
import normalize.NormalizerPass;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

/**
 * 本类用作把形式为Exp的OCL Expression转换为CNF范式 
 * preCNF->第一步,把Expression中被构建在逻辑运算符中的Exp，转换为在关系运算的CompareToExp。（且关系运算的左右式为基本类型，字符串或property）,消除IfThenElseExp;
 *  也就是：Exp -> ((Exp or Exp) and Exp） or Exp
 *  经过这次转换之后，Expression就只剩下关系运算和逻辑运算，除了property，变量，方法调用，都是常数
 * 
 *  CNF-> ((a or b)and( c or d))
 * 
 *步骤：
 *1.对涉及到算术运算的Exp(IfExp实际上包含在这里)进行计算，得到常数；
 *==2.消除蕴含运算
 *==3.采用摩根定律把否定内移，消除否定
 *4.采用娄斯律(分配律)消除And和Or的相互操作
 * @see NormalizerPass
 */
public class CNF {
	
	/**
	 * 把OCL AST转换为CNF范式的入口函数
	 * @param model
	 * @param eio
	 */
	public void normalize(OclModel model,ExpressionInOcl eio)
	{
	
		
		// Each rewriter runs as a pass of its own, over the whole body, in this order: if-then-else,
		// implies, xor, not, then or-over-and distribution. Run together in one pass, a node would
		// be passed before the rewrites of its children made an or over an and of it.
		NormalizerPass pass = new NormalizerPass();
		
		IfThenElseElimination itee=new IfThenElseElimination();
		ImpliesOpElimination ioe = new ImpliesOpElimination();
		XOrOpElimination xoe = new XOrOpElimination();
		NotInwardsMove nim = new NotInwardsMove();
		OrInwardsMove oim = new OrInwardsMove();
		ExpNormalizer[] steps = {itee, ioe, xoe, nim, oim};
		
		// The model supplies each rewriter's expression factory and type evaluator.
		for (int i = 0; i < steps.length; i++)
		{
			pass.add(steps[i]);
			pass.normalize(model,eio);
			pass.remove(steps[i]);
		}

	}
}
