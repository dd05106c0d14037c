/*
 * Reads a list of makers from an XML response. getManufacturerList walks it with a pull parser and
 * collects the text of the leaf elements inside each Maker element as name/value pairs. It builds
 * one ManufacturerInfo from each set; the list constructor keeps MakerID, MakerName and Count as
 * strings and ignores other names. A Status of -1 raises ServerErrorException, a non-numeric
 * Status becomes InvalidDataException, and parser or I/O failures become XMLParserException.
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

public class ManufacturerInfo extends BaseInfo{
	/**
	 * ID and count default to "0" and the name to "", so a Maker missing one of these elements
	 * still yields non-null strings.
	 */
	private String manufacturerId = "0";
	private String manufacturerName = "";
	private String count = "0";
	
	static String NAME_MANUFACTURER_ITEM = "Maker";
	static String NAME_MANUFACTURER_ID = "MakerID";
	static String NAME_MANFACTURER_NAME = "MakerName";
	static String NAME_COUNT = "Count";
	static String NAME_STATUS = "Status";
	
	public String getManufacturerId() {
		return manufacturerId;
	}

	public void setManufacturerId(String manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ManufacturerInfo(){
		
	}
	
	/**
	 * No value is parsed as a number, so any text, even non-numeric, is kept as given; a repeated
	 * name keeps its last value.
	 */
	public ManufacturerInfo(List<NameValuePair> list){
		for(NameValuePair pair : list){
			if(pair.getName().equalsIgnoreCase(NAME_MANUFACTURER_ID)){
				this.setManufacturerId(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(NAME_MANFACTURER_NAME)){
				this.setManufacturerName(pair.getValue());
			}else if(pair.getName().equalsIgnoreCase(NAME_COUNT)){
				this.setCount(pair.getValue());
			}
		}
	}
	
	public static List<ManufacturerInfo> getManufacturerList(String result) throws XMLParserException, InvalidDataException, ServerErrorException{
		List<ManufacturerInfo> list = new ArrayList<ManufacturerInfo>();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(result));

			int eventType = xpp.getEventType();
			
			String text = null;
			List<NameValuePair> manufacturerList = null;
			String nameTag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					nameTag = xpp.getName();
					// Text before the start tag, such as indentation, is not this element's value.
					text = null;
					// Each Maker start replaces the pair list, so pairs never carry over into the
					// next maker.
					if(nameTag.equalsIgnoreCase(NAME_MANUFACTURER_ITEM)){
						manufacturerList = new ArrayList<NameValuePair>();
					}
				}
				else if(eventType == XmlPullParser.TEXT) {
					text = xpp.getText();
				}
				else if(eventType == XmlPullParser.END_TAG) {
					if(xpp.getName().equalsIgnoreCase(NAME_STATUS)){
						// Only -1 is acted on; a Status with no text passes null to parseInt,
						// which throws NumberFormatException.
						if(Integer.parseInt(text)==-1)
							throw new ServerErrorException("Server Error");
					}else if(xpp.getName().equalsIgnoreCase(NAME_MANUFACTURER_ITEM)){
						list.add(new ManufacturerInfo(manufacturerList));
					}else {
						// Adds only leaf elements with text: nameTag is cleared at each end tag,
						// so a Maker's own closing tag finds it null. For example,
						// <MakerName>X</MakerName> adds MakerName=X.
						if(manufacturerList!=null && nameTag!=null && text!=null){
							manufacturerList.add(new BasicNameValuePair(nameTag, text));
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
		} catch (NumberFormatException e) {
			// a Status that is not a number
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		}
		return list;
	}
}
