// Stand-in for the toolkit API: an expression whose parts don't fit together.
package tudresden.ocl20;

public class WellFormednessException extends Exception {

	public WellFormednessException(String message) {
		super(message);
	}
}
