package subtraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import constraints.CreateConstraintEnumLiteralExp;
import constraints.CreateConstraintIC1;
import constraints.CreateConstraintIC3;
import constraints.CreateConstraintIC4;
import constraints.CreateConstraintIC6;
import constraints.OclToString;
import normalize.cnf.CNF;
import subtraction.test.Lookup;
import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelHelper;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Package;
import tudresden.ocl20.jmi.ocl.expressions.CollectionItem;
import tudresden.ocl20.jmi.ocl.expressions.CollectionKindEnum;
import tudresden.ocl20.jmi.ocl.expressions.CollectionLiteralExp;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.ocl.expressions.OclExpression;
import tudresden.ocl20.jmi.ocl.expressions.VariableDeclaration;
import tudresden.ocl20.jmi.uml15.core.Association;
import tudresden.ocl20.jmi.uml15.core.Enumeration;

/**
 * The rules of subtraction: which elements go along with the removed ones, their deletion from the
 * model, and which parts of a constraint become undefined.
 */
public class SubtractionRulesTest {

	OclModel model;
	Lookup lookup;
	OclModelHelper mh;

	@Before
	public void setUp() throws Exception {
		// A fresh model is read before each test because deletedElementsAreNoLongerFound removes
		// elements from it, and the other tests expect the whole sample.
		model = new OclModel("UML15",
				ClassLoader.getSystemClassLoader().getResource("UMLSamples/EmployeeTest.xmi").toString());
		lookup = new Lookup(model, false);
		mh = new OclModelHelper(model);
	}

	@Test
	public void identificationBringsAllThatCannotStay() {
		Classifier bank = lookup.lookupClassifier("Bank");
		Classifier gender = lookup.lookupClassifier("Gender");
		Classifier assignment = lookup.lookupClassifier("Assignment");
		Package projects = lookup.lookupPackage("Projects");
		// Project sits inside the package Projects, so it is found by its path from the top
		// package.
		Classifier project = model.getTopPackage().findClassifier(Arrays.asList("Projects", "Project"));
		Association worksIn = lookup.lookupAssociation("WorksIn", "Employee");
		Object employee = lookup.lookupAssociationEnd("employee", "Department");
		Object department = lookup.lookupAssociationEnd("department", "Employee");
		Object worker = project.lookupAssociationEnd("worker");
		Object projectEnd = lookup.lookupAssociationEnd("project", "Employee");
		Object hours = lookup.lookupAttribute("hours", "Assignment");
		Object bankIsCompany = lookup.lookupGeneralization("BankIsCompany", "Bank");
		Object carPark = lookup.lookupAttribute("carPark", "Employee");

		// a package brings what it owns, and onward: Project takes the association class with it
		assertIdentifies(set(projects, project, projectEnd, assignment, worker, hours), projects);
		// a classifier: its ends and their association, the generalization where it is the child
		assertIdentifies(set(bank, bankIsCompany, lookup.lookupAssociation("Banking", "Bank"),
				lookup.lookupAssociationEnd("bank", "Person"), lookup.lookupAssociationEnd("Customer", "Bank")), bank);
		// ... the generalization where it is the parent
		Classifier company = lookup.lookupClassifier("Company");
		assertIdentifies(set(company, bankIsCompany), company);
		// ... its attributes
		Set expected = set(lookup.lookupClassifier("Person"), lookup.lookupAttribute("age", "Person"),
				lookup.lookupAttribute("isMarried", "Person"), lookup.lookupAttribute("gender", "Person"),
				lookup.lookupAssociation("Banking", "Person"), lookup.lookupAssociationEnd("bank", "Person"),
				lookup.lookupAssociationEnd("Customer", "Bank"));
		// Besides its attributes, Person brings the Banking association and both its ends, just as
		// Bank does.
		assertIdentifies(expected, lookup.lookupClassifier("Person"));
		// an enumeration brings its literals and the attributes it types
		expected = set(gender, lookup.lookupAttribute("gender", "Person"));
		// The literals are taken from the model rather than named, so this check holds whatever
		// literals Gender has.
		expected.addAll(((Enumeration) gender).getLiteral());
		assertIdentifies(expected, gender);
		// an association, and an association class, brings its ends
		assertIdentifies(set(worksIn, employee, department), worksIn);
		// The association class brings its ends and its attribute hours, but not Project or
		// Employee: the classifiers at the ends stay.
		assertIdentifies(set(assignment, worker, projectEnd, hours), assignment);
		// an end brings its association, and with it the other end
		assertIdentifies(set(worksIn, employee, department), department);
		// an attribute and a generalization bring nothing more
		assertIdentifies(set(carPark), carPark);
		// A generalization brings neither its child nor its parent.
		assertIdentifies(set(bankIsCompany), bankIsCompany);

		// the result is a new collection, and a fixed point
		List given = new ArrayList(Arrays.asList(bank));
		Collection found = new Identification().identify(given);
		assertNotSame(given, found);
		assertEquals(Arrays.asList(bank), given);
		// Identifying the result again gives the same set, so one call already reaches everything.
		// Sets are compared, so order and duplicates don't count.
		assertEquals(new HashSet(found), new HashSet(new Identification().identify(found)));
	}

	@Test
	public void deletedElementsAreNoLongerFound() throws Exception {
		Package top = model.getTopPackage();
		Package projects = lookup.lookupPackage("Projects");
		// the package goes first, so its classifier is already gone when its turn comes
		new Deletion().delete(Arrays.asList(projects, top.findClassifier(Arrays.asList("Projects", "Project")),
				lookup.lookupClassifier("Department"), lookup.lookupAttribute("carPark", "Employee"),
				lookup.lookupAssociation("Banking", "Person"), lookup.lookupGeneralization("BankIsCompany", "Bank")));

		assertNull(lookup.lookupPackage("Projects"));
		assertNull(top.findPackage(Arrays.asList("Projects")));
		assertNull(top.findClassifier(Arrays.asList("Projects", "Project")));
		assertNull(lookup.lookupClassifier("Department"));
		assertNull(top.findClassifier(Arrays.asList("Department")));
		assertNull(lookup.lookupAttribute("carPark", "Employee"));
		assertNull(lookup.lookupAssociation("Banking", "Person"));
		// The end bank is expected to go with Banking, although only the association was listed.
		assertNull(lookup.lookupAssociationEnd("bank", "Person"));
		assertNull(lookup.lookupGeneralization("BankIsCompany", "Bank"));
		// the others stay
		assertNotNull(lookup.lookupAttribute("salary", "Employee"));
		// Deletion does not widen its list as identification does. WorksIn stays though Department
		// is deleted, and Assignment stays though Projects and Project are deleted.
		assertNotNull(lookup.lookupAssociation("WorksIn", "Employee"));
		// Bank and Company stay; only the generalization between them was listed.
		assertNotNull(lookup.lookupClassifier("Bank"));
		assertNotNull(lookup.lookupClassifier("Company"));
		assertNotNull(lookup.lookupAssociation("Assignment", "Employee"));
	}

	@Test
	public void undefinedPartsAreRemoved() throws Exception {
		Object age = lookup.lookupAttribute("age", "Employee");
		Object seniority = lookup.lookupAttribute("seniority", "Employee");
		Object carPark = lookup.lookupAttribute("carPark", "Employee");
		VariableDeclaration self = self("Employee");

		// and in a positive position: one operand undefined leaves the other, both make it undefined
		assertEquals("context Employee inv: Employee.age > 16",
				remove(new CreateConstraintIC1(model).createExpInOcl(), seniority));
		// IC1 is (age > 16) and (seniority < 40); with age removed as well, nothing of it is left.
		assertNull(remove(new CreateConstraintIC1(model).createExpInOcl(), age, seniority));
		// and out of a positive position: in the body of select, left of implies
		assertNull(remove(employees("select"), carPark));
		assertNull(remove(inv(self, op(op(gt(self, "seniority", 5), "and", attr(self, "carPark")), "implies",
				gt(self, "age", 16))), carPark));
		// or: one operand undefined makes it undefined; its operands are positive
		assertNull(remove(new CreateConstraintIC4(model).createExpInOcl(), lookup.lookupAttribute("category", "Employee")));
		// In (age > 18) or ((seniority > 5) and carPark), the and loses carPark and the or keeps
		// both its operands.
		assertEquals("context Employee inv: (self.age > 18) or (self.seniority > 5)", remove(inv(self,
				op(gt(self, "age", 18), "or", op(gt(self, "seniority", 5), "and", attr(self, "carPark")))), carPark));
		// implies: right undefined, or left undefined (a collection of a removed classifier), makes it
		// undefined; its right operand is positive
		assertNull(remove(new CreateConstraintIC3(model).createExpInOcl(), carPark));
		// Without Department, department.notEmpty() is undefined. That makes the or undefined, and
		// so the left side of implies.
		assertNull(remove(new CreateConstraintIC3(model).createExpInOcl(), lookup.lookupClassifier("Department")));
		assertEquals("context Employee inv: (self.age > 16) implies (self.seniority > 5)", remove(inv(self,
				op(gt(self, "age", 16), "implies", op(gt(self, "seniority", 5), "and", attr(self, "carPark")))), carPark));
		// the body of forAll and of exists is positive
		assertEquals("context Department inv: self.employee->forAll(e: Employee | e.salary > 12000)",
				remove(new CreateConstraintIC6(model).createExpInOcl(), carPark));
		// Unlike select, the body of exists keeps e.salary > 12000 once carPark is gone.
		assertEquals("context Department inv: self.employee->exists(e: Employee | e.salary > 12000)",
				remove(employees("exists"), carPark));

		// a removed context classifier, with a body that doesn't mention it
		assertNull(remove(new CreateConstraintEnumLiteralExp(model).createExpInOcl(), lookup.lookupClassifier("Person")));
		// a non-boolean body: undefined with its literal, or its enumeration as the type, removed
		Object gender = lookup.lookupClassifier("Gender");
		assertNull(remove(new CreateConstraintEnumLiteralExp(model).createExpInOcl(), literal("Gender::femaleString")));
		assertNull(remove(new CreateConstraintEnumLiteralExp(model).createExpInOcl(), gender));
		// Removing another literal of the same enumeration, one the body doesn't refer to, leaves
		// the constraint whole.
		assertEquals("context Person inv: #femaleString",
				remove(new CreateConstraintEnumLiteralExp(model).createExpInOcl(), literal("Gender::maleString")));

		// the removed type of an iterator that nothing else refers to
		CollectionLiteralExp numbers = model.getOclExpressionFactory().createCollectionLiteralExp();
		numbers.setKind(CollectionKindEnum.SET);
		CollectionItem one = model.getOclExpressionFactory().createCollectionItem();
		one.setItem(mh.createIntegerLiteral(1));
		numbers.getParts().add(one);
		ExpressionInOcl eio = inv(self("Department"),
				mh.createIteratorExp(numbers, "exists", variable("e", "Employee"), mh.createBooleanLiteral(true)));
		// Nothing in the constraint refers to Person, so it stays unchanged.
		assertEquals("context Department inv: Set{1}->exists(e: Employee | true)",
				remove(eio, lookup.lookupClassifier("Person")));
		// Only the declared type of e refers to Employee, and that alone makes the constraint
		// undefined.
		assertNull(remove(eio, lookup.lookupClassifier("Employee")));

		// a body in CNF keeps the clauses that don't mention removed elements
		eio = new CreateConstraintIC3(model).createExpInOcl();
		// normalize rewrites eio in place: ((A) or (B)) implies C becomes (C or not B) and (C or
		// not A).
		new CNF().normalize(model, eio);
		assertEquals("context Employee inv: (Employee.carPark or (not(Employee.seniority > 5)))"
				+ " and (Employee.carPark or (not(Employee.department.notEmpty())))", new OclToString(model).convertToInv(eio));
		// Only the clause holding seniority is dropped; the other clause is left as the whole
		// body.
		assertEquals("context Employee inv: Employee.carPark or (not(Employee.department.notEmpty()))",
				remove(eio, seniority));
	}

	/** self.employee->name(e | e.salary > 12000 and e.carPark), on Department */
	ExpressionInOcl employees(String name) throws Exception {
		VariableDeclaration self = self("Department"), e = variable("e", "Employee");
		OclExpression body = op(gt(e, "salary", 12000), "and", attr(e, "carPark"));
		return inv(self, mh.createIteratorExp(mh.createAssociationEndCall(mh.createVariableExp(self), "employee"),
				name, e, body));
	}

	OclExpression attr(VariableDeclaration vd, String name) throws Exception {
		return mh.createAttributeCall(mh.createVariableExp(vd), name);
	}

	OclExpression gt(VariableDeclaration vd, String name, int value) throws Exception {
		return op(attr(vd, name), ">", mh.createIntegerLiteral(value));
	}

	/**
	 * Binary operators (and, or, implies, >) are built as operation calls with the left operand as
	 * source.
	 */
	OclExpression op(OclExpression source, String name, OclExpression arg) throws Exception {
		return mh.createOperationCall(source, name, new OclExpression[] { arg });
	}

	/**
	 * This gives the model's literal, not an expression, since the removal is given model
	 * elements.
	 */
	Object literal(String path) throws Exception {
		return mh.createEnumLiteral(path).getReferredEnumLiteral();
	}

	VariableDeclaration variable(String name, String type) {
		VariableDeclaration vd = model.getOclExpressionFactory().createVariableDeclaration();
		vd.setNameA(name);
		vd.setType(lookup.lookupClassifier(type));
		return vd;
	}

	VariableDeclaration self(String type) {
		return variable("self", type);
	}

	/**
	 * Only self's type is taken, as the contextual classifier.
	 */
	ExpressionInOcl inv(VariableDeclaration self, OclExpression body) {
		ExpressionInOcl eio = model.getOclExpressionFactory().createExpressionInOcl();
		eio.setContextualClassifier(self.getType());
		eio.setBodyExpression(body);
		return eio;
	}

	/** The constraint left once the elements are removed, as text; null when it is undefined. */
	String remove(ExpressionInOcl eio, Object... elements) throws Exception {
		ExpressionInOcl result = new RemoveUndefined(model, Arrays.asList(elements)).removeUndefinedParts(eio);
		return result == null ? null : new OclToString(model).convertToInv(result);
	}

	/**
	 * Sets are compared, so order and duplicates in the result of identify don't count.
	 */
	void assertIdentifies(Set expected, Object element) {
		assertEquals(expected, new HashSet(new Identification().identify(Arrays.asList(element))));
	}

	static Set set(Object... elements) {
		return new HashSet(Arrays.asList(elements));
	}
}
