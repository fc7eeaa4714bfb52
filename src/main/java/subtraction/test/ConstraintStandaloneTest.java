package subtraction.test;

import constraints.CreateConstraint;
import constraints.OclToString;

import java.io.File;
import java.io.FileReader;
import java.io.StreamTokenizer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import subtraction.Identification;
import subtraction.RemoveUndefined;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.commonmodel.AssociationEnd;
import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;
import tudresden.ocl20.jmi.uml15.core.Association;
import tudresden.ocl20.jmi.uml15.core.Generalization;

/**
 * 
 * The main test class for the whole subtraction method. Look at the snippet 5 at runConstraint(..).
 * 
 *
 */
public class ConstraintStandaloneTest {
	
	
	/**
	 * Creates the constraint from the given class through reflection and runs 
	 * the <link>test</link> method on it.
	 * 
	 * @param model. The model on which the tests will running.
	 * @param javaFile. The related class name.
	 * @param elementsToRemove. The model elements which will be removed with their dependencies.
	 * @throws ClassNotFoundException.
	 * @throws NoSuchMethodException.
	 * @throws IllegalAccessException.
	 * @throws Exception.
	 * @throws WellFormednessException.
	 */
	private static void runConstraint(OclModel model,
			                   String javaFile,                 
			                   Collection elementsToRemove
			                   )			   
	                           throws ClassNotFoundException,
			                          NoSuchMethodException,
			                          InstantiationException,
			                          IllegalAccessException,
			                          InvocationTargetException,
			                          Exception,
			                          WellFormednessException {
		
		// Verbose is forced on in main, so this header is always printed there.
		if (verbose) {
            System.out.println();
            System.out.println("*** Create constraint from class "+ javaFile + ". ***");
        }

		// Create for the given class an expression in ocl
		// through the related method createExpInOcl(..)
		Class constraintClass = Class.forName(javaFile);
		// Define the parameter types
		Class[] paramTypes = new Class[1];
		// Only a constructor declared for the exact runtime class of the model is found; a
		// mismatch throws NoSuchMethodException.
		paramTypes[0] = model.getClass();
			
		Constructor con = constraintClass.getDeclaredConstructor(paramTypes);
		// getDeclaredConstructor never returns null, so the exception in the else branch cannot
		// occur.
		if (!con.equals(null)) {
			Object[] initargs = new Object[1];
			initargs[0]=model;
			// We get the CreateConstraint object ...
			CreateConstraint cc = (CreateConstraint)con.newInstance(initargs); 
			// ... and create the expression
			ExpressionInOcl eio = cc.createExpInOcl(); // The expression in ocl 	
						
			// Print out the original constraint in ocl
			System.out.println(ots.convertToInv(eio)); 

						
			/******* Code snippet (5) ***********/			
			test(eio, 
		         model, 
			     elementsToRemove
				);  	
							
		}
		else 
			throw new Exception(javaFile+" has no constructor with arg tudresden.ocl20.Model!");		
	}		
	
	// Definition of the Java-Switches for all tests
	/**
	 * Procedural details of the process are printed out if true. 
	 */
	static boolean verbose = false;
		
	// Definition of global fields for the commandline arguments
	/**
	 * The xmi-file name. 
	 */	
	static String xmifile = null;
	
	/**
	 * The file name (.txt) to read the locations of the model elements 
	 * to be removed with their dependencies.
	 */
	static String fileWithElementsToDelete = null;

	
	/**
	 * toString instance for the tests.
	 */
	static OclToString ots = null; 
	
	
	/**
	 * Main test method. The whole test is running with fixed test data.
	 * The xmi-file is read from the supplied sample model. The locations of the model
	 * elements are read out from the supplied file file.txt. The verbose outputs
	 * are printed out.
	 * 
	 * The tests will be started through the submethod runConstraint(...)
	 * 
	 * @param args. The command line interface.
	 */
	public static void main(String[] args)  {		
			
		// TEST data
		xmifile = "EmployeeModel.xmi";
		// Command line arguments are ignored; the element file is read from the working directory
		// and the model name set just above is overridden below.
		fileWithElementsToDelete = "file.txt";
		verbose = true;				
		
		OclModel model = null;
		tudresden.ocl20.jmi.ocl.commonmodel.Package topPackage = null;
					
		// Read the xmi-file			
		URL url = ClassLoader.getSystemClassLoader().getResource(xmifile);
		
		// TEST Data
		url = ClassLoader.getSystemClassLoader().getResource("UMLSamples/EmployeeTest.xmi");
		
		// If the sample model is missing from the class path, url is null and this line throws
		// before the try block.
		String modelXmi = url.toString();
		
		try {
			if (verbose) System.out.println();
			if (verbose) System.out.println("*** RemoveUndefinedTest ***");
			if (verbose) System.out.println();
			if (verbose) System.out.println("Read .xmi-file.");
			model = new OclModel("UML15", modelXmi);
			topPackage = model.getTopPackage();
			
			// ots is set here because runConstraint and test read the static field; calling them
			// before this line would fail on null.
			ots = new OclToString(model);
			
			if (verbose) System.out.println();
			if (verbose) System.out.println("Read file with model elements to delete");
			FileReader fr = new FileReader(fileWithElementsToDelete);
			// StreamTokenizer splits on whitespace; each entry is a keyword followed by one name,
			// or by two names for Association, AssociationEnd, Attribute and Generalization.
			StreamTokenizer st = new StreamTokenizer(fr);
			// Names keep their punctuation, e.g. an underscore.
			st.wordChars('!', '~');
			
			// holds all model elements which will be deleted
			Collection elementsToRemove = new HashSet();
			
			// Read file for the model elements to be deleted
			String s = null;
			Lookup lookup = new Lookup(model, verbose);
			// A keyword given as a number, or the end of the file after a keyword, leaves sval
			// null; it matches no keyword and ends the run with a format exception.
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				// Classifier
				if ("Classifier".equals(st.sval) && (st.nextToken() != StreamTokenizer.TT_EOF)) {									
					Classifier c = lookup.lookupClassifier(st.sval);
					if (c != null) elementsToRemove.add(c);
					else System.out.println("Classifier " + st.sval + " not found. Ignored.");
					// Unknown names are reported and skipped rather than aborting, so the set
					// holds only elements found in the model.
					continue;
				}	
				// AssociationClass
				if ("AssociationClass".equals(st.sval)&& (st.nextToken() != StreamTokenizer.TT_EOF)) {									
					// Association classes are looked up as classifiers, so both keywords share one
					// lookup.
					Classifier c = lookup.lookupClassifier(st.sval);
					if (c != null) elementsToRemove.add(c);
					else System.out.println("AssociationClass " + st.sval + " not found. Ignored.");
					continue;
				}
				// Package
				if ("Package".equals(st.sval) && (st.nextToken() != StreamTokenizer.TT_EOF)) {
					tudresden.ocl20.jmi.ocl.commonmodel.Package p = lookup.lookupPackage(st.sval);								
					if (p != null) elementsToRemove.add(p);
					else System.out.println("Package " + st.sval + " not found. Ignored.");
					continue;
				}
				// Association
				if ("Association".equals(st.sval) && (st.nextToken() != StreamTokenizer.TT_EOF)) {
					s = st.sval;
					if (st.nextToken() != StreamTokenizer.TT_EOF) {
						// The first name is passed along with the second; for example "Association
						// A B" calls lookupAssociation("A", "B").
						Association a = lookup.lookupAssociation(s, st.sval);								
						if (a != null) elementsToRemove.add(a);
						else System.out.println("Association " + s + " or Classifier " + st.sval + " not found. Ignored.");
						continue;
					} else throw new Exception("Wrong format of file entries!"); 					
				}
				// AssociationEnd
				if ("AssociationEnd".equals(st.sval) && (st.nextToken() != StreamTokenizer.TT_EOF)) {
					s = st.sval;
					if (st.nextToken() != StreamTokenizer.TT_EOF) {
						AssociationEnd ae = lookup.lookupAssociationEnd(s, st.sval);								
						if (ae != null) elementsToRemove.add(ae);
						else System.out.println("AssociationEnd " + s + " or Classifier " + st.sval + " not found. Ignored.");
						continue;
					} else throw new Exception("Wrong format of AssociationEnd entry!"); 					
				}
				// Attribute
				if ("Attribute".equals(st.sval) && (st.nextToken() != StreamTokenizer.TT_EOF)) {
					s = st.sval;
					if (st.nextToken() != StreamTokenizer.TT_EOF) {
						Attribute a = lookup.lookupAttribute(s, st.sval);								
						if (a != null) elementsToRemove.add(a);
						else System.out.println("Attribute " + s + " or Classifier " + st.sval + " not found. Ignored.");
						continue;
					} else throw new Exception("Wrong format of Attribute entry!"); 					
				}
				// Generalization
				if ("Generalization".equals(st.sval) && (st.nextToken() != StreamTokenizer.TT_EOF)) {
					s = st.sval;
					if (st.nextToken() != StreamTokenizer.TT_EOF) {
						Generalization g = lookup.lookupGeneralization(s, st.sval);								
						if (g != null) elementsToRemove.add(g);
						else System.out.println("Generalization " + s + " or Classifier " + st.sval + " not found. Ignored.");
						continue;
					} else throw new Exception("Wrong format of Generalization entry!"); 					
				}	
				// No matching case exists. Throw exception
				throw new Exception("Wrong format of file entries!");
			}
			fr.close();
			
			// Identify all dependencies of the model elements
			if (verbose) System.out.println();
			if (verbose) System.out.println("Identify all dependent model elements to delete.");
			Identification identification = new Identification();
			// identify returns the requested elements together with everything depending on them;
			// the result replaces the set so the undefined-part removal sees all of them.
			elementsToRemove = identification.identify(elementsToRemove);
			
			//  Print out, which model elements will be deleted for control
			System.out.print("Identified elements: ");
			Iterator iter = elementsToRemove.iterator();
			while (iter.hasNext()) {
			    System.out.print(((ModelElement)iter.next()).getNameA()+" ");
			}
			System.out.println();
			System.out.println();
										
			// Now we create the given constraint in ocl
			
				
				File file = new File("constraints");
				// Null when the "constraints" directory is absent from the working directory,
				// which makes the loop throw.
				File[] fileNames = file.listFiles();
				// Iterate to all available constraints
				for (int i = 0; i < fileNames.length; i++) {
					// Consider only .class-files
					if (fileNames[i].toString().endsWith(".class")) {
						// For example "Foo.class" becomes the class name "constraints.Foo".
						s = fileNames[i].getName().replaceAll("\\.class$","");
						
						// Call the test runConstraint for the found constraint; a failing one is
						// printed and the loop goes on with the next file.
						try {
							runConstraint(model,
								          "constraints." + s,							           
										  elementsToRemove
							             ); 
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
				

				
			
		} catch (Exception e) {
			// Print out the exception
			e.printStackTrace();
		}
		
		// Close the model
		if (model != null) model.close();

	}
	

  
    /**
     * 
     * The main test method. Removes all undefined parts of the given constraint
     * and prints out the result.
     * 
     * @param eio. The constraint.
     * @param model. The model on which the tests are running.
     * @param elementsToRemove. The model elements which will be removed with their dependencies.
     * @throws WellFormedException. Only if something with the ocl formalisma is wrong.
     */
    private static void test(ExpressionInOcl eio,
    		          OclModel model,		            
			          Collection elementsToRemove) throws WellFormednessException
	{	    	
    	
		/******* Code snippet (5) ***********/			
		if (verbose) System.out.println();
		if (verbose) System.out.println("Remove undefined parts of constraint.");
		// removeUndefinedParts can return null when the whole constraint becomes undefined, which
		// the branch below reports.
		eio = (new RemoveUndefined(model, elementsToRemove)).removeUndefinedParts(eio);
	
		// Print out the result in ocl
		if (eio != null)
		    System.out.println(ots.convertToInv(eio));
		else
		    System.out.println("Constraint undefined");
		

		// Unlike the other tests, the model is closed after the catch, not in a finally block; an
		// Error would skip the close.
		if (verbose) System.out.println();		
	}
	
	
	

}
