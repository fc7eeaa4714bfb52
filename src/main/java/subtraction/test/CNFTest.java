package subtraction.test;

import constraints.CreateConstraint;
import constraints.OclToString;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import normalize.NormalizerPass;
import normalize.cnf.IfThenElseElimination;
import normalize.cnf.ImpliesOpElimination;
import normalize.cnf.NotInwardsMove;
import normalize.cnf.OrInwardsMove;
import normalize.cnf.XOrOpElimination;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

/**
 * Diese Klasse dient dem Test der CNFTransformation
 * 
 *
 */
public class CNFTest {
	
	
	
	// Definition of the Java-Switches for this CNFTest
	/**
	 * Procedural details of the process are printed out if true. 
	 */
	static boolean verbose = false;
	

	// Definition of global fields for the commandline arguments
	/**
	 * The xmi-file name given by the commandline. 
	 */
	static String xmifile = null;
	
	
	/**
	 * 
	 * Main startup method of the CNFTest.
	 * Check commandline arguments, read the xmi-file, 
	 * reads the constraints written as .class-files 
	 * and transforms each of them to conjunctive normal form.
	 * 
	 * @param args. The commandline arguments. 
	 */
	public static void main(String[] args) {	
		
		// Check for correct commandline input
		if (args.length > 0 && args[0].endsWith(".xmi")) {
			
			// The first argument must name a resource on the class path ending in ".xmi"; an
			// optional second argument "-v" turns on verbose output, anything else there is
			// ignored.
			xmifile = args[0];
			if (args.length > 1)
			    if (args[1].compareTo("-v") == 0) verbose = true;
		} else {
			// Fewer than one argument, or a first argument without the ".xmi" suffix, ends the run
			// before any model is loaded.
			System.out.println("Unknown or missing arguments!");							
			return;
		}
		
		// Read the xmi-file			
		URL url = ClassLoader.getSystemClassLoader().getResource(xmifile);
		
		// getResource returns null when the file is not on the class path; the run ends here and
		// the model is never opened.
		if (url == null) {
			System.out.println(xmifile + " not found on the class path!");
			return;
		}
		String modelXmi = url.toString();
		OclModel model = null;
		try {
			if (verbose) System.out.println();
			if (verbose) System.out.println("*** CNFTest ***");
			if (verbose) System.out.println("Read .xmi-file.");
			// The first argument selects the UML 1.5 metamodel; the model stays open until the
			// finally block closes it, even when a constraint throws.
			model = new OclModel("UML15",modelXmi);
			model.getTopPackage();			
			File file = new File("constraints");
			// listFiles returns null when the "constraints" directory does not exist relative to
			// the working directory, which makes the loop below throw.
			File[] fileNames = file.listFiles();
			String s = null;
			// Iterate to all available constraints
			for (int i = 0; i < fileNames.length; i++) {
				// Consider only .class-files
				if (fileNames[i].toString().endsWith(".class")) {
					// The ".class" suffix is stripped so that "Foo.class" becomes the class name
					// "constraints.Foo" for Class.forName.
					s = fileNames[i].getName().replaceAll("\\.class$","");
					// Call the matching tests for the known testfiles
					System.out.println();
					// An exception from one constraint is printed and the loop goes on with the
					// next file.
					try {
						runCNF(model,"constraints." + s);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close the model
			if (model != null) model.close();
		}
	}
		
	/**
	 * 
	 * Transform the class to an expressions in ocl
	 * with the supplied method createExpInOcl().
	 * Use the code snippets (1) - (5) 
	 * to transform the given constraint to conjunctive normal form.
	 * 
	 * @param model. The related model.
	 * @param javaFile. The related class name.
	 * @exception  ClassNotFoundException. The supplied class wasn't found.
	 * @exception   NoSuchMethodException. The supplied class doesn't provide
	 * 										the needed constructor taking a model.
	 * @exception   InstantiationException. Problems with the constructor.
	 * @exception   IllegalAccessException. Problems with the constructor.
	 * @exception   InvocationTargetException. Problems with the constructor.
	 * @exception   Exception. The supplied class has no constructor taking a model.
	 * @exception   WellFormedException. The related ocl constraint of this class
	 * 										is not well formed.
	 */
	private static void runCNF(OclModel model,
			                   String javaFile)			   
	                           throws ClassNotFoundException,
			                          NoSuchMethodException,
			                          InstantiationException,
			                          IllegalAccessException,
			                          InvocationTargetException,
			                          Exception,
			                          WellFormednessException {			
	    // A fresh printer is created per constraint, bound to the same model.
	    OclToString ots = new OclToString(model);
		// Create for the given class an expression in ocl
		// through the related method createExpInOcl(..)
		if (verbose) System.out.println("Create constraint from class "+ javaFile+".");
		Class constraintClass = Class.forName(javaFile);
		// Define the parameter types
		Class[] paramTypes = new Class[1];
		// The constructor is looked up by the runtime class of the model, so a constraint class
		// must declare a constructor taking exactly that class, not a supertype.
		paramTypes[0] = model.getClass();
			
		// getDeclaredConstructor throws NoSuchMethodException rather than returning null, so the
		// else branch below is never reached.
		Constructor con = constraintClass.getDeclaredConstructor(paramTypes);
		if (!con.equals(null)) {
			Object[] initargs = new Object[1];
			initargs[0]=model;
			// We get the CreateConstraint object ...
			CreateConstraint cc = (CreateConstraint)con.newInstance(initargs); 
			// ... and create the expression
			ExpressionInOcl eio = cc.createExpInOcl(); // The expression in ocl 			
								
			// Print out the original constraint in ocl
			System.out.println(ots.convertToInv(eio)); 

			/******* Code snippet (1) ***********/
			// Create a NormalizerPass for normalization of the ExpressionInOcl
			NormalizerPass np = new NormalizerPass();
			
			// Add all CNF passes to this NormalizerPass			
			if (verbose) System.out.println ("Remove IFTHENELSE-OperationExpressions if existing.");
			// The passes run one at a time in a fixed order: if-then-else, implies and xor are
			// removed first so that only and, or and not remain before negations are pushed
			// inwards and or is distributed last.
			IfThenElseElimination ifThenElse = new IfThenElseElimination();
			// Each pass is added alone and removed after normalizing, so every normalize call
			// applies exactly one transformation to eio in place.
			np.add(ifThenElse);
			// Do the IfThenElseElimination pass
			np.normalize(model, eio); 
			// Print out the result
			if (verbose) System.out.println(ots.convertToInv(eio));	

			// Reset the pass set of the NormalizerPass
			np.remove(ifThenElse);			
			
	        /******* Code snippet (2) ***********/
			if (verbose) System.out.println ("Remove IMPLIES-OperationExpressions if existing.");
			// Implies must be gone before NOT is moved inwards, since negating an unexpanded
			// implication would need its own rule.
			ImpliesOpElimination implies = new ImpliesOpElimination();
			np.add(implies);
			np.normalize(model, eio); 
			// Reset the pass set
			np.remove(implies);
			
			if (verbose) System.out.println(ots.convertToInv(eio));
		
			/******* Code snippet (3) ***********/	
			if (verbose) System.out.println ("Remove XOR-OperationExpressions if existing.");
			// Xor is rewritten before the NOT and OR passes for the same reason: they only handle
			// and, or and not.
			XOrOpElimination xor = new XOrOpElimination();
			np.add(xor);
			np.normalize(model, eio); 
			// Reset the pass set
			np.remove(xor);
			
			if (verbose) System.out.println(ots.convertToInv(eio));
	
			/******* Code snippet (4) ***********/	
			if (verbose) System.out.println ("Move NOT-OperationExpressions inwards if existing.");
			if (verbose) System.out.println ("Remove NOT(NOT(expression)) and NOT(BooleanExpressions) if existing.");
			// After this pass negations sit directly on atoms, which the OR distribution relies
			// on.
			NotInwardsMove not = new NotInwardsMove();
			np.add(not);
			np.normalize(model, eio); 
			// Reset the pass set
			np.remove(not);	
			
			if (verbose) System.out.println(ots.convertToInv(eio));
									
			/******* Code snippet (5) ***********/	
			if (verbose) System.out.println ("Move OR-OperationExpressions inwards if existing.");
			// Distributing OR over AND is the final step that yields conjunctive normal form; this
			// pass is not removed because np is discarded afterwards.
			OrInwardsMove or = new OrInwardsMove();
			np.add(or);
			np.normalize(model, eio); 
						
			// Print out the normalized expression
			System.out.println(ots.convertToInv(eio));			
	   }
		else 
			throw new Exception(javaFile+" has no constructor with arg tudresden.ocl20.Model!");		
	}
	
	

}
