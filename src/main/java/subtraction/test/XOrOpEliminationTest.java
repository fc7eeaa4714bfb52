package subtraction.test;

import constraints.CreateConstraint;
import constraints.OclToString;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import normalize.NormalizerPass;
import normalize.cnf.XOrOpElimination;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.WellFormednessException;
import tudresden.ocl20.jmi.ocl.expressions.ExpressionInOcl;

/**
 * Transform the set of OCL constraints on a model 
 * to normal form of XOr operation (Exclusive "Or" disjunction, two operands).
 */
public class XOrOpEliminationTest {
    
    /**
     * Defines whether console will print additional information during run or not.
     */
    static boolean verbose = false;

    /**
     * Contains name of input model xmi file.
     */
    static String xmifile = null;
    
    /**
     * 
     * @param args The name of the .xmi-file.
     * A "-v" parameter shows additionally more verbose output.
     */
    public static void main(String[] args) {
        // The model file is required and must end in ".xmi". A second argument of exactly "-v"
        // turns on verbose output.
        if(args.length > 0 && args[0].endsWith(".xmi"))
        {
        	xmifile = args[0];
            if(args.length > 1 && args[1].compareTo("-v") == 0)
                verbose = true;

            // get filename of input model xmi
    		URL url = ClassLoader.getSystemClassLoader().getResource(xmifile);
    		if(url == null)
    		{
    			System.out.println(xmifile + " not found on the class path!");
    			return;
    		}
    		String modelXmi = url.toString();
        	// Declared before the try block so that finally can close it even when reading the
        	// model fails.
        	OclModel model = null;
    		
    		try 
    		{
 			    if(verbose) {
                    System.out.println();
                    System.out.println("*** XOrOpEliminationTest ***");
 			    }
 			
			    if(verbose)
	                System.out.println("Read .xmi-file.");
			    model = new OclModel("UML15", modelXmi);
			    
    			model.getTopPackage();
		    	
    			// read files from folder with constraints
		    	File file = new File("constraints");
		    	// The folder is relative to the working directory. A null from listFiles makes the
		    	// loop throw, and finally still closes the model.
		    	File[] fileNames = file.listFiles();
		    	String s = null;
		    	for(int i = 0; i < fileNames.length; i++)
		    	{
		    		if(fileNames[i].toString().endsWith(".class"))
		    		{
		    			// For example "Inv1.class" becomes "constraints.Inv1".
		    			s = fileNames[i].getName().replaceAll("\\.class", "");
		    			System.out.println();
		    			// A failing constraint is printed and the loop goes on with the next file.
		    			try
		    			{
		    				runCNF(model, "constraints." + s);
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
    	    	// Reached when the model or the constraints folder cannot be read.
    	    	e.printStackTrace();
    	    } 
    		finally
    		{
    			if (model != null) {
    				model.close();
    			}
    	    }
        }
        else
        {
        	System.out.println("Unknown or missing arguments!");
        }
    }

    /**
     * Create the constraint from the given class 
     * and transform it with focus on XOr operation to normal form.
     *
     * @param model The model to get the constraint from
     * @param javaFile Create an instance of this class
     */
    @SuppressWarnings("unchecked")  
	private static void runCNF(OclModel model, String javaFile)  
            throws ClassNotFoundException, NoSuchMethodException, InstantiationException, 
            IllegalAccessException, InvocationTargetException, Exception, WellFormednessException 
    {
    	// Created again for each constraint from the same model.
    	OclToString ots = new OclToString(model);
    	
		if(verbose)
            System.out.println("Create constraint from class " + javaFile + ".");
        
    	//get the java class file
		Class constraintClass = Class.forName(javaFile);
		// bestimme den Konstruktor
		Class[] paramTypes = new Class[1];
		// The constraint class must declare a constructor taking the model's exact runtime class.
		paramTypes[0] = model.getClass();  
		Constructor con = constraintClass.getDeclaredConstructor(paramTypes);
      
		if(!con.equals(null))
		{
		    Object[] initargs = new Object[1];
		    initargs[0] = model;
		    CreateConstraint cc = (CreateConstraint) con.newInstance(initargs);
		
    			// create ExpressionInOcl
    			ExpressionInOcl eio = cc.createExpInOcl();
    			
        		// print created constraint
        		System.out.println(ots.convertToInv(eio));
        		
                // create Normalizer
        		NormalizerPass np = new NormalizerPass();
        		
      			if(verbose)
                    System.out.println("Remove XOR-OperationExpressions if existing.");
                
                // Only the xor pass is applied, and it rewrites eio in place.
                XOrOpElimination xor = new  XOrOpElimination();
                np.add(xor);
                np.normalize(model, eio);
                np.remove(xor);
                if(verbose)
                    System.out.println(ots.convertToInv(eio));
		}
		else
		{
		    throw new Exception(javaFile + " has no constructor with arg tudresden.ocl20.Model!");
		}
    }
}
