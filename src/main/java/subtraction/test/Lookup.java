package subtraction.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


import tudresden.ocl20.OclModel;
import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.uml15.core.Association;
import tudresden.ocl20.jmi.uml15.core.AssociationEnd;
import tudresden.ocl20.jmi.uml15.core.CorePackage;
import tudresden.ocl20.jmi.uml15.core.Generalization;
import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

/**
 * Provides different lookup-methods, f.e. <code>lookupAssociation</code>, <code>lookupClassifier</code>,
 * <code>lookupAssociationEnd</code>, <code>lookupPackage</code>, <code>lookupGeneralization</code>
 * aso..
 * 
 */
public class Lookup {

	/** Indicates whether setted verbose-mode or not. */
	boolean verbose = false;
	
	/** Indicates topPackage. */
	tudresden.ocl20.jmi.ocl.commonmodel.Package topPackage = null;
	
	/**
	 * The top package is fetched once here; every lookup searches only from it, by a one-element
	 * path holding just the given name.
	 */
	public Lookup( OclModel model, boolean verbose ) {
		this.verbose = verbose;
		topPackage = model.getTopPackage();
	}
	
	/**
	 * Searches after association within the package, which contains the classifier <code>classifierString</code>.
	 * @param association name of the association, which the lookup-method finds.
	 * @param classifierString name of classifier to specify the package.
	 * @return the finding association or <i>null</i>.
	 */
	public Association lookupAssociation( String association, String classifierString ) {
		if( verbose )
			System.out.println( "Find Association " + association + "." );
		
		List<String> pathName = new ArrayList<String>();
		
		pathName.add(classifierString);
		Classifier classifier = topPackage.findClassifier( pathName );
		
		// Classifiers not backed by ClassifierImpl are treated as not found, because the
		// association query below needs that type.
		if( classifier == null || !(classifier instanceof ClassifierImpl) ) {
			return null;
		}
		
		ClassifierImpl ci = (ClassifierImpl)classifier;
		
		// The associations are taken from the UML core package the classifier lives in, keyed by
		// the classifier as participant, so only associations the classifier takes part in are
		// searched.
		Iterator ownEnds = ((CorePackage)classifier.refImmediatePackage()).getAParticipantAssociation().getAssociation(ci).iterator();
		
		// Find it !
		while( ownEnds.hasNext() ) {
			Association a = ((AssociationEnd)ownEnds.next()).getAssociation();
			// Unnamed associations are skipped; the first one whose name matches exactly is
			// returned, so with duplicate names the iteration order decides.
			if( a.getNameA() != null && a.getNameA().equals(association) ) {
				return a;
			}
		}
		return null;
	}
	
	/**
	 * Provides a lookup for Classifier <code>classifierString</code> within whole <code>topPackage</code>.
	 * @param classifierString name of the Classifier to find.
	 * @return the finding Classifier or <i>null</i>.
	 */
	public Classifier lookupClassifier( String classifierString ) {
		if( verbose )
			System.out.println( "Find Classifier " + classifierString + "." );
		
		List<String> pathName = new ArrayList<String>();
		
		pathName.add(classifierString);
		return topPackage.findClassifier(pathName);
	}
	
	/**
	 * Searches after AssociationEnd of Classifier <code>classifierString</code>.
	 * @param associationEnd name of the AssociationEnd, which the lookup-method finds.
	 * @param classifierString name of classifier to be searched
	 * @return the finding AssociationEnd or <i>null</i>.
	 */
	public AssociationEnd lookupAssociationEnd( String associationEnd, String classifierString ) {
		if( verbose )
			System.out.println( "Find AssociationEnd " + associationEnd + " of Classifier " + classifierString + "." );
		
		List<String> pathName = new ArrayList<String>();
		
		pathName.add(classifierString);
		Classifier classifier = topPackage.findClassifier( pathName );
		
		if( classifier != null )
			return (AssociationEnd)classifier.lookupAssociationEnd(associationEnd);
		return null;
	}
	
	/**
	 * Searches after package <code>pack</code>.
	 * @param pack name of the package.
	 * @return the finding package or <i>null</i>.
	 */
	public tudresden.ocl20.jmi.ocl.commonmodel.Package lookupPackage( String pack ) {
		if( verbose )
			System.out.println( "Find Package " + pack + "." );
		
		List<String> pathName = new ArrayList<String>();
		
		pathName.add(pack);
		// The package is resolved by its single name below the top package; nested packages need a
		// longer path than this method builds.
		return topPackage.findPackage(pathName);
	}
	
	/**
	 * Searches after Generalization <code>generalizationString</code> of
	 * Classifier <code>classifierString</code>.
	 * @param generalizationString name of the generalization to be searched.
	 * @param classifierString name of classifier to be able to specifie the packages
	 * 		  hierarchy.
	 * @return the finding Generalization or <i>null</i>.
	 */
	public Generalization lookupGeneralization( String generalizationString, String classifierString ) {
		if( verbose )
			System.out.println( "Find Generalization " + generalizationString + " of Classifier " + classifierString + "." );
		
		// classifierString is Classifier
		List<String> pathName = new ArrayList<String>();
		pathName.add(classifierString);
		Classifier classifier = topPackage.findClassifier(pathName);
		Iterator gens = null;
		// get all generalizations
		ClassifierImpl ci = null;
		
		// A null or non-ClassifierImpl classifier fails this check, so the method returns null
		// without iterating.
		if( classifier instanceof ClassifierImpl ) {
			ci = (ClassifierImpl)classifier;
			// Only the generalizations held by this classifier are searched, matched by exact
			// name; unnamed ones are skipped.
			gens = ci.getGeneralization().iterator();
		
			while( gens.hasNext() ) {
				Generalization g = (Generalization) gens.next();
				if ( g.getNameA() != null ) {
					if ( g.getNameA().equals(generalizationString) ) {
						return g;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches after Attribute <code>attributeString</code> within Classifier <code>classifierString</code>.
	 * @param attributeString name of the attribute to be searched.
	 * @param classifierString name of the classifier..
	 * @return the finding Attribute or <i>null</i>.
	 */
	public Attribute lookupAttribute( String attributeString, String classifierString ) {
		if( verbose )
			System.out.println( "Find Attribute " + attributeString + " of Classifier " + classifierString + "." );
		
		List<String> pathName = new ArrayList<String>();
		pathName.add(classifierString);
		Classifier classifier = topPackage.findClassifier(pathName);
		ClassifierImpl ci = null;
		
		if( classifier instanceof ClassifierImpl ) {
			ci = (ClassifierImpl)classifier;
			// The attribute lookup is left to the classifier; a null result passes through
			// unchanged.
			return ci.lookupAttribute(attributeString);
		}
		return null;
	}

}
