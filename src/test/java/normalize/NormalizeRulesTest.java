/*
 * Tests the CNF rewriting rules one by one, the NormalizerPass that applies them, and
 * ModelDuplication. Each test loads the Employee sample model afresh and builds atoms A, B and C
 * on one self declaration. It compares results printed by OclToString with expected text. Identity
 * checks show whether a rewriter changed a node in place, returned it unchanged, or built separate
 * copies; identity sets gathered by nodes serve this purpose. The pass tests run several
 * normalizers together to show the order of application and how the pass descends into the result.
 */
package normalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import normalize.cnf.CNF;
import normalize.cnf.IfThenElseElimination;
import normalize.cnf.ImpliesOpElimination;
import normalize.cnf.NotInwardsMove;
import normalize.cnf.OrInwardsMove;
import normalize.cnf.XOrOpElimination;

import org.junit.Before;
import org.junit.Test;

import constraints.CreateConstraintIC3;
import constraints.CreateConstraintIC6;
import constraints.OclToString;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.IfExp;
import tudresden.ocl20.jmi.ocl.expressions.IteratorExp;
import tudresden.ocl20.jmi.ocl.expressions.LoopExp;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.OperationCallExp;
import tudresden.ocl20.jmi.ocl.expressions.PropertyCallExp;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.ocl.expressions.VariableExp;

/**
 * The rewriting rules of normalize.cnf, the NormalizerPass that applies them, and ModelDuplication.
 * Atoms used below, all on self : Employee: A = self.age > 18, B = self.carPark, C = self.salary > 100.
 */
public class NormalizeRulesTest {

	/**
	 * Reloaded before each test, so changes a test makes to model elements don't reach the next
	 * one.
	 */
	OclModel model;
	OclModelHelper mh;
	OclToString ots;
	/**
	 * Declared here, not inside any expression, so every atom of a test refers to this one
	 * declaration and ModelDuplication shares it rather than copying it.
	 */
	VariableDeclaration self;

	@Before
	public void setUp() throws Exception {
		// The XMI must be on the classpath; otherwise getResource returns null and the toString
		// call throws.
		model = new OclModel("UML15",
				ClassLoader.getSystemClassLoader().getResource("UMLSamples/EmployeeTest.xmi").toString());
		mh = new OclModelHelper(model);
		ots = new OclToString(model);
		self = model.getOclExpressionFactory().createVariableDeclaration();
		self.setType(mh.findClassifier("Employee"));
		self.setNameA("self");
	}

	// ---- building and printing ----

	OclExpression attr(String name) throws Exception {
		// Each call builds a new VariableExp and attribute call, so calling a() twice gives two
		// separate trees with no node in common.
		return mh.createAttributeCall(mh.createVariableExp(self), name);
	}

	OperationCallExp op(OclExpression source, String name, OclExpression... args) throws Exception {
		// Goes through the helper, unlike call below, which assembles the node and its referred
		// operation by hand.
		return mh.createOperationCall(source, name, args);
	}

	/**
	 * A = self.age > 18, an integer comparison; B below is a bare Boolean attribute and C another
	 * comparison.
	 */
	OclExpression a() throws Exception { return op(attr("age"), ">", mh.createIntegerLiteral(18)); }

	OclExpression b() throws Exception { return attr("carPark"); }

	OclExpression c() throws Exception { return op(attr("salary"), ">", mh.createIntegerLiteral(100)); }

	/**
	 * Not with no arguments, so it prints as a prefix over its source.
	 */
	OclExpression not(OclExpression x) throws Exception { return op(x, "not"); }

	String print(OclExpression exp) throws Exception {
		return ots.convertToString(exp);
	}

	/** A call of an operation that the library here lacks, on source, with args. */
	OperationCallExp call(OclExpression source, String name, OclExpression... args) {
		OperationCallExp oce = model.getOclExpressionFactory().createOperationCallExp();
		oce.setSource(source);
		List<Classifier> types = new ArrayList<Classifier>();
		for (OclExpression arg : args) {
			oce.getArguments().add(arg);
			types.add(arg.getType());
		}
		// The new operation takes the arguments' types and returns the source's type; the node
		// itself gets no type here.
		oce.setReferredOperation(new Operation.Impl(name, types, source.getType()));
		return oce;
	}

	@Test
	public void operationsWithArgumentsArePrintedAfterTheirSource() throws Exception {
		// Shows that arguments follow the source in parentheses, separated by a comma without a
		// space.
		assertEquals("self.category.concat('x')", print(call(attr("category"), "concat", mh.createStringLiteral("x"))));
		assertEquals("self.category.substring(1,3)",
				print(call(attr("category"), "substring", mh.createIntegerLiteral(1), mh.createIntegerLiteral(3))));
	}

	ExpressionInOcl inv(OclExpression body) {
		ExpressionInOcl eio = model.getOclExpressionFactory().createExpressionInOcl();
		eio.setBodyExpression(body);
		// With Employee as context, convertToInv prints the prefix context Employee inv:.
		eio.setContextualClassifier(self.getType());
		return eio;
	}

	/** Runs a pass with the given normalizers, in this order, and prints the invariant. */
	String pass(ExpressionInOcl eio, ExpNormalizer... normalizers) throws Exception {
		// A new pass per call, so normalizers from an earlier call are never applied again.
		NormalizerPass pass = new NormalizerPass();
		for (ExpNormalizer n : normalizers)
			pass.add(n);
		pass.normalize(model, eio);
		return ots.convertToInv(eio);
	}

	/** Every expression node and every variable declared by a loop, reached from exp. */
	static void nodes(Object exp, Set<Object> into) {
		// The add check stops at a node already seen, so a shared subtree is walked only once.
		// Qualifiers, collection parts and iterator init expressions are not visited.
		if (exp == null || !into.add(exp))
			return;
		if (exp instanceof PropertyCallExp)
			nodes(((PropertyCallExp) exp).getSource(), into);
		if (exp instanceof OperationCallExp)
			for (Object arg : ((OperationCallExp) exp).getArguments())
				nodes(arg, into);
		if (exp instanceof IfExp) {
			nodes(((IfExp) exp).getCondition(), into);
			nodes(((IfExp) exp).getThenExpression(), into);
			nodes(((IfExp) exp).getElseExpression(), into);
		}
		if (exp instanceof LoopExp) {
			// Iterators are collected but not descended into.
			into.addAll(((LoopExp) exp).getIterators());
			nodes(((LoopExp) exp).getBody(), into);
		}
	}

	static Set<Object> nodes(OclExpression exp) {
		// Membership is by identity, so retainAll between two such sets leaves exactly the objects
		// both trees share, even when distinct nodes print the same.
		Set<Object> set = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		nodes(exp, set);
		return set;
	}

	// ---- 1. the rewriters ----

	@Test
	public void ifThenElseElimination() throws Exception {
		IfThenElseElimination itee = new IfThenElseElimination();
		// If A then B else C becomes (not A or B) and (A or C).
		OperationCallExp and = (OperationCallExp) itee.normalize(mh.createIfThenElse(a(), b(), c()), model);
		assertEquals("((not(self.age > 18)) or self.carPark) and ((self.age > 18) or (self.salary > 100))",
				print(and));
		// A occurs twice, as two separate trees.
		OclExpression notA = ((PropertyCallExp) ((PropertyCallExp) and).getSource()).getSource();
		OclExpression secondA = ((PropertyCallExp) and.getArguments().get(0)).getSource();
		assertNotSame(((PropertyCallExp) notA).getSource(), secondA);

		// A rewrite that fails, here on a condition without not, leaves the IfExp as it was.
		IfExp failing = mh.createIfThenElse(attr("age"), b(), c());
		assertSame(failing, itee.normalize(failing, model));
		assertEquals("if self.age then self.carPark else self.salary > 100 endif", print(failing));

		OclExpression notIf = op(a(), "and", b());
		// A node that isn't an IfExp comes back as the same object, unchanged.
		assertSame(notIf, itee.normalize(notIf, model));
		assertEquals("(self.age > 18) and self.carPark", print(notIf));
	}

	@Test
	public void impliesOpElimination() throws Exception {
		ImpliesOpElimination ioe = new ImpliesOpElimination();
		OperationCallExp implies = op(a(), "implies", b());
		// Implies is rewritten in place: the same node now prints as an or with a negated source.
		// Xor and a literal are returned untouched.
		assertSame(implies, ioe.normalize(implies, model));
		assertEquals("(not(self.age > 18)) or self.carPark", print(implies));

		OperationCallExp xor = op(a(), "xor", b());
		assertSame(xor, ioe.normalize(xor, model));
		assertEquals("(self.age > 18) xor self.carPark", print(xor));

		OclExpression literal = mh.createBooleanLiteral(true);
		assertSame(literal, ioe.normalize(literal, model));
	}

	@Test
	public void xOrOpElimination() throws Exception {
		OclExpression result = new XOrOpElimination().normalize(op(a(), "xor", b()), model);
		// A xor B becomes (A or B) and (not A or not B), with A and B each built twice.
		assertEquals("((self.age > 18) or self.carPark) and ((not(self.age > 18)) or (not self.carPark))",
				print(result));
		// A and B each occur twice, and no node is in both halves.
		Set<Object> left = nodes(((PropertyCallExp) result).getSource());
		left.retainAll(nodes((OclExpression) ((OperationCallExp) result).getArguments().get(0)));
		assertTrue(left.isEmpty());

		// A rewrite that fails, here on a source without not, leaves the xor as it was.
		OperationCallExp failing = op(b(), "xor", b());
		// The xor is built on a Boolean source, and its source is then swapped for self.age.
		failing.setSource(attr("age"));
		assertSame(failing, new XOrOpElimination().normalize(failing, model));
		assertEquals("self.age xor self.carPark", print(failing));
	}

	@Test
	public void notInwardsMove() throws Exception {
		NotInwardsMove nim = new NotInwardsMove();
		// De Morgan: not over or gives an and of negations, and not over and gives an or of
		// negations.
		assertEquals("(not(self.age > 18)) and (not self.carPark)", print(nim.normalize(not(op(a(), "or", b())), model)));
		assertEquals("(not(self.age > 18)) or (not self.carPark)", print(nim.normalize(not(op(a(), "and", b())), model)));

		// not not X is X, for a call and for a non-call alike.
		OclExpression comparison = a();
		assertSame(comparison, nim.normalize(not(not(comparison)), model));
		OclExpression carPark = b();
		// The inner object itself comes back, not a copy.
		assertSame(carPark, nim.normalize(not(not(carPark)), model));
		// After a double negation the loop goes on with what is left.
		assertEquals("(not(self.age > 18)) or (not self.carPark)",
				print(nim.normalize(not(not(not(op(a(), "and", b())))), model)));

		// not true is the literal false, and the other way round.
		OclExpression literal = mh.createBooleanLiteral(true);
		// The literal is flipped in place: the same object, now printing false.
		assertSame(literal, nim.normalize(not(literal), model));
		assertEquals("false", print(literal));
		assertEquals("true", print(nim.normalize(not(mh.createBooleanLiteral(false)), model)));

		// A not over a comparison or over an attribute stays.
		OclExpression notComparison = not(a());
		assertSame(notComparison, nim.normalize(notComparison, model));
		assertEquals("not(self.age > 18)", print(notComparison));
		OclExpression notAttribute = not(b());
		assertSame(notAttribute, nim.normalize(notAttribute, model));
		assertEquals("not self.carPark", print(notAttribute));
	}

	@Test
	public void orInwardsMove() throws Exception {
		OrInwardsMove oim = new OrInwardsMove();
		// B or (A and C) becomes (B or A) and (B or C).
		OperationCallExp right = (OperationCallExp) oim.normalize(op(b(), "or", op(a(), "and", c())), model);
		assertEquals("(self.carPark or (self.age > 18)) and (self.carPark or (self.salary > 100))", print(right));
		// The distributed operand occurs twice, as two separate nodes.
		assertNotSame(((PropertyCallExp) ((PropertyCallExp) right).getSource()).getSource(),
				((PropertyCallExp) right.getArguments().get(0)).getSource());

		// With the and on the left, (A and C) or B becomes (B or C) and (B or A).
		assertEquals("(self.carPark or (self.salary > 100)) and (self.carPark or (self.age > 18))",
				print(oim.normalize(op(op(a(), "and", c()), "or", b()), model)));

		OclExpression noAnd = op(op(a(), "or", b()), "or", c());
		// An or with no and operand, and an and at the root, both come back as the same object,
		// unchanged.
		assertSame(noAnd, oim.normalize(noAnd, model));
		assertEquals("((self.age > 18) or self.carPark) or (self.salary > 100)", print(noAnd));

		OclExpression notOr = op(op(a(), "and", b()), "and", c());
		assertSame(notOr, oim.normalize(notOr, model));
		assertEquals("((self.age > 18) and self.carPark) and (self.salary > 100)", print(notOr));
	}

	// ---- 2. NormalizerPass ----

	@Test
	public void passAppliesNormalizersInOrderOfAdding() throws Exception {
		// The or made by implies elimination is distributed only if OrInwardsMove comes after it.
		assertEquals("context Employee inv: ((not(self.age > 18)) or self.carPark) and ((not(self.age > 18)) or (self.salary > 100))",
				pass(inv(op(a(), "implies", op(b(), "and", c()))), new ImpliesOpElimination(), new OrInwardsMove()));
		// Swapped order: OrInwardsMove first sees the implies at the root and leaves it.
		// ImpliesOpElimination then turns it into an or, but the pass only visits the children
		// afterwards, so the or over the and stays undistributed.
		assertEquals("context Employee inv: (not(self.age > 18)) or (self.carPark and (self.salary > 100))",
				pass(inv(op(a(), "implies", op(b(), "and", c()))), new OrInwardsMove(), new ImpliesOpElimination()));
	}

	@Test
	public void passReplacesBodyAndSlots() throws Exception {
		// not not true collapses to the literal, which becomes the body object itself.
		OclExpression literal = mh.createBooleanLiteral(true);
		ExpressionInOcl eio = inv(not(not(literal)));
		assertEquals("context Employee inv: true", pass(eio, new NotInwardsMove()));
		assertSame(literal, eio.getBodyExpression());

		// A replacement at the root: the whole IfExp becomes an and.
		assertEquals("context Employee inv: ((not(self.age > 18)) or self.carPark) and ((self.age > 18) or (self.salary > 100))",
				pass(inv(mh.createIfThenElse(a(), b(), c())), new IfThenElseElimination()));

		// Source, argument, condition and branches of the nodes below are each replaced.
		assertEquals("context Employee inv: if self.carPark then true else (self.age > 18) and false endif",
				pass(inv(mh.createIfThenElse(not(not(b())), not(mh.createBooleanLiteral(false)),
						op(not(not(a())), "and", not(mh.createBooleanLiteral(true))))), new NotInwardsMove()));
	}

	@Test
	public void passDescendsIntoTheResult() throws Exception {
		// not((A and C) or B): the new not(A and C) is rewritten further down.
		assertEquals("context Employee inv: ((not(self.age > 18)) or (not(self.salary > 100))) and (not self.carPark)",
				pass(inv(not(op(op(a(), "and", c()), "or", b()))), new NotInwardsMove()));
	}

	@Test
	public void passDescendsIntoLoopBodies() throws Exception {
		ExpressionInOcl eio = new CreateConstraintIC6(model).createExpInOcl();
		IteratorExp forAll = (IteratorExp) eio.getBodyExpression();
		// Wrapping the body in a not shows, from the expected text, that the body was (e.salary >
		// 12000) and e.carPark; its rewriting proves the pass reaches loop bodies.
		forAll.setBody(not(forAll.getBody()));
		assertEquals("context Department inv: self.employee->forAll(e: Employee | (not(e.salary > 12000)) or (not e.carPark))",
				pass(eio, new NotInwardsMove()));
	}

	@Test
	public void removedNormalizerIsNotApplied() throws Exception {
		NormalizerPass pass = new NormalizerPass();
		NotInwardsMove nim = new NotInwardsMove();
		pass.add(nim);
		pass.add(new ImpliesOpElimination());
		// Once removed, NotInwardsMove is not applied, so both nots stay. The implies under them
		// is still rewritten because the pass descends through each not's source.
		pass.remove(nim);
		ExpressionInOcl eio = inv(not(not(op(a(), "implies", b()))));
		pass.normalize(model, eio);
		assertEquals("context Employee inv: not(not((not(self.age > 18)) or self.carPark))", ots.convertToInv(eio));
	}

	// ---- 3. ModelDuplication ----

	@Test
	public void duplicateIsDeepWithLoopVariablesCopied() throws Exception {
		OclExpression original = new CreateConstraintIC6(model).createExpInOcl().getBodyExpression();
		// Duplicates the forAll body of the IC6 constraint.
		IteratorExp copy = (IteratorExp) new ModelDuplication(model).duplicate(original);
		assertEquals(print(original), print(copy));

		Set<Object> shared = nodes(copy);
		shared.retainAll(nodes(original));
		// No expression node or iterator of the copy is an object of the original.
		assertTrue(shared.isEmpty());

		VariableDeclaration iterator = (VariableDeclaration) copy.getIterators().get(0);
		assertNotSame(((LoopExp) original).getIterators().get(0), iterator);
		// forAll's source is self.employee, whose source is the VariableExp for self; its
		// declaration is the one the copy should share.
		VariableDeclaration originalSelf = ((VariableExp) ((PropertyCallExp) ((PropertyCallExp) original).getSource()).getSource())
				.getReferredVariable();
		List<VariableExp> uses = new ArrayList<VariableExp>();
		for (Object node : nodes(copy))
			if (node instanceof VariableExp)
				uses.add((VariableExp) node);
		// Three variable uses: self in the source and two uses of e in the body, one per atom.
		assertEquals(3, uses.size());
		for (VariableExp use : uses)
			assertSame("e".equals(use.getReferredVariable().getNameA()) ? iterator : originalSelf,
					use.getReferredVariable());
	}

	@Test
	public void rewritingTheCopyLeavesTheOriginal() throws Exception {
		ExpressionInOcl eio = new CreateConstraintIC3(model).createExpInOcl();
		String before = ots.convertToInv(eio);
		ExpressionInOcl copy = inv(new ModelDuplication(model).duplicate(eio.getBodyExpression()));
		// CNF runs only on the copy: the copy's text changes while the original's stays as before.
		new CNF().normalize(model, copy);
		assertFalse(before.equals(ots.convertToInv(copy)));
		assertEquals(before, ots.convertToInv(eio));
	}
}
