// Stand-in for the toolkit API: the reflective JMI members that no caller uses refuse the call.
package tudresden.ocl20.jmi.uml15.impl.core;

import java.util.Collection;
import java.util.List;

import javax.jmi.reflect.RefAssociation;
import javax.jmi.reflect.RefClass;
import javax.jmi.reflect.RefEnum;
import javax.jmi.reflect.RefFeatured;
import javax.jmi.reflect.RefObject;
import javax.jmi.reflect.RefPackage;
import javax.jmi.reflect.RefStruct;

public abstract class JmiObject implements RefObject, RefPackage {

	static UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException("not offered by the stand-in");
	}

	/**
	 * Each reflective JMI call throws UnsupportedOperationException in this stub, where a JMI
	 * repository answers it, for example refMofId with the object's MOF id and refDelete by
	 * deleting the object.
	 */
	public RefObject refMetaObject() { throw unsupported(); }
	public RefPackage refOutermostPackage() { throw unsupported(); }
	public String refMofId() { throw unsupported(); }
	public Collection refVerifyConstraints(boolean deep) { throw unsupported(); }
	public void refSetValue(RefObject feature, Object value) { throw unsupported(); }
	public void refSetValue(String feature, Object value) { throw unsupported(); }
	public Object refGetValue(RefObject feature) { throw unsupported(); }
	public Object refGetValue(String feature) { throw unsupported(); }
	public Object refInvokeOperation(RefObject op, List args) { throw unsupported(); }
	public Object refInvokeOperation(String op, List args) { throw unsupported(); }
	public boolean refIsInstanceOf(RefObject type, boolean sub) { throw unsupported(); }
	public RefClass refClass() { throw unsupported(); }
	public RefPackage refImmediatePackage() { throw unsupported(); }
	public RefFeatured refImmediateComposite() { throw unsupported(); }
	public RefFeatured refOutermostComposite() { throw unsupported(); }
	public void refDelete() { throw unsupported(); }
	public RefClass refClass(RefObject type) { throw unsupported(); }
	public RefClass refClass(String name) { throw unsupported(); }
	public RefPackage refPackage(RefObject type) { throw unsupported(); }
	public RefPackage refPackage(String name) { throw unsupported(); }
	public RefAssociation refAssociation(RefObject type) { throw unsupported(); }
	public RefAssociation refAssociation(String name) { throw unsupported(); }
	public Collection refAllPackages() { throw unsupported(); }
	public Collection refAllClasses() { throw unsupported(); }
	public Collection refAllAssociations() { throw unsupported(); }
	public RefStruct refCreateStruct(RefObject type, List values) { throw unsupported(); }
	public RefStruct refCreateStruct(String name, List values) { throw unsupported(); }
	public RefEnum refGetEnum(RefObject type, String literal) { throw unsupported(); }
	public RefEnum refGetEnum(String name, String literal) { throw unsupported(); }
}
