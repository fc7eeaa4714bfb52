package subtraction.test;

import constraints.CreateConstraint;
import constraints.OclToString;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import normalize.ModelDuplication;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.OclModelException;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

/**
 * The <code>ModelDuplicationTest</code> duplicates each OCL constraint from the constraint-package
 * of SubtractionPlugin.
 * </p>
 * <br> Arguments: <code>&lt;.xmi&gt;</code>
 * <br> optional: <code>-v</code> for more information of runs
 * <p><strong>Example:</strong></p>
 * ModelDuplicationTest &#092;resources&#092;BoardingAircraft.xmi -v
 * 
 */
public class ModelDuplicationTest {
	
	/** Indicates whether setted verbose-mode or not. */
	static boolean verbose = false;
	
	/** Indicates xmiFile. */
	static String xmifile = null;
	
	// Model instance
	/** Indicates model. */
	static OclModel model = null;

	/**
	 * Main-methode of this class. It serves for testing <code>ModelDuplication</code>, which
	 * is within <i>normalize</i>. It duplicates each OCL constraint
	 * from the constraint-package of SubtractionPlugin.
	 * </p>
	 * Arguments: <br><code>&lt;.xmi&gt;</code><br>
	 * optional: <code>-v</code> for more information of runs<br>
	 * <p><strong>Example:</strong></p>
	 * ModelDuplicationTest &#092;resources&#092;BoardingAircraft.xmi -v <br>
	 * @param args input arguments
	 */
	public static void main(String[] args) throws Exception {
		
		// The file must be given; -v may be left out.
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
			
			if( verbose ) {
				System.out.println();
				System.out.println("*** ModelDuplicationTest ***");
			}
			
			// Read stuff
			if( verbose )
				System.out.println("Read .xmi-file.");
			// The model is stored statically because run reads it from there instead of taking it
			// as a parameter; it is closed after the loop.
			model = new OclModel("UML15", modelXmi);
			try {

				File file = new File("constraints");
			    // A missing "constraints" directory makes listFiles return null and the loop throw
			    // before any constraint runs.
			    File fileNames[] = file.listFiles();
			    String s = null;
			    
			    for (int i = 0; i < fileNames.length; i++) {
				    if( fileNames[i].toString().endsWith(".class")) {
				    s = fileNames[i].getName().replace(".class", "");
				    System.out.println();
				    // A failing constraint is printed and the loop goes on with the next file.
				    try {
				    	run("constraints." + s);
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
			model.close();
			return;
		}
		
		// Unknown or missing arguments
		System.out.println("Unknown or missing arguments!");
		System.out.println("Usage java -cp .;Subtraction.jar;ocl20jmiapi.jar;ocl20.jar;mof.jar;jmi.jar;mdrapi.jar;openide.jar;jmiutils.jar;mof.jar;nbmdr.jar;tools.jar subtraction.test.ModelDuplicationTest <.xmi> <constraintClass> -v");
	}
	
	private static OclModel run(String javaFile) throws
	OclModelException,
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
			// The class name is "constraints." plus the file name without ".class".
			Class constraintClass = Class.forName(javaFile);
			
			Class<?>[] paramTypes = {model.getClass()};
			Constructor con = constraintClass.getDeclaredConstructor(paramTypes);
			// A missing constructor makes getDeclaredConstructor throw, so this else branch is not
			// reached for that case.
			if( !(con.equals(null)) ) {
				Object[] initargs = {model};
				
				CreateConstraint cc = (CreateConstraint)con.newInstance(initargs);
				
				ExpressionInOcl eio = cc.createExpInOcl();
				
				System.out.println(ots.convertToInv(eio));
				
				ModelDuplication md = new ModelDuplication(model);
				
				if( verbose )
					System.out.println("Duplicate constraint.");
				
				// Only the body expression is replaced by its duplicate; the printed invariant
				// afterwards shows whether the copy renders like the original.
				eio.setBodyExpression(md.duplicate(eio.getBodyExpression()));
				
				System.out.println(ots.convertToInv(eio));
			}
			else
				throw new Exception( javaFile + " has no constructor with arg tudresden.ocl20.Model!");
		// The returned model is the shared static instance.
		return model;
	}
}
