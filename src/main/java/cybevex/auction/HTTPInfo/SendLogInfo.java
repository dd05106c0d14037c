/*
 * Turns a server XML reply into a status code and a result string. The constructor walks the
 * name/value pairs from BaseInfo's parse, matching Status and Result without regard to case. A
 * status of -1 becomes ServerErrorException, parse errors pass through as they are, and any other
 * failure, such as a non-numeric status, becomes InvalidDataException.
 */
package cybevex.auction.HTTPInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public class SendLogInfo extends BaseInfo{
    public static final String TAG_STATUS = "Status";
    public static final String TAG_RESULT = "Result";
    private String result=null;

    public SendLogInfo(String xml)
            throws XMLParserException, InvalidDataException,ServerErrorException {
        try {
            List<NameValuePair> pairs = parse(xml);
            for (NameValuePair item : pairs) {
                if (item.getName().equalsIgnoreCase(TAG_STATUS)) {
                    // -1 is rejected before setStatus, so a constructed object never carries it.
                    if(Integer.parseInt(item.getValue())==-1)
                        throw new ServerErrorException("Server Error");
                    this.setStatus(Integer.parseInt(item.getValue()));
                } else if (item.getName().equalsIgnoreCase(TAG_RESULT)) {
                    this.setResult(item.getValue());
                }
            }
        } catch (XMLParserException e) {
            e.printStackTrace();
            throw e;
        }catch (ServerErrorException ex){
            throw ex;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new InvalidDataException(e.getMessage());
        }
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
