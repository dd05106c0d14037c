/*
 * Reads a mail-send response into a status and a result string, using the inherited parse and the
 * same Status rule as the other response classes: -1 raises ServerErrorException, and other
 * failures become InvalidDataException.
 */
package cybevex.auction.HTTPInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public class MailsendInfo extends BaseInfo {
	public MailsendInfo(String response) throws XMLParserException, InvalidDataException, ServerErrorException{
		try{
			List<NameValuePair> list = parse(response);
			for(NameValuePair pair : list){
				if(pair.getName().equalsIgnoreCase(TAG_STATUS)){
					if(Integer.parseInt(pair.getValue())==-1)
						throw new ServerErrorException("Server Error");
					else
						this.setStatus(Integer.parseInt(pair.getValue()));
				}else if(pair.getName().equalsIgnoreCase(TAG_RESULT)){
					this.setResult(pair.getValue());
				}
			}	
		}catch(ServerErrorException e){
			throw e;
		}catch(XMLParserException e){
			e.printStackTrace();
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		}
	}
	
	/**
	 * Unlike the other info classes this starts as null, so getResult returns null when the
	 * response has no Result element.
	 */
	private String result=null;
	public static final String TAG_RESULT = "Result";
	public static final String TAG_STATUS = "Status";
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
