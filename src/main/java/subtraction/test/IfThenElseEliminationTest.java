package subtraction.test;

import constraints.CreateConstraint;
import constraints.OclToString;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import normalize.NormalizerPass;
import normalize.cnf.IfThenElseElimination;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

/**
 * Diese Klasse dient dem Test der IfThenElseElimination
 * 
 *
 */
public class IfThenElseEliminationTest {
	
	
	
	// Definition of the Java-Switches for this IfThenElseEliminationTest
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
	 * Main startup method of the IfThenElseEliminationTest.
	 * Check commandline arguments, read the xmi-file, 
	 * reads the constraints written as .class-files 
	 * and removes the if-then-else expressions of each of them.
	 * 
	 * @param args. The commandline arguments. 
	 */
	public static void main(String[] args) {	
		
		// Check for correct commandline input
		if (args.length > 0 && args[0].endsWith(".xmi")) {
			
			// Same argument rules as the other tests: a ".xmi" resource name and an optional "-v".
			xmifile = args[0];
			if (args.length > 1)
			    if (args[1].compareTo("-v") == 0) verbose = true;
		} else {
			System.out.println("Unknown or missing arguments!");							
			return;
		}
		
		// Read the xmi-file			
		URL url = ClassLoader.getSystemClassLoader().getResource(xmifile);
		
		// A missing resource gives a null URL, and the run ends here before the model is opened.
		if (url == null) {
			System.out.println(xmifile + " not found on the class path!");
			return;
		}
		String modelXmi = url.toString();
		OclModel model = null;
		try {
			if (verbose) System.out.println();
			if (verbose) System.out.println("*** IfThenElseEliminationTest ***");
			if (verbose) System.out.println("Read .xmi-file.");
			model = new OclModel("UML15",modelXmi);
			model.getTopPackage();			
			File file = new File("constraints");
			// Null when the "constraints" directory is missing, making the loop throw.
			File[] fileNames = file.listFiles();
			String s = null;
			// Iterate to all available constraints
			for (int i = 0; i < fileNames.length; i++) {
				// Consider only .class-files
				if (fileNames[i].toString().endsWith(".class")) {
					// For example "Foo.class" becomes "constraints.Foo" for Class.forName.
					s = fileNames[i].getName().replaceAll("\\.class$","");
					// Call the matching tests for the known testfiles
					System.out.println();
					// An exception in one constraint is printed and the loop goes on with the next
					// file; the finally block closes the model.
					try {
						run(model,"constraints." + s);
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
	 * Use the code snippet (1) 
	 * to remove the if-then-else expressions of the given constraint.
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
	private static void run(OclModel model,
			                   String javaFile)			   
	                           throws ClassNotFoundException,
			                          NoSuchMethodException,
			                          InstantiationException,
			                          IllegalAccessException,
			                          InvocationTargetException,
			                          Exception,
			                          WellFormednessException {			
	    OclToString ots = new OclToString(model);
		// Create for the given class an expression in ocl
		// through the related method createExpInOcl(..)
		if (verbose) System.out.println("Create constraint from class "+ javaFile+".");
		Class constraintClass = Class.forName(javaFile);
		// Define the parameter types
		Class[] paramTypes = new Class[1];
		// The constructor must take exactly the runtime class of the model; otherwise
		// NoSuchMethodException is thrown.
		paramTypes[0] = model.getClass();
			
		Constructor con = constraintClass.getDeclaredConstructor(paramTypes);
		// The lookup above throws instead of returning null, so the else branch is not reached.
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
			
			// Add the pass to this NormalizerPass			
			if (verbose) System.out.println ("Remove IFTHENELSE-OperationExpressions if existing.");
			IfThenElseElimination ifThenElse = new IfThenElseElimination();
			// The single pass rewrites eio in place; it is removed after use so np holds no pass.
			np.add(ifThenElse);
			// Do the IfThenElseElimination pass
			np.normalize(model, eio); 
			// Print out the result
			if (verbose) System.out.println(ots.convertToInv(eio));	

			// Reset the pass set of the NormalizerPass
			np.remove(ifThenElse);			
	   }
		else 
			throw new Exception(javaFile+" has no constructor with arg tudresden.ocl20.Model!");		
	}
	
	

}
