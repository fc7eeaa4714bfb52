package subtraction.test;

import java.io.FileReader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import subtraction.Deletion;
import subtraction.Identification;

import tudresden.ocl20.OclModel;
import tudresden.ocl20.jmi.ocl.commonmodel.AssociationEnd;
import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;
import tudresden.ocl20.jmi.uml15.core.Association;
import tudresden.ocl20.jmi.uml15.core.Generalization;

/**
 * Test all important Java classes in package subtraction
 * for automated deletion of model elements.
 * 
 *
 */
public class DeletionTest {
	
	// Definition of the Java-Switches for this DeletionTest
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
	 * The name of the file (.txt) containing information about model elements to be deleted. 
	 */
	static String fileWithElementsToDelete = null;
	
	
	/**
	 * 
	 * Main startup method of the DeletionTest.
	 * Check commandline arguments, read the xmi-file
	 * and read the file (.txt) with information about 
	 * model elements to be deleted.
	 * These model elements and their dependencies will be deleted, then.
	 * 
	 * @param args. The commandline arguments. 
	 */
	public static void main(String[] args) {	
		
		// Check for correct commandline input
		if (args.length > 1 && args[0].endsWith(".xmi")) {
			
			// Two arguments are required: the model resource ending in ".xmi" and the element
			// file; an optional third "-v" enables verbose output.
			xmifile = args[0];
			fileWithElementsToDelete = args[1] ;
			if (args.length > 2)
			    if (args[2].compareTo("-v") == 0) verbose = true;
		} else {
			System.out.println("Unknown or missing arguments!");			
			// The usage text lists a semicolon-separated class path.
			System.out.println("Usage java -cp .;DeletionTest.jar;ocl20jmiapi.jar;ocl20.jar;mof.jar;jmi.jar;mdrapi.jar;openide.jar;jmiutils.jar;mof.jar;nbmdr.jar;tools.jar subtraction.test.DeletionTest <.xmi> ClassToDelete -v");
			return;
		}
		
		// Read the xmi-file
		OclModel model = null;
		tudresden.ocl20.jmi.ocl.commonmodel.Package topPackage = null;
			
		URL url = ClassLoader.getSystemClassLoader().getResource(xmifile);		
		// A model name not on the class path yields a null URL, and the run ends here.
		if (url == null) {
			System.out.println(xmifile + " not found on the class path!");
			return;
		}
		String modelXmi = url.toString();
			
		try {
			if (verbose) System.out.println();
			if (verbose) System.out.println("*** DeletionTest ***");
			if (verbose) System.out.println("Read .xmi-file.");
			model = new OclModel("UML15",modelXmi);
			topPackage = model.getTopPackage();
		
			if (verbose) System.out.println("Read file with model elements to delete");
			FileReader fr = new FileReader(fileWithElementsToDelete);
			StreamTokenizer st = new StreamTokenizer(fr);
			// Names keep their punctuation, e.g. an underscore.
			st.wordChars('!', '~');
			
			// Read file for the model elements to be removed
			// holds all model elements which will be deleted
			Collection elementsToRemove = new HashSet();
			String s = null;
			// The names of classifiers and packages are kept separately so that after deletion
			// they can be looked up again to check they are gone.
			Collection classes = new HashSet();
			Collection packages = new HashSet();
			Lookup lookup = new Lookup(model, verbose);
			// A token that is no word (a number, or the end of the file after a keyword) leaves
			// sval null; it matches no keyword and ends the run with a format exception.
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				// Classifier
				if ("Classifier".equals(st.sval) && (st.nextToken() != StreamTokenizer.TT_EOF)) {									
					Classifier c = lookup.lookupClassifier(st.sval);
					if (c != null) {
						elementsToRemove.add(c);
						// Only names that were found are recorded, so the check below never
						// reports names that never existed.
						classes.add(st.sval);
					}
					else System.out.println("Classifier " + st.sval + " not found. Ignored.");
					continue;
				}	
				// AssociationClass
				if ("AssociationClass".equals(st.sval)&& (st.nextToken() != StreamTokenizer.TT_EOF)) {									
					Classifier c = lookup.lookupClassifier(st.sval);
					if (c != null) {
						elementsToRemove.add(c);
						classes.add(st.sval);
					}
					else System.out.println("AssociationClass " + st.sval + " not found. Ignored.");
					continue;
				}
				// Package
				if ("Package".equals(st.sval) && (st.nextToken() != StreamTokenizer.TT_EOF)) {
					tudresden.ocl20.jmi.ocl.commonmodel.Package p = lookup.lookupPackage(st.sval);								
					if (p != null) {
						elementsToRemove.add(p);
						packages.add(st.sval);
					}
					else System.out.println("Package " + st.sval + " not found. Ignored.");
					continue;
				}
				// Association
				if ("Association".equals(st.sval) && (st.nextToken() != StreamTokenizer.TT_EOF)) {
					s = st.sval;
					if (st.nextToken() != StreamTokenizer.TT_EOF) {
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
								
			// Identification of all depending elements
			if (verbose) System.out.println("Identify all model elements to delete.");
			Identification identification = new Identification();
			// The dependent elements found here are deleted too, so the deletion can remove more
			// than the file lists.
			elementsToRemove = identification.identify(elementsToRemove);
				
			// Deletion of all model elements
			delete(elementsToRemove);
			
			// 'Test' if entries with names from classes to delete still exist
			Iterator it = classes.iterator();
			// One list is reused: it is cleared and refilled with a single name per lookup, so
			// only top-level names resolve from the top package.
			List pathName = new ArrayList();
			while (it.hasNext()) {
				pathName.clear();
				String ss = (String)(it.next());
				pathName.add(ss);
				System.out.print("Test if class " + ss + " still exists: ");
				// A null result means the classifier is no longer reachable by that name, taken as
				// successful deletion.
				Classifier c = topPackage.findClassifier(pathName);
				if (c == null) System.out.println("No.");
				else System.out.println("Yes. Deletion failed!");								
			}
			
			// 'Test' if entries with names from packages to delete still exist
			it = packages.iterator();
			while (it.hasNext()) {
				pathName.clear();
				String ss = (String)(it.next());
				pathName.add(ss);
				System.out.print("Test if package " + ss + " still exists: ");
				// Same single-name check for packages, relative to the top package.
				tudresden.ocl20.jmi.ocl.commonmodel.Package p = topPackage.findPackage(pathName);
				if (p == null) System.out.println("No.");
				else System.out.println("Yes. Deletion failed!");
								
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
	 * Delete all elements in the set "elementsToRemove".
	 * This method prints out the deleted elements.
	 * 
	 * @param elementsToRemove. The set of elements to be removed.
	 */
	private static void delete(Collection elementsToRemove) 
	{			
		// Print out the deleted elements for control
		System.out.print("Identified elements: ");
		Iterator iter = elementsToRemove.iterator();
		while (iter.hasNext()) {
		    // Every element is cast to ModelElement; the identified set must contain only such
		    // elements.
		    System.out.print(((ModelElement)iter.next()).getNameA()+" ");
		}
		System.out.println();
		System.out.println();
	
		// Delete all identified model elements
		if (verbose) System.out.println("Delete the identified elements.");
							
		Deletion d = new Deletion();
		// Deletion happens after printing, since names cannot be read from deleted elements.
		d.delete(elementsToRemove);
		

		
	}

}
