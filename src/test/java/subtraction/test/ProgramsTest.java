/*
 * Runs each command-line test program's main in this process through reflection, with System.out
 * and System.err swapped for buffers, and compares the captured text with the constraint strings
 * held as constants. The programs are started from the run folder, so ./constraints and file.txt
 * must be reachable from the working directory. The err field is shared state: every run call
 * overwrites it, and tests read it right after the run they check. ok is run plus the check that
 * nothing went to the error stream.
 */
package subtraction.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

import constraints.CreateConstraintIC3;
import constraints.CreateNotTrueEqualsIsmarriedXOrNotAgeGreaterthan18;
import constraints.OclToString;
import normalize.cnf.CNF;
import tudresden.ocl20.OclModel;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

/**
 * Runs each program as its users start it, in the run folder (./constraints, ./file.txt), on the
 * sample model.
 */
public class ProgramsTest {

	/**
	 * Passed as the first argument to every program; cnfNormalizeTurnsAConstraintIntoCnfInPlace
	 * resolves it itself through the system class loader.
	 */
	static final String XMI = "UMLSamples/EmployeeTest.xmi";
	static final String IC3 = "context Employee inv: ((Employee.department.notEmpty()) or (Employee.seniority > 5)) implies Employee.carPark";
	/**
	 * IC3 after CNF, traced from IC3: (D or S) implies C becomes not(D or S) or C, then (not D and
	 * not S) or C, then (C or not S) and (C or not D), which is this string with carPark as C.
	 */
	static final String IC3_CNF = "context Employee inv: (Employee.carPark or (not(Employee.seniority > 5))) and (Employee.carPark or (not(Employee.department.notEmpty())))";
	static final String XOR_CNF = "context Person inv: ((not(true = self.isMarried)) or (not(self.age >= 18))) and ((true = self.isMarried) or (self.age >= 18))";
	/**
	 * IC1 has no implies, xor or if, so the programs print it unchanged, which is why several
	 * tests expect it twice in a row.
	 */
	static final String IC1 = "context Employee inv: (Employee.age > 16) and (Employee.seniority < 40)";
	static final String IC6 = "context Department inv: self.employee->forAll(e: Employee | e.salary > 12000)";

	/**
	 * Error output of the latest run call only; it is empty when nothing was printed as an error.
	 */
	String err;

	/** Runs the program's main and returns what it printed; what it printed as errors goes to err. */
	String run(Class program, String... args) throws Exception {
		// The real streams are kept so the finally block can restore them even when main throws;
		// otherwise later tests would print into a stale buffer.
		PrintStream out = System.out, error = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		// Autoflush makes everything printed visible in the buffer by the time it is read.
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			// The cast makes invoke pass the array as main's single argument instead of spreading
			// it as varargs; the receiver is null because main is static. An exception from main
			// arrives wrapped in InvocationTargetException and fails the test.
			program.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(out);
			System.setErr(error);
		}
		err = e.toString();
		return o.toString();
	}

	String ok(Class program, String... args) throws Exception {
		String printed = run(program, args);
		assertEquals("", err);
		return printed;
	}

	/**
	 * Counts lines that equal the given one exactly; for example, lines("a\nb\na\n", "a") gives 2.
	 * Output ending lines with "\r\n" would count 0.
	 */
	static int lines(String text, String line) {
		int n = 0;
		for (String l : text.split("\n"))
			if (l.equals(line)) n++;
		return n;
	}

	@Test
	public void programsWithoutArgumentsSayHowToStartThem() throws Exception {
		// Only the printed usage text is checked here, not err.
		for (Class program : Arrays.asList(CNFTest.class, IfThenElseEliminationTest.class, ImpliesOpEliminationTest.class,
				XOrOpEliminationTest.class, NotInwardsMoveTest.class, OrInwardsMoveTest.class, ModelDuplicationTest.class,
				DeletionTest.class, RemoveUndefinedTest.class, SubtractionTest.class))
			assertTrue(program.getName(), run(program).startsWith("Unknown or missing arguments!"));
	}

	@Test
	public void cnfTestPrintsEachConstraintAndItsCnf() throws Exception {
		String printed = ok(CNFTest.class, XMI);
		assertTrue(printed.contains(IC3 + "\n" + IC3_CNF + "\n"));
		assertTrue(printed.contains(XOR_CNF + "\n"));
		// The same IC1 line twice shows CNF leaves a constraint without implies or or-over-and
		// unchanged.
		assertTrue(printed.contains(IC1 + "\n" + IC1 + "\n"));
	}

	@Test
	public void cnfNormalizeTurnsAConstraintIntoCnfInPlace() throws Exception {
		OclModel model = new OclModel("UML15", ClassLoader.getSystemClassLoader().getResource(XMI).toString());
		OclToString ots = new OclToString(model);
		ExpressionInOcl eio = new CreateConstraintIC3(model).createExpInOcl();
		new CNF().normalize(model, eio);
		assertEquals(IC3_CNF, ots.convertToInv(eio));
		eio = new CreateNotTrueEqualsIsmarriedXOrNotAgeGreaterthan18(model).createExpInOcl();
		new CNF().normalize(model, eio);
		assertEquals(XOR_CNF, ots.convertToInv(eio));
	}

	@Test
	public void ifThenElseEliminationTestRewritesTheIfConstraint() throws Exception {
		String printed = ok(IfThenElseEliminationTest.class, XMI, "-v");
		assertTrue(printed.contains("endif\nRemove IFTHENELSE-OperationExpressions if existing.\n"
				+ "context Person inv: ((not(Person.isMarried = true)) or (18 >= Person.age)) and ((Person.isMarried = true) or (Person.age >= 0))\n"));
		assertTrue(printed.contains(IC3 + "\nRemove IFTHENELSE-OperationExpressions if existing.\n" + IC3 + "\n"));
	}

	@Test
	public void impliesOpEliminationTestRewritesIc2AndIc3() throws Exception {
		String printed = ok(ImpliesOpEliminationTest.class, XMI, "-v");
		assertTrue(printed.contains("context Employee inv: (not((Employee.category = 'boss') and (Employee.seniority > 10))) or (Employee.salary > 30000)\n"));
		assertTrue(printed.contains("context Employee inv: (not((Employee.department.notEmpty()) or (Employee.seniority > 5))) or Employee.carPark\n"));
		assertTrue(printed.contains(IC1 + "\nRemove IMPLIES-OperationExpressions if existing.\n" + IC1 + "\n"));
		// -v may be left out.
		assertTrue(ok(ImpliesOpEliminationTest.class, XMI).contains(IC1 + "\n"));
	}

	@Test
	public void xorOpEliminationTestRewritesTheXorConstraint() throws Exception {
		String printed = ok(XOrOpEliminationTest.class, XMI, "-v");
		assertTrue(printed.contains("context Person inv: ((not(true = self.isMarried)) or (not(self.age >= 18))) and "
				+ "((not(not(true = self.isMarried))) or (not(not(self.age >= 18))))\n"));
		assertTrue(printed.contains(IC3 + "\nRemove XOR-OperationExpressions if existing.\n" + IC3 + "\n"));
	}

	@Test
	public void notInwardsMoveTestMovesNotsInwards() throws Exception {
		String printed = ok(NotInwardsMoveTest.class, XMI, "-v");
		assertTrue(printed.contains("context Person inv: not((true and false) or (not true))\n"));
		assertTrue(printed.contains("if existing.\ncontext Person inv: (false or true) and true\n"));
		assertTrue(printed.contains("if existing.\n" + IC3 + "\n"));
	}

	@Test
	public void orInwardsMoveTestDistributesOrOverAnd() throws Exception {
		String printed = ok(OrInwardsMoveTest.class, XMI, "-v");
		assertTrue(printed.contains("context Person inv: (true and false) or (not true)\nMove OR-OperationExpressions inwards if existing.\n"
				+ "context Person inv: ((not true) or false) and ((not true) or true)\n"));
		assertTrue(printed.contains("if existing.\n" + IC1 + "\n"));
	}

	@Test
	public void modelDuplicationTestPrintsEachConstraintTwice() throws Exception {
		String[] printed = ok(ModelDuplicationTest.class, XMI, "-v").split("\n");
		int duplicated = 0;
		// Starts at 1 and stops one line early so both neighbours exist; each marker line must sit
		// between two equal lines, the first a constraint.
		for (int i = 1; i + 1 < printed.length; i++)
			if (printed[i].equals("Duplicate constraint.")) {
				assertTrue(printed[i - 1].startsWith("context "));
				assertEquals(printed[i - 1], printed[i + 1]);
				duplicated++;
			}
		// With this many markers, one more constraint class in ./constraints would make this fail.
		assertEquals(15, duplicated);
	}

	@Test
	public void aClassThatIsNoConstraintIsSkipped() throws Exception {
		// Relative paths, so the constraints folder must exist in the working directory; both
		// files are created empty and deleted again in finally.
		File[] notConstraints = { new File("constraints/CreateConstraint.class"), new File("constraints/OclToString.class") };
		try {
			for (File file : notConstraints)
				file.createNewFile();
			for (Class program : Arrays.asList(ModelDuplicationTest.class, NotInwardsMoveTest.class, OrInwardsMoveTest.class)) {
				String printed = run(program, XMI, "-v");
				// split(...).length - 1 counts occurrences of the phrase; for example, two
				// occurrences split into three pieces. The two empty files raise the count from
				// the 15 constraints seen above to 17.
				assertEquals(program.getName(), 17, printed.split("Create constraint from class").length - 1);
				// The ClassCastException message shows the program reports a class that isn't a
				// constraint and goes on with the rest.
				assertTrue(err.contains("constraints.OclToString cannot be cast"));
			}
		} finally {
			for (File file : notConstraints)
				file.delete();
		}
	}

	/**
	 * Takes the single line from "Identified elements: " to its newline. If the line is missing,
	 * indexOf gives -1 and substring throws, so the test errors rather than failing an assertion.
	 */
	static void assertIdentified(String printed) {
		String identified = printed.substring(printed.indexOf("Identified elements: "));
		identified = identified.substring(0, identified.indexOf('\n'));
		for (String name : "carPark Projects Project project Assignment hours worker BankIsCompany".split(" "))
			assertTrue(name, Arrays.asList(identified.split(" ")).contains(name));
		// Ten words are the two header words plus eight names, so the identified set must be
		// exactly the eight checked above.
		assertEquals(10, identified.split(" ").length);
	}

	@Test
	public void deletionTestDeletesTheIdentifiedElements() throws Exception {
		String printed = run(DeletionTest.class, XMI, "file.txt");
		assertEquals("", err);
		assertIdentified(printed);
		// The existence check must be the very last line printed.
		assertTrue(printed.endsWith("Test if package Projects still exists: No.\n"));
	}

	/**
	 * Shared by the tests of the programs that remove undefined parts: IC1 kept at least twice,
	 * IC6 as a whole line, and exactly three constraints reported undefined.
	 */
	static void assertRemoved(String printed) {
		assertTrue(lines(printed, IC1) >= 2);
		assertTrue(printed.contains("\n" + IC6 + "\n"));
		assertEquals(3, lines(printed, "Constraint undefined"));
	}

	@Test
	public void removeUndefinedTestRemovesTheUndefinedParts() throws Exception {
		String printed = ok(RemoveUndefinedTest.class, XMI, "file.txt");
		assertIdentified(printed);
		assertRemoved(printed);
		// IC3 refers to carPark, which is among the identified elements, so the whole constraint
		// is undefined.
		assertTrue(printed.contains(IC3 + "\nConstraint undefined\n"));
	}

	@Test
	public void subtractionTestRemovesFromTheCnfThenDeletes() throws Exception {
		String printed = run(SubtractionTest.class, XMI, "file.txt");
		assertEquals("", err);
		assertIdentified(printed);
		assertRemoved(printed);
		// Here IC3 is printed, then its CNF, and only then reported undefined, so removal works on
		// the normalized form.
		assertTrue(printed.contains(IC3 + "\n" + IC3_CNF + "\nConstraint undefined\n"));
		assertTrue(printed.endsWith("Test if package Projects still exists: No.\n"));
	}

	@Test
	public void constraintStandaloneTestUsesTheFixedData() throws Exception {
		// Started with no arguments, since it runs on data fixed in its own code, yet it must not
		// print the usage error.
		String printed = run(ConstraintStandaloneTest.class);
		assertEquals("", err);
		assertIdentified(printed);
		assertRemoved(printed);
	}

	@Test
	public void deleteFileEntriesNotFoundAreIgnoredAndUnknownKeywordsEndTheRun() throws Exception {
		File file = File.createTempFile("delete", ".txt");
		file.deleteOnExit();
		FileWriter w = new FileWriter(file);
		// The wage attribute and the two classifiers are not in the model and are only reported;
		// "Remove" is no known keyword and must end the run with a format error.
		w.write("Attribute wage Employee\nClassifier Nobody\nClassifier No_body\nPackage Projects\nRemove Person\nClassifier Person\n");
		w.close();
		for (Class program : Arrays.asList(DeletionTest.class, RemoveUndefinedTest.class, SubtractionTest.class)) {
			String printed = run(program, XMI, file.getPath());
			// The three not-found reports come first, in file order.
			assertTrue(printed.startsWith("Attribute wage or Classifier Employee not found. Ignored.\n"
					+ "Classifier Nobody not found. Ignored.\nClassifier No_body not found. Ignored.\n"));
			assertTrue(err.contains("Wrong format of file entries!"));
			// No element is identified once an entry is malformed, even though Package Projects
			// was found before it.
			assertTrue(!printed.contains("Identified elements"));
		}
	}
}
