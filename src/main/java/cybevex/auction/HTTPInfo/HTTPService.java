/*
 * Builds and launches form-encoded POST requests against the auction server's scripts, with one
 * public method per server operation. Each method joins the instance's baseUrl with a script name
 * and asks AsyncRequest for a request tagged with a COMMAND_ id and with this service. It then
 * fills a list of name/value pairs that begins with the configured system key, attaches the list
 * and starts the request. A few methods also record the lane, item, place or session on the
 * instance first. Two static methods act on every request that AsyncRequest tracks: one interrupts
 * them, the other moves them to the first backup server and runs them again.
 */
package cybevex.auction.HTTPInfo;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.crypt.Crypt;

/**
 * One instance can start many requests. They all share the same callback and the same objLane,
 * objItem, placeId and timesNo fields, so a later call overwrites whatever an earlier, possibly
 * still running, call stored there.
 */
public class HTTPService {
	public static int countService = 0;

	/**
	 * Command ids handed to AsyncRequest together with each request, so a response can be matched
	 * to the operation that sent it. The numbers are not in declaration order, and several methods
	 * below pass an id that another method also uses, so the id alone does not always say which
	 * method started a request.
	 */
	public static final int COMMAND_SYSTEM_INFOR = 1;
	public static final int COMMAND_LOGIN = 2;
	public static final int COMMAND_CHECK_LOGIN = 8;
	public static final int COMMAND_FORGET_PASSWORD = 29;
	public static final int COMMAND_GET_PLACE = 3;
	public static final int COMMAND_GET_LANES = 4;
	public static final int COMMAND_GET_ITEM = 5;
	public static final int COMMAND_GET_ITEMS = 9;
	public static final int COMMAND_GET_ITEM_IMAGE = 6;
	public static final int COMMAND_GET_ITEM_SPEC = 7;
	public static final int COMMAND_GET_ITEMS_DETAIL = 11;
	public static final int COMMAND_GET_CORNERS = 10;
	public static final int COMMAND_REGISTER_BID_OFFLINE = 12;

	public static final int COMMAND_REGISTER_ITEM_MARK = 13;
	public static final int COMMAND_REGISTER_APN_TOKEN = 14;
	public static final int COMMAND_REGISTER_AGREEMENT = 15;

	public static final int COMMAND_GET_MEMBER_TYPE = 16;
	public static final int COMMAND_GET_MAKERS_ITEMS = 17;
	public static final int COMMAND_GET_ITEM_NAME_ITEMS = 18;
	public static final int COMMAND_GET_AUCTION_STATUS = 19;

	public static final int COMMAND_GET_POSTER = 20;
	public static final int COMMAND_GET_ANNOUNCE = 21;

	public static final int COMMAND_PREVIEW_REQUEST = 22;
	public static final int COMMAND_REGIST_PREVIEW_REQUEST = 23;

	public static final int COMMAND_GET_REQUEST_RULE_URL = 24;

	public static final int COMMAND_REGISTER_ONE_PRICE = 25;
	public static final int COMMAND_GATEWAY_CHECK = 26;

	public static final int COMMAND_SET_IMAGE = 27;
	public static final int COMMAND_GET_BANNER = 28;
	public static final int COMMAND_SENDLOG = 30;
	public static final int COMMAND_GETIMAGE = 31;
	public static final int COMMAND_GETCOUNTRY = 32;
	public static final int COMMAND_GETSEARCHINFO = 33;
	public static final int COMMAND_UPDATEOKINIRI = 34;
	public static final int COMMAND_UPDATEPUSHFLAG = 35;
	public static final int COMMAND_GETPUSHFLAG = 36;
	public static final int COMMAND_GETLANGUAGEFLAG = 37;
	public static final int COMMAND_UPDATELANGUAGEFLAG = 38;
	public static final int COMMAND_GET_INQUIRY = 39;
	public static final int COMMAND_SUBMIT_INQUIRY = 40;
	public static final int COMMAND_GET_RESULT_DISPLAY_INTERVAL = 41;
	public static final int COMMAND_MEMO_UPDATE = 42;
	public static final int COMMAND_GET_RESTTIME = 43;
	public static final int COMMAND_GET_NEGOTIATION = 44;
	//售出結果登録（成約）
	public static final int COMMAND_REGISTER_SELLING_RESULT = 45;
	//再設定価格登録 
	public static final int COMMAND_UPDATE_REHOLDPRICE = 46;
	
	/**
	 * Status codes. NO_ERROR is 0 and every other code is nonzero; the network, XML parser,
	 * invalid data, server and cancel cases are numbered 20001 through 20005, far above every
	 * command id. No method in this class sets any of them.
	 */
	public static final int ERROR_UNKNOW = 1;
	public static final int NO_ERROR = 0;
	public static final int ERROR_NETWORK = 20001;
	public static final int ERROR_XMLPARSER = 20002;
	public static final int ERROR_RETURN_DATA_INVALID = 20003;
	public static final int ERROR_SERVER_ERROR = 20004;
	public static final int ERROR_CANCEL = 20005;
	// Instance fields
	private LaneInfo objLane;
	/**
	 * Lane and item from the latest getItemInfo or the lane-based getImages call, or a fresh empty
	 * ItemInfo after getItemDetails. They are stored on the instance before the request starts, so
	 * they can be read through the getters while that request is in flight.
	 */
	private ItemInfo objItem;
	/**
	 * Place and session recorded by getLanesByPlaceId; apart from their setters, no other method
	 * here writes them.
	 */
	private String placeId;
	private String timesNo;
	/**
	 * Callback given to the constructor; setCallback can replace it later for the same instance.
	 */
	private HTTPServiceCallback callback;

	/**
	 * Prefix for every script URL built below. The constructor copies it from the application-wide
	 * baseURL once. A later change to that static value, such as the one restartAllServices makes,
	 * does not reach an existing instance unless setBaseUrl is called on it.
	 */
	private String baseUrl;

	public HTTPServiceCallback getCallback() {
		return callback;
	}

	public void setCallback(HTTPServiceCallback callback) {
		this.callback = callback;
	}

	public LaneInfo getObjLane() {
		return objLane;
	}

	public void setObjLane(LaneInfo objLane) {
		this.objLane = objLane;
	}

	public ItemInfo getObjItem() {
		return objItem;
	}

	public void setObjItem(ItemInfo objItem) {
		this.objItem = objItem;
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

	// Constructors
	public HTTPService(HTTPServiceCallback callback) {
		super();
		this.callback = callback;
		// Copies the current application-wide base URL; this instance keeps that string even if
		// the static field changes afterwards.
		baseUrl = RealLuceAuctionApplication.baseURL;
	}

	/**
	 * Interrupts every tracked request that is still alive. Requests that have already finished
	 * are skipped, and nothing is removed from AsyncRequest's list, so the same requests are still
	 * there for restartAllServices to find.
	 */
	public static void cancelAll() {
		Iterator<AsyncRequest> iterator = AsyncRequest.getAsyncRequests()
				.iterator();

		while (iterator.hasNext()) {
			AsyncRequest item = iterator.next();

			if (item.isAlive()) {
				item.interrupt();
			}
		}
	}

	/**
	 * Moves every tracked request to the first backup server and runs it again. isFirstConnect is
	 * only written to the log. The work takes two passes over the same list: the first interrupts
	 * live requests and rewrites every URL, and the second runs every request, whether it was
	 * alive or had already finished.
	 */
	public static void restartAllServices(boolean isFirstConnect) {
		Log.d("restartAllServices", isFirstConnect + "");

		List<AsyncRequest> list = AsyncRequest.getAsyncRequests();
		Iterator<AsyncRequest> iterator = list.iterator();

		while (iterator.hasNext()) {
			AsyncRequest item = iterator.next();

			if (item.isAlive()) {
				item.interrupt();
			}
			Log.d("restartAllServices", item.getURL() + "");

			// The replacement has to use the old base, so it runs before baseURL is overwritten
			// below. For example, with baseURL X and first backup Y, the URL X + "HP_Login.php"
			// becomes Y + "HP_Login.php". A URL built from some other prefix, such as one set
			// through setBaseUrl, contains no X and stays as it is. If backupURLs is empty, get(0)
			// throws IndexOutOfBoundsException.
			item.setURL(item.getURL().replace(RealLuceAuctionApplication.baseURL,
					RealLuceAuctionApplication.backupURLs.get(0)));
		}

		Log.d("restartAllServices",
				"" + RealLuceAuctionApplication.backupURLs.get(0) + "-0");
		// From here on, services constructed later take the backup as their base. Instances that
		// already exist keep the baseUrl they copied.
		RealLuceAuctionApplication.baseURL = RealLuceAuctionApplication.backupURLs
				.get(0);

		// A fresh iterator is needed because the first pass used up the previous one.
		iterator = list.iterator();

		while (iterator.hasNext()) {
			AsyncRequest item = iterator.next();

			// run() is called directly rather than through start(), so each request's body
			// executes on the calling thread, in list order, before this method returns.
			item.run();
		}
	}

	/**
	 * Affects only URLs built after this call; requests that already exist keep the URL they were
	 * created with.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Asks for system information, sending only the system key and LanguageKbn.
	 */
	public void getSystemInfo() {
		String downloadURL = baseUrl + "HP_GetSystemInfo.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
        COMMAND_SYSTEM_INFOR, downloadURL, this);

		// The constructor argument is only an initial capacity. The list grows past it as pairs
		// are added; other methods pass 0, 1 or nothing, with the same result.
		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				1);

		// Every request in this class begins its pair list with SystemKey, read from the
		// application configuration under "system_key".
		postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
    // Both branches add LanguageKbn "1", so the locale does not change what is sent. Most methods
    // below repeat this pattern; getItemInfo and the lane-based getImages are the ones whose value
    // actually depends on the locale.
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		// Nothing is returned here; the server's reply is handled through the request object after
		// it has been started.
		asyncRequest.start();
	}

	/**
	 * Posts the credentials and device details to the login script. Each argument goes out
	 * unchanged under LoginID, Password, MacAddress, ResultKbn, IPAddress, MemberNo, AuthFlg and
	 * CountryCode.
	 */
	public void login(String accountCode, String password,
			String macAddress, String resultKbn, String ipAddress, String memberNo,String authFlg,String countryCode) {

		String downloadURL = baseUrl + "HP_Login.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_LOGIN, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		// Format "XML" is sent only by login and checkLogin; the other methods send no format
		// field.
		postValuePairs.add(new BasicNameValuePair("Format", "XML"));
		postValuePairs.add(new BasicNameValuePair("LoginID", accountCode));
		postValuePairs.add(new BasicNameValuePair("Password", password));
		postValuePairs.add(new BasicNameValuePair("MacAddress", macAddress));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		postValuePairs.add(new BasicNameValuePair("ResultKbn", resultKbn));
		postValuePairs.add(new BasicNameValuePair("IPAddress", ipAddress));

		postValuePairs.add(new BasicNameValuePair("MemberNo", memberNo));
		postValuePairs.add(new BasicNameValuePair("AuthFlg", authFlg));
		postValuePairs.add(new BasicNameValuePair("CountryCode", countryCode));

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Sends the same credential fields as login, but to the check script and without device,
	 * member or country data.
	 */
	public void checkLogin(String accountCode, String password) {

		String downloadURL = baseUrl + "HP_LoginCheck.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_CHECK_LOGIN, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				0);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("Format", "XML"));
		postValuePairs.add(new BasicNameValuePair("LoginID", accountCode));
		postValuePairs.add(new BasicNameValuePair("Password", password));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * typeDistribution goes out as its decimal string under Mode; for example, 2 is posted as "2".
	 */
	public void getPlacesByLoginID(String accountCode, int typeDistribution) {

		String downloadURL = baseUrl + "HP_GetPlaceList.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_PLACE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", accountCode));
		postValuePairs.add(new BasicNameValuePair("Mode", String
				.valueOf(typeDistribution)));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
	
	/**
	 * Sends nothing but the system key: no login ID, no language field.
	 */
	public void getResultDisplayInterval(){

		String downloadURL = baseUrl + "getResultDisplayInterval.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_RESULT_DISPLAY_INTERVAL, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Posts PlaceID and LaneID. timesNo is not sent with the request; it is only stored on the
	 * instance next to placeId.
	 */
	public void getLanesByPlaceId(String placeId, String timesNo, String laneId) {

		String downloadURL = baseUrl + "HP_GetLaneList.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_LANES, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				0);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("LaneID", laneId));

		asyncRequest.setPostValuePairs(postValuePairs);

		if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		// Both values are stored before start(), so they are already in place by the time the
		// request runs.
		this.placeId = placeId;
		this.timesNo = timesNo;
		asyncRequest.start();
	}

	/**
	 * The place and session come from the lane, while SellNo is the item's number as a string. The
	 * login ID is taken from the application-wide loginID rather than from a parameter.
	 */
	public void getItemInfo(LaneInfo objLane, final ItemInfo objItem) {

		String downloadURL = baseUrl + "HP_GetItem.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_ITEM, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				0);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", objLane
				.getPlaceId()));
		postValuePairs.add(new BasicNameValuePair("SessionNo", objLane
				.getTimesNo()));
		postValuePairs
				.add(new BasicNameValuePair("SellNo", String
						.valueOf(objItem.getItemNo())));

    postValuePairs.add(new BasicNameValuePair("LoginID",
        RealLuceAuctionApplication.loginID));

		// Here the language code follows the locale: "0" when the default language is Japanese and
		// "1" for any other language. For example, a device set to English sends "1".
		String languageKbn = Locale.getDefault().getLanguage().equals("ja") ? "0"
				: "1";

		postValuePairs.add(new BasicNameValuePair("LanguageKbn", languageKbn));
		asyncRequest.setPostValuePairs(postValuePairs);
		// Both are kept for use while the request is handled. A second call on the same instance
		// before this request completes replaces them.
		this.objLane = objLane;
		this.objItem = objItem;
		asyncRequest.start();
	}

	/**
	 * Load images for an item
	 * 
	 * @param objLane
	 *            - The objectLane contain placeID and session
	 * @param objItem
	 *            - the object item
	 * @param no
	 *            - the image position
	 * @param sizeType
	 *            - the requested image size
	 */
	public void getImages(final LaneInfo objLane, ItemInfo objItem, int no,
			String sizeType) {

		// Uses the same locale rule as getItemInfo for LanguageKbn: "0" for Japanese and "1"
		// otherwise.
		String downloadURL = baseUrl + "HP_GetImage.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_ITEM_IMAGE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", objLane
				.getPlaceId()));
		postValuePairs.add(new BasicNameValuePair("SessionNo", objLane
				.getTimesNo()));
		postValuePairs.add(new BasicNameValuePair("SellNo", String
				.valueOf(objItem.getItemNo())));
		postValuePairs.add(new BasicNameValuePair("Position", String.valueOf(no)));
		postValuePairs.add(new BasicNameValuePair("SizeType", sizeType));
    postValuePairs.add(new BasicNameValuePair("LanguageKbn", Locale
				.getDefault().getLanguage().equals("ja") ? "0" : "1"));

		asyncRequest.setPostValuePairs(postValuePairs);
		this.objLane = objLane;
		this.objItem = objItem;
		// The two getImages overloads are the only methods here that set a priority on their
		// request, and both use the value 3.
		asyncRequest.setPriority(3);
		asyncRequest.start();
	}

	/**
	 * Takes place and session from the item itself instead of from a lane. It sends LanguageKbn
	 * "1" from both branches, unlike the other overload, whose value depends on the locale.
	 */
	public void getImages(ItemInfo objItem, int no, String sizeType) {

		String downloadURL = baseUrl + "HP_GetImage.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_ITEM_IMAGE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", objItem
				.getPlaceId()));
		postValuePairs.add(new BasicNameValuePair("SessionNo", objItem
				.getTimesNo()));
		postValuePairs.add(new BasicNameValuePair("SellNo", String
				.valueOf(objItem.getItemNo())));
		postValuePairs.add(new BasicNameValuePair("Position", String.valueOf(no)));
		postValuePairs.add(new BasicNameValuePair("SizeType", sizeType));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		this.objLane = objLane;
		this.objItem = objItem;
		asyncRequest.setPriority(3);
		asyncRequest.start();
	}

	/**
	 * Load the item list matching the search conditions
	 */
	public void getItemList(String searchMode, String placeId, String carNo,
			String boxNoFrom, String boxNoTo, String loginId, String freeWord,
			String cornerID, int maxRowCount, int pageNo, String sortId,
			String sortOrder, Boolean hasPicture,String sessionNo,String type,String cornerList,
			String subCatList,String brandList,String rankList,String koshoFlg,String koshoQuery) {

		// Every string argument is posted as given, including null values; maxRowCount and pageNo
		// are converted to decimal strings, so page 1 with 50 rows is sent as PageNo "1" and
		// MaxRowCount "50". The carNo argument goes out under ItemNo, and boxNoFrom under BoxNo.
		String downloadURL = baseUrl + "HP_GetItemList.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_ITEMS, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("ItemNo", carNo));
		postValuePairs.add(new BasicNameValuePair("BoxNo", boxNoFrom));
		postValuePairs.add(new BasicNameValuePair("BoxNoTo", boxNoTo));
		postValuePairs.add(new BasicNameValuePair("SearchMode", searchMode));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("FreeWord", freeWord));
		postValuePairs.add(new BasicNameValuePair("CornerID", cornerID));
		postValuePairs.add(new BasicNameValuePair("MaxRowCount", String
				.valueOf(maxRowCount)));
		postValuePairs.add(new BasicNameValuePair("PageNo", String
				.valueOf(pageNo)));
		postValuePairs.add(new BasicNameValuePair("SortID", sortId));
		postValuePairs.add(new BasicNameValuePair("SortOrder", sortOrder));

		postValuePairs.add(new BasicNameValuePair("CornerList", cornerList));
		postValuePairs.add(new BasicNameValuePair("SubCatList", subCatList));
		postValuePairs.add(new BasicNameValuePair("BrandList", brandList));
		postValuePairs.add(new BasicNameValuePair("RankList", rankList));
		postValuePairs.add(new BasicNameValuePair("KoshoFlg", koshoFlg));
		postValuePairs.add(new BasicNameValuePair("KoshoQuery", koshoQuery));
		
		// hasPicture has three states. When it is null, HasPicture is left out entirely; true
		// sends "1" and false sends "0".
		if (hasPicture != null) {
			if (hasPicture) {
				postValuePairs.add(new BasicNameValuePair("HasPicture", "1"));
			} else {
				postValuePairs.add(new BasicNameValuePair("HasPicture", "0"));
			}
		}
		if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));//ja
		}else{
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		// SessionNo and Type are added after LanguageKbn. Pairs appear in the list in the order
		// they are added.
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionNo));
		postValuePairs.add(new BasicNameValuePair("Type", type));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * 
	 * @param placeId
	 * @param timesNo
	 * @param itemNo
	 * @param loginId
	 */

	public void getPreviewRequestContent(String placeId, String timesNo,
			String itemNo, String loginId) {

		// Calls an RCA script and names the session TimesNo, whereas the HP_ item scripts call it
		// SessionNo.
		String downloadURL = baseUrl + "RCAGetRequestContents.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_PREVIEW_REQUEST, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				1);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("TimesNo", timesNo));
		postValuePairs.add(new BasicNameValuePair("ItemNo", itemNo));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * 
	 * @param placeId
	 */
	public void getRequestRuleURLContent(String placeId) {

		// Sends only the place and the language along with the system key.
		String downloadURL = baseUrl + "RCAGetRequestRuleURL.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_REQUEST_RULE_URL, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				1);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * 
	 * @param info
	 */
	public void registPreviewRequestContent(PreviewRequestInfo info) {

		// The four contact fields are encrypted before posting. The IDs, car name, flags and memo
		// go out as plain text.
		String downloadURL = baseUrl + "RCARegistRequestContents.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_REGIST_PREVIEW_REQUEST, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				1);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));

		postValuePairs.add(new BasicNameValuePair("LoginID", info.getLoginID()));
		postValuePairs.add(new BasicNameValuePair("PlaceID", info.getPlaceID()));
		postValuePairs.add(new BasicNameValuePair("TimesNo", info.getTimesNo()));
		postValuePairs.add(new BasicNameValuePair("ItemNo", info.getItemNo()));
		postValuePairs.add(new BasicNameValuePair("CarName", info.getCarName()));
		// One Crypt instance is used to encrypt all four contact values in turn.
		Crypt crypt = new Crypt();
		String personNameEncrypt = null;
		String telEncrypt = null;
		String tel2Encrypt = null;
		String faxEncrypt = null;

		// Each field is encrypted and encoded in its own try block. If one step throws, that
		// variable stays null, the exception is discarded, and the remaining fields and the
		// request go ahead.
		try {
			// Base64.DEFAULT output contains line breaks, including one at the end, and those
			// become part of the posted value.
			personNameEncrypt = Base64.encodeToString(
					crypt.encrypt(info.getPersonName()), Base64.DEFAULT);
		} catch (Exception e) {

		}
		try {
			telEncrypt = Base64.encodeToString(crypt.encrypt(info.getTEL()),
					Base64.DEFAULT);
		} catch (Exception e) {

		}

		try {
			tel2Encrypt = Base64.encodeToString(crypt.encrypt(info.getTEL2()),
					Base64.DEFAULT);
		} catch (Exception e) {

		}

		try {
			faxEncrypt = Base64.encodeToString(crypt.encrypt(info.getFAX()),
					Base64.DEFAULT);
		} catch (Exception e) {

		}

		// A field whose encryption failed is added with a null value; how a null value is sent is
		// up to AsyncRequest.
		postValuePairs.add(new BasicNameValuePair("PersonName"
				, personNameEncrypt));
		postValuePairs.add(new BasicNameValuePair("TEL"
				, telEncrypt));
		postValuePairs.add(new BasicNameValuePair("TEL2"
				, tel2Encrypt));
		postValuePairs.add(new BasicNameValuePair("FAX"
				, faxEncrypt));

		// Each flag is turned into text with String.valueOf; a boolean would become "true" or
		// "false" and an int its digits, whatever type the getters return.
		postValuePairs.add(new BasicNameValuePair("OutsideFlag", String
				.valueOf(info.getOutsideFlag())));
		postValuePairs.add(new BasicNameValuePair("InsideFlag", String
				.valueOf(info.getInsideFlag())));
		postValuePairs.add(new BasicNameValuePair("SeatFlag", String
				.valueOf(info.getSeatFlag())));
		postValuePairs.add(new BasicNameValuePair("CapacityFlag", String
				.valueOf(info.getCapacityFlag())));
		postValuePairs.add(new BasicNameValuePair("DriveFlag", String
				.valueOf(info.getDriveFlag())));
		postValuePairs.add(new BasicNameValuePair("AudioFlag", String
				.valueOf(info.getAudioFlag())));
		postValuePairs.add(new BasicNameValuePair("EngineFlag", String
				.valueOf(info.getEngineFlag())));
		postValuePairs.add(new BasicNameValuePair("WheelFlag", String
				.valueOf(info.getWheelFlag())));
		postValuePairs.add(new BasicNameValuePair("ElectricFlag", String
				.valueOf(info.getElectricFlag())));
		postValuePairs.add(new BasicNameValuePair("TireFlag", String
				.valueOf(info.getTireFlag())));
		postValuePairs.add(new BasicNameValuePair("PowerSteeringFlag", String
				.valueOf(info.getPowerSteeringFlag())));
		postValuePairs.add(new BasicNameValuePair("SizeFlag", String
				.valueOf(info.getSizeFlag())));
		// If the memo getter returns an object, String.valueOf turns a null memo into the text
		// "null" instead of an empty or missing value.
		postValuePairs.add(new BasicNameValuePair("RequestMemo", String
				.valueOf(info.getRequestMemo())));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();

	}

	/**
	 * 
	 * @param placeId
	 * @param timesNo
	 * @param cardNo
	 * @param loginId
	 */
	public void getItemDetails(String placeId, String timesNo, String cardNo,
			String loginId, String searchMode) {

		// cardNo goes out as SellNo and timesNo as SessionNo, matching the field names used by
		// HP_GetItem.
		String downloadURL = baseUrl + "HP_GetItemDetail.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_ITEMS_DETAIL, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				1);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("SessionNo", timesNo));
		postValuePairs.add(new BasicNameValuePair("SellNo", cardNo));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("SearchMode", searchMode));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		// objItem is replaced with a new empty ItemInfo before the request starts, which drops
		// whatever getItemInfo or getImages stored there.
		objItem = new ItemInfo();
		asyncRequest.start();
	}

	/**
	 * 
	 * @param placeId
	 * @param timesNo
	 */
	public void getCornersByPlaceId(String placeId, String timesNo) {

		// timesNo is accepted but not posted; only the place and the language go out with the
		// system key.
		String downloadURL = baseUrl + "HP_GetCornerList.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_CORNERS, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				1);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * 
	 * @param placeId
	 * @param timesNo
	 * @param itemNo
	 * @param loginId
	 */
	public void registerBidOffline(String placeId, String timesNo,
			String itemNo, String loginId, String price) {

		// The price string is forwarded unchanged, and no check on its format or range is made
		// here.
		String downloadURL = baseUrl + "HP_RegistAbsenceBid.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_REGISTER_BID_OFFLINE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("TimesNo", timesNo));
		postValuePairs.add(new BasicNameValuePair("ItemNo", itemNo));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("Price", price));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * 
	 * @param info
	 * @param mode
	 * @param loginId
	 */
	public void registerItemMark(ItemInfo info, String mode, String loginId) {

		// Place, session and item number are read from the ItemInfo, and the item number is
		// converted with String.valueOf. No LanguageKbn is sent.
		String downloadURL = baseUrl + "RCARegistItemMark.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_REGISTER_ITEM_MARK, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				1);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", info.getPlaceId()));
		postValuePairs.add(new BasicNameValuePair("TimesNo", info.getTimesNo()));
		postValuePairs.add(new BasicNameValuePair("ItemNo", String
				.valueOf(info.getItemNo())));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("Mode", mode));

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * 
	 * @param loginId
	 * @param deviceToken
	 */
	public void registerNotification(String loginId, String deviceToken) {

		// Posts the device token under DeviceToken together with the login ID.
		String downloadURL = baseUrl + "HP_RegistDevice.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_REGISTER_APN_TOKEN, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				1);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("DeviceToken", deviceToken));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();

	}

	/**
	 * 
	 * @param loginId
	 * @param macAddress
	 */
	public void registerAgreement(String loginId, String macAddress) {
		// Posts the login ID and the device's MAC address to the agreement script.
		String downloadURL = baseUrl + "HP_RegistAgree.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_REGISTER_AGREEMENT, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("MacAddress", macAddress));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Sends only the login ID and the language.
	 */
	public void getMemberType(String loginId) {
		String downloadURL = baseUrl + "HP_GetMemberType.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_MEMBER_TYPE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * SearchMode and OnePriceFlag are passed through unchanged; this call sends no language field.
	 */
	public void getManufactureList(String placeId, String loginID,
			String searchMode, String onePriceFlag) {
		String downloadURL = baseUrl + "RCAGetMakerList.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_MAKERS_ITEMS, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginID));
		postValuePairs.add(new BasicNameValuePair("SearchMode", searchMode));
		postValuePairs.add(new BasicNameValuePair("OnePriceFlag", onePriceFlag));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Sends the same fields as getManufactureList plus MakerID, which is taken from markerId.
	 */
	public void getCarNameList(String placeId, String markerId, String loginID,
			String searchMode, String onePriceFlag) {
		String downloadURL = baseUrl + "RCAGetCarNameList.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_ITEM_NAME_ITEMS, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("MakerID", markerId));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginID));
		postValuePairs.add(new BasicNameValuePair("SearchMode", searchMode));
		postValuePairs.add(new BasicNameValuePair("OnePriceFlag", onePriceFlag));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Sends only the login ID and the language.
	 */
	public void getAuctionStatus(String loginID) {
		String downloadURL = baseUrl + "RCAGetAuctionStatusList.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_AUCTION_STATUS, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginID));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * DeviceType is always "2" from this method; the member type is the only field the caller
	 * sets.
	 */
	public void getPoster(String memberType) {
		String downloadURL = baseUrl + "RCAGetPoster.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_POSTER, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("MemberType", memberType));
		postValuePairs.add(new BasicNameValuePair("DeviceType", "2"));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Sends the member type and the language.
	 */
	public void getAnnounce(String memberType) {
		String downloadURL = baseUrl + "HP_GetAnnounce.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_ANNOUNCE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("MemberType", memberType));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Sends only the system key and the language.
	 */
	public void getBanner() {
		String downloadURL = baseUrl + "HP_GetBanner.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_BANNER, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * 起動画面指定対応
	 */
	public void getStartImage() {
		// Tagged with COMMAND_GET_BANNER, the same id getBanner uses, so the response carries that
		// id even though a different script produced it.
		String downloadURL = baseUrl + "HP_GetStartImage.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_BANNER, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	public void setImage(String placeId, String sessionNo, String sellNo,
			int position, byte[] image) {
		String downloadURL = baseUrl + "HP_SetImage.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_SET_IMAGE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
		String imageString = "";

		// A null image is sent as an empty ImageData string instead of being left out. Otherwise
		// the bytes are Base64-encoded; for example, 3 bytes become 4 characters plus the trailing
		// line break that DEFAULT adds.
		if (image != null) {
			imageString = Base64.encodeToString(image, Base64.DEFAULT);
		}
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionNo));
		postValuePairs.add(new BasicNameValuePair("SellNo", sellNo));
		postValuePairs.add(new BasicNameValuePair("Position", String.valueOf(position)));
		postValuePairs.add(new BasicNameValuePair("ImageData", imageString));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Sends only the login ID; unlike most calls here, there is no language field.
	 */
	public void requestPassword(String accountCode) {
		String downloadURL = baseUrl + "HP_ForgetPassword.php";

		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_FORGET_PASSWORD, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", accountCode));

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Uploads two pieces of log text, under InfoLog and ErrorLog, together with the login ID.
	 */
	public void sendLog(String accountCode, String infoExceptionLog,
			String errorLog) {
		String downloadURL = baseUrl + "HP_AppLog.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_SENDLOG, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", accountCode));
		postValuePairs.add(new BasicNameValuePair("InfoLog", infoExceptionLog));
		postValuePairs.add(new BasicNameValuePair("ErrorLog", errorLog));

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Calls the same script as getImages but always with SizeType "verylarge", takes the position
	 * as a ready-made string, and sends no LanguageKbn. It is tagged with COMMAND_GETIMAGE, does
	 * not store a lane or item, and leaves the priority unchanged.
	 */
	public void getImage(String placeID, String sessionNo, String sellNo,
			String position) {
		String downloadURL = baseUrl + "HP_GetImage.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GETIMAGE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeID));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionNo));
		postValuePairs.add(new BasicNameValuePair("SellNo", sellNo));
		postValuePairs.add(new BasicNameValuePair("Position", position));
		postValuePairs.add(new BasicNameValuePair("SizeType", "verylarge"));

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * Sends only the system key.
	 */
	public void getCountry() {
		String downloadURL = baseUrl + "HP_GetCountry.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GETCOUNTRY, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();

	}

	/**
	 * subcatlist comes before branlist in the signature, but BrandList is added before SubCatList.
	 * Each value still goes under its own key, so the order in the list does not mix them up.
	 */
	public void getSearchInfo(String placeId, String sessionno,
			String cornerlist, String subcatlist, String branlist) {
		String downloadURL = baseUrl + "GetSearchInfo.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GETSEARCHINFO, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionno));
		postValuePairs.add(new BasicNameValuePair("CornerList", cornerlist));
		postValuePairs.add(new BasicNameValuePair("BrandList", branlist));
		postValuePairs.add(new BasicNameValuePair("SubCatList", subcatlist));
		// The login ID comes from the application-wide field, not from a parameter.
		postValuePairs.add(new BasicNameValuePair("LoginID",
				RealLuceAuctionApplication.loginID));

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * The caller's type argument is posted as DelFlg, and itemNo under ItemNo, alongside place,
	 * session and login.
	 */
	public void updateOkiniri(String placeid, String sessionno, String itemNo,
			String loginId, String type) {
		String downloadURL = baseUrl + "UpdateFavorite.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_UPDATEOKINIRI, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeid));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionno));
		postValuePairs.add(new BasicNameValuePair("ItemNo", itemNo));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("DelFlg", type));

		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * The caller's type argument is posted as FavoriteFlg.
	 */
	public void updatePushFlag(String loginId, String type) {
		String downloadURL = baseUrl + "UpdatePushSetting.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_UPDATEPUSHFLAG, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("FavoriteFlg", type));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	public void getPushFlag(String loginId) {
		String downloadURL = baseUrl + "GetPushSetting.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GETPUSHFLAG, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * The caller's type argument is posted as LanguageFlg.
	 */
	public void updateLanguageFlag(String loginId, String type) {
		String downloadURL = baseUrl + "UpdateLanguageSetting.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_UPDATELANGUAGEFLAG, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("LanguageFlg", type));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
	
	/**
	 * Reuses COMMAND_UPDATELANGUAGEFLAG, so its response carries the same id as
	 * updateLanguageFlag; only the script name and the AucFlg field tell the two requests apart.
	 */
	public void updateAucFlag(String loginId, String type) {
		String downloadURL = baseUrl + "UpdateAucSetting.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_UPDATELANGUAGEFLAG, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("AucFlg", type));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}	

	/**
	 * Sends only the login ID.
	 */
	public void getLanguageFlag(String loginId) {
		String downloadURL = baseUrl + "GetLanguageSetting.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GETLANGUAGEFLAG, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
	
	/**
	 * Reads GetAucSetting.php but tags the request with COMMAND_GETLANGUAGEFLAG, the id
	 * getLanguageFlag also uses.
	 */
	public void getMemoFlag(String loginId) {
		String downloadURL = baseUrl + "GetAucSetting.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GETLANGUAGEFLAG, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}	

	/**
	 * Identifies one listing by place, session and sell number, and adds the login ID.
	 */
	public void getInquiry(String loginId, String placeId,
			String sessionNo, String sellNo){
		String downloadURL = baseUrl + "getInquiry.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_INQUIRY, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionNo));
		postValuePairs.add(new BasicNameValuePair("SellNo", sellNo));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
	
	/**
	 * Same keys as getInquiry, plus the question text under Question.
	 */
	public void submitInquiry(String loginId,String placeid,
			String sessionno, String sellNo, String question){
		String downloadURL = baseUrl + "updateInquiry.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_SUBMIT_INQUIRY, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginId));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeid));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionno));
		postValuePairs.add(new BasicNameValuePair("SellNo", sellNo));
		postValuePairs.add(new BasicNameValuePair("Question", question));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
	/**
	 * Same keys as getInquiry, plus the memo text under Memo.
	 */
	public void memoRagister(String loginID, String placeid,
			String sessionno, String sellno, String memo){
		String downloadURL = baseUrl + "UpdateMemo.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_MEMO_UPDATE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LoginID", loginID));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeid));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionno));
		postValuePairs.add(new BasicNameValuePair("SellNo", sellno));
		postValuePairs.add(new BasicNameValuePair("Memo", memo));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
	
/**
 * The lane goes out under LaneId with a lower-case d, unlike the LaneID key in getLanesByPlaceId.
 * Nothing else is sent apart from the system key.
 */
public void getRestTime(String laneid){
		
		String downloadURL = baseUrl + "GetRestTime.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_RESTTIME , downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>(
				1);
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("LaneId", laneid));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
	
	
	

	/**
	 * Adds nothing to Object's finalize; no requests are cancelled when the service is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Sends the same field set as registerBidOffline, including LanguageKbn, but to the one-price
	 * script; accountCode becomes LoginID and amount becomes Price.
	 */
	public void registOnePrice(String placeId, String timesNo, String itemNo,
			String accountCode, String amount) {
		String downloadURL = baseUrl + "RCARegistOnePriceBid.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_REGISTER_ONE_PRICE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("TimesNo", timesNo));
		postValuePairs.add(new BasicNameValuePair("ItemNo", itemNo));
		postValuePairs.add(new BasicNameValuePair("LoginID", accountCode));
		postValuePairs.add(new BasicNameValuePair("Price", amount));
    if (Locale.getDefault().getLanguage().equals("ja")) {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		} else {
			postValuePairs.add(new BasicNameValuePair("LanguageKbn", "1"));
		}
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}

	/**
	 * The login ID is taken from the application-wide field; the caller supplies only place,
	 * session and sell number.
	 */
	public void getNegotiationInfo(String placeId, String sessionNo,
			String sellNo) {
		String downloadURL = baseUrl + "GetNegotiationInfo.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_GET_NEGOTIATION, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionNo));
		postValuePairs.add(new BasicNameValuePair("SellNo", sellNo));
		postValuePairs.add(new BasicNameValuePair("LoginID",
				RealLuceAuctionApplication.loginID));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
	/**
	 * Parameter names and keys differ: escalapriFlg is posted as HoldPrice, holdFlg as HoldFlg and
	 * contractflag as ResultFlg, so callers must pass them in this order.
	 */
	public void updateSellingResult(String placeId,String sessionNo,String sellNo, String escalapriFlg,String holdFlg,String contractflag){
		String downloadURL = baseUrl + "UpdateSellingResult.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_REGISTER_SELLING_RESULT, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionNo));
		postValuePairs.add(new BasicNameValuePair("SellNo", sellNo));
		postValuePairs.add(new BasicNameValuePair("HoldPrice", escalapriFlg));
		postValuePairs.add(new BasicNameValuePair("HoldFlg", holdFlg));
		postValuePairs.add(new BasicNameValuePair("ResultFlg", contractflag));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
	/**
	 * Sends the new price under ReHoldPrice with place, session and sell number; there is no login
	 * or language field.
	 */
	public void updateReholdPrice(String placeId,String sessionNo, String sellNo, String reholdPrice){
		String downloadURL = baseUrl + "UpdateReHoldPrice.php";
		AsyncRequest asyncRequest = AsyncRequest.createAsyncRequestInstance(
				COMMAND_UPDATE_REHOLDPRICE, downloadURL, this);

		ArrayList<NameValuePair> postValuePairs = new ArrayList<NameValuePair>();
    postValuePairs
				.add(new BasicNameValuePair("SystemKey", RealLuceAuctionApplication
						.getConfiguration("system_key")));
		postValuePairs.add(new BasicNameValuePair("PlaceID", placeId));
		postValuePairs.add(new BasicNameValuePair("SessionNo", sessionNo));
		postValuePairs.add(new BasicNameValuePair("SellNo", sellNo));
		postValuePairs.add(new BasicNameValuePair("ReHoldPrice", reholdPrice));
		asyncRequest.setPostValuePairs(postValuePairs);
		asyncRequest.start();
	}
}
