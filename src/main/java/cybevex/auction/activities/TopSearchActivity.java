/*
 * Runs the top search screen: it binds the layout, shows place data already held by the
 * application, then refreshes places, the announcement list and the banner carousel from the
 * server. The selected place is kept in private preferences as an id plus one-price flag pair.
 * getPlaceInfoIndex matches that pair against placeInfoList, and most search buttons pass the
 * matched entry through setActivityParam before showActivity. The menu and category buttons
 * instead always use the first place in the application-wide list. The banner carousel is driven
 * by a Timer that posts a Runnable through a Handler every 2500 ms, advancing the static
 * currentPage until onDestroy cancels the timer.
 */
package cybevex.auction.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

import cybevex.auction.BannerImageAdapter;
import cybevex.auction.HTTPInfo.AnnounceInfo;
import cybevex.auction.HTTPInfo.BannerInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;
import cybevex.auction.view.ViewPagerCustomDuration;

/**
 * Hooks into BaseActivity through initialization, and relies on its helpers (setActivityParam,
 * showActivity, progress dialogs, currentFunction) for navigation and menu state.
 */
public class TopSearchActivity extends BaseActivity{
    /**
     * Holds the same list reference as the application-wide allPlaces (assigned, not copied, in
     * bindingPlaces), so a server reply replaces both at once. It is null until the first load,
     * which is why click handlers bounds-check indexes from getPlaceInfoIndex.
     */
    private List<PlaceInfo> placeInfoList = null;
    private ImageView blockAds = null;
    private ImageButton btnBit = null;
    private ImageButton btnBit2 = null;
    private RelativeLayout blockPlace = null;
    private LinearLayout blockSearch = null;
    private Button btnProductSearch = null;
    private TextView lblTopTitle = null;
    private TextView lblNoticeTitle = null;

    /**
     * The two preference keys below are always written together by setPlaceInfoIndex, because a
     * place id alone may match several entries that differ only in the one-price flag.
     */
    private final static String TOP_SEARCH_PLACE_ID = "TopSearchPlaceId";
    private final static String TOP_SEARCH_ONE_PRICE_FLG = "TopSearchOnePriceFlg";

    //Banner
    private RelativeLayout blockBanner;
    /**
     * Only banners that passed the filter in getBanner, in slot order 2 to 5. Pager page n shows
     * element n, so the touch handler indexes this list by page.
     */
    private ArrayList<BannerImageAdapter.ImageModel> imageModelArrayList;
    /**
     * Created in the banner success callback. Update advances the pager one page. swipeTimer fires
     * on its own thread and only posts Update through handler, so the pager is moved on the
     * handler's thread rather than the timer's.
     */
    Handler handler;
    Runnable Update;
    Timer swipeTimer;
    private ViewPagerCustomDuration mPager ;
    private CirclePageIndicator indicator;
    /**
     * Static, so these counters are shared by every instance of the screen. initialization resets
     * currentPage and each banner reply recounts NUM_PAGES. currentPage is one past the page last
     * shown by Update.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private BannerInfo bannerInfo = null;

    //Menu block
    Button kakoBtn;
    Button soubaBtn;
    Button logoffBtn;
    Button mypageBtn;
    TextView kaisaiTxt1;
    TextView kaisaiTxt2;
    TextView kaisaiTxt3;
    TextView kaisaiTxt4;
    TextView placeHeaderTxt;

    //5 category block
    ImageButton tokeiBtn;
    ImageButton kadenBtn;
    ImageButton bagBtn;
    ImageButton wlBtn;
    ImageButton jwBtn;
    TextView tokeiTxt;
    TextView kadenTxt;
    TextView bagTxt;
    TextView wlTxt;
    TextView jwTxt;

    /**
     * Each of these four buttons needs a tag whose text parses as an integer, because btnMenuClick
     * reads it with Integer.parseInt and would throw NumberFormatException otherwise.
     */
    ImageButton btnmenu1;
    ImageButton btnMenu2;
    ImageButton btnMenu3;
    ImageButton btnMenu4;

    // Announce section
    ListView lvAnnounce;

    /**
     * The layout is set before super.initialization() and the findViewById calls, so those lookups
     * find this screen's views.
     */
    @Override
    protected void initialization(){
        setContentView(R.layout.activity_top_search);
        super.initialization();
        blockPlace = (RelativeLayout) findViewById(R.id.blockPlace);
        blockSearch = (LinearLayout) findViewById(R.id.blockSearch);
        btnBit = (ImageButton) findViewById(R.id.btnBit);
        btnBit2 = (ImageButton) findViewById(R.id.btnBit2);
        // String tags on the two bid buttons tell them apart when they share a handler.
        btnBit.setTag("1"); // Real auction
        btnBit2.setTag("2");
        btnProductSearch = (Button) findViewById(R.id.btnProductSearch);
        lblTopTitle = (TextView) findViewById(R.id.top_title);
        lblNoticeTitle = (TextView) findViewById(R.id.lblNoticeTitle);

        blockBanner = (RelativeLayout) findViewById(R.id.blockBanner);
        mPager = (ViewPagerCustomDuration) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        currentPage = 0;

        // Bid buttons stay hidden, the place block invisible and product search disabled until
        // bindingPlaceInfo has a place to judge them by.
        btnBit.setVisibility(View.GONE);
        btnBit2.setVisibility(View.GONE);
        blockPlace.setVisibility(View.INVISIBLE);
        btnProductSearch.setEnabled(false);
        btnBit.setEnabled(true);
        btnBit2.setEnabled(true);
        btnProductSearch.setOnClickListener(btnProductSearchClick);
        findViewById(R.id.btnFreeWordSearch).setOnClickListener(btnFreeWordSearchClick);
        findViewById(R.id.btnCornerSearch).setOnClickListener(btnCornerSearchClick);
        findViewById(R.id.btnCarSearch).setOnClickListener(btnCarSearchClick);
        lblTopTitle.setText(RealLuceAuctionApplication.memberName);

        setHelpResourceId(R.layout.bid_help);

        kakoBtn = (Button) findViewById(R.id.kakoBtn);
        kakoBtn.setOnClickListener(btnKakoClick);

        soubaBtn = (Button) findViewById(R.id.soubaBtn);
        soubaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no URL configured the button does nothing.
                if(RealLuceAuctionApplication.systemInfo.getSoubaUrl().length() == 0){
                    return;
                }

                String key = "YOUR_HMAC_KEY";
                String message = RealLuceAuctionApplication.loginID;
                // Appends the lowercase hex HMAC-SHA256 of the login ID, which is 64 characters
                // long, to the configured base URL. If encode fails it returns an empty string, so
                // the base URL is opened alone.
                String url = RealLuceAuctionApplication.systemInfo.getSoubaUrl() + encode (key, message);

                // ACTION_VIEW hands the URL to whichever installed app handles it, normally a
                // browser.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                startActivity(i);
            }
        });

        logoffBtn = (Button) findViewById(R.id.btnLogoff);

        kaisaiTxt1 = (TextView) findViewById(R.id.kaisai1Txt);
        kaisaiTxt2 = (TextView) findViewById(R.id.kaisai2Txt);
        kaisaiTxt3 = (TextView) findViewById(R.id.kaisai3Txt);
        kaisaiTxt4 = (TextView) findViewById(R.id.kaisai4Txt);
        tokeiTxt = (TextView) findViewById(R.id.tokeiTxt);
        kadenTxt = (TextView) findViewById(R.id.kadenTxt);
        bagTxt = (TextView) findViewById(R.id.bagTxt);
        wlTxt = (TextView) findViewById(R.id.wlTxt);
        jwTxt = (TextView) findViewById(R.id.jwTxt);

        tokeiBtn = (ImageButton) findViewById(R.id.btnTokei);
        kadenBtn = (ImageButton) findViewById(R.id.btnKaden);
        bagBtn = (ImageButton) findViewById(R.id.btnBag);
        wlBtn = (ImageButton) findViewById(R.id.btnWal);
        jwBtn = (ImageButton) findViewById(R.id.btnJw);

        // All five category buttons share btnCornerClick, which sends each button's own tag as the
        // corner id.
        tokeiBtn.setOnClickListener(btnCornerClick);
        kadenBtn.setOnClickListener(btnCornerClick);
        bagBtn.setOnClickListener(btnCornerClick);
        wlBtn.setOnClickListener(btnCornerClick);
        jwBtn.setOnClickListener(btnCornerClick);

        // Waits for the first layout pass, when blockPlace has a measured height, so
        // globalLayoutListener can enforce its minimum height.
        blockPlace.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        lvAnnounce = (ListView) findViewById(R.id.lvAnnounce);

        placeHeaderTxt = (TextView)findViewById(R.id.placeHeaderTxt);

        btnmenu1 = (ImageButton) findViewById(R.id.btnMenu1);
        btnMenu2 = (ImageButton) findViewById(R.id.btnMenu2);
        btnMenu3 = (ImageButton) findViewById(R.id.btnMenu3);
        btnMenu4 = (ImageButton) findViewById(R.id.btnMenu4);

        // All four menu buttons share btnMenuClick, which tells them apart by their tags.
        btnmenu1.setOnClickListener(btnMenuClick);
        btnMenu2.setOnClickListener(btnMenuClick);
        btnMenu3.setOnClickListener(btnMenuClick);
        btnMenu4.setOnClickListener(btnMenuClick);

        mypageBtn = (Button) findViewById(R.id.btnMyPage);
        mypageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActivity(MyPageActivity.class);
            }
        });

        // Custom fonts are skipped only on API 19 (KITKAT); every other level gets them.
        if ( Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT ) {
            fontSetting();
        }
        // Runs in this order: places without a progress dialog, announcements from the cached
        // text, then the banner request, which shows its own dialog.
        bindingPlaces(false);
        bindingAnnounce();
        getBanner();
    }

    private void bindingAds(){
        if ( RealLuceAuctionApplication.posterImage!=null && blockAds!=null ){
            Bitmap bitmap = BitmapFactory.decodeByteArray(RealLuceAuctionApplication.posterImage, 0, RealLuceAuctionApplication.posterImage.length);
            blockAds.setImageBitmap(bitmap);
        }
    }

    /**
     * First draws from the cached application list so the screen fills at once, then always asks
     * the server for fresh places. isShowDialog is true only on the retry path, where a progress
     * dialog is shown and later hidden by either callback.
     */
    private void bindingPlaces(final boolean isShowDialog){

        this.placeInfoList = RealLuceAuctionApplication.allPlaces;
        if ( this.placeInfoList!=null && this.placeInfoList.size()>0 ){
            // The list is non-empty here, so getPlaceInfoIndex(-1) returns a real index: the
            // stored match, or 0 after resetting the stored pair. The "Place" parameter follows
            // the stored selection, but the block below displays entry 0.
            PlaceInfo placeInfo = this.placeInfoList.get(getPlaceInfoIndex(-1));
            setActivityParam("Place", placeInfo);
            if ( this.placeInfoList!=null && this.placeInfoList.size()>0 ){
                blockPlace.setVisibility(View.VISIBLE);
                bindingPlaceInfo(this.placeInfoList.get(0));
            }
        }

        // get place info from server
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object object) {
                if (isShowDialog){
                    hideProgressDialog();
                }
                // The reply is cast to ArrayList<PlaceInfo> and shared by the application field
                // and this screen. On refresh the "Place" parameter is set to entry 0, not to the
                // stored selection.
                RealLuceAuctionApplication.allPlaces = (ArrayList<PlaceInfo>) object;
                placeInfoList = RealLuceAuctionApplication.allPlaces;

                if ( placeInfoList!=null && placeInfoList.size()>0 ){
                    setActivityParam("Place", placeInfoList.get(0));
                    blockPlace.setVisibility(View.VISIBLE);
                    bindingPlaceInfo(placeInfoList.get(0));
                }else{
                    // An empty or null reply offers two choices. Reconnect calls
                    // bindingPlaces(true), which repeats the request with a progress dialog, and
                    // the other choice logs off.
                    MessageBox.showWithTwoButtonTwoAction(
                            getActivityContext(),
                            "",
                            getString(R.string.top_cannot_getdata),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bindingPlaces(true);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    logoff();
                                }
                            },
                            getString(R.string.top_reconnect),
                            getString(R.string.top_back_to_login)
                    );
                }

            }
            @Override
            public void onFailed(int errorCode) {
                if (isShowDialog){
                    hideProgressDialog();
                }
                // Each HTTPService error code maps to its own message. ERROR_CANCEL shows nothing,
                // and any unlisted code gets the generic unknown-error text.
                switch (errorCode){
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    case HTTPService.ERROR_RETURN_DATA_INVALID:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_return_data_invalid);
                        break;
                    case HTTPService.ERROR_SERVER_ERROR:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                        break;
                    case HTTPService.ERROR_CANCEL:
                        break;
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
            }
        };
        HTTPService httpService = new HTTPService(callback);
        httpService.getPlacesByLoginID(RealLuceAuctionApplication.loginID, 5);
        // The dialog is shown only after the request is started. Both callbacks hide it under the
        // same isShowDialog test, so every show is matched by a hide.
        if ( isShowDialog ){
            showProgressDialog(R.string.please_waiting);
        }
    }

    /**
     * announceInfo is a comma-separated list of alternating fields: even positions go to listTitle
     * and odd positions to listInfo. Only listInfo reaches the adapter, one row per entry. With a
     * null announceInfo the array stays empty and the current adapter is left in place.
     */
    private void bindingAnnounce()
    {
        String[] listAnnounce = {};
        if ( RealLuceAuctionApplication.announceInfo != null ){
            listAnnounce = RealLuceAuctionApplication.announceInfo.split(",");
        }

        if ( listAnnounce.length > 0 ){
            ArrayList<String> listTitle = new ArrayList<>();
            ArrayList<String> listInfo = new ArrayList<>();
            for ( int i = 0; i < listAnnounce.length; i++ ){
                if ( i%2 == 0 ){
                    listTitle.add(listAnnounce[i]);
                }else{
                    // Replaces the literal four-character text \n\r with the platform line
                    // separator. Example: "T1,Line a\n\rLine b,T2,Body" gives info rows "Line
                    // a<sep>Line b" and "Body".
                    listInfo.add(listAnnounce[i].replace("\\n\\r", System.getProperty("line.separator")));
                }
            }
            AnnouceAdapter lvAdapter = new AnnouceAdapter();
            lvAdapter.setmContext(getActivityContext());
            lvAdapter.setInfoList(listInfo);
            lvAnnounce.setAdapter(lvAdapter);
        }
    }

    /**
     * Fills the four schedule lines from hold-date, start-time and campaign fields 2 to 5, in that
     * order, into kaisaiTxt1 to kaisaiTxt4, joined by single spaces. Example: "A", "B" and "C"
     * show as "A B C".
     */
    private void bindingPlaceInfo(PlaceInfo placeInfo){
        String kaisai2 = placeInfo.getHoldDate2() + " " + placeInfo.getStartTime2() + " " + placeInfo.getCampaign2();
        String kaisai3 = placeInfo.getHoldDate3() + " " + placeInfo.getStartTime3() + " " + placeInfo.getCampaign3();
        String kaisai4 = placeInfo.getHoldDate4() + " " + placeInfo.getStartTime4() + " " + placeInfo.getCampaign4();
        String kaisai5 = placeInfo.getHoldDate5() + " " + placeInfo.getStartTime5() + " " + placeInfo.getCampaign5();
        kaisaiTxt1.setText(kaisai2);
        kaisaiTxt2.setText(kaisai3);
        kaisaiTxt3.setText(kaisai4);
        kaisaiTxt4.setText(kaisai5);

        // Both bid buttons share one test: they are visible only when the real flag is "1",
        // ignoring case, and are GONE otherwise.
        if(btnBit != null){
            if (placeInfo.getRealFlag().equalsIgnoreCase("1")) {
                btnBit.setVisibility(View.VISIBLE);
            } else {
                btnBit.setVisibility(View.GONE);
            }
        }

        if(btnBit2 != null){
            if (placeInfo.getRealFlag().equalsIgnoreCase("1")) {
                btnBit2.setVisibility(View.VISIBLE);
            } else {
                btnBit2.setVisibility(View.GONE);
            }
        }

        // Product search is enabled for every place id except "0".
        if ( !placeInfo.getIdNo().equalsIgnoreCase("0") ){
            if ( btnProductSearch != null ){
                btnProductSearch.setEnabled(true);
            }
        }else{
            if ( btnProductSearch != null ){
                btnProductSearch.setEnabled(false);
            }
        }
    }

    /**
     * Persists the id and one-price flag of entry index as the current selection. index must be
     * valid for placeInfoList. commit() writes synchronously, so a getString right after sees the
     * new values.
     */
    private void setPlaceInfoIndex(int index){
        SharedPreferences settings = getSharedPreferences("RealLuceAuctionSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TOP_SEARCH_PLACE_ID, this.placeInfoList.get(index).getIdNo());
        editor.putString(TOP_SEARCH_ONE_PRICE_FLG, this.placeInfoList.get(index).getOnePriceFlg());
        editor.commit();
    }

    /**
     * Returns the index in placeInfoList whose id and one-price flag both match the pair stored in
     * preferences, compared case-insensitively. With no match, an indexIfNotFound of -1 rewrites the
     * stored pair to entry 0 and returns 0; any other value is returned unchanged as the not-found
     * result. An empty or not yet loaded list with -1 yields -1, which is why callers
     * bounds-check the result.
     * Example: stored ("12","1") against [("12","0"),("12","1")] gives 1.
     */
    private int getPlaceInfoIndex(int indexIfNotFound){
        SharedPreferences settings = getSharedPreferences("RealLuceAuctionSettings", MODE_PRIVATE);
        String placeId = settings.getString(TOP_SEARCH_PLACE_ID, "");
        // With nothing stored, entry 0 becomes the stored selection. Because onePriceFlg is read
        // only after this write, it picks up entry 0's flag instead of the "0" default.
        if ( placeId==null || placeId.length()==0 ){
            if ( this.placeInfoList!=null && !this.placeInfoList.isEmpty() ){
                // use default position
                placeId = this.placeInfoList.get(0).getIdNo();
                setPlaceInfoIndex(0);
            }
        }
        String onePriceFlg = settings.getString(TOP_SEARCH_ONE_PRICE_FLG, "0");

        // The null test sits in the loop condition, so a list that is not yet loaded skips the
        // search and falls through to the not-found handling.
        for ( int i = 0; this.placeInfoList!=null && i < this.placeInfoList.size(); i++ ){
            if ( placeId.equalsIgnoreCase(this.placeInfoList.get(i).getIdNo())
                    && onePriceFlg.equalsIgnoreCase(this.placeInfoList.get(i).getOnePriceFlg())){
                return i;
            }
        }

        if ( indexIfNotFound==-1 ){
            if ( this.placeInfoList!=null && !this.placeInfoList.isEmpty() ){
                // use default position
                placeId = this.placeInfoList.get(0).getIdNo();
                setPlaceInfoIndex(0);
                return 0;
            }
        }

        return indexIfNotFound;
    }

    /**
     * Re-enables the bid buttons each time the screen returns, and resets the main menu only when
     * another function was last marked current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.btnBit.setEnabled(true);
        this.btnBit2.setEnabled(true);

        if ( currentFunction != MENU_CURRENT_FUNCTION_SEARCH ){
            currentFunction = MENU_CURRENT_FUNCTION_SEARCH;
            resetMainMenuButtons();
        }
    }

    /**
     * Opens the box-number search for the stored place with KakoFlag "1". The product search
     * button sends the same parameters with KakoFlag "0". When the list is null, getPlaceInfoIndex
     * returns -1, so the && short-circuits before size() is called.
     */
    View.OnClickListener btnKakoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getPlaceInfoIndex(-1);
            if ( position>=0 && position<placeInfoList.size() ){
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                setActivityParam("SearchMode", 1);
                setActivityParam("Mode", 1);
                setActivityParam("PlaceId", placeInfoList.get(position).getIdNo());
                setActivityParam("OnePriceFlg", placeInfoList.get(position).getOnePriceFlg());
                setActivityParam("KakoFlag", "1");
                showActivity(SearchBoxNoActivity.class);
                currentFunction = MENU_CURRENT_FUNCTION_ITEM_SEARCH;
                resetMainMenuButtons();
            }
        }
    };

    /**
     * Maps the button's numeric tag to a search mode: 1 gives 3, 2 gives 2, 3 gives 4, 4 gives 5,
     * and any other value gives 0. Example: a button tagged "3" opens ItemsActivity with
     * SearchMode 4.
     */
    View.OnClickListener btnMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int index = Integer.parseInt(view.getTag().toString());

            int search_mode;
            switch (index){
                case 1:
                    search_mode = 3; break;
                case 2:
                    search_mode = 2; break;
                case 3:
                    search_mode = 4; break;
                case 4:
                    search_mode = 5;break;
                default:
                    search_mode = 0; break;
            }

            // Menu and category searches always use the first place, not the stored selection, and
            // clear every other filter. Until a place is loaded the button does nothing.
            if (RealLuceAuctionApplication.allPlaces == null || RealLuceAuctionApplication.allPlaces.isEmpty()) {
                return;
            }
            PlaceInfo placeInfo = RealLuceAuctionApplication.allPlaces.get(0);
            setActivityParam("PlaceID",placeInfo.getIdNo());
            // Every filter parameter is reset to an empty string so values left by an earlier
            // search do not carry over into this one.
            setActivityParam("ItemNo","");
            setActivityParam("Freeword","");
            setActivityParam("CornerId","");
            setActivityParam("BoxNo","");
            setActivityParam("BoxNoTo","");
            setActivityParam("SearchMode", search_mode);
            setActivityParam("KakoFlag", "0");
            setActivityParam("CornerList", "");
            setActivityParam("SubCatList", "");
            setActivityParam("BrandList", "");
            setActivityParam("RankList", "");

            setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
            showActivity(ItemsActivity.class);
            // Marks the list function as current before resetMainMenuButtons so the menu reflects
            // the screen just opened.
            currentFunction = MENU_CURRENT_FUNCTION_LIST;
            resetMainMenuButtons();

        }
    };

    /**
     * Opens the item list for entry 0 filtered by one corner, whose id is the tapped button's tag,
     * with SearchMode 1 and every other filter cleared.
     */
    View.OnClickListener btnCornerClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // As for the menu buttons: until a place is loaded the button does nothing.
            if (RealLuceAuctionApplication.allPlaces == null || RealLuceAuctionApplication.allPlaces.isEmpty()) {
                return;
            }
            PlaceInfo placeInfo = RealLuceAuctionApplication.allPlaces.get(0);
            setActivityParam("PlaceID",placeInfo.getIdNo());
            setActivityParam("ItemNo","");
            setActivityParam("Freeword","");
            // The tag's text becomes the corner id, so each category button must carry a tag. A
            // missing tag would throw NullPointerException at toString().
            setActivityParam("CornerId",view.getTag().toString());
            setActivityParam("BoxNo","");
            setActivityParam("BoxNoTo","");
            setActivityParam("SearchMode", 1);
            setActivityParam("KakoFlag", "0");
            setActivityParam("CornerList", "");
            setActivityParam("SubCatList", "");
            setActivityParam("BrandList", "");
            setActivityParam("RankList", "");

            setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
            showActivity(ItemsActivity.class);
            currentFunction = MENU_CURRENT_FUNCTION_LIST;
            resetMainMenuButtons();

        }
    };

    private View.OnClickListener blockAdsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ( RealLuceAuctionApplication.posterURL != null ){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RealLuceAuctionApplication.posterURL));
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener btnBitClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            btnBit.setEnabled(false);

            Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("info_log_file"),
                    "[TopSearchScreen] RealAuction Button Pressed");
            PlaceInfo placeInfo = placeInfoList.get(0);

            HTTPServiceCallback callback = new HTTPServiceCallback() {
                @Override
                public void onSucessfully(Object object) {
                }
                @Override
                public void onFailed(int errorCode) {
                    switch (errorCode){
                        case HTTPService.ERROR_NETWORK:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                            break;
                        case HTTPService.ERROR_XMLPARSER:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                            break;
                        case HTTPService.ERROR_RETURN_DATA_INVALID:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_return_data_invalid);
                            break;
                        case HTTPService.ERROR_SERVER_ERROR:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                            break;
                        default:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                            break;
                    }
                }
            };
            HTTPService httpService = new HTTPService(callback);
            //Check permission
            if (ActivityCompat.checkSelfPermission(getActivityContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String loginCode = RealLuceAuctionApplication.loginID;
                String clientMachineID = "02-00-00-00-00-00";

                httpService.login(loginCode, "", clientMachineID, "2", RealLuceAuctionApplication.publicIPAddress, "", "1", RealLuceAuctionApplication.countryCode);
            }
            checkLoginAndShowAuction();
        }
    };

    /**
     * Verifies the stored login ID and password with the server, then either opens the auction
     * screen or shows a message for the returned result code.
     */
    private void checkLoginAndShowAuction(){
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object object) {
                LoginInfo loginInfo = (LoginInfo) object;
                // Result "1" is success, "2" means no place, "8" a blocked account, and "9" or any
                // other value the wrong-credentials message.
                if ( loginInfo.getResult().equalsIgnoreCase("1") ){
                    // check place
                    if ( (placeInfoList.get(0).getAuctionEndFlg().equals("1") && RealLuceAuctionApplication.lane_id.equals("1")) ||
                            (placeInfoList.get(0).getAuctionEndFlg5().equals("1") && RealLuceAuctionApplication.lane_id.equals("2")))
                    {
                        MessageBox.show(
                                getActivityContext(),
                                getString(R.string.auction_end_information),
                                getString(R.string.auction_all_lane_close),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Closing the notice also hides any progress dialog that
                                        // is still showing.
                                        hideProgressDialog();
                                    }
                                }
                        );
                    }
                    else
                    {
                        // get(0) above succeeded, so the list is non-empty and
                        // getPlaceInfoIndex(-1) returns a valid index. The closed check used entry
                        // 0, while this opens the stored selection.
                        PlaceInfo placeInfo = placeInfoList.get(getPlaceInfoIndex(-1));
                        setActivityParam("Place", placeInfo);
                        setActivityParam("From", "TopSearch");
                        setTransitAnimationType(TRANSIT_ANIMATION_FULL_LEFT);
                        showActivity(AuctionActivity.class);
                    }
                }else if ( loginInfo.getResult().equalsIgnoreCase("2") ){
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_no_place);
                }else if ( loginInfo.getResult().equalsIgnoreCase("8") ){
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_blocked_account);
                }else if ( loginInfo.getResult().equalsIgnoreCase("9") ){
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                }else{
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                }
            }
            @Override
            public void onFailed(int errorCode) {
                switch (errorCode){
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    case HTTPService.ERROR_RETURN_DATA_INVALID:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_return_data_invalid);
                        break;
                    case HTTPService.ERROR_SERVER_ERROR:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                        break;
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
            }
        };
        HTTPService httpService = new HTTPService(callback);
        httpService.checkLogin(RealLuceAuctionApplication.loginID, RealLuceAuctionApplication.password);
    }

    /**
     * Opens the box-number search for the stored place with Mode 1 and KakoFlag "0", and marks
     * item search as the current menu function.
     */
    private View.OnClickListener btnProductSearchClick = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            int position = getPlaceInfoIndex(-1);
            if ( position>=0 && position<placeInfoList.size() ){
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                setActivityParam("SearchMode", 1);
                setActivityParam("Mode", 1);
                setActivityParam("PlaceId", placeInfoList.get(position).getIdNo());
                setActivityParam("OnePriceFlg", placeInfoList.get(position).getOnePriceFlg());
                setActivityParam("KakoFlag", "0");
                showActivity(SearchBoxNoActivity.class);
                currentFunction = MENU_CURRENT_FUNCTION_ITEM_SEARCH;
                resetMainMenuButtons();
            }
        }
    };

    /**
     * Uses the same stored-place lookup as product search but sends Mode 2 to the free-word
     * screen. It sets no KakoFlag and leaves the menu state unchanged.
     */
    private Button.OnClickListener btnFreeWordSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getPlaceInfoIndex(-1);
            if ( position>=0 && position<placeInfoList.size() ){
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                setActivityParam("SearchMode", 1);
                setActivityParam("Mode", 2);
                setActivityParam("PlaceId", placeInfoList.get(position).getIdNo());
                setActivityParam("OnePriceFlg", placeInfoList.get(position).getOnePriceFlg());
                showActivity(SearchFreewordActivity.class);
            }
        }
    };

    /**
     * Corner search uses Mode 3 and car search uses Mode 4. Apart from that, both follow the
     * free-word handler.
     */
    private Button.OnClickListener btnCornerSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getPlaceInfoIndex(-1);
            if ( position>=0 && position<placeInfoList.size() ){
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                setActivityParam("SearchMode", 1);
                setActivityParam("Mode", 3);
                setActivityParam("PlaceId", placeInfoList.get(position).getIdNo());
                setActivityParam("OnePriceFlg", placeInfoList.get(position).getOnePriceFlg());
                showActivity(SearchCornerActivity.class);
            }
        }
    };

    private Button.OnClickListener btnCarSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getPlaceInfoIndex(-1);
            if ( position>=0 && position<placeInfoList.size() ){
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                setActivityParam("SearchMode", 1);
                setActivityParam("Mode", 4);
                setActivityParam("PlaceId", placeInfoList.get(position).getIdNo());
                setActivityParam("OnePriceFlg", placeInfoList.get(position).getOnePriceFlg());
                showActivity(ManufacturersActivity.class);
            }
        }
    };

    /**
     * Runs once: it unregisters itself first, then raises blockPlace to the top_palce_minheight
     * dimension if the laid-out height is smaller. Example: a height of 120 px with a 200 px
     * minimum becomes 200 px, while 250 px is left as it is.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            TopSearchActivity.this.blockPlace.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // The cast requires blockPlace's parent to be a LinearLayout. Any other parent type
            // makes this throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) TopSearchActivity.this.blockPlace.getLayoutParams();
            int viewHeight = TopSearchActivity.this.blockPlace.getHeight();
            int minHeight = (int)TopSearchActivity.this.getResources().getDimension(R.dimen.top_palce_minheight);
            if ( viewHeight<minHeight ){
                layoutParams.height = minHeight;
                TopSearchActivity.this.blockPlace.setLayoutParams(layoutParams);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the carousel timer so it posts no further page changes once the screen is gone.
     * swipeTimer is null when no banner was ever shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (swipeTimer != null ) {
            swipeTimer.cancel();
        }
    }

    /*=====================================================================
    * Font setting (skipped on API 19)
    * =====================================================================*/
    private void fontSetting(){
        // Typefaces are created from the app's assets on every call, and only the bold and regular
        // faces are applied below.
        AssetManager am =  getApplicationContext().getAssets();
        Typeface boldFont = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
        Typeface lightFont = Typeface.createFromAsset(am, "fonts/YUGOTHL.TTC");
        Typeface mediumFont = Typeface.createFromAsset(am, "fonts/YUGOTHM.TTC");
        Typeface regularFont = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");

        kakoBtn.setTypeface(boldFont);
        soubaBtn.setTypeface(boldFont);
        kaisaiTxt1.setTypeface(regularFont);
        kaisaiTxt2.setTypeface(regularFont);
        kaisaiTxt3.setTypeface(regularFont);
        kaisaiTxt4.setTypeface(regularFont);
        tokeiTxt.setTypeface(regularFont);
        kadenTxt.setTypeface(regularFont);
        bagTxt.setTypeface(regularFont);
        wlTxt.setTypeface(regularFont);
        jwTxt.setTypeface(regularFont);

        lblTopTitle.setTypeface(boldFont);
        logoffBtn.setTypeface(boldFont);

        placeHeaderTxt.setTypeface(boldFont);
        btnProductSearch.setTypeface(boldFont);
        lblNoticeTitle.setTypeface(boldFont);
    }

    /*===================================
    * HMAC-SHA256 of data with key, hex-encoded
    * ===================================*/

    public String encode(String key, String data)  {

        // Returns the lowercase hex HMAC-SHA256 of data under key, both encoded as UTF-8, or an
        // empty string if any step throws.
        String strHMAC256 = "";

        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");

            sha256_HMAC.init(secret_key);

            byte[] bytes = sha256_HMAC.doFinal(data.getBytes("UTF-8"));

            // Hex.encodeHex yields two lowercase hex characters per byte, so the 32-byte digest
            // becomes 64 characters.
            strHMAC256 = new String(Hex.encodeHex(bytes));

        } catch (Exception e) {

        }

        return strHMAC256;
    }

    /*===================================
     * get banner
     * ===================================*/
    void getBanner(){

        // The dialog is shown before the request starts, and both callbacks hide it.
        showProgressDialog(R.string.please_waiting);

        // get banner data from server
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object object) {

                // Each reply builds a fresh list and recounts NUM_PAGES from zero. Banner slots 2
                // to 5 are kept in order when the slot's delete flag is "0" and its image is
                // non-empty. Example: if only slots 2 and 4 qualify, the list holds those two and
                // NUM_PAGES is 2.
                imageModelArrayList = new ArrayList<>();
                bannerInfo = (BannerInfo) object;
                hideProgressDialog();

                BannerImageAdapter.ImageModel bannerModel2 = new BannerImageAdapter.ImageModel();
                BannerImageAdapter.ImageModel bannerModel3 = new BannerImageAdapter.ImageModel();
                BannerImageAdapter.ImageModel bannerModel4 = new BannerImageAdapter.ImageModel();
                BannerImageAdapter.ImageModel bannerModel5 = new BannerImageAdapter.ImageModel();
                NUM_PAGES = 0;
                if ((bannerInfo.getBannerUrlDelFlag2()).equals("0") && bannerInfo.getBannerImage2().length > 0) {
                    bannerModel2.setByteArr(bannerInfo.getBannerImage2());
                    bannerModel2.setBannerUrl(bannerInfo.getBannerUrl2());
                    imageModelArrayList.add(bannerModel2);
                    NUM_PAGES = NUM_PAGES + 1;
                }

                if ((bannerInfo.getBannerUrlDelFlag3()).equals("0")  && bannerInfo.getBannerImage3().length > 0) {
                    bannerModel3.setByteArr(bannerInfo.getBannerImage3());
                    bannerModel3.setBannerUrl(bannerInfo.getBannerUrl3());
                    imageModelArrayList.add(bannerModel3);
                    NUM_PAGES = NUM_PAGES + 1;
                }

                if ((bannerInfo.getBannerUrlDelFlag4()).equals("0") && bannerInfo.getBannerImage4().length > 0) {
                    bannerModel4.setByteArr(bannerInfo.getBannerImage4());
                    bannerModel4.setBannerUrl(bannerInfo.getBannerUrl4());
                    imageModelArrayList.add(bannerModel4);
                    NUM_PAGES = NUM_PAGES + 1;
                }

                if ((bannerInfo.getBannerUrlDelFlag5()).equals("0") && bannerInfo.getBannerImage5().length > 0) {
                    bannerModel5.setByteArr(bannerInfo.getBannerImage5());
                    bannerModel5.setBannerUrl(bannerInfo.getBannerUrl5());
                    imageModelArrayList.add(bannerModel5);
                    NUM_PAGES = NUM_PAGES + 1;
                }

                // With no usable banner the block turns INVISIBLE, which keeps its space in the
                // layout, and no timer is started.
                if (imageModelArrayList.size() == 0 ) {
                    blockBanner.setVisibility(View.INVISIBLE);
                }else{
                    blockBanner.setVisibility(View.VISIBLE);
                    BannerImageAdapter mAdapter = new BannerImageAdapter(TopSearchActivity.this, imageModelArrayList);
                    mPager.setAdapter(mAdapter);
                    // Page slide animation lasts 500 ms.
                    mPager.setScrollDuration(500); //Change duration here if you want sooner or slow effect of sliding images
                    indicator.setViewPager(mPager);
                    final float density = getResources().getDisplayMetrics().density;
                    // The indicator dot radius is 3 dp converted to pixels. Example: a density of
                    // 2.0 gives 6 px.
                    indicator.setRadius(3 * density);

                    mPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only the end of a touch opens the page, once per gesture.
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                return false;
                            }
                            String url;
                            // Update increments currentPage after showing a page, so the page on
                            // screen is currentPage - 1. Example: after page 0 is shown
                            // currentPage is 1, and a tap opens element 0. Before the first tick
                            // currentPage is 0, which also maps to element 0.
                            if (currentPage == 0) {
                                url = imageModelArrayList.get(0).getBannerUrl();
                            } else {
                                url = imageModelArrayList.get(currentPage - 1).getBannerUrl();
                            }

                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK starts the viewer in its own task. The browser
                            // application-id extra, set to this package, lets the browser reuse
                            // one window for links from this app.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("com.android.browser.application_id", getPackageName());
                            startActivity(intent);
                            // Returning false leaves the event unconsumed, so the pager still
                            // handles swipes.
                            return false;
                        }
                    });

                    handler = new Handler();
                    Update = new Runnable() {
                        public void run() {
                            // Wraps to the first page after the last one. Example: with NUM_PAGES
                            // 3 the pages shown are 0, 1, 2, 0, and so on.
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0;
                            }
                            mPager.setCurrentItem(currentPage, true);
                            currentPage++;
                        }
                    };

                    swipeTimer = new Timer();
                    // The first tick comes after 2500 ms and then every 2500 ms. The timer thread
                    // only posts Update and never touches views itself.
                    swipeTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            handler.post(Update);
                        }
                    }, 2500, 2500);
                }
            }
            @Override
            public void onFailed(int errorCode) {
                hideProgressDialog();
                switch (errorCode){
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    case HTTPService.ERROR_RETURN_DATA_INVALID:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_return_data_invalid);
                        break;
                    case HTTPService.ERROR_SERVER_ERROR:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                        break;
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
            }
        };
        HTTPService httpService = new HTTPService(callback);
        httpService.getStartImage();
    }

    //Custom adapter
    public class AnnouceAdapter extends BaseAdapter {
        /**
         * Must be an Activity, because getView casts it to get a LayoutInflater.
         */
        private Context mContext;
        private ArrayList<String> infoList;

        public ArrayList<String> getInfoList() {
            return infoList;
        }

        public void setInfoList(ArrayList<String> infoList) {
            this.infoList = infoList;
        }

        public Context getmContext() {
            return mContext;
        }

        public void setmContext(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // infoList must be set before the adapter is attached. bindingAnnounce calls
            // setInfoList before setAdapter.
            return this.infoList.size();
        }

        @Override
        public Object getItem(int i) {
            return this.infoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so row ids do not identify items.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = view;
            AnnounceHolder holder;
            // A recycled row reuses its holder, so inflation and the font lookup happen only when
            // a new row is created, not on every bind.
            if (row == null) {
                LayoutInflater inflater;
                inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(R.layout.announce_list_item, viewGroup, false);
                holder = new AnnounceHolder();
                holder.txtContent = (TextView) row.findViewById(R.id.txtContent);
                //Font setting
                AssetManager am = getApplicationContext().getAssets();
                Typeface boldFont = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
                holder.txtContent.setTypeface(boldFont);
                row.setTag(holder);
            } else {
                holder = (AnnounceHolder) row.getTag();
            }
            holder.txtContent.setText(this.infoList.get(i));
            return row;
        }

        class AnnounceHolder {
            TextView txtContent;
        }
    }

    /**
     * Fetches the announcement text, stores it in the application-wide field and rebinds the list
     * from it. Any failure is also written to the error log, including ERROR_CANCEL, which shows
     * no message.
     */
    public void reLoadAnnounce(){

        // get announce info from server
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object object) {
                RealLuceAuctionApplication.announceInfo = ((AnnounceInfo) object).getInfo();
                bindingAnnounce();
            }
            @Override
            public void onFailed(int errorCode) {
                switch (errorCode){
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    case HTTPService.ERROR_RETURN_DATA_INVALID:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_return_data_invalid);
                        break;
                    case HTTPService.ERROR_SERVER_ERROR:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                        break;
                    case HTTPService.ERROR_CANCEL:
                        break;
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
                Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("error_log_file"), "[LoginScreen] Cannot connect to Server");
            }
        };
        HTTPService httpService = new HTTPService(callback);
        httpService.getAnnounce("0");
    }
}
