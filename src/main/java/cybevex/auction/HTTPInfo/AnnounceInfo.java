/*
 * Builds an announce result from a server XML reply: BaseInfo.parse turns it into name/value
 * pairs, whose names are matched case-insensitively, and Status is stored through setStatus and
 * Info through setInfo. A Status of -1 aborts with ServerErrorException, and other failures
 * surface as XMLParserException or InvalidDataException.
 */
package cybevex.auction.HTTPInfo;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Announce data structure.
 */
public class AnnounceInfo extends BaseInfo {


    public static final String TAG_STATUS = "Status";
    public static final String TAG_INFO = "Info";

    private String info = null;

    public AnnounceInfo(String strXML) throws XMLParserException, InvalidDataException, ServerErrorException {
        List<NameValuePair> listInfo;

        try {
            listInfo = BaseInfo.parse(strXML);
            for (NameValuePair pair : listInfo) {
                if (pair.getName().equalsIgnoreCase(TAG_STATUS)) {

                    // A non-numeric Status makes parseInt throw NumberFormatException, which the
                    // last catch turns into InvalidDataException.
                    if (Integer.parseInt(pair.getValue()) == -1) {
                        throw new ServerErrorException("Server Error");
                    } else {
                        setStatus(Integer.parseInt(pair.getValue()));
                    }

                } else if (pair.getName().equalsIgnoreCase(TAG_INFO)) {
                    setInfo(pair.getValue());
                }
            }
        } catch (XMLParserException e) {
            e.printStackTrace();
            throw e;
        } catch (ServerErrorException e) {
            // Caught separately so the generic catch below does not rewrap the server error as
            // invalid data.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InvalidDataException(e.getMessage());
        }
    }

    /**
     * Get the Info.
     *
     * @return the Info.
     */
    public String getInfo() {
        return info;
    }

    /**
     * Set the Info.
     *
     * @param info the Info.
     */
    public void setInfo(String info) {
        this.info = info;
    }

}
