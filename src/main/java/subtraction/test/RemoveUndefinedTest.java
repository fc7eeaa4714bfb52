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
 * Take a MOF based model in .xmi-format and a file, which contains
 * model elements to delete. Transform OCL constraints on this model.
 * Remove undefined parts from the transformed constraints.
 * Print the resulting constraint to the standard output.
 */
public class RemoveUndefinedTest {
    
    /**
     * Run a single constraint.
     *
     * @param model The model to get the constraint from.
     * @param javaFile Containing the specific constraint.
     * @param elementsToRemove Collection of ModelElements, which will be
     * removed from the model to test.
     */
    private static void runConstraint(OclModel model, String javaFile, 
            Collection elementsToRemove)  
            throws ClassNotFoundException, NoSuchMethodException, 
    		InstantiationException, 
            IllegalAccessException, InvocationTargetException, Exception, 
            WellFormednessException 
    {
        // Each class in the constraints folder is run in turn, so this header marks where one
        // constraint's output starts.
        if (verbose) {
            System.out.println();
            System.out.println("*** Create constraint from class " + javaFile + 
                    ". ***");
        }
      	//get the java class file
    	Class constraintClass = Class.forName(javaFile);
		// bestimme den Konstruktor
		Class[] paramTypes = new Class[1];
		// The constructor is looked up by the model's exact runtime class, so a constraint class
		// must declare a constructor taking that same class and not a supertype of it.
		paramTypes[0] = model.getClass();  
		Constructor con = constraintClass.getDeclaredConstructor(paramTypes);
      
		if(!con.equals(null))
		{
		    Object[] initargs = new Object[1];
		    initargs[0] = model;
		    // The loaded class must implement CreateConstraint, otherwise this cast throws a
		    // ClassCastException, and main goes on with the next class.
		    CreateConstraint cc = 
		        (CreateConstraint) con.newInstance(initargs);
		    
		    // create ExpressionInOcl
			ExpressionInOcl eio = cc.createExpInOcl();
                        
			// print created constraint
    		System.out.println(ots.convertToInv(eio));  	
    		
    		// test removing of undefined parts
    		test(eio, model, elementsToRemove);
		}
		else
		{
		    // The message names the parameter type that constraint classes are expected to accept.
		    throw new Exception(javaFile + 
		            " has no constructor with arg tudresden.ocl20.Model!");
		}
    }
    
    /**
     * Defines whether console will print additional information during run or not.
     */
    static boolean verbose = false;
    
    /**
     * Contains name of input model xmi file.
     */
    static String xmifile = null;
    
    /** 
     * Contains name of the file, which contains the model elements to delete.
     */
    static String fileWithElementsToDelete = null;
    
    /**
     * Set in main after the model is read. It must be set before runConstraint or test use it to
     * print expressions.
     */
    static OclToString ots = null;
    
    /**
     * 
     * @param args The name of the .xmi-file and of the file with elements to delete.
     * A "-v" parameter shows additionally more verbose output.
     */
    public static void main(String[] args) 
    {	
        // At least two arguments are needed: the model file, which must end in ".xmi", and the
        // file of elements to delete. A third argument of exactly "-v" turns on verbose output.
        if(args.length > 1 && args[0].endsWith(".xmi"))
        {
            xmifile = args[0];
            fileWithElementsToDelete = args[1];
            if(args.length > 2 && args[2].compareTo("-v") == 0)
                verbose = true;
            
            OclModel model = null;
    		tudresden.ocl20.jmi.ocl.commonmodel.Package topPackage = null;
    		
    		// get filename of input model xmi
    		ClassLoader cl = ClassLoader.getSystemClassLoader();
    		// The model is resolved through the class path. If the resource is missing,
    		// getResource returns null and the run ends here.
    		URL url = cl.getResource(xmifile);
    		if(url == null)
    		{
    		    System.out.println(xmifile + " not found on the class path!");
    		    return;
    		}
    		String modelXmi = url.toString();
            
            try 
            {
                if(verbose) {
                    System.out.println();
                    System.out.println("*** RemoveUndefinedTest ***");
                    System.out.println();
                }
                
                if(verbose)
                    System.out.println("Read .xmi-file.");
    		    // read oclmodel from xmi file
    			model = new OclModel("UML15", modelXmi);

    			// get topPackage from OclModel
    			topPackage = model.getTopPackage();
    			
    			// Built from the loaded model so constraints print with that model's names.
    			ots = new OclToString(model);
    			
                if(verbose) {
                    System.out.println();
                    System.out.println(
                            "Read file with model elements to delete");
                }
    			// open file with model elements, which will be removed
    			FileReader fr = new FileReader(fileWithElementsToDelete);
    			
    			// The delete file is a stream of word tokens. Each entry is a keyword followed by
    			// one name, or by two names for Association, AssociationEnd, Attribute and
    			// Generalization.
    			StreamTokenizer st = new StreamTokenizer(fr);
    			// Names keep their punctuation, e.g. an underscore.
    			st.wordChars('!', '~');
    			// A set, so an element listed twice in the file is removed only once.
    			Collection elementsToRemove = new HashSet();
    			
    			String s = null;
    			Lookup lookup = new Lookup(model, verbose);
    			
    			// lookup and create collection of modelelements
    			// which will be deleted
    			while (st.nextToken() != StreamTokenizer.TT_EOF) 
    			{
    				// Because of the short-circuit, the name token is only read when the keyword
    				// matches. A keyword that matches none of the branches, or one at the end of the
    				// file, ends the loop with a format exception.
    				if("Classifier".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    				    // Unknown names are reported and skipped rather than aborting the run.
    				    Classifier c = 
    				        lookup.lookupClassifier(st.sval);
    				    if(c != null)
    				        elementsToRemove.add(c);
    				    else
    				        System.out.println("Classifier " 
                                    + st.sval + " not found. Ignored."); 
    				}
    				else if("AssociationClass".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    				    // Association classes are looked up as classifiers too, so they go through
    				    // the same lookup as plain classes.
    				    Classifier c = 
    				        lookup.lookupClassifier(st.sval);
    				    if(c != null)
    				        elementsToRemove.add(c);
    				    else
    				        System.out.println("AssociationClass " 
                                    + st.sval + " not found. Ignored."); 
    				}
    				else if("Package".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    					tudresden.ocl20.jmi.ocl.commonmodel.Package p = 
    					    lookup.lookupPackage(st.sval);
    					if(p != null) 
    					    elementsToRemove.add(p);
    					else
    					    System.out.println("Package " 
                                    + st.sval + " not found. Ignored."); 
    				}
    				else if("Association".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    	        	{
    					// Keeps the first name, because the next token overwrites st.sval with the
    					// second name.
    					s = st.sval;
    					if(st.nextToken() != StreamTokenizer.TT_EOF) {
    						Association a = 
    						    lookup.lookupAssociation(s, st.sval);
    						if(a != null) 
    						    elementsToRemove.add(a);
    				        else
    				            System.out.println("Association " + s +
                                    " or Classifier " + st.sval + " not found. Ignored."); 
    					}
    					else
    						throw new Exception(
                                "Wrong format of file entries!");
    	        	} 
    				else if("AssociationEnd".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    					// The first token is the end name and the second is the classifier,
    					// matching the failure message below.
    					s = st.sval;
    					if(st.nextToken() != StreamTokenizer.TT_EOF) {
    					    AssociationEnd ae = 
    					        lookup.lookupAssociationEnd(s, st.sval);
    					    if(ae != null)
    					        elementsToRemove.add(ae);
    					    else
    					        System.out.println("AssociationEnd " + s +
                                        " or Classifier " + st.sval +
                                        " not found. Ignored."); 
    					}
    					else
    						throw new Exception(
                                "Wrong format of AssociationEnd entry!");
    				}
    				else if("Attribute".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    					// The first token is the attribute name and the second is its owning
    					// classifier.
    					s = st.sval;
    					if(st.nextToken() != StreamTokenizer.TT_EOF) {
    					    Attribute a = lookup.lookupAttribute(s, st.sval);
    					    if(a != null)
    					        elementsToRemove.add(a);
    					    else
    					        System.out.println("Attribute " + s +
                                        " or Classifier " + st.sval +
                                        " not found. Ignored."); 
    					}
    					else
    						throw new Exception(
                                "Wrong format of Attribute entry!");
    				}
    				else if("Generalization".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    					// Both names are passed to the lookup. The failure message calls the
    					// second one a classifier.
    					s = st.sval;
    					if(st.nextToken() != StreamTokenizer.TT_EOF) {
    					    Generalization g = 
    					        lookup.lookupGeneralization(s, st.sval);
    					    if(g != null)
    					        elementsToRemove.add(g);
    					    else
    					        System.out.println("Generalization " + s + 
                                    " or Classifier " + st.sval +
                                    " not found. Ignored."); 
    					}
    					else
    						throw new Exception(
                                "Wrong format of Generalization entry!");
    				}
    				else
    					throw new Exception("Wrong format of file entries!");
    			}
    			fr.close();
    			
                if(verbose) {
                    System.out.println();
                    System.out.println("Identify all dependent model "
                            + "elements to delete.");
                }
    			// identify all dependent modelelements
    			Identification identification = new Identification();
    			// Replaces the user's selection with the set that also holds every element that
    			// depends on it, so undefined parts are judged against the full closure.
    			elementsToRemove = identification.identify(elementsToRemove);
    			System.out.print("Identified elements: ");
			    Iterator iter = elementsToRemove.iterator();
			    while (iter.hasNext()) 
			    {
					// Every identified element is cast to ModelElement, and a null name prints as
					// "null".
					System.out.print(((ModelElement)iter.next())
                            .getNameA() + " ");
			    }
	        	System.out.println();
		        System.out.println();
    		
    			// read files from folder with constraints
    	    	File file = new File("constraints");
    	    	// The folder is relative to the working directory. listFiles returns null if it is
    	    	// not a directory, and the loop then throws.
    	    	File[] fileNames = file.listFiles();
    	    	for(int i = 0; i < fileNames.length; i++)
    	    	{	
    	    	    // Only compiled classes are run. The class name is the file name without
    	    	    // ".class", in the constraints package.
    	    	    if(fileNames[i].toString().endsWith(".class"))
    	    	    {
    	    		    // For example "Inv1.class" becomes "Inv1", which is loaded as
    	    		    // "constraints.Inv1". Every ".class" occurrence in the name is removed.
    	    		    s = fileNames[i].getName()
                            .replaceAll("\\.class", "");
    		    		// A failing constraint is printed and the loop goes on with the next file.
    		    		try
    		    		{
    		    		    runConstraint(model, "constraints." + s, elementsToRemove);
    		    		}
    		    		catch (Exception e)
    		    		{
    		    		    e.printStackTrace();
    		    		}
    				}
    	    	}   	    	
            } 
            catch (Exception e) 
            {
                // A failure outside a single constraint ends the run. The model is still closed
                // below.
                e.printStackTrace();
            }
        
            if(model != null)
                model.close();
        }
        else
            System.out.println("Unknown or missing arguments!");
    }
    
    /**
     * Create a RemoveUndefined object for the constraint and 
     * use it to remove the undefined parts of the given ExpressionInOcl.
     * 
     * @param eio The ExpressionInOcl with the ocl expression to transform.
     * @param model The model to get the ExpressionInOcl from.
     * @param elementsToRemove Collection of ModelElements, which will be
     * removed from the model to test.
     */
    private static void test(
        ExpressionInOcl eio, OclModel model, Collection elementsToRemove) 
            throws WellFormednessException 
    {
        if(verbose) {
            System.out.println();
            System.out.println("Remove undefined parts of constraint.");
        }
        
        // Works on the constraint as created, without normalizing it first. A null result means
        // the whole constraint became undefined.
        eio = new RemoveUndefined(model, elementsToRemove)
            .removeUndefinedParts(eio);
        if(eio != null)
            System.out.println(ots.convertToInv(eio));
        else
            System.out.println("Constraint undefined");
        
        if(verbose)
            System.out.println();
    }
}
