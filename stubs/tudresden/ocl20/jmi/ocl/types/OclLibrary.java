// Stand-in for the toolkit API: the OCL library types, with their operations.
package tudresden.ocl20.jmi.ocl.types;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tudresden.ocl20.jmi.ocl.commonmodel.Classifier;
import tudresden.ocl20.jmi.ocl.commonmodel.Operation;
import tudresden.ocl20.jmi.ocl.expressions.CollectionKind;
import tudresden.ocl20.jmi.ocl.expressions.CollectionKindEnum;
import tudresden.ocl20.jmi.uml15.core.CorePackage;
import tudresden.ocl20.jmi.uml15.impl.core.ClassifierImpl;

public class OclLibrary {

	public final ClassifierImpl oclBoolean, oclInteger, oclReal, oclString;
	final CorePackage.Impl core;
	final Map<List<Object>, CollectionType.Impl> collectionTypes = new HashMap<List<Object>, CollectionType.Impl>();

	/** The model's data types of these names are the library's; those it lacks are made here. */
	public OclLibrary(CorePackage.Impl core) {
		this.core = core;
		oclBoolean = type("Boolean");
		oclInteger = type("Integer");
		oclReal = type("Real");
		oclString = type("String");
		oclInteger.supertype = oclReal;
		// Only these operators exist here; OCL's standard library also has, for example, abs, div
		// and mod on Integer and concat and substring on String.
		add(oclBoolean, "and or xor implies = <>", oclBoolean, oclBoolean);
		add(oclBoolean, "not", null, oclBoolean);
		add(oclInteger, "+ - *", oclInteger, oclInteger);
		add(oclInteger, "/", oclInteger, oclReal);
		add(oclInteger, "< > <= >= = <>", oclInteger, oclBoolean);
		add(oclReal, "+ - * /", oclReal, oclReal);
		add(oclReal, "< > <= >= = <>", oclReal, oclBoolean);
		add(oclString, "= <>", oclString, oclBoolean);
	}

	ClassifierImpl type(String name) {
		for (ClassifierImpl c : core.all(Classifier.Impl.class))
			if (name.equals(c.getNameA())) return c;
		ClassifierImpl c = new Classifier.Impl();
		c.setNameA(name);
		c.core = core;
		return c;
	}

	static void add(ClassifierImpl owner, String names, ClassifierImpl parameter, Classifier result) {
		List<Classifier> parameters = parameter == null ? Collections.<Classifier>emptyList()
				: Arrays.<Classifier>asList(parameter);
		for (String name : names.split(" "))
			owner.operations.add(new Operation.Impl(name, parameters, result));
	}

	public Classifier getOclInteger() { return oclInteger; }

	public Classifier getCollectionType(Classifier elementType) {
		return getCollectionType(CollectionKindEnum.COLLECTION, elementType);
	}

	/** One type for each kind and element type, with size, isEmpty, notEmpty and sum. */
	public CollectionType getCollectionType(CollectionKind kind, Classifier elementType) {
		List<Object> key = Arrays.<Object>asList(kind, elementType);
		CollectionType.Impl type = collectionTypes.get(key);
		if (type == null) {
			type = new CollectionType.Impl(kind, elementType);
			type.core = core;
			// Only four operations here; OCL collections also have includes, excludes, count and
			// more.
			add(type, "size", null, oclInteger);
			add(type, "isEmpty notEmpty", null, oclBoolean);
			add(type, "sum", null, elementType);
			collectionTypes.put(key, type);
		}
		return type;
	}
}
