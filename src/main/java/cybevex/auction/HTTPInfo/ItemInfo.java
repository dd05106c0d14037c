/*
 * Parses the server's XML replies about auction lots into ItemInfo objects. getList walks a list
 * reply with a pull parser. It buffers each Item element's leaf tags as name/value pairs and
 * applies them to a new instance through setValue. Leaves outside Item go through setListValue
 * into static fields that all callers share and each getList call overwrites. appendItemInfo
 * applies the pairs from BaseInfo.parse to an existing instance through the same setValue. Both
 * paths stop with ServerErrorException on a Status of -1.
 */
package cybevex.auction.HTTPInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.util.Base64;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One lot. Each tag carries the getter's name (BoxNo, Brand, Image1 ...). The item list reply
 * holds one Item element per lot beside the list-wide values (Message, ItemLst, PlaceLst,
 * SessionLst, RecordCount, PageNo, TotalPrice), which getList keeps in the statics below. The
 * single-item replies (item, images, detail) are flat and are added to an instance with
 * appendItemInfo, so they accumulate in it. Text fields start as "" and numbers as "0", so a tag
 * missing from a reply never reads back as null.
 */
public class ItemInfo extends BaseInfo {
	/**
	 * Matched with equalsIgnoreCase in both parsers, so "item" or "ITEM" also qualify; these
	 * fields are public and not final, so reassigning one changes which tag is recognised.
	 */
	public static String Name_Item = "Item";
	public static String Name_Status = "Status";

	/** Non-empty when the server refuses the search; shown instead of the list. */
	public static String Message = "";
	/** Comma-joined item numbers, places and sessions of the whole result, in display order. */
	public static String ItemLst = "";
	public static String PlaceLst = "";
	public static String SessionLst = "";
	/**
	 * Parsed with Integer.parseInt and Long.parseLong in setListValue, so a non-numeric value
	 * makes the whole getList call fail with InvalidDataException.
	 */
	public static int RecordCount = 0;
	public static int PageNo = 0;
	public static long TotalPrice = 0;

	/**
	 * setValue fills these fields by lower-cased tag name; a tag that a reply leaves out keeps the
	 * starting value given here.
	 */
	private int itemNo = 0;
	private String placeId = "";
	private String timesNo = "";
	private String boxNo = "";
	private String boxSubNo = "0";
	private String brand = "";
	private String itemName = "";
	private String rank = "";
	private String serialNo = "";
	private String model1 = "";
	private String model2 = "";
	private String accessories = "";
	private String memo = "";
	private String memoFlg = "0";
	private String askingPrice = "0";
	private String startPrice = "";
	private String lastPrice = "";
	private String finalBidPrice = "";
	private String absenceBidPrice = "";
	private int absenceFlag = 0;
	private String otherLaneSellNo = "";
	private String okiniriFlg = "0";
	private String correction = "";
	private String sellingResult = "";
	private String sellingResultBK = "";
	private String jishaFlg = "";
	private String holdPrice = "";
	private String reholdPrice = "";
	private String holdFlg = "";
	private String result = "";
	private String resultName = "";
	private String bidDate = "";
	private String cornerID = "";
	private String cornerNm = "";
	private String subCat = "";
	private String sellingSort = "";
	private String line = "";
	private String material = "";
	private String individualNo = "";
	private String bless = "";
	private String color = "";
	private String size = "";
	private String instrument = "";
	private String comments = "";
	private String details = "";
	private String refPrice = "";
	private double rateDollar = 0;
	private double rateEuro = 0;
	private double rateYuan = 0;
	private double rateHKD = 0;
	/**
	 * Ten picture slots: tag Image1 fills index 0 and Image10 index 9; a slot never filled, or
	 * whose Base64 decoded to no bytes, reads back as null.
	 */
	private final byte[][] images = new byte[10][];

	public ItemInfo() {
		super();
	}

	/**
	 * Reads a flat single-item reply into this object. Tags it does not carry keep their values,
	 * so the item, image and detail replies can be added one after another.
	 */
	public void appendItemInfo(String xml) throws XMLParserException, InvalidDataException,
			ServerErrorException {
		// Pairs are applied in document order, so if one fails, the ones before it stay set on
		// this object while the method throws.
		try {
			for (NameValuePair pair : BaseInfo.parse(xml)) {
				if (pair.getName().equalsIgnoreCase(Name_Status)) {
					// A Status that is not a number throws NumberFormatException, which the last
					// catch turns into InvalidDataException; any value other than -1 is passed to
					// setStatus.
					int nStatus = Integer.parseInt(pair.getValue());
					if (nStatus == -1) throw new ServerErrorException("Server Error");
					setStatus(nStatus);
				} else {
					setValue(pair.getName(), pair.getValue());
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

	/**
	 * Returns one item per Item element, in document order, and fills the list-wide statics from
	 * the leaves outside any Item. A Status of -1 throws ServerErrorException.
	 */
	public static ArrayList<ItemInfo> getList(String sXMLString) throws XMLParserException,
			InvalidDataException, ServerErrorException {
		// The statics are cleared first, so a reply that lacks, say, RecordCount reads 0
		// afterwards instead of the previous page's count.
		ArrayList<ItemInfo> listInfo = new ArrayList<ItemInfo>();
		Message = "";
		ItemLst = "";
		PlaceLst = "";
		SessionLst = "";
		RecordCount = 0;
		PageNo = 0;
		TotalPrice = 0;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName returns the local name, so a prefixed tag such as x:Item
			// still matches Name_Item.
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(sXMLString));

			int eventType = parser.getEventType();
			String sTagName = null;
			String sText = null;
			// Non-null only between an Item's start and end tags; while it is set, leaf values go
			// to the current lot instead of the list-wide statics.
			List<NameValuePair> data = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					sTagName = parser.getName();
					// Text before the start tag, such as indentation, is not this element's value.
					sText = null;
					if (sTagName.equalsIgnoreCase(Name_Item)) data = new ArrayList<NameValuePair>();
				} else if (eventType == XmlPullParser.TEXT) {
					sText = parser.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					String sEndTagName = parser.getName();
					// Status is checked wherever it sits, inside an Item or not, and getList never
					// stores it; an empty Status leaves sText null, so parseInt throws and the
					// call ends with InvalidDataException.
					if (sEndTagName.equalsIgnoreCase(Name_Status)) {
						if (Integer.parseInt(sText) == -1) throw new ServerErrorException("Server Error");
					} else if (sEndTagName.equalsIgnoreCase(Name_Item)) {
						// A fresh instance per Item, so no values carry over between lots; pairs
						// are applied in order, so a tag repeated inside one Item keeps its last
						// value.
						ItemInfo item = new ItemInfo();
						for (NameValuePair pair : data) {
							item.setValue(pair.getName(), pair.getValue());
						}
						listInfo.add(item);
						// Clearing data sends the leaves after this Item, such as RecordCount, to
						// the statics.
						data = null;
					} else if (sTagName != null && sText != null) {
						if (data != null) {
							data.add(new BasicNameValuePair(sTagName, sText));
						} else {
							setListValue(sTagName, sText);
						}
					}
					// After a leaf ends, indentation before its parent's end tag sets sText again;
					// without resetting sTagName, the parent's end tag would store that whitespace
					// under the leaf's name, overwriting its real value.
					sText = null;
					sTagName = null;
				}
				eventType = parser.next();
			}
		} catch (ServerErrorException e) {
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new XMLParserException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new InvalidDataException(e.getMessage());
		}
		return listInfo;
	}

	private static void setListValue(String name, String value) {
		// Locale.ROOT keeps lower-casing the same on every device; under a Turkish default locale
		// "ItemLst" would get a dotless i and match no case. Names not listed are ignored.
		switch (name.toLowerCase(Locale.ROOT)) {
			case "message": Message = value; break;
			case "itemlst": ItemLst = value; break;
			case "placelst": PlaceLst = value; break;
			case "sessionlst": SessionLst = value; break;
			case "recordcount": RecordCount = Integer.parseInt(value); break;
			case "pageno": PageNo = Integer.parseInt(value); break;
			case "totalprice": TotalPrice = Long.parseLong(value); break;
		}
	}

	private void setValue(String name, String value) {
		String key = name.toLowerCase(Locale.ROOT);
		// Any name beginning with image takes this branch, and the rest must be 1 to 10: Image3
		// gives "3" and index 2, while another suffix throws and fails the parse with
		// InvalidDataException.
		if (key.startsWith("image")) {
			int index = Integer.parseInt(key.substring(5)) - 1;
			byte[] decoded = Base64.decode(value, Base64.DEFAULT);
			images[index] = decoded != null && decoded.length > 0 ? decoded : null;
			return;
		}
		switch (key) {
			// itemNo and absenceFlag are ints and the four rates are doubles, so their text must
			// parse as such or the whole reply fails; every other field keeps the text as sent,
			// and tags without a case are ignored.
			case "itemno": itemNo = Integer.parseInt(value); break;
			case "placeid": placeId = value; break;
			case "timesno": timesNo = value; break;
			case "boxno": boxNo = value; break;
			case "boxsubno": boxSubNo = value; break;
			case "brand": brand = value; break;
			case "itemname": itemName = value; break;
			case "rank": rank = value; break;
			case "serialno": serialNo = value; break;
			case "model1": model1 = value; break;
			case "model2": model2 = value; break;
			case "accessories": accessories = value; break;
			case "memo": memo = value; break;
			case "memoflg": memoFlg = value; break;
			case "askingprice": askingPrice = value; break;
			case "startprice": startPrice = value; break;
			case "lastprice": lastPrice = value; break;
			case "finalbidprice": finalBidPrice = value; break;
			case "absencebidprice": absenceBidPrice = value; break;
			case "absenceflag": absenceFlag = Integer.parseInt(value); break;
			case "otherlanesellno": otherLaneSellNo = value; break;
			case "okiniriflg": okiniriFlg = value; break;
			case "correction": correction = value; break;
			case "sellingresult": sellingResult = value; break;
			case "sellingresultbk": sellingResultBK = value; break;
			case "jishaflg": jishaFlg = value; break;
			case "holdprice": holdPrice = value; break;
			case "reholdprice": reholdPrice = value; break;
			case "holdflg": holdFlg = value; break;
			case "result": result = value; break;
			case "resultname": resultName = value; break;
			case "biddate": bidDate = value; break;
			case "cornerid": cornerID = value; break;
			case "cornernm": cornerNm = value; break;
			case "subcat": subCat = value; break;
			case "sellingsort": sellingSort = value; break;
			case "line": line = value; break;
			case "material": material = value; break;
			case "individualno": individualNo = value; break;
			case "bless": bless = value; break;
			case "color": color = value; break;
			case "size": size = value; break;
			case "instrument": instrument = value; break;
			case "comments": comments = value; break;
			case "details": details = value; break;
			case "refprice": refPrice = value; break;
			case "ratedollar": rateDollar = Double.parseDouble(value); break;
			case "rateeuro": rateEuro = Double.parseDouble(value); break;
			case "rateyuan": rateYuan = Double.parseDouble(value); break;
			case "ratehkd": rateHKD = Double.parseDouble(value); break;
		}
	}

	public int getItemNo() { return itemNo; }
	public void setItemNo(int itemNo) { this.itemNo = itemNo; }
	public String getPlaceId() { return placeId; }
	public String getTimesNo() { return timesNo; }
	public String getBoxNo() { return boxNo; }
	public String getBoxSubNo() { return boxSubNo; }
	public String getBrand() { return brand; }
	public String getItemName() { return itemName; }
	public String getRank() { return rank; }
	public String getSerialNo() { return serialNo; }
	public String getModel1() { return model1; }
	public String getModel2() { return model2; }
	public String getAccessories() { return accessories; }
	public String getMemo() { return memo; }
	public String getMemoFlg() { return memoFlg; }
	public String getAskingPrice() { return askingPrice; }
	public String getStartPrice() { return startPrice; }
	public String getLastPrice() { return lastPrice; }
	public String getFinalBidPrice() { return finalBidPrice; }
	/** The member's absentee bid; the detail screen reads it under the shorter name. */
	public String getAbsenceBidPrice() { return absenceBidPrice; }
	public String getAbsencePrice() { return absenceBidPrice; }
	public void setAbsenceBidPrice(String absenceBidPrice) { this.absenceBidPrice = absenceBidPrice; }
	/** 1 when absentee bids are taken for this lot, 2 when they are not. */
	public int getAbsenceFlag() { return absenceFlag; }
	public String getOtherLaneSellNo() { return otherLaneSellNo; }
	public String getOkiniriFlg() { return okiniriFlg; }
	public void setOkiniriFlg(String okiniriFlg) { this.okiniriFlg = okiniriFlg; }
	public String getCorrection() { return correction; }
	public String getSellingResult() { return sellingResult; }
	public String getSellingResultBK() { return sellingResultBK; }
	public String getJishaFlg() { return jishaFlg; }
	public String getHoldPrice() { return holdPrice; }
	public String getReholdPrice() { return reholdPrice; }
	public String getHoldFlg() { return holdFlg; }
	public String getResult() { return result; }
	public String getResultName() { return resultName; }
	public String getBidDate() { return bidDate; }
	public String getCornerID() { return cornerID; }
	public String getCornerNm() { return cornerNm; }
	public String getSubCat() { return subCat; }
	public String getSellingSort() { return sellingSort; }
	public String getLine() { return line; }
	public String getMaterial() { return material; }
	public String getIndividualNo() { return individualNo; }
	public String getBless() { return bless; }
	public String getColor() { return color; }
	public String getSize() { return size; }
	public String getInstrument() { return instrument; }
	public String getComments() { return comments; }
	public String getDetails() { return details; }
	public String getRefPrice() { return refPrice; }
	public double getRateDollar() { return rateDollar; }
	public double getRateEuro() { return rateEuro; }
	public double getRateYuan() { return rateYuan; }
	public double getRateHKD() { return rateHKD; }
	/**
	 * Each getter returns the stored array itself, not a copy, or null for an empty slot.
	 */
	public byte[] getImage1() { return images[0]; }
	public byte[] getImage2() { return images[1]; }
	public byte[] getImage3() { return images[2]; }
	public byte[] getImage4() { return images[3]; }
	public byte[] getImage5() { return images[4]; }
	public byte[] getImage6() { return images[5]; }
	public byte[] getImage7() { return images[6]; }
	public byte[] getImage8() { return images[7]; }
	public byte[] getImage9() { return images[8]; }
	public byte[] getImage10() { return images[9]; }
	/**
	 * The setters store the caller's array by reference and reach only slots 1 to 6; slots 7 to 10
	 * are filled only from the Image7 to Image10 tags.
	 */
	public void setImage1(byte[] image) { images[0] = image; }
	public void setImage2(byte[] image) { images[1] = image; }
	public void setImage3(byte[] image) { images[2] = image; }
	public void setImage4(byte[] image) { images[3] = image; }
	public void setImage5(byte[] image) { images[4] = image; }
	public void setImage6(byte[] image) { images[5] = image; }
}
