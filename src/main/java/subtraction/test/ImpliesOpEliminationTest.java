package subtraction.test;

import constraints.CreateConstraint;
import constraints.OclToString;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import normalize.NormalizerPass;
import normalize.cnf.ImpliesOpElimination;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

/**
 * The <code>ImpliesOpEliminationTest</code> removes IMPLIES-OperationExpressions from each
 * OCL constraint in the constraint-package of SubtractionPlugin.
 * </p>
 * <br> Arguments: <code>&lt;.xmi&gt;</code>
 * <br> optional: <code>-v</code> for more information of runs
 * <p><strong>Example:</strong></p>
 * ImpliesOpEliminationTest &#092;resources&#092;BoardingAircraft.xmi -v
 * 
 */
public class ImpliesOpEliminationTest {
	
	/** Indicates whether setted verbose-mode or not. */
	static boolean verbose = false;
	
	/** Indicates xmifile. */
	static String xmifile = null;
	
	/**
	 * Main-methode of this class. It serves for testing <code>ImpliesOpElimination</code>, which
	 * is a sub class of NormalizerPass within <i>normalize</i>. It removes IMPLIES-OperationExpressions
	 * from each OCL constraint in the constraint-package of SubtractionPlugin.
	 * </p>
	 * Arguments: <br><code>&lt;.xmi&gt;</code><br> optional: <code>-v</code> for more information of runs
	 * <br>
	 * <p><strong>Example:</strong></p>
	 * ImpliesOpEliminationTest &#092;resources&#092;BoardingAircraft.xmi -v <br>
	 * @param args input arguments
	 */
	public static void main(String[] args) {
		
		// A file is required; the -v flag may be left out.
		if( args.length > 0 && ( args[0].endsWith(".xmi") ) ) {
			
			xmifile = args[0];
			
			// Search option -v
			if( args.length > 1 && ( args[1].compareTo("-v") == 0 ) )
				verbose = true;
			
			// Get model stuff:
			URL url = ClassLoader.getSystemClassLoader().getResource(xmifile);
			if( url == null ) {
				System.out.println(xmifile + " not found on the class path!");
				return;
			}
			String modelXmi = url.toString();
			
			OclModel model = null;
			
			try {
				if( verbose ) {
					System.out.println();
					System.out.println("*** ImpliesOpEliminationTest ***");
				}
				
				// Read stuff
				if( verbose )
					System.out.println("Read .xmi-file.");
				model = new OclModel("UML15", modelXmi);
				model.getTopPackage();

				// Constraint classes are found by scanning the relative directory "constraints"
				// from the working directory; if it is missing, listFiles returns null and the
				// loop throws, which the catch below prints.
				File file = new File("constraints");
			    File fileNames[] = file.listFiles();
			    String s = null;
			    
			    for (int i = 0; i < fileNames.length; i++) {
				    if( fileNames[i].toString().endsWith(".class")) {
				    // The file name minus ".class" plus the "constraints." prefix gives the class
				    // name, e.g. Foo.class becomes constraints.Foo, so only top-level classes of
				    // that package resolve.
				    s = fileNames[i].getName().replace(".class", "");
				    System.out.println();
				    // A failing constraint is printed and the loop goes on with the next file.
				    try {
				    	runCNF(model, "constraints." + s);
				    }
				    catch (Exception e) {
				    	e.printStackTrace();
				    }
				    }
				}
			
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// The model is closed even after a failure, but only if its construction
				// succeeded.
				if( model != null )
					model.close();
			}
			return;
		}
		
		// Unknown or missing arguments
		System.out.println("Unknown or missing arguments!");
	}
	
	/**
	 * Test the normalization of a <code>Constraint</code> from normalize.cnf.
	 * @param model model for running test
	 * @param javaFile constraint as java-representation
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws Exception
	 * @throws WellFormednessException
	 */
	private static void runCNF(OclModel model, String javaFile) throws
	ClassNotFoundException,
	NoSuchMethodException,
	InstantiationException,
	IllegalAccessException,
	InvocationTargetException,
	Exception,
	WellFormednessException {
		
		OclToString ots = new OclToString(model);
		
		if( verbose )
			System.out.println( "Create constraint from class " + javaFile + "." );
		Class<?> constraintClass = Class.forName(javaFile);
		
		Class<?>[] paramTypes = {model.getClass()};
		Constructor<?> con = constraintClass.getDeclaredConstructor(paramTypes);
		// getDeclaredConstructor throws NoSuchMethodException instead of returning null, so the
		// missing-constructor case surfaces as that exception and not as the message in the else
		// branch.
		if( !(con.equals(null)) ) {
			Object[] initargs = {model};
			
			CreateConstraint cc = (CreateConstraint)con.newInstance(initargs);
			
			ExpressionInOcl eio = cc.createExpInOcl();
			
			System.out.println(ots.convertToInv(eio));

			NormalizerPass np = new NormalizerPass();
			
			if( verbose )
				System.out.println("Remove IMPLIES-OperationExpressions if existing.");
			// A new pass and elimination step are built per constraint, so no state carries over
			// from one class to the next.
			ImpliesOpElimination implies = new ImpliesOpElimination();
			
			np.add(implies);
			np.normalize(model, eio);
			// The step is removed after use so that this pass holds nothing once the constraint is
			// done.
			np.remove(implies);
			
			if( verbose )
				System.out.println(ots.convertToInv(eio));
		}
		else
			throw new Exception( javaFile + " has no constructor with arg tudresden.ocl20.Model!");
		
		return;
	}

}
