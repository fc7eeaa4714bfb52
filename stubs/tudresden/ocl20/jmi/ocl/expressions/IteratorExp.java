// Stand-in for the toolkit API: a predefined iterator (forAll, exists, select, reject), named by its name.
package tudresden.ocl20.jmi.ocl.expressions;

public interface IteratorExp extends LoopExp {

	class Impl extends LoopExp.Impl implements IteratorExp {
	}
}
