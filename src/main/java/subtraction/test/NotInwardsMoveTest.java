package subtraction.test;

import constraints.CreateConstraint;
import constraints.OclToString;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import normalize.NormalizerPass;
import normalize.cnf.NotInwardsMove;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

/**
 * The <code>NotInwardsMoveTest</code> moves NOT-OperationExpressions inwards as much as possible
 * for each OCL constraint from the constraint-package of SubtractionPlugin.
 * Furthermore,the <code>NotInwardsMoveTest</code> removes (semantically meaningless) double negations
 * and negated BooleanExpressions.
 * </p>
 * <br> Arguments: <code>&lt;.xmi&gt;</code>
 * <br> optional: <code>-v</code> for more information of runs
 * <p><strong>Example:</strong></p>
 * NotInwardsMoveTest &#092;resources&#092;BoardingAircraft.xmi -v
 * 
 */
public class NotInwardsMoveTest {
	
	/** Indicates whether setted verbose-mode or not. */
	static boolean verbose = false;
	
	/** Indicates xmiFile. */
	static String xmifile = null;
	
	/**
	 * Main-methode of this class. It serves for testing <code>NotInwardsMove</code>, which
	 * is a sub class of NormalizerPass within <i>normalize</i>. It moves NOT-OperationExpressions
	 * inwards as much as possible for each OCL constraint from the constraint-package of
	 * SubtractionPlugin. Furthermore,the <code>NotInwardsMoveTest</code> removes (semantically
	 * meaningless) double negations and negated BooleanExpressions.
	 * </p>
	 * Arguments: <br><code>&lt;.xmi&gt;</code><br> optional: <code>-v</code> for more information of runs
	 * <br>
	 * <p><strong>Example:</strong></p>
	 * NotInwardsMoveTest &#092;resources&#092;BoardingAircraft.xmi -v<br>
	 * @param args input arguments
	 */
	public static void main(String[] args) {
		
		// The file is required; -v may be left out.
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
					System.out.println("*** NotInwardsMoveTest ***");
				}
				
				// Read stuff
				if( verbose )
					System.out.println("Read .xmi-file.");
				model = new OclModel("UML15", modelXmi);
				model.getTopPackage();
				
				// The directory is relative to the working directory; listFiles yields null if it
				// is absent, which ends the run with a printed stack trace.
				File file = new File("constraints");
			    File fileNames[] = file.listFiles();
			    String s = null;
			    
			    for (int i = 0; i < fileNames.length; i++) {
				    // Only .class files are taken, and each becomes constraints.<name>; files of
				    // other kinds in the directory are ignored.
				    if( fileNames[i].toString().endsWith(".class")) {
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
				// Closing only happens when the model was created.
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
		// A missing constructor is reported by getDeclaredConstructor throwing
		// NoSuchMethodException, so this check does not guard that case.
		if( !(con.equals(null)) ) {
			Object[] initargs = {model};
			
			CreateConstraint cc = (CreateConstraint)con.newInstance(initargs);
			
			ExpressionInOcl eio = cc.createExpInOcl();
			
			System.out.println(ots.convertToInv(eio));

			NormalizerPass np = new NormalizerPass();
			
			if( verbose ) {
				System.out.println("Move NOT-OperationExpressions inwards if existing.");
				System.out.println("Remove NOT(NOT(expression)) and NOT(BooleanExpressions) if existing.");
			}
			// One NotInwardsMove per constraint, added and then removed, keeps the pass holding no
			// step once the constraint is done.
			NotInwardsMove not = new NotInwardsMove();
			
			np.add(not);
			// Normalization changes eio in place, so the print below shows the rewritten
			// invariant.
			np.normalize(model, eio);
			np.remove(not);
			
			if( verbose ) {
				System.out.println(ots.convertToInv(eio));
			}
		}
		else
			throw new Exception( javaFile + " has no constructor with arg tudresden.ocl20.Model!");
		
		return;
	}
}
