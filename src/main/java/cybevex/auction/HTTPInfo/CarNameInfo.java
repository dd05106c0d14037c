/*
 * Builds a list of car-name records from a server XML reply. getCarNameList walks the document
 * once: each Car start tag opens a fresh pair list, and each leaf element that closes with text
 * adds a pair to it. The Car end tag then turns that list into a CarNameInfo through the list
 * constructor. A Status element whose text is -1 stops the walk with ServerErrorException.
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

public class CarNameInfo extends BaseInfo {
	static String CAR_NAME = "CarName";
	static String NAME_COUNT = "Count";
	static String CAR_NAME_DISPLAY = "CarNameDisp";
	static String CAR_ITEM = "Car";

	public String getCarNameDisp() {
		return carNameDisp;
	}

	public void setCarNameDisp(String carNameDisp) {
		this.carNameDisp = carNameDisp;
	}

	/**
	 * These defaults are used when a Car element lacks CarName or Count; carNameDisp stays null.
	 */
	private String carName = "";
	private String carNameDisp;
	private String count = "0";

	/**
	 * Takes the pairs of one Car element. Names match case-insensitively, and a repeated name
	 * keeps its last value. Inherited status and messages are not set.
	 */
	public CarNameInfo(List<NameValuePair> list) {
		for (NameValuePair nameValuePair : list) {
			if (nameValuePair.getName().equalsIgnoreCase(CAR_NAME))
				setCarName(nameValuePair.getValue());
			else if (nameValuePair.getName().equalsIgnoreCase(NAME_COUNT))
				setCount(nameValuePair.getValue());
			else if (nameValuePair.getName().equalsIgnoreCase(CAR_NAME_DISPLAY))
				setCarNameDisp(nameValuePair.getValue());

		}
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * For "<R><Car><CarName>A</CarName><Count>2</Count></Car></R>" the result is one record with
	 * carName "A" and count "2". Leaf elements before the first Car are skipped because list is
	 * still null.
	 */
	public static List<CarNameInfo> getCarNameList(String str)
			throws XMLParserException, InvalidDataException,ServerErrorException {
		List<CarNameInfo> carList = new ArrayList<CarNameInfo>();
		String name = null, text = null;
		List<NameValuePair> list = null;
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
					if (name.equalsIgnoreCase(CAR_ITEM)) {
						list = new ArrayList<NameValuePair>();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// text holds the latest text event since the last start tag, whitespace
					// included.
					text = xmlPullParser.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					// Status is checked at its end tag, when text holds its content; any value
					// other than -1 lets the walk go on.
					if (xmlPullParser.getName().equalsIgnoreCase(
							BaseInfo.TAG_STATUS)){
						if(Integer.parseInt(text) == -1){
							throw new ServerErrorException("Server Error");
						}
						}
					else if (xmlPullParser.getName()
							.equalsIgnoreCase(CAR_ITEM)){

						carList.add(new CarNameInfo(list));
					}
					else {
						if (list != null && name != null && text != null) {
							list.add(new BasicNameValuePair(name, text));
						}
					}
					// Because name is cleared at every end tag, a parent's end tag that follows a
					// child's never adds a pair.
					name = null;
					text = null;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}catch (ServerErrorException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}
		return carList;
	}
}
