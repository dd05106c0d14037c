/*
 * Turns an XML string into a flat list of tag-name and text pairs with a pull parser. Nesting and
 * attributes are dropped; an element gives a pair only when a text event arrives while it is the
 * latest open tag.
 */
package cybevex.auction.commons;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {

	/**
	 * Kept in fields rather than locals, so the open tag and text carry over between events of the
	 * loop.
	 */
	String tagName = null;

	String tagValue = null;

	// Returns null when the XML cannot be parsed
	public List<NameValuePair> parse(String xml) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		List<NameValuePair> result = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

            Log.d("XXX", xml);

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();
			// Worked case: "<r><id>7</id></r>" sets tagName "r", then "id", then the text "7"
			// completes the pair (id, "7"), so the result is [(id, "7")].
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					System.out.println("Start tag " + xpp.getName());

					tagName = xpp.getName();
					tagValue = null;

				} else if (eventType == XmlPullParser.END_TAG) {
					System.out.println("End tag " + xpp.getName());
					// an element that closed without text gives no pair
					tagName = null;

				} else if (eventType == XmlPullParser.TEXT) {
					System.out.println("Text " + xpp.getText());

					// Any text event counts here, including whitespace between tags, and it pairs
					// with whatever tag is still open.
					tagValue = xpp.getText();
				}

				// Only a text event can complete a pair, because START_TAG clears tagValue and
				// END_TAG clears tagName.
				if (tagName != null && tagValue != null) {
					pairs.add( new BasicNameValuePair(tagName, tagValue) );
					tagName = null;
					tagValue = null;
				}

				eventType = xpp.next();
			}

			// The list is assigned only after the whole document parses, so partial pairs are
			// never returned.
			result = pairs;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
