package subtraction.test;

import constraints.CreateConstraint;
import constraints.OclToString;

import java.io.File;
import java.io.FileReader;
import java.io.StreamTokenizer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import normalize.NormalizerPass;
import normalize.cnf.IfThenElseElimination;
import normalize.cnf.ImpliesOpElimination;
import normalize.cnf.NotInwardsMove;
import normalize.cnf.OrInwardsMove;
import normalize.cnf.XOrOpElimination;

import subtraction.Deletion;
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
 * model elements to delete. Delete the selected elements together with
 * all dependent model elements from the model. Transform OCL constraints on 
 * this model. Remove undefined parts from the transformed constraints.
 * Print the resulting constraint to the standard output.
 * 
 * Running with a "-v" parameter shows additionally a more verbose output.
 */
public class SubtractionTest 
{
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
    * Used for conversion to ocl expression.
    */
    static OclToString ots = null;
    
    /**
     * @param args The name of the .xmi-file and of the file with elements to delete.
     * A "-v" parameter shows a additionally more verbose output.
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
                    System.out.println("*** SubtractionTest ***");
                    System.out.println();
                }
                
                if(verbose)
                    System.out.println("Read .xmi-file.");
    		    // read oclmodel from xmi file
    			model = new OclModel("UML15", modelXmi);

    			// get topPackage from OclModel
    			topPackage = model.getTopPackage();
    			
    			// Must be set before runConstraint and test, which both print through it.
    			ots = new OclToString(model);
    			
                if(verbose) {
                    System.out.println();
                    System.out.println("Read file with model elements to delete");
                }
    			// open file with model elements, which will be removed
    			FileReader fr = new FileReader(fileWithElementsToDelete);
    			
    			// Entries are a keyword followed by one name, or by two names for the two-part
    			// kinds. A keyword that matches no branch, or one at the end of the file, aborts
    			// with a format exception.
    			StreamTokenizer st = new StreamTokenizer(fr);
    			// Names keep their punctuation, e.g. an underscore.
    			st.wordChars('!', '~');
    			// A set, so duplicate entries collapse.
    			Collection elementsToRemove = new HashSet();
    			// Class and package names are kept as strings, because the elements themselves are
    			// deleted before the existence checks at the end.
    			Collection classes = new HashSet();
    			Collection packages = new HashSet();
    			
    			String s = null;
    			Lookup lookup = new Lookup(model, verbose);
    			
    			// lookup and create collection of modelelements
    			// which will be deleted
    			while (st.nextToken() != StreamTokenizer.TT_EOF) 
    			{
    				if("Classifier".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    				    Classifier c = lookup.lookupClassifier(st.sval);
    				    if(c != null) {
    				        elementsToRemove.add(c);
    				        // Only names that resolved are stored, so the final check tests only
    				        // elements that were actually scheduled for deletion.
    				        classes.add(st.sval);
    				    }
    				    else
    				        System.out.println("Classifier " 
                                    + st.sval + " not found. Ignored."); 
    				}
    				else if("AssociationClass".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    				    Classifier c = lookup.lookupClassifier(st.sval);
    				    if(c != null) {
    				        elementsToRemove.add(c);
    				        // Association classes are checked with findClassifier like plain
    				        // classes.
    				        classes.add(st.sval);
    				    }
    				    else
    				        System.out.println("AssociationClass " 
                                    + st.sval + " not found. Ignored."); 
    				}
    				else if("Package".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    					tudresden.ocl20.jmi.ocl.commonmodel.Package p = 
    					    lookup.lookupPackage(st.sval);
    					if(p != null) {
    					    elementsToRemove.add(p);
    					    // Stored by the name as written in the file. The final check looks it
    					    // up as a one-element path from the top package.
    					    packages.add(st.sval);
    					}
    					else
    					    System.out.println("Package " 
                                    + st.sval + " not found. Ignored."); 
    				}
    				else if("Association".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    	        	{
    					// Keeps the first name before the next token overwrites st.sval.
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
    						throw new Exception("Wrong format of file entries!");
    	        	} 
    				else if("AssociationEnd".equals(st.sval)
    				        && st.nextToken() != StreamTokenizer.TT_EOF)
    				{
    					// The first token is the end name and the second is the classifier.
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
    					// Both names are needed to pick out one generalization.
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
                    System.out.println("Identify all dependent model elements to delete.");
                }
    			// identify all dependent modelelements
    			Identification identification = new Identification();
    			// Expands the selection to include all dependent elements. This set is what
    			// constraints are checked against.
    			elementsToRemove = identification.identify(elementsToRemove);
    			System.out.print("Identified elements: ");
    			Iterator iter = elementsToRemove.iterator();
    			while (iter.hasNext()) 
    			{
    				ModelElement me = ((ModelElement)iter.next());
    				if(me.getNameA() != null)
    					System.out.print(me.getNameA() + " ");
    				else
    				{
    					// Unnamed elements are shown by implementation class: the text between the
    					// last '.' and the last '$'. For example "x.y.ClassImpl$Proxy" gives
    					// "ClassImpl". A class name with no '$', or with '$' before the last '.',
    					// makes subSequence throw.
    					String typeString = me.getClass().getName()
                            .subSequence(me.getClass().getName().
                                lastIndexOf('.') + 1, me.getClass().getName().
                                    lastIndexOf('$')).toString();
    					System.out.print("unnamed(" + typeString + ") ");
    				}
    			}
	        	System.out.println();
		        System.out.println();
    		
    			// read files from folder with constraints
    	    	File file = new File("constraints");
    	    	// The folder is relative to the working directory. A null from listFiles makes the
    	    	// loop throw.
    	    	File[] fileNames = file.listFiles();
    	    	for(int i = 0; i < fileNames.length; i++)
    	    	{	
    	    	    if(fileNames[i].toString().endsWith(".class"))
    	    	    {
    	    		    // For example "Inv1.class" becomes "constraints.Inv1".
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
    	    	
                // Deletion comes only after every constraint has been built and processed, because
                // the constraint classes look up elements in the intact model. The already
                // identified set is passed through identify once more before deleting.
                delete(identification.identify(elementsToRemove));
    	    	
                // test if all class elements has been removed 
                Iterator it = classes.iterator();
                // One list is reused for each lookup and cleared first, so each search path holds
                // a single name.
                List pathName = new ArrayList();
                while(it.hasNext())
                {
                    pathName.clear();
                    String classifierString = (String)it.next();
                    pathName.add(classifierString);
                    System.out.print(
                        "Test if class " + classifierString + " still exists: ");
                    // A null means the classifier is no longer reachable from the top package,
                    // which is the expected outcome.
                    if(topPackage.findClassifier(pathName) == null)
                        System.out.println("No.");
                    else
                        System.out.println("Yes. Deletion failed!");
                }
                
                // test if all package elements has been removed 
                it = packages.iterator();
                while(it.hasNext())
                {
                    pathName.clear();
                    String packageString = (String)it.next();
                    pathName.add(packageString);
                    System.out.print("Test if package " + packageString
                        + " still exists: ");
                    // Only top-level package names are checked, because the path has a single
                    // element.
                    if(topPackage.findPackage(pathName) == null)
                        System.out.println("No.");
                    else
                        System.out.println("Yes. Deletion failed!");
                }
            } 
            catch (Exception e) 
            {
                // A failure outside a single constraint skips the deletion checks. The model is
                // still closed below.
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
        
        // A null result means the whole constraint became undefined once the elements are removed.
        eio = new RemoveUndefined(model, elementsToRemove)
            .removeUndefinedParts(eio);
        if(eio != null)
            System.out.println(ots.convertToInv(eio));
        else
            System.out.println("Constraint undefined");
        
        if(verbose)
            System.out.println();
    }
    
    /**
     * Create the constraint from the given class, normalize it step by step
     * (if-then-else, implies, xor, not and or) and remove its undefined parts.
     * @param model model to get the constraint from
     * @param javaFile Create an instance of this class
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
        if (verbose) {
            System.out.println();
            System.out.println("*** Create constraint from class " + javaFile + 
                    ". ***");
        }
        
        //get the java class file
		Class constraintClass = Class.forName(javaFile);
		// bestimme den Konstruktor
		Class[] paramTypes = new Class[1];
		// The constructor must take the model's exact runtime class.
		paramTypes[0] = model.getClass();  
		Constructor con = constraintClass.getDeclaredConstructor(paramTypes);
      
		if(!con.equals(null))
		{
		    Object[] initargs = new Object[1];
		    initargs[0] = model;
		    // The loaded class must implement CreateConstraint, otherwise this cast throws.
		    CreateConstraint cc = 
		        (CreateConstraint) con.newInstance(initargs);
		    
		    // create ExpressionInOcl
			ExpressionInOcl eio = cc.createExpInOcl();
                        
			// print created constraint
    		System.out.println(ots.convertToInv(eio));
    		
            // create Normalizer
    		NormalizerPass np = new NormalizerPass();
    		
            if(verbose) {
                System.out.println();    		
                System.out.println("Remove IFTHENELSE-OperationExpressions "
                    + "if existing.");
            }
    		
    		// Each pass is added, run and removed, so only one rewrite is active at a time and the
    		// passes apply in a fixed order. Eliminating if-then-else, implies and xor first
    		// leaves NOT and OR to be moved over and/or/not only.
    		IfThenElseElimination ifThenElse = new  IfThenElseElimination();
    		np.add(ifThenElse);
    		// The pass rewrites eio in place. The same reference is printed and passed on
    		// afterwards.
    		np.normalize(model, eio);
    		if(verbose)
                System.out.println(ots.convertToInv(eio));
    		np.remove(ifThenElse);
    		
            if(verbose) {
                System.out.println();    		
                System.out.println("Remove IMPLIES-OperationExpressions "
                    + "if existing.");
            }
    		
    		ImpliesOpElimination implies = new  ImpliesOpElimination();
    		np.add(implies);
    		np.normalize(model, eio);
    		np.remove(implies);
    		
    		if(verbose)
                System.out.println(ots.convertToInv(eio));
            
            if(verbose) {
                System.out.println();    		
                System.out.println("Remove XOR-OperationExpressions if existing.");
            }
            
            XOrOpElimination xor = new  XOrOpElimination();
            np.add(xor);
            np.normalize(model, eio);
            np.remove(xor);
            if(verbose)
                System.out.println(ots.convertToInv(eio));
            
            if(verbose) {
                System.out.println();
                System.out.println("Move NOT-OperationExpressions inwards "
                    + "if existing.");
                System.out.println("Remove NOT(NOT(expression)) and "
                    + "NOT(BooleanExpressions) if existing.");
            }
            
            // Runs after the operator eliminations, so it only has to push NOT through the
            // remaining boolean operators.
            NotInwardsMove not = new  NotInwardsMove();
            np.add(not);
            np.normalize(model, eio);
            np.remove(not);
            if(verbose)
                System.out.println(ots.convertToInv(eio));
            
            if(verbose) {
                System.out.println();
                System.out.println("Move OR-OperationExpressions inwards if existing.");
            }
            
            // The last pass. It is not removed, because the pass object is discarded when this
            // method returns.
            OrInwardsMove or = new  OrInwardsMove();
            np.add(or);
            np.normalize(model, eio);
            
            // Printed regardless of verbose, so the normalized form is always shown before
            // undefined parts are removed.
            System.out.println(ots.convertToInv(eio));
            
            // Undefined parts are removed from the normalized expression, not from the expression
            // as created.
            test(eio, model, elementsToRemove);
		}
		else
		{
		    throw new Exception(javaFile + " has no constructor " +
		            "with arg tudresden.ocl20.Model!");
		}
    }
    
    /**
     * Delete all model elements contained in given collection.
     * 
     * @param elementsToRemove Model elements to delete.
     */
    private static void delete(Collection elementsToRemove) 
    {
        if(verbose) {
            System.out.println();
            System.out.println("Delete the identified elements.");
        }
        
        // Deletes the given elements from the loaded model. The existence checks in main depend on
        // this having run.
        Deletion d = new Deletion();
        d.delete(elementsToRemove);
    }
}
