package subtraction.test;

import constraints.CreateConstraint;
import constraints.OclToString;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import normalize.NormalizerPass;
import normalize.cnf.OrInwardsMove;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

/**
 * The <code>OrInwardsMoveTest</code> moves OR-OperationExpressions inwards as much as possible
 * for each OCL constraint from the constraint-package of SubtractionPlugin.
 * </p>
 * <br> Arguments: <code>&lt;.xmi&gt;</code>
 * <br> optional: <code>-v</code> for more information of runs
 * <p><strong>Example:</strong></p>
 * OrInwardsMoveTest &#092;resources&#092;BoardingAircraft.xmi -v
 * 
 */
public class OrInwardsMoveTest {
	
	/** Indicates whether setted verbose-mode or not. */
	static boolean verbose = false;
	
	/** Indicates xmiFile. */
	static String xmifile = null;

	/**
	 * Main-methode of this class. It serves for testing <code>OrInwardsMove</code>, which
	 * is a sub class of NormalizerPass within <i>normalize</i>. It moves OR-OperationExpressions
	 * inwards as much as possible for each OCL constraint from the constraint-package of SubtractionPlugin.
	 * </p>
	 * Arguments: <br><code>&lt;.xmi&gt;</code><br> optional: <code>-v</code> for more information of runs
	 * <br>
	 * <p><strong>Example:</strong></p>
	 * OrInwardsMoveTest &#092;resources&#092;BoardingAircraft.xmi -v<br>
	 * @param args input arguments
	 */
	public static void main(String[] args) {
		
		// The file is needed; -v may be left out.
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
					System.out.println("*** OrInwardsMoveTest ***");
				}
				
				// Read stuff
				if( verbose )
					System.out.println("Read .xmi-file.");
				model = new OclModel("UML15", modelXmi);
				model.getTopPackage();
				
				// A missing "constraints" directory gives a null array and the loop throws; the
				// catch prints it and the finally closes the model.
				File file = new File("constraints");
			    File fileNames[] = file.listFiles();
			    String s = null;
			    
			    for (int i = 0; i < fileNames.length; i++) {
				    if( fileNames[i].toString().endsWith(".class")) {
				    // The class name is formed by prefixing "constraints." to the file name with
				    // ".class" removed.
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
				// The model is closed after all constraints or a failure, provided it was created.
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
		// getDeclaredConstructor throws when no constructor takes the model type, so the else
		// branch does not run for that case.
		if( !(con.equals(null)) ) {
			Object[] initargs = {model};
			
			CreateConstraint cc = (CreateConstraint)con.newInstance(initargs);
			
			ExpressionInOcl eio = cc.createExpInOcl();
			
			System.out.println(ots.convertToInv(eio));

			NormalizerPass np = new NormalizerPass();
			
			if( verbose ) {
				System.out.println("Move OR-OperationExpressions inwards if existing.");
			}
			// A new pass per constraint holds only this step; it is not removed afterwards, and
			// the pass is discarded once runCNF returns.
			OrInwardsMove or = new OrInwardsMove();
			
			np.add(or);
			np.normalize(model, eio);
			
			// Unlike the sibling tests, the result is printed even without -v.
			System.out.println(ots.convertToInv(eio));
		}
		else
			throw new Exception( javaFile + " has no constructor with arg tudresden.ocl20.Model!");
		
		return;
	}
}
