/*
 * Checked exception carrying only a message, raised when response data cannot be converted.
 */
package cybevex.auction.HTTPInfo;

public class InvalidDataException extends Exception {

	private static final long serialVersionUID = -3389159444089618610L;

	public InvalidDataException(String msg){
		super(msg);
	}
}
