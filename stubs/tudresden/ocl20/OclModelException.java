// Stand-in for the toolkit API: a model that can't be read.
package tudresden.ocl20;

public class OclModelException extends Exception {

	public OclModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
