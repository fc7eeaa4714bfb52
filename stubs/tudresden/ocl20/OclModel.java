// Stand-in for the toolkit API: a UML 1.5 model read from an XMI 1.2 file, with the OCL parts that
// work on it.
package tudresden.ocl20;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tudresden.ocl20.jmi.ocl.commonmodel.AssociationClass;
import tudresden.ocl20.jmi.ocl.commonmodel.Attribute;
import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.EnumLiteral;
import tudresden.ocl20.jmi.ocl.commonmodel.ModelElement;
import tudresden.ocl20.jmi.ocl.commonmodel.Package;
import tudresden.ocl20.jmi.ocl.expressions.OclExpressionFactory;
import tudresden.ocl20.jmi.ocl.types.OclLibrary;
import tudresden.ocl20.jmi.uml15.core.Association;
import tudresden.ocl20.jmi.uml15.core.AssociationEnd;
import tudresden.ocl20.jmi.uml15.core.CorePackage;
import tudresden.ocl20.jmi.uml15.core.Enumeration;
import tudresden.ocl20.jmi.uml15.core.Generalization;
import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

public class OclModel {

	final CorePackage.Impl core = new CorePackage.Impl();
	Package topPackage;
	final Map<String, ModelElement.Impl> ids = new HashMap<String, ModelElement.Impl>();
	final OclLibrary library;
	final OclExpressionFactory factory = new OclExpressionFactory();
	final TypeEvaluator typeEvaluator;

	/**
	 * Reads the model at the URL (as ClassLoader.getResource gives it): packages, classes,
	 * association classes, data types, enumerations, attributes, associations and generalizations.
	 */
	public OclModel(String metamodel, String url) throws OclModelException {
		if (!"UML15".equals(metamodel))
			throw new OclModelException("Unknown metamodel " + metamodel, null);
		try (InputStream in = new URL(url).openStream()) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			read(root, null);
			resolve(root);
		} catch (Exception e) {
			throw new OclModelException("Cannot read the model " + url, e);
		}
		if (topPackage == null)
			throw new OclModelException("No model in " + url, null);
		library = new OclLibrary(core);
		typeEvaluator = new TypeEvaluator(library);
	}

	static String kind(Element e) {
		return e.getTagName().substring(e.getTagName().indexOf(':') + 1);
	}

	/** Makes an element of each definition, owned by the definition it stands in. */
	void read(Element e, ModelElement.Impl owner) {
		ModelElement.Impl made = null;
		if (e.hasAttribute("xmi.id")) {
			switch (kind(e)) {
			case "Model": case "Package": made = new Package.Impl(); break;
			case "Class": case "DataType": made = new Classifier.Impl(); break;
			case "Enumeration": made = new Enumeration.Impl(); break;
			case "EnumerationLiteral": made = new EnumLiteral.Impl(); break;
			case "AssociationClass": made = new AssociationClass.Impl(); break;
			case "Association": made = new Association.Impl(); break;
			case "AssociationEnd": made = new AssociationEnd.Impl(); break;
			case "Attribute": made = new Attribute.Impl(); break;
			case "Generalization": made = new Generalization.Impl(); break;
			}
		}
		if (made != null) {
			made.setNameA(e.hasAttribute("name") ? e.getAttribute("name") : null);
			made.core = core;
			made.owner = owner;
			core.elements.add(made);
			ids.put(e.getAttribute("xmi.id"), made);
			if (topPackage == null && made instanceof Package) topPackage = (Package) made;
			owner = made;
		}
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
			if (children.item(i) instanceof Element) read((Element) children.item(i), owner);
	}

	/** Links types, participants, multiplicities, children and parents to the elements made. */
	void resolve(Element root) {
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			ModelElement.Impl made = ids.get(e.getAttribute("xmi.id"));
			if (made instanceof Attribute.Impl)
				((Attribute.Impl) made).type = (Classifier) reference(e, "StructuralFeature.type");
			if (made instanceof AssociationEnd.Impl) {
				AssociationEnd.Impl end = (AssociationEnd.Impl) made;
				end.participant = (Classifier) reference(e, "AssociationEnd.participant");
				NodeList ranges = e.getElementsByTagName("UML:MultiplicityRange");
				if (ranges.getLength() > 0) end.upper = Integer.parseInt(((Element) ranges.item(0)).getAttribute("upper"));
			}
			if (made instanceof Generalization.Impl) {
				((Generalization.Impl) made).child = (ClassifierImpl) reference(e, "Generalization.child");
				((Generalization.Impl) made).parent = (ClassifierImpl) reference(e, "Generalization.parent");
			}
		}
	}

	/** The element referred to by xmi.idref inside the named part of the definition. */
	ModelElement.Impl reference(Element definition, String part) {
		NodeList parts = definition.getElementsByTagName("UML:" + part);
		if (parts.getLength() == 0) return null;
		NodeList refs = ((Element) parts.item(0)).getElementsByTagName("*");
		for (int i = 0; i < refs.getLength(); i++)
			if (((Element) refs.item(i)).hasAttribute("xmi.idref"))
				return ids.get(((Element) refs.item(i)).getAttribute("xmi.idref"));
		return null;
	}

	public Package getTopPackage() { return topPackage; }

	public OclExpressionFactory getOclExpressionFactory() { return factory; }

	public TypeEvaluator getTypeEvaluator() { return typeEvaluator; }

	public OclLibrary getOclLibrary() { return library; }

	/** Nothing is held open once the file is read. */
	public void close() {
	}
}
