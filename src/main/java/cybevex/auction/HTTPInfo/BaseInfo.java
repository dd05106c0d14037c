/*
 * Holds the status code and the two error messages of a server XML reply, and provides the flat
 * XML readers used to fill them. parse turns a document into name/value pairs, one per element
 * whose text directly follows its start tag. The String constructor copies Status, ErrorMessage
 * and ErrorMessageEnglish from those pairs. parseNullValue walks the same way but can also report
 * one chosen element that has no text, with an empty value.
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

public class BaseInfo {

	public static final String TAG_STATUS = "Status";
	public static final String TAG_MESSAGE = "ErrorMessage";
	public static final String TAG_MESSAGE_ENG = "ErrorMessageEnglish";

	/**
	 * Stays 0, and the messages stay null, when the reply lacks those elements.
	 */
	private int status;
	private String message;
	private String messageEnglish;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageEnglish() {
		return messageEnglish;
	}

	public void setMessageEnglish(String messageEnglish) {
		this.messageEnglish = messageEnglish;
	}

	/**
	 * For "<Status>1</Status>" the start tag sets name, the text event sets text, and the pair
	 * (Status, "1") is added at once, which clears both before the next event. Whitespace right
	 * after a parent's start tag counts as such text, so the parent gets a whitespace pair.
	 * Nesting is not kept: pairs come out flat, in document order.
	 */
	public static List<NameValuePair> parse(String str) throws XMLParserException {
		List<NameValuePair> paraList = new ArrayList<NameValuePair>();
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
				} else if (eventType == XmlPullParser.TEXT) {
					if (name != null && text == null)
						text = xmlPullParser.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					// An empty element gives no pair, so whitespace after its end tag is not
					// taken as its value.
					name = null;
				}

				if (name != null && text != null) {
					paraList.add(new BasicNameValuePair(name, text));
					name = null;
					text = null;
				}
				eventType = xmlPullParser.next();
			}


		} catch (XmlPullParserException e) {
			throw new XMLParserException(e.getMessage());
		} catch (IOException e) {
			throw new XMLParserException(e.getMessage());
		}
		return paraList;
	}

	/**
	 * Unlike parse, an element that closes with no text gives (tag, "") when its tag equals name
	 * exactly, and this match is case-sensitive. For "<Remark/>" with name "Remark", the start tag
	 * sets tagName, the end tag finds text still null, and (Remark, "") is added. Other empty
	 * elements are dropped.
	 */
	public static List<NameValuePair> parseNullValue(String str,String name)  throws XMLParserException {
		List<NameValuePair> paraList = new ArrayList<NameValuePair>();
		String tagName = null,text = null;
		try{
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlPullParser  = pullParserFactory.newPullParser();

			xmlPullParser.setInput(new StringReader(str));
			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){
					tagName = xmlPullParser.getName();
				}else if (eventType == XmlPullParser.TEXT ){
					if (tagName != null && text == null)
						text = xmlPullParser.getText();
				}

				// A pair is emitted as soon as text arrives. An element that closes without text
				// clears tagName, so no later text or end tag is paired with it.
				if(tagName != null && text != null){
					paraList.add(new BasicNameValuePair(tagName, text));
					tagName = null;
					text = null;
				}else if(tagName != null && text == null && eventType != XmlPullParser.START_TAG){
					// the requested tag closed without text: record it with an empty value
					if(tagName.equals(name))
						paraList.add(new BasicNameValuePair(xmlPullParser.getName(), ""));
					tagName = null;
				}
				eventType = xmlPullParser.next();
			}
		}catch (XmlPullParserException e) {
			throw new XMLParserException(e.getMessage());
		} catch (IOException e) {
			throw new XMLParserException(e.getMessage());
		}
		return paraList;
	}
	public BaseInfo() {
		super();
	}

	/**
	 * A repeated name keeps its last value. A non-numeric Status throws NumberFormatException,
	 * which the general catch turns into InvalidDataException.
	 */
	public BaseInfo(String value) throws XMLParserException,InvalidDataException,ServerErrorException {
		try {
			List<NameValuePair> list = parse(value);
			for (NameValuePair nameValuePair : list) {
				if (nameValuePair.getName().equalsIgnoreCase(TAG_STATUS))
					setStatus(Integer.parseInt(nameValuePair.getValue()));
				else if (nameValuePair.getName().equalsIgnoreCase(TAG_MESSAGE))
					setMessage(nameValuePair.getValue());
				else if (nameValuePair.getName().equalsIgnoreCase(
						TAG_MESSAGE_ENG))
					setMessageEnglish(nameValuePair.getValue());
			}
		} catch (XMLParserException e) {
			// Caught first so a parse failure is rethrown as is, not wrapped by the catch below.
			e.printStackTrace();
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		}

	}
}
