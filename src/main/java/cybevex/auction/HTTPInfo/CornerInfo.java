/*
 * Turns a server XML reply into a list of corner records, each holding eight string fields read
 * from its child elements. getList walks the document once: a Corner start tag opens a fresh pair
 * list, and each leaf element that closes with text adds a pair to it. The Corner end tag then
 * hands that list to the list constructor. A Status element whose text is -1 ends the walk with
 * ServerErrorException, and parser and read errors become XMLParserException.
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

public class CornerInfo extends BaseInfo{
	static String Name_result = "result"; 
	static String Name_CornerID = "CornerID";
	static String Name_CornerName = "CornerName";
	static String Name_StartItemNo = "StartItemNo";
	static String Name_EndItemNo = "EndItemNo";
	static String Name_StartBoxNo = "StartBoxNo";
	static String Name_EndBoxNo = "EndBoxNo";
	static String Name_StartTime = "StartTime";
	static String Name_Count = "Count";
	static String Name_Status = "Status";
	static String Name_Corner = "Corner";

	public String getCornerID() {
		return cornerID;
	}

	public void setCornerID(String cornerID) {
		this.cornerID = cornerID;
	}

	public String getCornerName() {
		return cornerName;
	}

	public void setCornerName(String cornerName) {
		this.cornerName = cornerName;
	}

	public String getStartItemNo() {
		return startItemNo;
	}

	public void setStartItemNo(String startItemNo) {
		this.startItemNo = startItemNo;
	}

	public String getEndItemNo() {
		return endItemNo;
	}

	public void setEndItemNo(String endItemNo) {
		this.endItemNo = endItemNo;
	}

	public String getStartBoxNo() {
		return startBoxNo;
	}

	public void setStartBoxNo(String startBoxNo) {
		this.startBoxNo = startBoxNo;
	}

	public String getEndBoxNo() {
		return endBoxNo;
	}

	public void setEndBoxNo(String endBoxNo) {
		this.endBoxNo = endBoxNo;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}


	/**
	 * Fields default to "" and count to "0", so a Corner missing a child element still yields
	 * non-null strings.
	 */
	private String cornerID = "",cornerName= "",startItemNo= "",endItemNo= "",startBoxNo= "",endBoxNo= "",startTime= "";
	private String count = "0";
	
	/**
	 * Reads the pairs of one Corner element and matches names case-insensitively. A repeated name
	 * keeps its last value, and unknown names are ignored. Inherited status and messages stay at
	 * their defaults.
	 */
	public CornerInfo(List<NameValuePair> list){
		for (NameValuePair nameValuePair : list) {
			if (nameValuePair.getName().equalsIgnoreCase(Name_CornerID))
				setCornerID(nameValuePair.getValue());
			else if (nameValuePair.getName().equalsIgnoreCase(Name_CornerName))
				setCornerName(nameValuePair.getValue());
			else if (nameValuePair.getName()
					.equalsIgnoreCase(Name_StartItemNo))
				setStartItemNo(nameValuePair.getValue());
			else if (nameValuePair.getName().equalsIgnoreCase(Name_EndItemNo))
				setEndItemNo(nameValuePair.getValue());
			else if (nameValuePair.getName().equalsIgnoreCase(Name_StartBoxNo))
				setStartBoxNo(nameValuePair.getValue());
			else if (nameValuePair.getName().equalsIgnoreCase(Name_EndBoxNo))
				setEndBoxNo(nameValuePair.getValue());
			else if (nameValuePair.getName().equalsIgnoreCase(Name_StartTime))
				setStartTime(nameValuePair.getValue());
			else if (nameValuePair.getName().equalsIgnoreCase(Name_Count))
				setCount(nameValuePair.getValue());

		}
	}
	/**
	 * For "<R><Status>0</Status><Corner><CornerID>7</CornerID></Corner></R>" the result is one
	 * CornerInfo with cornerID "7" and the other fields at their defaults. Status and any leaf
	 * before the first Corner add no pair, since list is still null.
	 */
	public static List<CornerInfo> getList(String str) throws XMLParserException, InvalidDataException,ServerErrorException{
		List<CornerInfo> cornerList = new ArrayList<CornerInfo>();
		List<NameValuePair> list = null;

		String name = null, text = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();

			xmlPullParser.setInput(new StringReader(str));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					name = xmlPullParser.getName();
					// Text before the start tag, such as indentation, is not this element's value.
					text = null;
					if (name.equalsIgnoreCase(Name_Corner)) {
						list = new ArrayList<NameValuePair>();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// text keeps the latest text event since the last start tag, whitespace
					// included.
					text = xmlPullParser.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					// Status is read when it closes, so text holds its content; the walk continues
					// for any value except -1.
					if (xmlPullParser.getName().equalsIgnoreCase(Name_Status)){
						if(Integer.parseInt(text) == -1){
							throw new ServerErrorException("Server Error");
						}
						}
					else if (xmlPullParser.getName()
							.equalsIgnoreCase(Name_Corner)){

						// list is not cleared here, so it is replaced only by the next Corner
						// start tag.
						cornerList.add(new CornerInfo(list));
					}
					else {
						if (list != null && name != null && text != null) {
							list.add(new BasicNameValuePair(name, text));
						}
					}
					// Resetting both at every end tag keeps a parent's end tag, which follows its
					// last child's, from adding a pair.
					name = null;
					text = null;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}catch (ServerErrorException e) {
			// The exception is rethrown as the same ServerErrorException and is not wrapped as
			// XMLParserException.
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}
		return cornerList;
	}
}
