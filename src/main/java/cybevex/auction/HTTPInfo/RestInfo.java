/*
 * Reads a response through the inherited parse method and keeps the Status plus the RestHour,
 * RestMinute, RestBox and RestBoxSub strings, matching names without regard to case. Unknown names
 * are ignored, and a repeated name keeps its last value.
 */
package cybevex.auction.HTTPInfo;

import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class RestInfo extends BaseInfo {

	//Response parsing tags
	public static final String TAG_RESTHOUR = "RestHour";
	public static final String TAG_RESTMINUTE = "RestMinute";
	public static final String TAG_RESTBOX = "RestBox";
	public static final String TAG_RESTBOXSUB = "RestBoxSub";
	public static final String TAG_STATUS = "Status";
	
	/**
	 * All four hold the text as received and stay null if their tag is absent; none is converted
	 * to a number here.
	 */
	private String restHour;
	private String restMinute;
	private String restBox;
	private String restBoxSub;
	
	public String getRestHour() {
		return restHour;
	}

	public void setRestHour(String restHour) {
		this.restHour = restHour;
	}

	public String getRestMinute() {
		return restMinute;
	}

	public void setRestMinute(String restMinute) {
		this.restMinute = restMinute;
	}

	public String getRestBox() {
		return restBox;
	}

	public void setRestBox(String restBox) {
		this.restBox = restBox;
	}

	public String getRestBoxSub() {
		return restBoxSub;
	}

	public void setRestBoxSub(String restBoxSub) {
		this.restBoxSub = restBoxSub;
	}

	//Process response stream
	public RestInfo(String response) throws XMLParserException, InvalidDataException, ServerErrorException {
		try {
			List<NameValuePair> ListVal = parse(response);
			NameValuePair nvp;
			for (Iterator<NameValuePair> i = ListVal.iterator(); i.hasNext();) {
				nvp = i.next();
				// -1 throws ServerErrorException and any other integer is stored, while a
				// non-numeric status falls to the generic catch and becomes InvalidDataException.
				if (nvp.getName().equalsIgnoreCase(TAG_STATUS)) {
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	        setStatus(Integer.parseInt(nvp.getValue()));
	        	    }
				}else if (nvp.getName().equalsIgnoreCase(TAG_RESTHOUR)){
					// Both branches store the same value, so a null from the pair simply leaves
					// the field null.
					if (nvp.getValue() == null)
						setRestHour(null);
					else
						setRestHour(nvp.getValue());
				}else if (nvp.getName().equalsIgnoreCase(TAG_RESTMINUTE)){
					if (nvp.getValue() == null)
						setRestMinute(null);
					else
						setRestMinute(nvp.getValue());
				}else if (nvp.getName().equalsIgnoreCase(TAG_RESTBOX)){
					if (nvp.getValue() == null)
						setRestBox(null);
					else
						setRestBox(nvp.getValue());
				}else if (nvp.getName().equalsIgnoreCase(TAG_RESTBOXSUB)){
					if (nvp.getValue() == null)
						setRestBoxSub(null);
					else
						setRestBoxSub(nvp.getValue());
				}
					
			}
		} catch (XMLParserException e) {
			// An XMLParserException from parse is logged and passed on unchanged; only other
			// unexpected exceptions are converted.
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
