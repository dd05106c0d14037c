/*
 * Reads a response and sorts its values into four string lists by tag name (Category, SubCat,
 * Brand and Rank) and also keeps the Status. Every matching pair appends to its list, so repeated
 * tags build up lists in the order the parsed pairs arrive.
 */
package cybevex.auction.HTTPInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class SearchInfo extends BaseInfo {

	//Response parsing tags
	private final String TAG_CATEGORY = "Category";
	private final String TAG_MEDCAT = "SubCat";
	private final String TAG_BRAND = "Brand";
	private final String TAG_RANK = "Rank";


	/**
	 * The constructor appends to these lists, and the getters return the same list objects, so a
	 * caller's changes show up in this instance.
	 */
	ArrayList<String> lstCat = new ArrayList<String>();
	ArrayList<String> lstMedCat = new ArrayList<String>();
	ArrayList<String> lstBrand = new ArrayList<String>();
	ArrayList<String> lstRank = new ArrayList<String>();
	
	public ArrayList<String> getLstCat() {
		return lstCat;
	}
	public void setLstCat(ArrayList<String> lstCat) {
		this.lstCat = lstCat;
	}
	public ArrayList<String> getLstMedCat() {
		return lstMedCat;
	}
	public void setLstMedCat(ArrayList<String> lstMedCat) {
		this.lstMedCat = lstMedCat;
	}
	public ArrayList<String> getLstBrand() {
		return lstBrand;
	}
	public void setLstBrand(ArrayList<String> lstBrand) {
		this.lstBrand = lstBrand;
	}
	public ArrayList<String> getLstRank() {
		return lstRank;
	}
	public void setLstRank(ArrayList<String> lstRank) {
		this.lstRank = lstRank;
	}
	//Process response stream
	public SearchInfo(String response) throws XMLParserException, InvalidDataException, ServerErrorException {
		try {
			// Uses the inherited parseNullValue with the Brand tag name rather than parse, and the
			// pairs it returns are handled by the same loop below.
			List<NameValuePair> ListVal = parseNullValue(response, TAG_BRAND);
			NameValuePair nvp;
			for (Iterator<NameValuePair> i = ListVal.iterator(); i.hasNext();) {
				nvp = i.next();
				// Status is matched by a literal here; -1 throws ServerErrorException, and a
				// non-numeric value becomes InvalidDataException through the final catch.
				if (nvp.getName().equalsIgnoreCase("Status")) {
					if(Integer.parseInt(nvp.getValue())==-1){
						throw new ServerErrorException("Server Error");
	        	    }else{
	        	        setStatus(Integer.parseInt(nvp.getValue()));
	        	    }
				}else if (nvp.getName().equalsIgnoreCase(TAG_CATEGORY)){
					lstCat.add(nvp.getValue());
				}else if (nvp.getName().equalsIgnoreCase(TAG_MEDCAT)){
					lstMedCat.add(nvp.getValue());
				} else if (nvp.getName().equalsIgnoreCase(TAG_BRAND)){
					lstBrand.add(nvp.getValue());
				}else if (nvp.getName().equalsIgnoreCase(TAG_RANK)){
					lstRank.add(nvp.getValue());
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
