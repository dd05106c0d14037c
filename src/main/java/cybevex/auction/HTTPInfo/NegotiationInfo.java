/*
 * Turns a server XML reply into the prices, hold flag and memo of a negotiation. The constructor
 * passes the XML to BaseInfo.parse and walks the returned name/value pairs. It copies each
 * recognised pair into a String field by a case-insensitive name match. A Status of -1 aborts with
 * ServerErrorException. Fields whose names never appear keep their empty-string default, and when
 * a name repeats, the last pair wins.
 */
package cybevex.auction.HTTPInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public class NegotiationInfo extends BaseInfo {
	private String askingPrice = "";
	private String lastPrice = "";
	private String holdPrice = "";
	private String reholdPrice = "";
	private String absenceBidPrice = "";
	private String memo = "";
	private String holdFlg = "";
	
	public static String Name_result="result";
	public static String Name_Status="Status";
	public static String Name_AskingPrice="AskingPrice";
	public static String Name_LastPrice="LastPrice";
	public static String Name_HoldPrice="HoldPrice";
	public static String Name_HoldFlg="HoldFlg";
	public static String Name_ReHoldPrice="ReHoldPrice";
	public static String Name_AbsenceBid="AbsenceBidPrice";
	public static String Name_Memo="Memo";

	/**
	 * Pairs are read in order, and names not among the Name_ constants are ignored. Any failure
	 * other than the two rethrown kinds goes to the final catch. For example, a Status of "abc"
	 * makes parseInt throw NumberFormatException, which is rethrown as InvalidDataException with
	 * the original message.
	 */
	public NegotiationInfo(String sXMLString) throws XMLParserException, InvalidDataException
	, ServerErrorException{
		try{
			List<NameValuePair> data = BaseInfo.parse(sXMLString);
			for(NameValuePair pair : data){
				if(pair.getName().equalsIgnoreCase(Name_Status)){
					// Status is parsed before anything is stored, so a -1 throws without calling
					// setStatus. Pairs read earlier in the loop have already been assigned at that
					// point.
					int nStatus = Integer.parseInt(pair.getValue());
					if(nStatus == -1)throw new ServerErrorException("Server Error");
					setStatus(Integer.parseInt(pair.getValue()));
				}else if (pair.getName().equalsIgnoreCase(Name_AskingPrice)){
					setAskingPrice(pair.getValue());
				}else if (pair.getName().equalsIgnoreCase(Name_LastPrice)){
					setLastPrice(pair.getValue());
				}else if (pair.getName().equalsIgnoreCase(Name_HoldPrice)){
					setHoldPrice(pair.getValue());
				}else if (pair.getName().equalsIgnoreCase(Name_HoldFlg)){
					setHoldFlg(pair.getValue());
				}else if (pair.getName().equalsIgnoreCase(Name_ReHoldPrice)){
					setReholdPrice(pair.getValue());
				}else if (pair.getName().equalsIgnoreCase(Name_AbsenceBid)){
					setAbsenceBidPrice(pair.getValue());
				}else if (pair.getName().equalsIgnoreCase(Name_Memo)){
					setMemo(pair.getValue());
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
	
	public String getReholdPrice() {
		return reholdPrice;
	}
	public void setReholdPrice(String reholdPrice) {
		this.reholdPrice = reholdPrice;
	}
	public String getHoldFlg() {
		return holdFlg;
	}
	public void setHoldFlg(String holdFlg) {
		this.holdFlg = holdFlg;
	}

	public String getAskingPrice() {
		return askingPrice;
	}

	public void setAskingPrice(String askingPrice) {
		this.askingPrice = askingPrice;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

	public String getHoldPrice() {
		return holdPrice;
	}

	public void setHoldPrice(String holdPrice) {
		this.holdPrice = holdPrice;
	}

	public String getAbsenceBidPrice() {
		return absenceBidPrice;
	}

	public void setAbsenceBidPrice(String absenceBidPrice) {
		this.absenceBidPrice = absenceBidPrice;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
