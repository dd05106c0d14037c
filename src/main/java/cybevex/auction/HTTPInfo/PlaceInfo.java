/*
 * Holds one auction venue as read from the server's XML, and builds lists of venues. Both static
 * readers run an XmlPullParser over the string and collect the leaf elements inside each Place
 * element as name/value pairs. They pass those pairs to the list constructor, which copies
 * recognised names into String fields by case-insensitive match. getList returns venues only and
 * leaves lanes null. getAuctionStatus also gathers the Lane elements inside each Place into
 * LaneInfo objects and attaches them through setLanes. In both readers, a Status element whose
 * value is -1 stops parsing with ServerErrorException.
 */
package cybevex.auction.HTTPInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlaceInfo extends BaseInfo{
	
	/**
	 * Number and flag fields default to "0" and text fields to "". A venue whose XML omits a tag
	 * therefore still returns a non-null value from that getter.
	 */
	String idNo = "0";
	String placeNo = "0";
	String name = "";
	String memberNo = "0";
	String timesNo = "0";
	String authorityFlag = "0";
	/**
	 * The venue carries up to five schedule slots. The first is holdDate, startTime and campaign;
	 * the fields suffixed 2 to 5 hold the rest, each filled from the tag with the same suffix,
	 * such as HoldDate3 or HoldingStartTime3.
	 */
	String holdDate = "";
	String startTime = "";
	String campaign = "";
	String holdDate2 = "";
	String startTime2 = "";
	String campaign2 = "";
	String holdDate3 = "";
	String startTime3 = "";			
	String campaign3 = "";	
	String holdDate4 = "";
	String startTime4 = "";
	String campaign4 = "";			
	String holdDate5 = "";
	String startTime5 = "";
	String campaign5 = "";			
	
	String creditLimit = "";
	String outsideOpenFlag = "0";
	String realFlag = "0";	
	String openedFlag = "0";
	String voicePortNo = "0";
	String sellCount = "";
	String onePriceFlg = "0";
	String auctionEndFlg = "0";
	/**
	 * This field is filled from the AuctionEndFlagHoseki tag, not from a tag ending in 5.
	 */
	String auctionEndFlg5 = "0";
	String auctionStartFlg = "0";
	
    /**
     * Stays null unless setLanes is called. getAuctionStatus sets it for every venue it returns;
     * getList never does.
     */
    List<LaneInfo> lanes = null;

    public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public String getPlaceNo() {
		return placeNo;
	}
	public void setPlaceNo(String placeNo) {
		this.placeNo = placeNo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getMemberNo() {
		return memberNo;
	}
	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}
	public String getTimesNo() {
		return timesNo;
	}
	public void setTimesNo(String timesNo) {
		this.timesNo = timesNo;
	}
	public String getAuthorityFlag() {
		return authorityFlag;
	}
	public void setAuthorityFlag(String authorityFlag) {
		this.authorityFlag = authorityFlag;
	}
	
	public String getHoldDate() {
		return holdDate;
	}
	public void setHoldDate(String holdDate) {
		this.holdDate = holdDate;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getCreditLimit() {
		return creditLimit;
	}
	public void setCreditLimit(String creditLimit) {
		this.creditLimit = creditLimit;
	}
	public String getCampaign() {
		return campaign;
	}
	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}
	public String getOutsideOpenFlag() {
		return outsideOpenFlag;
	}
	public void setOutSideOpenFlag(String outsideOpenFlag) {
		this.outsideOpenFlag = outsideOpenFlag;
	}
	
	public String getRealFlag() {
		return realFlag;
	}
	public void setRealFlag(String realFlag) {
		this.realFlag = realFlag;
	}
	public String getOpenedFlag() {
		return openedFlag;
	}
	public void setOpenedFlag(String openedFlag) {
		this.openedFlag = openedFlag;
	}
	public String getVoicePortNo() {
		return voicePortNo;
	}
	
	public void setVoicePortNo(String voicePortNo) {
		this.voicePortNo = voicePortNo;
	}
		
	
	/**
	 * Callers must allow for null here, as for venues built by getList or by the no-argument
	 * constructor. For getAuctionStatus results it is a list, which is empty when the Place had no
	 * Lane elements.
	 */
	public List<LaneInfo> getLanes() {
		return lanes;
	}
	public void setLanes(List<LaneInfo> lanes) {
		this.lanes = lanes;
	}
	
	public String getSellCount() {
		return sellCount;
	}
	public void setSellCount(String sellCount){
		this.sellCount = sellCount;
	}
	
	public String getOnePriceFlg() {
		return onePriceFlg;
	}
	public void setOnePriceFlg(String onePriceFlg) {
		this.onePriceFlg = onePriceFlg;
	}
	
	public String getAuctionEndFlg() {
		return auctionEndFlg;
	}
	public void setAuctionEndFlg(String auctionEndFlg) {
		this.auctionEndFlg = auctionEndFlg;
	}
	
	public String getHoldDate2() {
		return holdDate2;
	}
	public void setHoldDate2(String holdDate2) {
		this.holdDate2 = holdDate2;
	}
	
	public String getStartTime2() {
		return startTime2;
	}
	public void setStartTime2(String startTime2) {
		this.startTime2 = startTime2;
	}
	
	public String getCampaign2() {
		return campaign2;
	}
	public void setCampaign2(String campaign2) {
		this.campaign2 = campaign2;
	}
	
	public String getHoldDate3() {
		return holdDate3;
	}
	public void setHoldDate3(String holdDate3) {
		this.holdDate3 = holdDate3;
	}
	
	public String getStartTime3() {
		return startTime3;
	}
	public void setStartTime3(String startTime3) {
		this.startTime3 = startTime3;
	}
	public String getCampaign3() {
		return campaign3;
	}
	public void setCampaign3(String campaign3) {
		this.campaign3 = campaign3;
	}
	
	public String getHoldDate4() {
		return holdDate4;
	}
	public void setHoldDate4(String holdDate4) {
		this.holdDate4 = holdDate4;
	}
	public String getStartTime4() {
		return startTime4;
	}
	public void setStartTime4(String startTime4) {
		this.startTime4 = startTime4;
	}
	public String getCampaign4() {
		return campaign4;
	}
	public void setCampaign4(String campaign4) {
		this.campaign4 = campaign4;
	}
	
	public String getHoldDate5() {
		return holdDate5;
	}
	public void setHoldDate5(String holdDate5) {
		this.holdDate5 = holdDate5;
	}
	public String getStartTime5() {
		return startTime5;
	}
	public void setStartTime5(String startTime5) {
		this.startTime5 = startTime5;
	}
	public String getCampaign5() {
		return campaign5;
	}
	public void setCampaign5(String campaign5) {
		this.campaign5 = campaign5;
	}
	
	/**
	 * These are tag names matched case-insensitively against parsed element names. Place and
	 * Status are checked in the static readers, and the field tags are checked in the list
	 * constructor.
	 */
	static String Name_Place="Place";
	static String Name_PlaceID="PlaceID";
	static String Name_PlaceNo="PlaceNo";
	static String Name_PlaceName="PlaceName";	
	static String Name_MemberNo="MemberNo";
	static String Name_TimesNo="TimesNo";	
	static String Name_AuthorityFlag="AuthorityFlag";
	static String Name_HoldDate="HoldDate";	
	/**
	 * The start-time fields are filled from HoldingStartTime tags, not from a tag named StartTime.
	 */
	static String Name_StartTime="HoldingStartTime";	
	static String Name_Status="Status";	
	static String Name_Campaign="Campaign";
	static String Name_CreditLimit="CreditLimit";
	
	static String Name_HoldDate2="HoldDate2";	
	static String Name_StartTime2="HoldingStartTime2";		
	static String Name_Campaign2="Campaign2";
	static String Name_HoldDate3="HoldDate3";	
	static String Name_StartTime3="HoldingStartTime3";		
	static String Name_Campaign3="Campaign3";
	static String Name_HoldDate4="HoldDate4";	
	static String Name_StartTime4="HoldingStartTime4";		
	static String Name_Campaign4="Campaign4";
	static String Name_HoldDate5="HoldDate5";	
	static String Name_StartTime5="HoldingStartTime5";		
	static String Name_Campaign5="Campaign5";
	
	
	static String Name_OutsideOpenFlag="OutsideOpenFlag";
	static String Name_RealFlag="RealFlag";
	static String Name_OpenedFlag="OpenedFlag";
	static String Name_VoicePortNo="VoicePortNo";
	static String Name_SellCount="SellCount";
	static String Name_OnePriceFlg="OnePriceFlag";
	static String Name_AuctionEndFlg="AuctionEndFlag";
	static String Name_AuctionEndFlg5="AuctionEndFlagHoseki";
	static String Name_AuctionStatus="AuctionStatus";
	static String Name_AuctionStartFlg="AuctionStartFlag";
	static String Name_result="result";
	
	public String getAuctionStartFlg() {
		return auctionStartFlg;
	}
	public void setAuctionStartFlg(String auctionStartFlg) {
		this.auctionStartFlg = auctionStartFlg;
	}
	
	public String getAuctionEndFlg5() {
		return auctionEndFlg5;
	}
	public void setAuctionEndFlg5(String auctionEndFlg5) {
		this.auctionEndFlg5 = auctionEndFlg5;
	}
	
	/**
	 * Leaves every field at its default and lanes null.
	 */
	public PlaceInfo(){
		
	}
	
	/**
	 * Each pair is compared against the tag names in turn, and the first match picks the setter.
	 * Unmatched names are skipped. A name that repeats overwrites the earlier value, so the last
	 * occurrence wins.
	 */
	public PlaceInfo(List<NameValuePair> data) {
		for (NameValuePair pair : data) {
			if(pair.getName().equalsIgnoreCase(Name_PlaceID)){
				setIdNo(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(Name_PlaceNo)){
				setPlaceNo(pair.getValue());
			}else if (pair.getName().equalsIgnoreCase(Name_PlaceName)) {
				setName(pair.getValue());
			}else if (pair.getName().equalsIgnoreCase(Name_MemberNo)) {
				setMemberNo(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(Name_TimesNo)){
				setTimesNo(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_AuthorityFlag)){
				setAuthorityFlag(pair.getValue());
				
			}else if(pair.getName().equalsIgnoreCase(Name_HoldDate)){
				setHoldDate(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_StartTime)){
				setStartTime(pair.getValue());				
				
			}else if(pair.getName().equalsIgnoreCase(Name_Campaign)){
				setCampaign(pair.getValue());	
				
			}else if(pair.getName().equalsIgnoreCase(Name_HoldDate2)){
				setHoldDate2(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_StartTime2)){
				setStartTime2(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_Campaign2)){
				setCampaign2(pair.getValue());				
				
			}else if(pair.getName().equalsIgnoreCase(Name_HoldDate3)){
				setHoldDate3(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_StartTime3)){
				setStartTime3(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_Campaign3)){
				setCampaign3(pair.getValue());	
				
			}else if(pair.getName().equalsIgnoreCase(Name_HoldDate4)){
				setHoldDate4(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_StartTime4)){
				setStartTime4(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_Campaign4)){
				setCampaign4(pair.getValue());	
				
			}else if(pair.getName().equalsIgnoreCase(Name_HoldDate5)){
				setHoldDate5(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_StartTime5)){
				setStartTime5(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_Campaign5)){
				setCampaign5(pair.getValue());	
			
				
			}else if(pair.getName().equalsIgnoreCase(Name_CreditLimit)){
				setCreditLimit(pair.getValue());
				
			}else if(pair.getName().equalsIgnoreCase(Name_OutsideOpenFlag)){
				setOutSideOpenFlag(pair.getValue());
				
			}else if(pair.getName().equalsIgnoreCase(Name_RealFlag)){
				setRealFlag(pair.getValue());	
				
			}else if(pair.getName().equalsIgnoreCase(Name_OpenedFlag)){
				setOpenedFlag(pair.getValue());				
			}else if(pair.getName().equalsIgnoreCase(Name_VoicePortNo)){
				setVoicePortNo(pair.getValue());				
				
			}else if(pair.getName().equalsIgnoreCase(Name_SellCount)){
				setSellCount(pair.getValue());				
				
			}else if(pair.getName().equalsIgnoreCase(Name_OnePriceFlg)){
				// An absent OnePriceFlag keeps the "0" default, and a null or empty one is forced
				// to "0" below. So this constructor never leaves the flag empty.
				String value = pair.getValue();
				// an empty flag counts as "0"
				if(value == null || value.equals(""))setOnePriceFlg("0");
				else
					setOnePriceFlg(pair.getValue());				
				
			}else if(pair.getName().equalsIgnoreCase(Name_AuctionEndFlg)){
				setAuctionEndFlg(pair.getValue());
				
			}else if(pair.getName().equalsIgnoreCase(Name_AuctionEndFlg5)){
				setAuctionEndFlg5(pair.getValue());
				
			}else if(pair.getName().equalsIgnoreCase(Name_AuctionStartFlg)){
				setAuctionStartFlg(pair.getValue());				
			}	
		}
	}

	/**
	 * Returns an empty list when the XML has no Place element. The state shared across parser
	 * events is the current tag name, its text, and the pair list of the open Place. Each Place
	 * start tag replaces that list, so pairs belong only to the Place being read.
	 */
	public static List<PlaceInfo> getList(String sXMLString) throws XMLParserException
	, InvalidDataException, ServerErrorException{
		List<PlaceInfo> listInfo = new ArrayList<PlaceInfo>();
		try{
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			// With namespace processing on, getName returns the local name, so prefixed tags still
			// match the Name_ constants.
			pullParserFactory.setNamespaceAware(true);

			XmlPullParser parser = pullParserFactory.newPullParser();
		    parser.setInput(new StringReader (sXMLString));

		    int eventType = parser.getEventType();
		    String sTagName = null;
		    List<NameValuePair> data = null;
		    String sText = null;
		    // Example: for <Place><PlaceNo>3</PlaceNo></Place>, the Place start makes a new list
		    // and the PlaceNo start records its name. The text event gives "3", and the PlaceNo
		    // end adds (PlaceNo, 3). The Place end then builds a PlaceInfo from that one pair.
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	//タグ名

		    	if(eventType == XmlPullParser.START_TAG){
		    		sTagName = parser.getName();
		    		// Text before the start tag, such as indentation, is not this element's value.
		    		sText = null;
		    		if(sTagName.equalsIgnoreCase(Name_Place))data = new ArrayList<NameValuePair>();
		    	}else if(eventType == XmlPullParser.TEXT){
		    		sText = parser.getText();		    	
		    	}else if(eventType == XmlPullParser.END_TAG){
		    		String sEndTagName = parser.getName();
		    		if(sEndTagName.equalsIgnoreCase(Name_Status)){
		    			// A missing or non-numeric Status makes parseInt throw
		    			// NumberFormatException, which none of the catches below turn into an
		    			// XMLParserException.
		    			int nStatus = Integer.parseInt(sText);
		    			if(nStatus == -1)throw new ServerErrorException("Server Error");
		    		}else if(sEndTagName.equalsIgnoreCase(Name_Place)){
		    			listInfo.add(new PlaceInfo(data));
		    		}else{
		    			// Only a leaf element has both values set here. A parent's end tag comes
		    			// after its last child's end tag, which has already cleared them, so
		    			// container elements add no pair.
		    			if(sTagName != null && sText != null)
		    				data.add(new BasicNameValuePair(sTagName, sText));
		    		}
		    		// Clearing both after every end tag stops the next end tag from reusing this
		    		// element's name or text.
		    		sText = null;
		    		sTagName = null;
		    	}
		    	eventType = parser.next();
		    }
		}catch (ServerErrorException e){
			e.printStackTrace();
			throw e;
		}
		catch (XmlPullParserException e){
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}catch (IOException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}
		return listInfo;
	}
	
	/**
	 * Works like getList, but each Place also gets a new lane list, and every Lane element inside
	 * it becomes a LaneInfo. Returns an empty list when no Place is present.
	 */
	public static List<PlaceInfo> getAuctionStatus(String sXMLString) throws XMLParserException
	, InvalidDataException, ServerErrorException{
		List<PlaceInfo> listInfo = new ArrayList<PlaceInfo>();
		List<LaneInfo> laneLists = new ArrayList<LaneInfo>();
		try{
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);

			XmlPullParser parser = pullParserFactory.newPullParser();
		    parser.setInput(new StringReader (sXMLString));

		    int eventType = parser.getEventType();
		    String sTagName = null;
		    List<NameValuePair> data = null;
		    List<NameValuePair> laneData = null;		    
		    String sText = null;
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		    	//タグ名

		    	if(eventType == XmlPullParser.START_TAG){
		    		sTagName = parser.getName();
		    		sText = null;
		    		if(sTagName.equalsIgnoreCase(Name_Place)){
		    			data = new ArrayList<NameValuePair>();
		    			// The Place start resets all three collections, so pairs and lanes from
		    			// one Place never carry into the next.
		    			laneData = new ArrayList<NameValuePair>();	
		    			laneLists = new ArrayList<LaneInfo>();
		    		}else if(sTagName.equalsIgnoreCase(LaneInfo.Name_Lane)){	    			
		    			// Only the lane pairs restart here; the Place's own pairs keep
		    			// accumulating.
		    			laneData = new ArrayList<NameValuePair>();	
		    		}
		    	}else if(eventType == XmlPullParser.TEXT){
		    		sText = parser.getText();		    	
		    	}else if(eventType == XmlPullParser.END_TAG){
		    		String sEndTagName = parser.getName();
		    		if(sEndTagName.equalsIgnoreCase(Name_Status)){
		    			int nStatus = Integer.parseInt(sText);
		    			if(nStatus == -1)throw new ServerErrorException("Server Error");
		    		}else if(sEndTagName.equalsIgnoreCase(Name_Place)){		    			
		    			PlaceInfo place = new PlaceInfo(data);
		    			// The list object itself is attached. The next Place start points
		    			// laneLists at a new list, so this venue keeps its own lanes.
		    			place.setLanes(laneLists);                
		    			listInfo.add(place);
		    		}else if(sEndTagName.equalsIgnoreCase(LaneInfo.Name_Lane)){
		    			// laneData holds the leaf pairs seen since this Lane began.
		    			laneLists.add(new LaneInfo(laneData));
		    		}else{
		    			// Leaf pairs go into both lists, so lane fields also reach the Place's
		    			// pairs. Because PlaceInfo keeps the last value of a repeated name, a lane
		    			// tag that shares a name with a place tag overrides the place's value.
		    			// Place-level leaves read before the first Lane land in a laneData list
		    			// that the first Lane start then replaces. Leaf tags outside any Place are
		    			// skipped because data is still null.
		    			if(data != null && laneData != null && sTagName != null && sText != null){
		    				data.add(new BasicNameValuePair(sTagName, sText));
			    			laneData.add(new BasicNameValuePair(sTagName, sText));
		    			}
		    		}
		    		sText = null;
		    		sTagName = null;
		    	}
		    	eventType = parser.next();
		    }
		}catch (ServerErrorException e){
			e.printStackTrace();
			throw e;
		}
		catch (XmlPullParserException e){
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}catch (IOException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}
		return listInfo;
	}

}
