// Stand-in for the toolkit API: an operation of an OCL library type.
package tudresden.ocl20.jmi.ocl.commonmodel;

import java.util.List;

public interface Operation extends ModelElement {

	class Impl extends ModelElement.Impl implements Operation {
		public final List<Classifier> parameters;
		public final Classifier result;

		public Impl(String name, List<Classifier> parameters, Classifier result) {
			setNameA(name);
			this.parameters = parameters;
			this.result = result;
		}
	}
}
