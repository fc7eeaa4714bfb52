// Stand-in for the toolkit API: a navigation from its source, with qualifiers.
package tudresden.ocl20.jmi.ocl.expressions;

import java.util.ArrayList;
import java.util.List;

public interface NavigationCallExp extends PropertyCallExp {

	List getQualifiers();

	abstract class Impl extends PropertyCallExp.Impl implements NavigationCallExp {
		final List qualifiers = new ArrayList();

		public List getQualifiers() { return qualifiers; }
	}
}
