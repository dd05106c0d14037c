/*
 * Reads a single response through the inherited parse method and keeps three values from the
 * resulting pairs: the status, the FavoriteFlg value as pushFlg, and the LanguageFlg value as
 * lanFlg.
 */
package cybevex.auction.HTTPInfo;

import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class PushFlgInfo extends BaseInfo {
	//Response parsing tags
	public static final String TAG_FAVORITE_FLG = "FavoriteFlg";
	public static final String TAG_STATUS = "Status";
	public static final String TAG_LANGUAGE = "LanguageFlg";
	
	/**
	 * Both stay null when the response has no matching tag, and the flag values are kept as the
	 * raw strings.
	 */
	private String pushFlg = null;
	private String lanFlg = null;
	//Process response stream
	public PushFlgInfo(String response) throws XMLParserException, InvalidDataException, ServerErrorException {
		
		try {
			List<NameValuePair> ListVal = parse(response);
			NameValuePair nvp;
			for (Iterator<NameValuePair> i = ListVal.iterator(); i.hasNext();) {
				nvp = i.next();
				// A Status of -1 becomes ServerErrorException; a non-numeric Status makes parseInt
				// throw, and the final catch rewraps that as InvalidDataException.
				if (nvp.getName().equalsIgnoreCase(TAG_STATUS)) {
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	        setStatus(Integer.parseInt(nvp.getValue()));
	        	    }
				}else if (nvp.getName().equalsIgnoreCase(TAG_FAVORITE_FLG)){
					setPushFlg(nvp.getValue());
				}else if (nvp.getName().equalsIgnoreCase(TAG_LANGUAGE)){
					setLanFlg(nvp.getValue());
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

	public String getPushFlg() {
		return pushFlg;
	}

	public void setPushFlg(String pushFlg) {
		this.pushFlg = pushFlg;
	}

	public String getLanFlg() {
		return lanFlg;
	}

	public void setLanFlg(String lanFlg) {
		this.lanFlg = lanFlg;
	}
}
