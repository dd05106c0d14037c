/*
 * Checked exception that the info constructors throw when the reply's Status is -1.
 */
package cybevex.auction.HTTPInfo;

public class ServerErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerErrorException(String message) {
        super(message);
    }
}
