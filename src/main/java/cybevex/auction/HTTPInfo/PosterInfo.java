/*
 * Reads a server reply that carries a poster image and its URL. The constructor walks the pairs
 * from BaseInfo.parse, matching names case-insensitively. A Status of -1 throws
 * ServerErrorException, Image is Base64-decoded into bytes, and Url is stored as text.
 */
package cybevex.auction.HTTPInfo;

import java.util.List;

import android.util.Base64;

import org.apache.http.NameValuePair;

public class PosterInfo extends BaseInfo{
	public static final String TAG_IMAGE = "Image";
	public static final String TAG_STATUS = "Status";	
	public static final String TAG_URL = "Url";
	/**
	 * Both image and url stay null until their tags appear in the reply.
	 */
	private byte[] image = null;
	private String url;
	public PosterInfo(String sXMLString) throws XMLParserException, InvalidDataException, ServerErrorException{
		try{
			List<NameValuePair> data = BaseInfo.parse(sXMLString);
			for(NameValuePair pair : data){
				if(pair.getName().equalsIgnoreCase(TAG_STATUS)){
					int nStatus = Integer.parseInt(pair.getValue());
					if(nStatus == -1)throw new ServerErrorException("Server Error");
					setStatus(Integer.parseInt(pair.getValue()));
				}else if (pair.getName().equalsIgnoreCase(TAG_IMAGE)){
					// android.util.Base64 throws IllegalArgumentException on malformed input,
					// which the catch-all below turns into InvalidDataException. An empty decode
					// leaves image null rather than a zero-length array.
					byte[] decoded = Base64.decode(pair.getValue(), Base64.DEFAULT);
					if(decoded == null || decoded.length <= 0)setImage(null);
					else setImage(decoded);
				}else if (pair.getName().equalsIgnoreCase(TAG_URL)){
					if(pair.getValue() == null)setURL(null);
					else setURL(pair.getValue());
				}
			}
		}catch (XMLParserException e){
			e.printStackTrace();
			throw e;
		}catch (ServerErrorException e){
			throw e;
		}
		catch (Exception e){
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		}
	}
	
	
	public byte[] getImage() {
		return image;
	}
	public void setImage(byte[] image) {
		this.image = image;
	}
	public String getURL(){
		return url;
	}
	public void setURL(String url){
		this.url = url;
	}
	
	
}
