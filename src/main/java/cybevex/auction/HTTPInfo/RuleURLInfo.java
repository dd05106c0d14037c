/*
 * Reads a response through the inherited parse method and keeps its Status and the Url value as
 * text; a Status of -1 raises ServerErrorException, and other failures raise InvalidDataException.
 */
package cybevex.auction.HTTPInfo;

import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class RuleURLInfo extends BaseInfo {

	//Response parsing tags
	public final static String TAG_STATUS = "Status";
	
	public final static String TAG_URL = "Url";
	
	/**
	 * Stays null until a Url pair arrives, and a repeated Url keeps the last one.
	 */
	private String url;
	
	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	//Process response stream
	public RuleURLInfo(String response) throws XMLParserException, InvalidDataException, ServerErrorException {
		try {
			List<NameValuePair> ListVal = parse(response);
			NameValuePair nvp;
			for (Iterator<NameValuePair> i = ListVal.iterator(); i.hasNext();) {
				nvp = i.next();
				if (nvp.getName().equalsIgnoreCase(TAG_STATUS)){
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	    	setStatus(Integer.parseInt(nvp.getValue()));
	        	    }
				}else if (nvp.getName().equalsIgnoreCase(TAG_URL)){
					// Both branches store the value as given, so a null value just leaves the URL
					// null.
					if (nvp.getValue() == null)
						setURL(null);
					else
						setURL(nvp.getValue());
				}
			}
		} catch (XMLParserException e) {
			e.printStackTrace();
			throw e;
		} catch (ServerErrorException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		}
	}
}
