/*
 * Checked exception for XML parse failures. The info constructors log it and rethrow it unchanged.
 */
package cybevex.auction.HTTPInfo;

public class XMLParserException extends Exception {

    private static final long serialVersionUID = -7950364258543619231L;

    public XMLParserException(String message) {
        super(message);
    }
}
