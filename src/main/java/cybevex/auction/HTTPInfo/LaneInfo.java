/*
 * Holds one auction lane read from an XML response together with its live auction state: prices,
 * an open flag, the current and next item and the socket clients. getList walks the XML with a
 * pull parser and gathers the text of the leaf elements inside each Lane element as name/value
 * pairs. It builds a LaneInfo from each set and stamps it with the place ID and times passed in.
 * Gateway and voice server addresses go into static fields, so every instance shares them and each
 * later response that carries them replaces them. placeBit sends a bid for the current item over
 * the active socket, so setCurrentItem and setActiveSocket must be called before it.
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

import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.socket.client.ActivedSocketClient;
import cybevex.auction.socket.client.DeactivedSocketClient;
import cybevex.auction.socket.info.PlaceBitInfo;

public class LaneInfo extends BaseInfo{
	/**
	 * Element names that the constructor and getList compare against, ignoring case.
	 */
	public static String Name_CornerName = "CornerName";
	public static String Name_GatewayIP = "GatewayIP";
	public static String Name_ItemNo = "ItemNo";
	public static String Name_Lane = "Lane";
	public static String Name_LaneID = "LaneID";
	public static String Name_LaneMark = "LaneMark";
	public static String Name_LaneNo = "LaneNo";
	public static String Name_PortNo = "PortNo";
	public static String Name_PortNoSimple = "PortNoSimple";
	public static String Name_Status = "Status";
	public static String Name_TimesNo = "TimesNo";
	public static String Name_VoicePortNo = "VoicePortNo";
	public static String Name_VoiceServerIP = "VoiceServerIP";
	public static String Name_result = "result";
	
	private String placeId = "";
	private String timesNo = "";
	private int voicePortNo = 0;
	/**
	 * laneNo defaults to "0", so placeBit's Short.parseShort still succeeds for a lane whose XML
	 * had no LaneNo element.
	 */
	private String laneId = "0";
	private String laneMark = "";
	private String laneNo = "0";
	private int portNo = 0;
	private int portNoSimple = 0;
	private String itemNo = "";
	private String CornerName = "";
	/**
	 * Null until setCurrentItem is called; placeBit reads its item number, so it must be set
	 * first.
	 */
	private ItemInfo currentItem= null;
	private ItemInfo nextItem = null;
	/**
	 * Stays an empty array until a GatewayIP tag with text is parsed, while voiceServerIP stays null
	 * until its tag arrives.
	 */
	private static String[] gatewayIP = new String[]{};
	/**
	 * Static like gatewayIP, so every lane shares one value and each parsed VoiceServerIP element
	 * replaces it.
	 */
	private static String voiceServerIP ;
	
	private boolean isOpen = true;
	
	private long currentPrice = 0;
	private long startPrice = 0;
	
	private DeactivedSocketClient deactiveSocket = null;
	private ActivedSocketClient activeSocket = null;
	
	private int currentProductNo = 0;
	
	public int getCurrentProductNo() {
		return currentProductNo;
	}

	public void setCurrentProductNo(int currentProductNo) {
		this.currentProductNo = currentProductNo;
	}

	public ActivedSocketClient getActiveSocket() {
		return activeSocket;
	}

	public void setActiveSocket(ActivedSocketClient activeSocket) {
		this.activeSocket = activeSocket;
	}

	public long getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(long startPrice) {
		this.startPrice = startPrice;
	}

	public long getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(long currentPrice) {
		this.currentPrice = currentPrice;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public String getTimesNo() {
		return timesNo;
	}

	public void setTimesNo(String timesNo) {
		this.timesNo = timesNo;
	}

	
	public String getCornerName() {
		return CornerName;
	}

	public void setCornerName(String cornerName) {
		CornerName = cornerName;
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	
	
	
	public String getLaneId() {
		return laneId;
	}

	public void setLaneId(String laneId) {
		this.laneId = laneId;
	}

	public String getLaneMark() {
		return laneMark;
	}

	public void setLaneMark(String laneMark) {
		this.laneMark = laneMark;
	}

	public String getLaneNo() {
		return laneNo;
	}

	public void setLaneNo(String laneNo) {
		this.laneNo = laneNo;
	}

	public int getPortNo() {
		return portNo;
	}

	public void setPortNo(int portNo) {
		this.portNo = portNo;
	}

	public int getPortNoSimple() {
		return portNoSimple;
	}

	public void setPortNoSimple(int portNoSimple) {
		this.portNoSimple = portNoSimple;
	}

	public static String[] getGatewayIP() {
		return gatewayIP;
	}

	public static void setGatewayIP(String[] gatewayIP) {
		LaneInfo.gatewayIP = gatewayIP;
	}

	public static String getVoiceServerIP() {
		return voiceServerIP;
	}

	public static void setVoiceServerIP(String voiceServerIP) {
		LaneInfo.voiceServerIP = voiceServerIP;
	}

	public int getVoicePortNo() {
		return voicePortNo;
	}

	public void setVoicePortNo(int voicePortNo) {
		this.voicePortNo = voicePortNo;
	}

	public ItemInfo getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(ItemInfo currentItem) {
		this.currentItem = currentItem;
	}

	public ItemInfo getNextItem() {
		return nextItem;
	}

	public void setNextItem(ItemInfo nextItem) {
		this.nextItem = nextItem;
	}

	/**
	 * Copies the recognised pairs into fields and ignores the rest. PortNo and PortNoSimple go
	 * straight to Integer.parseInt, so an empty or non-numeric value throws NumberFormatException.
	 * VoicePortNo instead falls back to 0 when empty.
	 */
	public LaneInfo(List<NameValuePair> list){
		for(NameValuePair pair : list){
			if(pair.getName().equalsIgnoreCase(Name_LaneID)){
				this.setLaneId(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(Name_LaneMark)){
				this.setLaneMark(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(Name_LaneNo)){
				this.setLaneNo(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(Name_TimesNo)){
				this.setTimesNo(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(Name_PortNo)){
				this.setPortNo(Integer.parseInt(pair.getValue()));
			}else if(pair.getName().equalsIgnoreCase(Name_PortNoSimple)){
				this.setPortNoSimple(Integer.parseInt(pair.getValue()));
			}else if(pair.getName().equalsIgnoreCase(Name_ItemNo)){
				this.setItemNo(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(Name_CornerName)){
				this.setCornerName(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(Name_VoicePortNo)){
				if(pair.getValue()!=null && pair.getValue().length()>0)
					this.setVoicePortNo(Integer.parseInt(pair.getValue()));
				else
					this.setVoicePortNo(0);
			}
		}
	}
	
	/**
	 * Returns one LaneInfo per Lane element in document order, or an empty list when there are
	 * none. placeID and times are applied after construction, so the times argument overwrites any
	 * TimesNo inside a Lane. Parser and I/O failures are rethrown as XMLParserException.
	 */
	public static List<LaneInfo> getList(String result, String placeID, String times) throws XMLParserException, InvalidDataException, ServerErrorException{
		List<LaneInfo> list = new ArrayList<LaneInfo>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(result));

			int eventType = xpp.getEventType();
			
			String text = null;
			List<NameValuePair> laneList = null;
			String nameTag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					nameTag = xpp.getName();
					// Text before the start tag, such as indentation, is not this element's value.
					text = null;
					// A Lane start opens a fresh pair list; leaf elements met before the first
					// Lane find it null and are dropped.
					if(nameTag.equalsIgnoreCase(Name_Lane)){
						laneList = new ArrayList<NameValuePair>();
					}
				}
				else if(eventType == XmlPullParser.TEXT) {
					text = xpp.getText();
				}
				else if(eventType == XmlPullParser.END_TAG) {
					if(xpp.getName().equalsIgnoreCase(Name_Status)){
						// Only -1 stops the parse; any other Status value is neither stored nor
						// checked further.
						if(Integer.parseInt(text)==-1)
							throw new ServerErrorException("Server Error");
					}else if(xpp.getName().equalsIgnoreCase(Name_Lane)){
						// The lane is built from the pairs gathered since its start tag and then
						// given the caller's place and times.
						LaneInfo info = new LaneInfo(laneList);
						info.setPlaceId(placeID);
						info.setTimesNo(times);
						info.setOpen(true);
						list.add(info);
					}else if(xpp.getName().equalsIgnoreCase(Name_GatewayIP)){
						// gateway addresses are separated by '|'; an empty element keeps the last ones
						if(text != null)
							setGatewayIP(text.split("\\|"));
					}else if(xpp.getName().equalsIgnoreCase(Name_VoiceServerIP)){
						// An empty element leaves text null, which clears the stored voice server
						// address.
						setVoiceServerIP(text);
					}else {
						// nameTag is cleared at every end tag, so a container's closing tag, such
						// as Lane after its children, finds it null and adds nothing; only leaf
						// elements with text become pairs. For example, <LaneNo>3</LaneNo> adds
						// the pair LaneNo=3.
						if(laneList!=null && nameTag!=null && text!=null){
							laneList.add(new BasicNameValuePair(nameTag, text));
						}
					}
					text = null;
					nameTag = null;
				}
	            eventType = xpp.next();
			         
			 	}
			
		}catch(ServerErrorException e){
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}
		return list;
	}
	
	/**
	 * Builds a bid packet with code "11" for the current item at currentPrice and returns the
	 * result of sending its raw data on the active socket. Lane and place numbers are parsed as
	 * short, so values above 32767 or non-numeric text throw NumberFormatException. The member
	 * number is parsed as int.
	 */
	public boolean placeBit(PlaceInfo placeInfo){
		PlaceBitInfo bitInfo = new PlaceBitInfo();
		bitInfo.setCode("11");
		bitInfo.setItemNo(this.getCurrentItem().getItemNo());
		bitInfo.setLaneNo(Short.parseShort(this.getLaneNo()));
		bitInfo.setPlaceNo(Short.parseShort(placeInfo.getPlaceNo()));
		bitInfo.setPrice(this.getCurrentPrice());
		bitInfo.setMemberNo(Integer.parseInt(placeInfo.getMemberNo()));
		// %-20s left-aligns the login ID in a field at least 20 wide: "abc" becomes "abc" followed
		// by 17 spaces, and an ID longer than 20 characters is kept whole.
		bitInfo.setMemberID(String.format("%-20s", RealLuceAuctionApplication.loginID));
		return activeSocket.send(bitInfo.getRawData());
	}
}
