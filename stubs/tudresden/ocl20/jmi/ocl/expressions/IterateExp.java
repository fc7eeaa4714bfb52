// Stand-in for the toolkit API: an iterate with its result variable.
package tudresden.ocl20.jmi.ocl.expressions;

public interface IterateExp extends LoopExp {

	VariableDeclaration getResult();

	void setResult(VariableDeclaration result);

	class Impl extends LoopExp.Impl implements IterateExp {
		VariableDeclaration result;

		public VariableDeclaration getResult() { return result; }

		public void setResult(VariableDeclaration result) { this.result = result; }
	}
}
