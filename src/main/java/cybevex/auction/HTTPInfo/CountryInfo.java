/*
 * Turns a server XML reply into a list of country records holding name, country code and group
 * name strings. getList walks the document once: each Countries start tag opens a fresh pair list,
 * and each leaf element that closes with text adds a pair to it. The Countries end tag then builds
 * a CountryInfo from that list. A Status element whose text is -1 ends the walk with
 * ServerErrorException.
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

public class CountryInfo extends BaseInfo{
	static String Name_result = "result"; 
	static String Name_Countries = "Countries";
	static String Name_CountryName = "Name";
	static String Name_CountryCode = "CountryCode";
	static String Name_GroupName = "GroupName";
	static String Name_Status = "Status";
	

	/**
	 * These fields are left null when the matching element is absent, unlike the empty-string
	 * defaults in CornerInfo.
	 */
	String countryName;
	String countryCode;
	String groupName;
	
	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public CountryInfo(){
		super();
	}
		
	/**
	 * Maps the Name, CountryCode and GroupName pairs case-insensitively. Other names are ignored,
	 * and a repeated name keeps its last value.
	 */
	public CountryInfo(List<NameValuePair> list){
		for (NameValuePair nameValuePair : list) {
			if (nameValuePair.getName().equalsIgnoreCase(Name_CountryName))
				setCountryName(nameValuePair.getValue());
			else if (nameValuePair.getName().equalsIgnoreCase(Name_CountryCode))
				setCountryCode(nameValuePair.getValue());
			else if (nameValuePair.getName()
					.equalsIgnoreCase(Name_GroupName))
				setGroupName(nameValuePair.getValue());
		}
	}

	/**
	 * Each Countries element is one record, so
	 * "<R><Countries><Name>X</Name></Countries><Countries><Name>Y</Name></Countries></R>" yields
	 * two entries, X then Y, in document order.
	 */
	public static List<CountryInfo> getList(String str) throws XMLParserException, InvalidDataException,ServerErrorException{
		List<CountryInfo> countryList = new ArrayList<CountryInfo>();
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
					if (name.equalsIgnoreCase(Name_Countries)) {
						list = new ArrayList<NameValuePair>();
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// text is cleared at start and end tags, so whitespace between tags never
					// becomes the value of an empty field.
					text = xmlPullParser.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					// Status is compared at its end tag, where text holds its content; any other
					// value lets the walk go on.
					if (xmlPullParser.getName().equalsIgnoreCase(Name_Status)){
						if(Integer.parseInt(text) == -1){
						throw new ServerErrorException("Server Error");
						}
						}
					else if (xmlPullParser.getName()
							.equalsIgnoreCase(Name_Countries)){

						countryList.add(new CountryInfo(list));
					}
					else {
						if (list != null && name != null && text != null) {
							list.add(new BasicNameValuePair(name, text));
						}
					}
					// Because name is also cleared here, a parent's end tag after its children
					// finds name null and adds no pair.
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
		return countryList;
	}
}
