// Stand-in for the toolkit API: what every classifier has, with the lookups along its generalizations.
package tudresden.ocl20.jmi.uml15.impl.core;

import java.util.ArrayList;
import java.util.List;

import tudresden.ocl20.jmi.ocl.commonmodel.AssociationClass;
import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.uml15.core.AssociationEnd;
import tudresden.ocl20.jmi.uml15.core.Generalization;

public abstract class ClassifierImpl extends ModelElement.Impl implements Classifier {

	/** The operations of an OCL library type. */
	public final List<Operation.Impl> operations = new ArrayList<Operation.Impl>();
	/** A library type that this one conforms to, as Integer to Real. */
	public ClassifierImpl supertype;

	/** The generalizations in which this classifier is the child. */
	public List getGeneralization() { return generalizations(true); }

	/** The generalizations in which this classifier is the parent. */
	public List getSpecialization() { return generalizations(false); }

	List generalizations(boolean asChild) {
		List result = new ArrayList();
		if (core != null)
			for (Generalization.Impl g : core.all(Generalization.Impl.class))
				if ((asChild ? g.child : g.parent) == this) result.add(g);
		return result;
	}

	/** The attributes of this classifier. */
	public List getFeature() { return owned(Attribute.Impl.class); }

	/** This classifier, then its ancestors. */
	List<ClassifierImpl> ancestry() {
		List<ClassifierImpl> result = new ArrayList<ClassifierImpl>();
		result.add(this);
		for (Object g : getGeneralization())
			for (ClassifierImpl c : ((Generalization.Impl) g).parent.ancestry())
				if (!result.contains(c)) result.add(c);
		return result;
	}

	public boolean conformsTo(Classifier type) {
		return ancestry().contains(type) || supertype != null && supertype.conformsTo(type);
	}

	public Operation lookupOperation(String name, List paramTypes) {
		int count = paramTypes == null ? 0 : paramTypes.size();
		search: for (Operation.Impl op : operations) {
			if (!op.getNameA().equals(name) || op.parameters.size() != count) continue;
			for (int i = 0; i < count; i++)
				if (!(paramTypes.get(i) instanceof ClassifierImpl)
						|| !((ClassifierImpl) paramTypes.get(i)).conformsTo(op.parameters.get(i)))
					continue search;
			return op;
		}
		return null;
	}

	public Attribute lookupAttribute(String name) {
		for (ClassifierImpl c : ancestry()) {
			Attribute a = c.ownedNamed(Attribute.Impl.class, name);
			if (a != null) return a;
		}
		return null;
	}

	/** The ends that the classifier or one of its ancestors takes part in. */
	List<AssociationEnd.Impl> ownEnds() {
		List<AssociationEnd.Impl> result = new ArrayList<AssociationEnd.Impl>();
		if (core != null)
			for (ClassifierImpl c : ancestry())
				for (Object end : core.getAParticipantAssociation().getAssociation(c))
					result.add((AssociationEnd.Impl) end);
		return result;
	}

	public tudresden.ocl20.jmi.ocl.commonmodel.AssociationEnd lookupAssociationEnd(String name) {
		for (AssociationEnd.Impl own : ownEnds())
			for (Object far : own.getAssociation().getConnection())
				if (far != own && name.equals(((AssociationEnd.Impl) far).getNameA()))
					return (AssociationEnd.Impl) far;
		return null;
	}

	public AssociationClass lookupAssociationClass(String name) {
		for (AssociationEnd.Impl own : ownEnds())
			if (own.getAssociation() instanceof AssociationClass && name.equals(own.getAssociation().getNameA()))
				return (AssociationClass) own.getAssociation();
		return null;
	}
}
