/*
 * Reads a response through the inherited parse method and keeps its Status and an Interval parsed
 * as a double, so "2.5" becomes 2.5.
 */
package cybevex.auction.HTTPInfo;

import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class ResultDisplayIntervalInfo extends BaseInfo {

	//Response parsing tags
	public final static String TAG_INTERVAL = "Interval";
	public final static String TAG_STATUS = "Status";
	
	/**
	 * Stays 0 when the response has no Interval tag, which is the same value used when parsing
	 * fails.
	 */
	private double m_interval = 0;
	
	public double getInterval() {
		return m_interval;
	}

	public void setInterval(double value) {
		m_interval = value;
	}

	public ResultDisplayIntervalInfo() {
		
	}
	//Process response stream
	public ResultDisplayIntervalInfo(String response) throws XMLParserException, InvalidDataException, ServerErrorException {
		try {
			List<NameValuePair> ListVal = parse(response);
			NameValuePair nvp;
			for (Iterator<NameValuePair> i = ListVal.iterator(); i.hasNext();) {
				nvp = i.next();
				if (nvp.getName().equalsIgnoreCase(TAG_STATUS)) {
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	        setStatus(Integer.parseInt(nvp.getValue()));
	        	    }
				}else if (nvp.getName().equalsIgnoreCase(TAG_INTERVAL)){
					// A missing or non-numeric Interval falls back to 0 instead of failing the
					// whole response, so only Status problems raise exceptions from this branch.
					try {
						setInterval(Double.parseDouble(nvp.getValue()));
					} catch (Exception e) {
						setInterval(0);
					}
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
