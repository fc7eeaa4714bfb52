// Stand-in for the toolkit API: creates the expressions, parts and constraints, untyped.
package tudresden.ocl20.jmi.ocl.expressions;

import tudresden.ocl20.jmi.ocl.commonmodel.Constraint;

public class OclExpressionFactory {

	public OperationCallExp createOperationCallExp() { return new OperationCallExp.Impl(); }

	public AttributeCallExp createAttributeCallExp() { return new AttributeCallExp.Impl(); }

	public AssociationEndCallExp createAssociationEndCallExp() { return new AssociationEndCallExp.Impl(); }

	public AssociationClassCallExp createAssociationClassCallExp() { return new AssociationClassCallExp.Impl(); }

	public IteratorExp createIteratorExp() { return new IteratorExp.Impl(); }

	public IterateExp createIterateExp() { return new IterateExp.Impl(); }

	public VariableDeclaration createVariableDeclaration() { return new VariableDeclaration.Impl(); }

	public VariableExp createVariableExp() { return new VariableExp.Impl(); }

	public BooleanLiteralExp createBooleanLiteralExp() { return new BooleanLiteralExp.Impl(); }

	public IntegerLiteralExp createIntegerLiteralExp() { return new IntegerLiteralExp.Impl(); }

	public StringLiteralExp createStringLiteralExp() { return new StringLiteralExp.Impl(); }

	public EnumLiteralExp createEnumLiteralExp() { return new EnumLiteralExp.Impl(); }

	public CollectionLiteralExp createCollectionLiteralExp() { return new CollectionLiteralExp.Impl(); }

	public CollectionItem createCollectionItem() { return new CollectionItem.Impl(); }

	public CollectionRange createCollectionRange() { return new CollectionRange.Impl(); }

	public IfExp createIfExp() { return new IfExp.Impl(); }

	public ExpressionInOcl createExpressionInOcl() { return new ExpressionInOcl.Impl(); }

	public Constraint createConstraint() { return new Constraint.Impl(); }
}
