package subtraction;

import java.util.Collection;
import java.util.Iterator;

import javax.jmi.reflect.InvalidObjectException;
import javax.jmi.reflect.RefObject;

/**
 * Deletes model elements from their model.
 */
public class Deletion {

	/**
	 * Takes each element out of the model. An element already deleted with its owner is passed over.
	 * @param elements the model elements to delete
	 */
	public void delete(Collection elements) {
		// Deleting an owner deletes what it owns, so an element later in the collection may
		// already be invalid.
		for (Iterator it = elements.iterator(); it.hasNext();) {
			try {
				((RefObject) it.next()).refDelete();
			} catch (InvalidObjectException e) {
				// gone with its owner
			}
		}
	}
}
