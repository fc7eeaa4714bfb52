/*
 * Turns a parsed OCL expression tree back into OCL source text. The two public methods first hand
 * the expression to the model's type evaluator, then call apply, which picks a case method by the
 * expression's runtime kind. Each case method appends its own text to the shared buffer strB and
 * calls apply again for its subexpressions, so the output is built left to right in one pass. When
 * the walk is done, the public method reads the buffer out and replaces it with an empty one.
 * Because of this one buffer, an instance handles one conversion at a time and can then be reused.
 */
package constraints;

import java.util.Iterator;


import tudresden.ocl20.OclModel;
import tudresden.ocl20.TypeEvaluator;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.expressions.AssociationClassCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AssociationEndCallExp;
import tudresden.ocl20.jmi.ocl.expressions.AttributeCallExp;
import tudresden.ocl20.jmi.ocl.expressions.BooleanLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.CollectionItem;
import tudresden.ocl20.jmi.ocl.expressions.CollectionLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.CollectionRange;
import tudresden.ocl20.jmi.ocl.expressions.EnumLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IfExp;
import tudresden.ocl20.jmi.ocl.expressions.IntegerLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.IterateExp;
import tudresden.ocl20.jmi.ocl.expressions.IteratorExp;
import tudresden.ocl20.jmi.ocl.expressions.LetExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.expressions.OclMessageArg;
import tudresden.ocl20.jmi.ocl.expressions.OclMessageExp;
import tudresden.ocl20.jmi.ocl.expressions.OclOperationWithTypeArgExp;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.RealLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.StringLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.TupleLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;

public class OclToString {

	OclModel model;
	OclExpressionFactory factory;
	TypeEvaluator typeEvaluator;
	/**
	 * Shared by every case method during a conversion; only the two public methods read it out and
	 * reset it.
	 */
	StringBuffer strB = new StringBuffer();
	
	public OclToString(OclModel model) {
		this.model = model;
		
		factory = model.getOclExpressionFactory(); 		
		typeEvaluator = model.getTypeEvaluator();
	}

	/**
	 * Konveriert einen Ocl Ausdruck in einen String in Invariantenform
	 */
	public String convertToInv(ExpressionInOcl eio) throws WellFormednessException {
		
		String result = "";
		// The returned type is not used; a WellFormednessException thrown here leaves the method
		// before any text is appended for this call.
		typeEvaluator.getType(eio.getBodyExpression());				
	
		// For a Person context whose body is self.age > 0, the result is "context Person inv:
		// self.age > 0".
		strB.append("context ");
		strB.append(eio.getContextualClassifier().getNameA());
		strB.append(" inv: ");
		apply(eio.getBodyExpression());
		
		result = strB.toString();
		// A fresh buffer is needed so that the next conversion does not start with this result's
		// text.
		strB = new StringBuffer();
				
		return result;		
	}
	
	public String convertToString(OclExpression exp) throws WellFormednessException {
		
		String result = "";
		// As in convertToInv, a WellFormednessException thrown here leaves the method before this
		// expression's text is written.
		typeEvaluator.getType(exp);				
				
		apply(exp);
		
		result = strB.toString();
		strB = new StringBuffer();
				
		return result;		
	}
	
	/**
	 * A named declaration prints its name, for example "self". A nameless one prints its type name
	 * instead, so an unnamed iterator of type Person prints "Person".
	 */
	private void apply(VariableDeclaration vd){
		  if(vd.getNameA() != null){
		    strB.append(vd.getNameA());
		  } else {
		    strB.append(vd.getType().getNameA());
		  }
		}
	
	/**
	 * Each kind is tested in a separate if. An expression that matches none of these kinds appends
	 * nothing and gives no error.
	 */
	private void apply(OclExpression oe){
		  if(oe instanceof IfExp) caseIfExp((IfExp)  oe);
		  if(oe instanceof LetExp) caseLetExp((LetExp)  oe);
		  if(oe instanceof CollectionLiteralExp) caseCollectionLiteralExp((CollectionLiteralExp)  oe);
		  if(oe instanceof EnumLiteralExp) caseEnumLiteralExp((EnumLiteralExp)  oe);
		  if(oe instanceof BooleanLiteralExp) caseBooleanLiteralExp((BooleanLiteralExp)  oe);
		  if(oe instanceof IntegerLiteralExp) caseIntegerLiteralExp((IntegerLiteralExp)  oe);
		  if(oe instanceof RealLiteralExp) caseRealLiteralExp((RealLiteralExp)  oe);
		  if(oe instanceof StringLiteralExp) caseStringLiteralExp((StringLiteralExp)  oe);
		  if(oe instanceof TupleLiteralExp) caseTupleLiteralExp((TupleLiteralExp)  oe);
		  if(oe instanceof OclMessageExp) caseOclMessageExp((OclMessageExp)  oe);
		  if(oe instanceof IterateExp) caseIterateExp((IterateExp)  oe);
		  if(oe instanceof IteratorExp) caseIteratorExp((IteratorExp)  oe);
		  if(oe instanceof AttributeCallExp) caseAttributeCallExp((AttributeCallExp)  oe);
		  if(oe instanceof OperationCallExp) caseOperationCallExp((OperationCallExp)  oe);
		  if(oe instanceof AssociationClassCallExp) caseAssociationClassCallExp((AssociationClassCallExp)  oe);
		  if(oe instanceof AssociationEndCallExp) caseAssociationEndCallExp((AssociationEndCallExp)  oe);
		  if(oe instanceof OclOperationWithTypeArgExp) caseOclOperationWithTypeArgExp((OclOperationWithTypeArgExp)  oe);
		  if(oe instanceof VariableExp) caseVariableExp((VariableExp)  oe);
		}
	private void caseVariableExp(VariableExp exp){
		  // The variable prints only its declaration's name or type name, with no type annotation.
		  apply(exp.getReferredVariable());
		}
	private void caseOclOperationWithTypeArgExp(OclOperationWithTypeArgExp exp){
		  apply(exp.getSource());
		 // A null name of the type argument is printed as the text "null" rather than throwing.
		 strB.append("." + exp.getNameA() + "(");
		  strB.append(exp.getTypeArgument().getNameA() + ")");
		}
	private void caseAssociationEndCallExp(AssociationEndCallExp exp){
		  // A null source gives an implicit navigation: only the end name is written, without a
		  // leading dot.
		  if(exp.getSource() != null){
		  apply(exp.getSource());
		  strB.append(".");  }
		  strB.append(exp.getReferredAssociationEnd().getNameA());
		  // Qualifiers are printed in brackets after the end name, and only when there are any.
		  if(exp.getQualifiers() != null && !exp.getQualifiers().isEmpty()){
		  strB.append("[");
		  Iterator i = exp.getQualifiers().iterator();
		  if(i.hasNext()){
		    apply((OclExpression)  i.next());
		  }
		  while(i.hasNext()){
		    strB.append(",");
		    apply((OclExpression)  i.next());
		  }
		  strB.append("]");
		  }
		}
	
	private void caseAssociationClassCallExp(AssociationClassCallExp exp){
		  if(exp.getSource() != null){
		  apply(exp.getSource());
		  strB.append(".");
		  }
		  strB.append(exp.getReferredAssociationClass().getNameA());
		}
	/**
	 * Operators from the table are written in infix or prefix form. Any other operation is written
	 * as source, dot, name and a parenthesised argument list.
	 */
	private void caseOperationCallExp(OperationCallExp exp){
		  String[] operators = {"=", "<>", "+", "-", "*", "/", "<", ">", "<=", ">=", "not", "or", "xor", "and", "implies"};
		  String opName = exp.getReferredOperation().getNameA();
		  boolean found = false;
		  int j = 0;
//		  Search for operator
		  while(j < operators.length && found == false){
		    // The search ends at the first match, so found is true exactly when opName is one of
		    // the fifteen listed names.
		    if(opName.equals(operators[j])){
		      found = true;
		    }else{
		      j++;
		    }
		  }
		  // For a non-operator the source is written first, for example "self.items.", and the
		  // name and parentheses follow in the switch.
		  if(found == false){
		    apply(exp.getSource());
		    strB.append(".");
		  }

		  Iterator i = exp.getArguments().iterator();
		  // Case 1 means the call has no arguments; every other call has arguments: an operator
		  // takes its one argument infix, any other operation lists all of them in parentheses.
		  switch(exp.getArguments().size()+1){
		    //op without arguments
		    case 1: 
		      // "not" and "-" on a source that is not itself an operation call are written as a
		      // prefix, e.g. "not self.active". With an operation-call source the result is "not(a
		      // and b)". A non-operator without arguments becomes "self.items.size()".
		      if((opName.equals("not") || opName.equals("-")) &&  !(exp.getSource() instanceof OperationCallExp)){
		        strB.append(opName + " ");
		        apply(exp.getSource());
		      }else{
		        strB.append(opName + "(");
		      if(found){
		        apply(exp.getSource());
		      }
		      strB.append(")");  }

		      break;
		    //op with arguments
		    default:
		      // For an operator, only the first argument is printed. A source or argument that is
		      // itself an operation call gets parentheses. Example: "*" with source "a + b" and
		      // argument c gives "(a + b) * c". With source a.size() and operator ">" applied to
		      // 0, the output is "(a.size()) > 0".
		      if(found){
		        if(exp.getSource() instanceof OperationCallExp){
		          strB.append("(");
		          apply(exp.getSource());
		          strB.append(") " + opName + " ");
		        }else{
		          apply(exp.getSource());
		          strB.append(" " + opName + " ");
		        }
		        OclExpression nextArg = ((OclExpression)  i.next());
		        if(nextArg instanceof OperationCallExp){
		          strB.append("(");
		          apply(nextArg);
		          strB.append(")");  }else{
		          apply(nextArg);
		        }
		        break;
		      }else{
		        // The source and "." are already written above, e.g. "self.name.substring(1,3)".
		        strB.append(opName + "(");
		        OclExpression nextArg = ((OclExpression)  i.next());
		        apply(nextArg);
		        while(i.hasNext()){
		          nextArg = ((OclExpression)  i.next());
		          strB.append(",");
		          apply(nextArg);
		        }
		        strB.append(")");
		      }
		      break;
		  }
		  // When the call's result type is named Observer, a "^" is appended after the whole call
		  // text.
		  if(exp.getType().getNameA().equals("Observer")){
		    strB.append("^");
		  }
		}
	private void caseAttributeCallExp(AttributeCallExp exp){
		  // For example, the attribute age on source self gives "self.age".
		  apply(exp.getSource());
		  strB.append(".");
		  strB.append(exp.getReferredAttribute().getNameA());
		}
	
	/**
	 * The output has the form "source->name(iterators: Type | body)". The type written after the
	 * colon comes from the first iterator alone. So two Person iterators give "->forAll(a, b:
	 * Person | ...)".
	 */
	private void caseIteratorExp(IteratorExp exp){
		  apply(exp.getSource());
		  strB.append("->" + exp.getNameA() + "(");
		  String itClassifierName = "";
		  Iterator it = exp.getIterators().iterator();
		  if(it.hasNext()){
		  	VariableDeclaration vd = (VariableDeclaration) it.next();
		    apply( vd);
		    itClassifierName = vd.getType().getNameA(); 
		  }
		  while(it.hasNext()){
		    strB.append(", ");
		    apply((VariableDeclaration)  it.next());
		  }
		  strB.append(": " + itClassifierName);
		  strB.append(" | ");
		  apply(exp.getBody());
		  strB.append(")");
		}
	
	/**
	 * Example: "src->iterate(x; acc : Integer = 0 | acc + x)". The accumulator's name, type and
	 * init expression come from the result declaration, and the body follows the bar.
	 */
	private void caseIterateExp(IterateExp exp){
		  apply(exp.getSource());
		  strB.append("->iterate(");
		  Iterator it = exp.getIterators().iterator();
		  while(it.hasNext()){
		    apply((VariableDeclaration)  it.next());
		  }
		  strB.append("; ");
		  apply(exp.getResult());
		  strB.append(" : " + exp.getResult().getType().getNameA() + " = ");
		  apply(exp.getResult().getInitExpression());
		  strB.append(" | ");
		  apply(exp.getBody());
		  strB.append(")");
		}
	
	private void caseOclMessageExp(OclMessageExp exp){
		  apply(exp.getTarget());
		  // A signal name takes precedence over a called operation. Signal messages are written
		  // with empty parentheses. When neither has a name, only the target is printed.
		  if(exp.getSentSignal() != null &&  exp.getSentSignal().getNameA() != null){
		    strB.append("^" + exp.getSentSignal().getNameA() + "()");
		  }else if(exp.getCalledOperation() != null &&  exp.getCalledOperation().getNameA() != null){
		    strB.append("^" + exp.getCalledOperation().getNameA() + "(");
		    Iterator i = exp.getArguments().iterator();
		    if(i.hasNext()){
		      apply(((OclMessageArg)  i.next()).getExpression());
		    }
		    while(i.hasNext()){
		      strB.append(",");
		      apply(((OclMessageArg)  i.next()).getExpression());
		    }
		    strB.append(")");
		  }
		}
	/**
	 * Each part is written as name:Type, with ", " between parts, e.g. "Tuple{a:Integer,
	 * b:String}".
	 */
	private void caseTupleLiteralExp(TupleLiteralExp exp){
		  strB.append("Tuple{");
		  VariableDeclaration vd = null;
		  Iterator i = exp.getTuplePart().iterator();
		  while(i.hasNext()){
		  	vd = (VariableDeclaration) i.next();
		    apply(vd);
		    strB.append(":" + vd.getType().getNameA());
		    if(i.hasNext()){
		      strB.append(", ");
		    }
		  }
		  strB.append("}");
		}
	
	private void caseStringLiteralExp(StringLiteralExp exp){
		  // The symbol is wrapped in single quotes exactly as stored.
		  strB.append("'" + exp.getStringSymbol() + "'");
		}
	private void caseRealLiteralExp(RealLiteralExp exp){
		  strB.append(exp.getRealSymbol());
		}
	private void caseIntegerLiteralExp(IntegerLiteralExp exp){
		  strB.append(exp.getIntegerSymbol());
		}
	private void caseBooleanLiteralExp(BooleanLiteralExp exp){
		  // StringBuffer.append(boolean) writes "true" or "false".
		  strB.append(exp.isBooleanSymbol());
		}
	private void caseEnumLiteralExp(EnumLiteralExp exp){
		  // Enum literals are written with a leading "#", e.g. "#red".
		  strB.append("#" + exp.getReferredEnumLiteral().getNameA());
		}
	/**
	 * Parts are either single items or first..last ranges, separated by ", ". With kind text
	 * Sequence this gives, for example, "Sequence{1..3, 7}". An empty part list gives just the
	 * braces.
	 */
	private void caseCollectionLiteralExp(CollectionLiteralExp exp){
		  strB.append(exp.getKind().toString() + "{");
		  Iterator it = exp.getParts().iterator();
		  Object itNext = null;
		  if(it.hasNext()){
		    itNext = it.next();
		    if(itNext instanceof CollectionItem){
		      apply(((CollectionItem) itNext).getItem());
		    }else if(itNext instanceof CollectionRange){
		      apply(((CollectionRange) itNext).getFirst());
		      strB.append("..");
		      apply(((CollectionRange) itNext).getLast());
		    }
		  }
		  while(it.hasNext()){
		    itNext = it.next();
		    strB.append(", ");
		    if(itNext instanceof CollectionItem){
		      apply(((CollectionItem) itNext).getItem());
		    }else if(itNext instanceof CollectionRange){
		      apply(((CollectionRange) itNext).getFirst());
		      strB.append("..");
		      apply(((CollectionRange) itNext).getLast());
		    }
		  }
		  strB.append("}");
		}
	/**
	 * Example: "let x : Integer = 5 in x + 1". The variable's name and type come from the
	 * declaration, and its init expression comes after the equals sign.
	 */
	private void caseLetExp(LetExp exp){
		  strB.append("let ");
		  strB.append(exp.getVariable().getNameA() + " : ");
		  strB.append(exp.getVariable().getType().getNameA() + " = ");
		  apply(exp.getVariable().getInitExpression());
		  strB.append(" in ");
		  apply(exp.getIn());
		}
	private void caseIfExp(IfExp exp){
		  // Example: "if c then a else b endif". The three subexpressions are printed without
		  // added parentheses.
		  strB.append("if ");
		  apply(exp.getCondition());
		  strB.append(" then ");
		  apply(exp.getThenExpression());
		  strB.append(" else ");
		  apply(exp.getElseExpression());
		  strB.append(" endif");
		}
}
