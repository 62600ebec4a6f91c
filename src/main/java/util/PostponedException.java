package util;

/**
 * Exception type thrown when the user has to be asked for answer.
 */
@SuppressWarnings("serial")
public class PostponedException extends RuntimeException {

	/**
	 * Constructor of PostponedException exception.
	 * 
	 * @param string
	 *            The message to be send to the SupperClass
	 */
	public PostponedException(String string) {
		// Unchecked; the message is the question shown to the user.
		super(string);
	}
}
