/*
 * Shows one auction item at a time, taken from item, place and session lists passed in by the
 * calling screen, and lets the user step to the previous or next entry. getItemDetail drives each
 * load: it disables navigation and requests the item from HTTPService. Its callback then starts
 * getInquiryInfo, fills the status badge and the photo pager with its thumbnails, and the inquiry
 * callback rebinds the inner DetailInforAdapter, which draws the labelled rows. Every navigation
 * request sets the static screenTransitionFlg and goes through backProcessing, which asks for
 * confirmation when the memo text differs from db_memo before ScreenTransition acts on the flag.
 * currentItem, displayIndex, displayFlg, txtValue and db_memo are fields shared by the adapter and
 * the activity's handlers. Memo saving and image deletion change local state only in their success
 * callbacks, while the favourite toggle changes it first and restores it on failure.
 */
package cybevex.auction.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import cybevex.auction.HTTPInfo.BaseInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.InquiryInfo;
import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.CustomImageAdapter;
import cybevex.auction.commons.CustomImageAdapter.ImageModel;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;
import cybevex.auction.dialog.CameraDialog;
import cybevex.auction.dialog.CorrectionDialog;
import cybevex.auction.dialog.ImageViewDialog;
import cybevex.auction.view.ViewPagerCustomDuration;

/** 商品詳細画面 */
public class ItemDetailActivity extends BaseActivity {

    // 定義
    public enum ScreenTransitionFlg {
        /**
         * Preview_btn is the flag for the previous-item button. Back_btn has no case of its own in
         * ScreenTransition and ends in its default branch, which closes the screen.
         */
        Back_btn, Next_btn, Preview_btn, Absence_btn, Contact_btn, 
    }

    /**
     * Static, so every instance of this activity shares it. Each navigation handler sets it just
     * before calling backProcessing, and ScreenTransition reads it later, possibly only after the
     * confirm dialog has been answered.
     */
    public static ScreenTransitionFlg screenTransitionFlg;

    // 状態
    private int searchMode = 0;
    /**
     * Index into itemList, placeList and sessionList of the item on screen. It starts from the
     * parent's DisplayIndex and changes only in getItemDetail's success callback, so during a load
     * it still holds the previous index.
     */
    private int displayIndex = 0;
    private int showingTab = 0;
    /**
     * Inquiry state set from getInquiryInfo's result. The Contact row maps 0, 1 and 2 to its three
     * status strings, then resets it to 0 once drawn.
     */
    private int displayFlg = 0;

    // 変数
    private PlaceInfo place;
    /**
     * A single instance created in initialization. setItemInfor refills it for each item and it is
     * reattached to lsDetailInfor after every inquiry.
     */
    private DetailInforAdapter detailInforAdapter;
    /**
     * Set by getItemDetail's success callback and null until the first load succeeds. The click
     * handlers, the adapter's Contact and Memo rows and the dialogs all read it through this
     * field.
     */
    ItemInfo currentItem = null;

    // リソース
    private TextView lblScreenTitle;
    private TextView lblSellNo2;
    private RelativeLayout tabDetailInfor;

    // ボタン
    /** 商品前画面へ遷移するボタン */
    private ImageButton btnPrevious;
    /** 商品後画面へ遷移するボタン */
    private ImageButton btnNext;
    /** RealLuceボタン */
    ImageButton btnBid;
    ImageButton btnBid2;
    ImageButton btnTradeStatus;

    /**
     * Favourite toggle, shown only for items in the first session of the system's session list.
     */
    ImageButton okiniriBtn;
    Button correctionBtn;
    /**
     * Parallel lists split from comma-separated parameters, where the same index into all three
     * names one item. Splitting an empty string yields one empty element, so a missing parameter
     * still gives a list of size 1.
     */
    ArrayList<String> itemList;
    ArrayList<String> placeList;
    ArrayList<String> sessionList;

    /**
     * Ten fixed thumbnail slots. imageFromByteArray fills slot n with the nth image or the
     * placeholder, and a thumbnail tap sends the pager to the page index stored in that view's
     * tag.
     */
    ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10;
    TextView lblStatus;
    /**
     * Fonts loaded from the asset files in initialization. yGB is applied by setFont and yGR by
     * the adapter to every row label and value.
     */
    Typeface yGB;
    Typeface yGR;
    AssetManager am;
    /** メモ用 */
    EditText txtValue = null;
    /**
     * Horizontal strip that holds img1 to img10. The pager's scroll-state listener scrolls it so
     * the thumbnail of the current page moves into view.
     */
    HorizontalScrollView imgList;
    /** メイン画面 */
    private ListView lsDetailInfor;
    /** ViewPagerインスタンス */
    ViewPagerCustomDuration mPager;
    /**
     * Page models for the pager. loadViewPager clears and refills this list on every load and
     * hands it to imgAdapter; it holds 8, 9 or 10 entries.
     */
    private ArrayList<ImageModel> imgArr;

    CirclePageIndicator indicator;
    ScrollView infoScroll;
    RelativeLayout imgArea;
    static int CON_LARGE_WIDTH = 400;
    static int CON_LARGE_HEIGH = 300;
    CustomImageAdapter imgAdapter;

    /**
     * Fed every touch on the indicator; TapGestureListener turns a confirmed single tap into the
     * image viewer dialog.
     */
    GestureDetector tapGestureDetector;

    // カメラ
    /** カメラダイアログ */
    private CameraDialog cameraDialog;
    /** 画像ビューアーダイアログ */
    private ImageViewDialog imageViewDialog;
    /** 正否状ダイアログ */
    CorrectionDialog correctionDialog;

    /**
     * Builds the screen once: reads the parent's parameters, binds the views and listeners,
     * creates the dialogs and fonts, and starts the first asynchronous load through
     * getItemDetail(displayIndex). The navigation buttons start hidden, and validateButtons(false)
     * at the end keeps them disabled until a load callback calls validateButtons(true).
     */
    @Override
    protected void initialization() {
        setContentView(R.layout.activity_item_detail);
        super.initialization();
        // Takes the first entry of allPlaces, so that list must already hold at least one place;
        // onResume and the adapter's rows read the same first entry again.
        place = RealLuceAuctionApplication.allPlaces.get(0);

        // 親画面からデータを取得する
        searchMode = (Integer) getActivityParam("SearchMode", 0);
        displayIndex = (Integer) getActivityParam("DisplayIndex", 0);
        // Lists arrive as single comma-separated strings. For example, ItemList "101,102,103"
        // becomes three entries, and index 1 then selects 102 together with the second place and
        // the second session.
        String itemArr = (String) getActivityParam("ItemList", "");
        String placeArr = (String) getActivityParam("PlaceList", "");
        String sessionArr = (String) getActivityParam("SessionList", "");

        itemList = new ArrayList<String>(Arrays.asList(itemArr.split(",")));
        placeList = new ArrayList<String>(Arrays.asList(placeArr.split(",")));
        sessionList = new ArrayList<String>(Arrays.asList(sessionArr.split(",")));

        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        lblScreenTitle = findViewById(R.id.lblScreenTitle);
        lsDetailInfor = findViewById(R.id.lsDetailInfor);
        lblStatus = findViewById(R.id.lblStatus);
        btnTradeStatus = findViewById(R.id.btnTradeStatus);
        lblSellNo2 = findViewById(R.id.lblSellNo2);
        tabDetailInfor = findViewById(R.id.tabDetailInfor);

        // アイテムView
        mPager = findViewById(R.id.detailImg); // 画像
        indicator = findViewById(R.id.indicator);

        infoScroll = findViewById(R.id.infoScroll);
        imgArea = findViewById(R.id.imgArea);
        // The listener removes itself, as the layout it requests would call it again. The pager and
        // indicator are sized from the screen width in pixels.
        imgArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imgArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                // Stored in fields so the sizes below can be worked out from the real screen width
                // once layout has happened.
                density = getResources().getDisplayMetrics().density;
                widthPixels = outMetrics.widthPixels;
                heightPixels = outMetrics.heightPixels;

                // Example with widthPixels 1080 and density 3: the indicator and pager both get
                // height 1080 − 60 = 1020 px. The indicator's top padding is 1080 − 90 = 990 px,
                // leaving 30 px at its bottom for the page dots.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                params.height = (int) (widthPixels - (density * 20));
                indicator.setLayoutParams(params);
                indicator.requestLayout();
                indicator.setPadding(0, (int) (widthPixels - (density * 30)), 0, 0);
                indicator.requestLayout();

                ((RelativeLayout.LayoutParams) mPager.getLayoutParams()).height = (int) (widthPixels - (density * 20));
                mPager.setLayoutParams(mPager.getLayoutParams());

                mPager.requestLayout();
            }
        });
        // メモ
        txtValue = findViewById(R.id.txtValue);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        img6 = findViewById(R.id.img6);
        img7 = findViewById(R.id.img7);
        img8 = findViewById(R.id.img8);
        img9 = findViewById(R.id.img9);
        img10 = findViewById(R.id.img10);

        // All ten thumbnails share one listener; smallImgClick parses each view's tag as the pager
        // page to show.
        img1.setOnClickListener(smallImgClick);
        img2.setOnClickListener(smallImgClick);
        img3.setOnClickListener(smallImgClick);
        img4.setOnClickListener(smallImgClick);
        img5.setOnClickListener(smallImgClick);
        img6.setOnClickListener(smallImgClick);
        img7.setOnClickListener(smallImgClick);
        img8.setOnClickListener(smallImgClick);
        img9.setOnClickListener(smallImgClick);
        img10.setOnClickListener(smallImgClick);

        btnBid = findViewById(R.id.btnBit); // real bid
        btnBid2 = findViewById(R.id.btnBit2); // real bid 飾り

        btnBid.setTag("1");
        btnBid2.setTag("2");
        okiniriBtn = findViewById(R.id.okiniriBtn);
        // okiniriBtnClick reads currentItem, so a tap is only meaningful after an item has loaded.
        okiniriBtn.setOnClickListener(okiniriBtnClick);

        // 商品後画面へ遷移するボタンにイベントを登録する
        btnNext.setOnClickListener(btnNexClick);

        // 商品前画面へ遷移するボタンにイベントを登録する
        btnPrevious.setOnClickListener(btnPreviousClick);

        // 初期で商品前、後画面へ遷移するボタンは非表示とする
        btnNext.setVisibility(View.INVISIBLE);

        // 初期で商品前、後画面へ遷移するボタンは非表示とする
        btnPrevious.setVisibility(View.INVISIBLE);

        // The list starts with an empty adapter; getCount returns 0 until setItemInfor runs in
        // getInquiryInfo's callback.
        lblScreenTitle.setText(R.string.item_detail_screen_title);
        // 詳細img
        imgList = findViewById(R.id.imgLst);
        imgArr = new ArrayList<ImageModel>();

        detailInforAdapter = new DetailInforAdapter(this);

        // The adapter is bound while it is still empty; getItemDetail detaches it and
        // getInquiryInfo attaches it again for each item.
        lsDetailInfor.setAdapter(detailInforAdapter);

        correctionBtn = findViewById(R.id.correctionBtn);
        correctionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the lot label built as box number, "-", sub number (for example "12-3")
                // with the item's correction text. The button is only visible when getItemDetail
                // found that text non-empty.
                correctionDialog.show(currentItem.getBoxNo() + "-" + currentItem.getBoxSubNo(), currentItem.getCorrection());
            }
        });

        // 画像ダイアログ作成
        imageViewDialog = new ImageViewDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the image viewer from its own button; the dialog is opened by
                // TapGestureListener.
                imageViewDialog.dismiss();
            }
        });

        correctionDialog = new CorrectionDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the correction dialog opened by correctionBtn.
                correctionDialog.dismiss();
            }
        });

        // Camera results are handed to this callback, whose body ignores them. The dialog is
        // opened by btnCaptureAllImageClick.
        cameraDialog = new CameraDialog(this, new CameraDialog.PictureCallback() {
            @Override
            public void onPictureReady(int no, byte[] data) {
            }
        });

        // Both fonts are created once per activity and reused by setFont and by every row the
        // adapter draws.
        am = getApplicationContext().getAssets();
        yGB = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
        yGR = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");

        // Thêm resource cho màn hình chi tiết
        this.setHelpResourceId(R.layout.detail_help);
        // Setting default value
        getItemDetail(displayIndex);

        // setFont is skipped only on API level 19 (KITKAT). On every other level the title, the
        // lot label and the correction button use yGB.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            setFont();
        }
        tapGestureDetector = new GestureDetector(this, new TapGestureListener());

        // The indicator is sized to cover the pager. Its listener passes each touch to the gesture
        // detector and then reports it as consumed, so the indicator's own touch handling never
        // runs.
        indicator.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);

                return true;
            }
        });

        // Hides the keyboard through onTouchEvent, then returns true so the list's own touch
        // handling, scrolling included, does not run. The list is sized tall enough to sit inside
        // infoScroll.
        lsDetailInfor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return true;
            }
        });

        // The first two callbacks only log. Scroll-state changes keep the thumbnail strip in step
        // with the pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("mPager", "Page Scrolled");
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("mPager", "Page Selected");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Waits 100 ms after a scroll-state change, then scrolls the strip so the current
                // page's thumbnail sits at its left edge. For example, page 2 scrolls to
                // img3.getX(); a page index outside 0 to 9 matches no case and leaves the strip
                // alone.
                imgList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (mPager.getCurrentItem()) {
                            case 0:
                                imgList.smoothScrollTo((int) img1.getX(), 0);
                                break;
                            case 1:
                                imgList.smoothScrollTo((int) img2.getX(), 0);
                                break;
                            case 2:
                                imgList.smoothScrollTo((int) img3.getX(), 0);
                                break;
                            case 3:
                                imgList.smoothScrollTo((int) img4.getX(), 0);
                                break;
                            case 4:
                                imgList.smoothScrollTo((int) img5.getX(), 0);
                                break;
                            case 5:
                                imgList.smoothScrollTo((int) img6.getX(), 0);
                                break;
                            case 6:
                                imgList.smoothScrollTo((int) img7.getX(), 0);
                                break;
                            case 7:
                                imgList.smoothScrollTo((int) img8.getX(), 0);
                                break;
                            case 8:
                                imgList.smoothScrollTo((int) img9.getX(), 0);
                                break;
                            case 9:
                                imgList.smoothScrollTo((int) img10.getX(), 0);
                                break;
                        }
                    }
                }, 100);
            }
        });

        // Runs after getItemDetail has started, so the buttons stay disabled until that request's
        // callback re-enables them.
        validateButtons(false);

        // The list is given a fixed height of 8.5 times the _100sdp dimension. For example, a 300
        // px dimension gives 2550 px, enough for its rows to show without the list scrolling on
        // its own.
        RelativeLayout.LayoutParams infoparam = (RelativeLayout.LayoutParams) lsDetailInfor.getLayoutParams();
        double dimen = getResources().getDimension(R.dimen._100sdp);
        infoparam.height = (int) (dimen * 8.5);
        lsDetailInfor.setLayoutParams(infoparam);
        lsDetailInfor.requestLayout();

    }

    /// <summary>
    /// RealLuceボタン--RealLuceログイン画面に遷移
    /// </summary>
    /// <returns></returns>
    private View.OnClickListener btnBitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled at the start of the tap so further taps start no more requests while these
            // two are pending.
            btnBid.setEnabled(false);
            // ログ出力
            Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("info_log_file"), "[TopSearchScreen] RealAuction Button Pressed");
            PlaceInfo info = RealLuceAuctionApplication.allPlaces.get(0);
            // Failures show a message chosen by error code; the success callback is empty.
            HTTPService service = new HTTPService(new HTTPServiceCallback() {
                @Override
                public void onFailed(int code) {

                    switch (code) {
                        case HTTPService.ERROR_NETWORK:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                            break;
                        case HTTPService.ERROR_XMLPARSER: {
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                            break;
                        }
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

                @Override
                public void onSucessfully(Object result) {

                }
            });
            // login is only called when READ_PHONE_STATE has been granted.
            // checkLoginAndShowAuction runs either way without waiting for the login result.
            if (ActivityCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                service.login(RealLuceAuctionApplication.loginID, "", "02-00-00-00-00-00", "2", RealLuceAuctionApplication.publicIPAddress, "", "1", RealLuceAuctionApplication.countryCode);
            }
            // Login Auction
            checkLoginAndShowAuction();
        }
    };

    /// <summary>
    /// RealLuceにログインします
    /// </summary>
    private void checkLoginAndShowAuction() {
        // Checks the stored login ID and password with the server, and opens AuctionActivity only
        // when the result code allows it. A failure code from the request picks one of the web
        // service error messages, with unknown codes falling back to the generic one.
        HTTPService service = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onFailed(int code) {
                switch (code) {
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER: {
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    }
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

            @Override
            public void onSucessfully(Object result) {
                LoginInfo loginInfo = (LoginInfo) result;

                // エラーがあればメッセージを表示させて処理を終了する
                if (loginInfo.getResult().equalsIgnoreCase("1")) {
                    // Result "1" opens AuctionActivity with the first place and "TopSearch" as its
                    // origin. "2", "8" and "9" show the no_place, blocked_account and
                    // wrong_username_password messages, and any other result shows the last of
                    // these.
                    setActivityParam("Place", RealLuceAuctionApplication.allPlaces.get(0));
                    setActivityParam("From", "TopSearch");
                    setTransitAnimationType(TRANSIT_ANIMATION_FULL_LEFT);
                    showActivity(AuctionActivity.class);
                } else if (loginInfo.getResult().equalsIgnoreCase("2")) {
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_no_place);
                } else if (loginInfo.getResult().equalsIgnoreCase("8")) {
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_blocked_account);
                } else if (loginInfo.getResult().equalsIgnoreCase("9")) {
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                } else {
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                }

            }
        });

        service.checkLogin(RealLuceAuctionApplication.loginID, RealLuceAuctionApplication.password);
    }

    /**
     * Screen metrics written by the global layout listener in initialization; they stay 0 until
     * the first layout pass.
     */
    float density;
    float heightPixels;
    float widthPixels;

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the bid buttons follow the first place's real flag each time
        // the screen returns.
        PlaceInfo placeInfo = RealLuceAuctionApplication.allPlaces.get(0);

        // Show button bid when place have real auction
        if (placeInfo.getRealFlag().equals("1")) {
            // Visible only when the flag equals "1"; any other value, including empty, hides both
            // buttons with GONE so they take up no space.
            btnBid.setVisibility(View.VISIBLE);
            btnBid2.setVisibility(View.VISIBLE);
        } else {
            btnBid.setVisibility(View.GONE);
            btnBid2.setVisibility(View.GONE);
        }

    }

    /**
     * Called from initialization on every API level except KITKAT, after the fonts have been
     * created.
     */
    private void setFont() {
        lblScreenTitle.setTypeface(yGB);
        lblSellNo2.setTypeface(yGB);
        correctionBtn.setTypeface(yGB);
    }

    @Override
    public void onChildActivityClosed(BaseActivity childActivity) {
        super.onChildActivityClosed(childActivity);

        // Reloads the item at displayIndex after any child screen closes, such as the absentee
        // bid, contact or negotiation screen, so changes made there appear here.
        getItemDetail(displayIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the soft keyboard for whatever view has focus. Returning false leaves the event
        // unconsumed; the detail list's touch listener also calls this method.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;

    }

    /**
     * ViewPagerに写真を読み込ます
     */
    void loadViewPager(ItemInfo currentItem) {
        // Refills imgArr in image order. Images 1 to 8 always get a page, using the placeholder
        // when null. Images 9 and 10 are dropped, with their thumbnails hidden, only when the
        // image is null and the corner ID is "5". So an item in corner "5" without those two
        // images gets 8 pages.
        imgArr.clear();
        Drawable draw = getResources().getDrawable(R.drawable.auction_no_photo);
        // The placeholder drawable is encoded to PNG bytes once per call, and the same array is
        // used for every empty slot. PNG is lossless, so the quality argument has no effect.
        final Bitmap noPhotoImage = ((BitmapDrawable) draw).getBitmap();
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        noPhotoImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] imageByte = stream.toByteArray();

        if (currentItem.getImage1() != null) {
            ImageModel imageModel = new ImageModel();

            // The rotated bytes are produced once for the pager page and again for the thumbnail,
            // from the same source array.
            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage1()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage1()), 1);
        } else {
            ImageModel imageModel = new ImageModel();
            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 1);
        }

        if (currentItem.getImage2() != null) {
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage2()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage2()), 2);
        } else {
            ImageModel imageModel = new ImageModel();
            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 2);
        }
        if (currentItem.getImage3() != null) {
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage3()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage3()), 3);
        } else {
            ImageModel imageModel = new ImageModel();
            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 3);
        }

        if (currentItem.getImage4() != null) {
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage4()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage4()), 4);
        } else {
            ImageModel imageModel = new ImageModel();
            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 4);
        }

        if (currentItem.getImage5() != null) {
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage5()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage5()), 5);
        } else {
            ImageModel imageModel = new ImageModel();
            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 5);
        }

        if (currentItem.getImage6() != null) {
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage6()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage6()), 6);
        } else {
            ImageModel imageModel = new ImageModel();
            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 6);
        }

        if (currentItem.getImage7() != null) {
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage7()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage7()), 7);
        } else {
            ImageModel imageModel = new ImageModel();
            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 7);
        }

        if (currentItem.getImage8() != null) {
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage8()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage8()), 8);
        } else {
            ImageModel imageModel = new ImageModel();
            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 8);
        }

        if (currentItem.getImage9() != null) {
            // Shown again whenever there is something to display, because an earlier item in
            // corner "5" may have hidden it.
            img9.setVisibility(View.VISIBLE);
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage9()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage9()), 9);
        } else if (!currentItem.getCornerID().equals("5")) {
            img9.setVisibility(View.VISIBLE);
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 9);
        } else {
            img9.setVisibility(View.GONE);
        }

        if (currentItem.getImage10() != null) {
            img10.setVisibility(View.VISIBLE);
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(Utilities.rotaledByteArr(currentItem.getImage10()));
            imgArr.add(imageModel);
            imageFromByteArray(Utilities.rotaledByteArr(currentItem.getImage10()), 10);
        } else if (!currentItem.getCornerID().equals("5")) {
            img10.setVisibility(View.VISIBLE);
            ImageModel imageModel = new ImageModel();

            imageModel.setByteArr(imageByte);
            imgArr.add(imageModel);
            imageFromByteArray(imageByte, 10);
        } else {
            img10.setVisibility(View.GONE);
        }

        // The adapter and the indicator binding are created on the first load only. Later loads
        // hand the refilled list to the existing adapter and notify it.
        if (imgAdapter == null) {
            imgAdapter = new CustomImageAdapter(getActivityContext(), imgArr);

            mPager.setAdapter(imgAdapter);
            // The pager is switched to setScrollable(false) when it is first set up.
            mPager.setScrollable(false);

            indicator.setViewPager(mPager);

        } else {
            imgAdapter.setImageModelArrayList(imgArr);
            imgAdapter.notifyDataSetChanged();
        }

        // Each load starts on the first photo, whichever page the previous item was showing.
        mPager.setCurrentItem(0);

    }

    // サムネイル画像クリック
    View.OnClickListener smallImgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The thumbnail's tag must hold a decimal page index, otherwise parseInt throws. The
            // index selects a page of imgArr.
            mPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
        }

    };

    /**
     * Visibility follows the position in itemList, while enabled state follows backEnable. For
     * example, with 5 items and displayIndex 0 only Next shows; at index 4 only Previous shows; at
     * index 2 both show. A null itemList disables both and changes no visibility.
     */
    private void validateButtons(boolean backEnable) {
        if (null == itemList) {
            btnNext.setEnabled(false);
            btnPrevious.setEnabled(false);
            return;
        }

        // 商品前画面へ遷移するボタン
        if (displayIndex <= 0) {
            // 商品前画面へ遷移するボタンは非表示とする
            btnPrevious.setVisibility(View.INVISIBLE);

        } else {
            // 商品前画面へ遷移するボタンは表示とする
            btnPrevious.setVisibility(View.VISIBLE);
        }

        // 商品後画面へ遷移するボタン
        if (displayIndex >= (itemList.size() - 1)) {
            // 商品後画面へ遷移するボタンは非表示とする
            btnNext.setVisibility(View.INVISIBLE);

        } else {
            // 商品後画面へ遷移するボタンは表示とする
            btnNext.setVisibility(View.VISIBLE);
        }

        // The load callbacks pass false while a request is pending and true once it ends, so the
        // user cannot start a second move in the middle of a load.
        if (!backEnable) {
            btnNext.setEnabled(false);
            btnPrevious.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
            btnPrevious.setEnabled(true);
        }
    }

    /**
     * お気に入りボタンのイベントです
     */
    android.view.View.OnClickListener okiniriBtnClick = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String okini;
            // Flips the flag and icon before the request. okini keeps the value from before the
            // tap and is the value sent. For example, an item at "1" shows the unchecked icon,
            // stores "0" locally and in currentItemOkiniri, and sends "1".
            if (currentItem.getOkiniriFlg().equals("1")) {
                okiniriBtn.setImageResource(R.drawable.okiniri);
                currentItem.setOkiniriFlg("0");
                RealLuceAuctionApplication.currentItemOkiniri = "0";
                okini = "1";
            } else {
                okiniriBtn.setImageResource(R.drawable.okiniri_chk);
                currentItem.setOkiniriFlg("1");
                RealLuceAuctionApplication.currentItemOkiniri = "1";
                okini = "0";
            }
            HTTPService service = new HTTPService(new HTTPServiceCallback() {
                @Override
                public void onFailed(int code) {
                    hideProgressDialog();
                    // The server kept the flag from before the tap, so the tap is undone.
                    okiniriBtn.setImageResource("1".equals(okini) ? R.drawable.okiniri_chk : R.drawable.okiniri);
                    currentItem.setOkiniriFlg(okini);
                    RealLuceAuctionApplication.currentItemOkiniri = okini;
                }

                @Override
                public void onSucessfully(Object result) {
                    hideProgressDialog();
                    // Success appends one entry to each of two parallel lists, the detailOffset at
                    // tap time and the new flag, so the two lists grow together.
                    RealLuceAuctionApplication.okiniriOffsetLst.add(RealLuceAuctionApplication.detailOffset);
                    RealLuceAuctionApplication.okiniriLst.add(currentItem.getOkiniriFlg());

                }
            });
            showProgressDialog(R.string.please_waiting);

            // The item is named by place ID, session number and item number, together with the
            // login ID.
            service.updateOkiniri(currentItem.getPlaceId(), currentItem.getTimesNo(), String.valueOf(currentItem.getItemNo()), RealLuceAuctionApplication.loginID, okini);
        }
    };

    /**
     * Decodes the bytes with BitmapFactory and puts the bitmap into thumbnail slot index. An index
     * outside 1 to 10 matches no case and does nothing.
     */
    void imageFromByteArray(byte[] bytes, int index) {
        switch (index) {
            case 1:
                img1.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case 2:
                img2.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case 3:
                img3.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case 4:
                img4.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case 5:
                img5.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case 6:
                img6.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case 7:
                img7.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case 8:
                img8.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case 9:
                img9.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
            case 10:
                img10.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                break;
        }
    }

    /**
     * Holds one ImageView reference; nothing in this activity creates one.
     */
    public class ImageItemView {
        private ImageView imvImage;
    }

    /// <summary>
    /// 枝番まで返します
    /// </summary>
    /// <param name="pItem"></param>
    /// <returns></returns>
    private String getBoxAndSub(ItemInfo pItem) {
        // Joins box and sub number with a dash and no padding; for example "12" and "3" give
        // "12-3".
        return pItem.getBoxNo() + "-" + pItem.getBoxSubNo();
    }

    /// <summary>
    /// 詳細情報を取得する処理
    /// </summary>
    /// <param name="index"></param>
    /// <returns></returns>
    private void getItemDetail(final int index) {
        // Loads the item at index, updates every part of the screen from it, and chains
        // getInquiryInfo. An index outside itemList returns without a request, and the buttons
        // keep their current state.
        if (index < 0 || index >= itemList.size()) {
            return;
        }

        // ボタンを無効にする
        validateButtons(false);

        // Detaching the adapter clears the previous item's rows while the new one loads.
        lsDetailInfor.setAdapter(null);

        // Implement obtain stock item function
        HTTPService service = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onFailed(int code) {

                // On failure the buttons are re-enabled and displayIndex keeps its old value, so
                // the previous item stays the navigation anchor.
                hideProgressDialog();

                // ボタンを有効にする
                validateButtons(true);

                catchSystemErrors(code);
            }

            @Override
            public void onSucessfully(Object result) {
                // getInquiryInfo starts as soon as currentItem is set, because it builds its
                // request from this item's box numbers.
                currentItem = (ItemInfo) result;
                getInquiryInfo(index);
                // Filll data to the screen

                lblSellNo2.setText(currentItem.getBoxNo() + "-" + currentItem.getBoxSubNo() + ":" + currentItem.getBrand());

                // Updated only here, so Next and Previous act from the item actually shown.
                displayIndex = index;

                // The favourite button shows only when the item's session equals the first entry
                // of the system's session list; its icon follows the item's flag.
                if (currentItem.getTimesNo().equals(RealLuceAuctionApplication.systemInfo.getSessionList().get(0))) {
                    okiniriBtn.setVisibility(View.VISIBLE);
                    if (currentItem.getOkiniriFlg().equals("1"))
                        okiniriBtn.setImageResource(R.drawable.okiniri_chk);
                    else
                        okiniriBtn.setImageResource(R.drawable.okiniri);
                } else {
                    okiniriBtn.setVisibility(View.GONE);
                }
                // getCorrection must not be null here, since length() is called on it; an empty
                // string hides the button.
                if (currentItem.getCorrection().length() > 0) {
                    correctionBtn.setVisibility(View.VISIBLE);
                } else {
                    correctionBtn.setVisibility(View.GONE);
                }
                loadViewPager(currentItem);

                hideProgressDialog();

                // ボタンを有効にする
                validateButtons(true);

                // Returns the outer scroll view to the top for each newly loaded item.
                infoScroll.smoothScrollTo(0, 0);

                // Badge logic applies only when SellingResultBK is "1". SellingResult "1" checks
                // the hold and re-hold prices, "2" shows an orange label and "6" a red one. Any
                // other value leaves the badge views as the previous item set them.
                if (currentItem.getSellingResultBK().equals("1")) {
                    // Nếu trạng thái trade là "1"
                    if (currentItem.getSellingResult().equals("1")) {
                        // Nếu trạng thái đầu là "1"

                        String holdPrice = currentItem.getHoldPrice();
                        String reholdPrice = currentItem.getReholdPrice();
                        if (currentItem.getJishaFlg().equals("1")) {

                            // A price counts as unset when it is null, "" or "0". When JishaFlg is
                            // "1": no hold price shows the koshosuru button; a hold price without
                            // a re-hold price shows the blue kosho_chu label; both prices show the
                            // saikosho button.
                            if (holdPrice == null || holdPrice.equals("") || holdPrice.equals("0")) { // Chưa lưu hold trade
                                btnTradeStatus.setImageDrawable(getActivityContext().getResources().getDrawable(R.drawable.item_koshosuru_button_style));
                                btnTradeStatus.setVisibility(View.VISIBLE);
                                lblStatus.setVisibility(View.GONE);
                            } else if (reholdPrice == null || reholdPrice.equals("") || reholdPrice.equals("0")) { // Đang hold trade
                                lblStatus.setTextColor(Color.parseColor("#0066ff"));
                                lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshoblue));
                                lblStatus.setText(getString(R.string.list_Horyu_kosho_chu));
                                lblStatus.setVisibility(View.VISIBLE);
                                btnTradeStatus.setVisibility(View.GONE);
                            } else { // Đã hold xong
                                btnTradeStatus.setImageDrawable(getActivityContext().getResources().getDrawable(R.drawable.item_saikosho_button_style));
                                btnTradeStatus.setVisibility(View.VISIBLE);
                                lblStatus.setVisibility(View.GONE);
                            }
                        } else {

                            // When JishaFlg is not "1": no hold price shows the blue kosho_mae
                            // label; a hold price only shows the koshoari button; both prices show
                            // the red saikoshochu label.
                            if (holdPrice == null || holdPrice.equals("") || holdPrice.equals("0")) { // Chưa lưu hold trade
                                lblStatus.setTextColor(Color.parseColor("#0066ff"));
                                lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshoblue));
                                lblStatus.setText(getString(R.string.list_Horyu_kosho_mae));
                                lblStatus.setVisibility(View.VISIBLE);
                                btnTradeStatus.setVisibility(View.GONE);
                            } else if (reholdPrice == null || reholdPrice.equals("") || reholdPrice.equals("0")) { // Đang hold trade
                                btnTradeStatus.setImageDrawable(getActivityContext().getResources().getDrawable(R.drawable.item_koshoari_button_style));
                                btnTradeStatus.setVisibility(View.VISIBLE);
                                lblStatus.setVisibility(View.GONE);
                            } else { // Đã hold xong
                                btnTradeStatus.setVisibility(View.GONE);
                                lblStatus.setVisibility(View.VISIBLE);
                                lblStatus.setTextColor(Color.parseColor("#ff0000"));
                                lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshored));
                                lblStatus.setText(getString(R.string.list_saikoshochu));
                            }
                        }
                    }
                    else if (currentItem.getSellingResult().equals("2")) {
                        // Nếu trạng thái đầu là "2"
                        // Hồi đóng
                        btnTradeStatus.setVisibility(View.GONE);
                        lblStatus.setVisibility(View.VISIBLE);
                        lblStatus.setTextColor(Color.parseColor("#ff6600"));
                        lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshoorange));
                        lblStatus.setText(getString(R.string.list_Horyu_kosho_hiki));
                    }

                    else if (currentItem.getSellingResult().equals("6")) {
                        // Nếu trạng thái đầu là "6"
                        // Trade thành công
                        btnTradeStatus.setVisibility(View.GONE);
                        lblStatus.setVisibility(View.VISIBLE);
                        lblStatus.setTextColor(Color.parseColor("#ff0000"));
                        lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshored));
                        lblStatus.setText(getString(R.string.list_Horyu_kosho_seiritsu));
                    }
                }
                else {
                    btnTradeStatus.setVisibility(View.GONE);
                    lblStatus.setVisibility(View.GONE);
                }

                // 検索モード2、3以外は商談状態を非表示とする
                if (searchMode != 2 && searchMode != 3) {
                    // Runs after the badge logic, so any search mode other than 2 or 3 hides the
                    // badge whatever the item's state.
                    btnTradeStatus.setVisibility(View.GONE);
                    lblStatus.setVisibility(View.GONE);
                }

                // Set on click button trade status
                btnTradeStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is replaced on every load and reads the searchMode and
                        // currentItem fields when tapped, so it always passes the item on screen.
                        setActivityParam("SearchMode", searchMode);
                        setActivityParam("ItemInfo", currentItem);
                        setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                        showActivity(RegisterNegotiationActivity.class);
                    }
                });

            }
        });

        // Show progress dialog
        showProgressDialog(R.string.please_waiting);

        // The three parallel lists supply the place, session and item for index; the search mode
        // goes as text.
        service.getItemDetails(placeList.get(index), sessionList.get(index), itemList.get(index), RealLuceAuctionApplication.loginID, String.valueOf(searchMode));
    }

    /// <summary>
    /// 問い合わせ情報を取得する処理
    /// </summary>
    /// <param name="index"></param>
    /// <returns></returns>
    private void getInquiryInfo(final int index) {
        // Fetches the contact inquiry state of the current item, sets displayFlg from it, and then
        // refills and rebinds the detail list. The range check matches getItemDetail's.
        if (index < 0 || index >= itemList.size()) {
            return;
        }

        HTTPService service = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onFailed(int code) {

                hideProgressDialog();

                // ボタンを有効にする
                validateButtons(true);

                // Failures show the shared error messages; ERROR_CANCEL shows nothing.
                catchSystemErrors(code);
            }

            @Override
            public void onSucessfully(Object result) {
                InquiryInfo inquiryInfo = (InquiryInfo) result;
                try {
                    // A value that is not an integer leaves displayFlg as it was.
                    displayFlg = Integer.parseInt(inquiryInfo.getDisplayFlg());
                } catch (Exception ex) {

                }
                // The rows are rebuilt only after the inquiry returns, so the Contact row is drawn
                // with this item's displayFlg.
                detailInforAdapter.setItemInfor(currentItem);
                detailInforAdapter.notifyDataSetChanged();

                lsDetailInfor.setAdapter(detailInforAdapter);

            }
        });
        // ステータス表示
        showProgressDialog(R.string.please_waiting);

        // The inquiry key is the box number followed by the sub number padded to two digits; for
        // example "12" and "3" give "1203".
        String boxNo = currentItem.getBoxNo();
        String subBoxNo = null;
        try {
            // When the sub number is not an integer, subBoxNo stays null and string concatenation
            // adds the text "null" to the key.
            subBoxNo = String.format("%02d", Integer.parseInt(currentItem.getBoxSubNo()));
        } catch (Exception ex) {

        }

        service.getInquiry(RealLuceAuctionApplication.loginID, placeList.get(index), sessionList.get(index), boxNo + subBoxNo);
    }

    /// <summary>
    /// システム－エラーを補足する
    /// </summary>
    /// <param name="code"></param>
    /// <returns></returns>
    private void catchSystemErrors(int code) {
        // Shared by getItemDetail and getInquiryInfo. ERROR_CANCEL is the one code that shows no
        // message, and any code not listed falls to the generic unknown-error message.
        switch (code) {
            case HTTPService.ERROR_NETWORK:
                MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                break;
            case HTTPService.ERROR_XMLPARSER: {
                MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                break;
            }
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

    // 商品詳細
    public class DetailItem {
        /**
         * Describes one row of the detail list. getItemViewType and getView switch on rowType.
         */
        public DetailItemType rowType;
        public String label;
        public String[] values;
        public int innerRowCount;

        /**
         * The label is read from the activity's resources when the row is built. values starts
         * null, and every row built in this class passes a count of 1.
         */
        public DetailItem(DetailItemType type, int resourceID, int count) {
            rowType = type;
            label = getResources().getString(resourceID);
            this.values = null;
            innerRowCount = count;
        }
    }

    /**
     * Only the types added in setItemInfor appear as rows; getItemViewType and getView also map
     * the other types.
     */
    public enum DetailItemType {
        SessionNo,
        AuctionDate,
        BoxNo,
        AbsenceState,
        ItemName,
        SeriResult,
        StartPrice,
        LastPrice,
        SeriTime,
        AskingPrice,
        AuctionResult,
        AbsenteePrice,
        Details,
        Brand,
        SellingSort,
        CornerNm,
        SubCat,
        Material,
        Line,
        Model1,
        Model2,
        SerialNo,
        RefPrice,
        Rank,
        Accessories,
        Bless,
        IndividualNo,
        Color,
        Size, Instrument,
        Comments,
        Contact,
        Memo
    }

    /**
     * Adapter for the detail list. setItemInfor fixes the rows for one item, and getView inflates
     * one of several row layouts by type and fills it from itemInfor and the activity's fields.
     */
    public final class DetailInforAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<DetailItem> rows;
        private int itemCount;
        private ItemInfo itemInfor;

        public DetailInforAdapter(Context context) {
            super();
            mContext = context;

            rows = new ArrayList<DetailItem>();
        }

        /**
         * When set, AbsenteePrice rows use the simple layout without the button.
         */
        private boolean isDialog = false;

        /**
         * Changes the view type of AbsenteePrice rows, so it has to be called before those rows
         * are drawn.
         */
        public void appendDialogType() {
            isDialog = true;
        }

        /**
         * Builds a new row list on each call, in a fixed order that depends on searchMode and the
         * corner ID, and stores the item that getView reads.
         */
        public void setItemInfor(ItemInfo itemInfo) {

            this.itemInfor = itemInfo;
            rows = new ArrayList<DetailItem>();

            rows.add(new DetailItem(DetailItemType.AbsenteePrice, R.string.detai_row_1, 1));
            rows.add(new DetailItem(DetailItemType.StartPrice, R.string.detai_row_21, 1));
            // The asking-price row appears only in search mode 2.
            if (searchMode == 2) {
                rows.add(new DetailItem(DetailItemType.AskingPrice, R.string.detai_row_27, 1));
            }
            rows.add(new DetailItem(DetailItemType.Brand, R.string.detai_row_6, 1));
            rows.add(new DetailItem(DetailItemType.Model1, R.string.detai_row_9, 1));
            rows.add(new DetailItem(DetailItemType.Model2, R.string.detai_row_10, 1));
            // Comments appears exactly once: after Model2 when the corner ID is "5", otherwise
            // after Details.
            if (itemInfo.getCornerID().equals("5")) {
                rows.add(new DetailItem(DetailItemType.Comments, R.string.detai_row_20, 1));
            }
            rows.add(new DetailItem(DetailItemType.Line, R.string.detai_row_8, 1));
            rows.add(new DetailItem(DetailItemType.SerialNo, R.string.detai_row_11, 1));
            rows.add(new DetailItem(DetailItemType.Material, R.string.detai_row_7, 1));
            rows.add(new DetailItem(DetailItemType.Accessories, R.string.detai_row_14, 1));
            rows.add(new DetailItem(DetailItemType.IndividualNo, R.string.detai_row_16, 1));
            rows.add(new DetailItem(DetailItemType.Details, R.string.detai_row_2, 1));
            if (!itemInfo.getCornerID().equals("5")) {
                rows.add(new DetailItem(DetailItemType.Comments, R.string.detai_row_20, 1));
            }
            rows.add(new DetailItem(DetailItemType.Instrument, R.string.detai_row_19, 1));
            rows.add(new DetailItem(DetailItemType.Color, R.string.detai_row_17, 1));
            rows.add(new DetailItem(DetailItemType.Size, R.string.detai_row_18, 1));
            rows.add(new DetailItem(DetailItemType.Rank, R.string.detai_row_13, 1));
            // nm 枝 商品種別
            rows.add(new DetailItem(DetailItemType.CornerNm, R.string.detai_row_5, 1));
            rows.add(new DetailItem(DetailItemType.SubCat, R.string.detai_row_23, 1));
            rows.add(new DetailItem(DetailItemType.BoxNo, R.string.detai_row_3, 1));
            rows.add(new DetailItem(DetailItemType.SellingSort, R.string.detai_row_4, 1));
            rows.add(new DetailItem(DetailItemType.SeriResult, R.string.detai_row_22, 1));
            // 連絡　メモ
            rows.add(new DetailItem(DetailItemType.Contact, R.string.detai_row_24, 1));
            rows.add(new DetailItem(DetailItemType.Memo, R.string.detai_row_25, 1));
            // 23 rows in all, or 24 in search mode 2. getCount returns this value.
            itemCount = rows.size();

        }

        @Override
        public int getItemViewType(int position) {
            // Types 0, 1, 4, 5 and 6 are returned. ListView only recycles a view into a row of the
            // same type, which lets getView skip inflating when convertView is given.
            switch (rows.get(position).rowType) {
                case SessionNo:
                case AuctionDate:
                case BoxNo:
                case ItemName:
                case SeriResult:
                case StartPrice:
                case LastPrice:
                case SeriTime:
                case Details:
                case AskingPrice:
                case AuctionResult:
                case Brand:
                case SellingSort:
                case CornerNm:
                case SubCat:
                case Material:
                case Line:
                case Model1:
                case Model2:
                case SerialNo:
                case RefPrice:
                case Rank:
                case Accessories:
                case Bless:
                case IndividualNo:
                case Color:
                case Size:
                case Instrument:
                case Comments:
                    return 0;

                case AbsenteePrice:
                    // With isDialog set, the absentee row uses the simple layout without its
                    // button.
                    if (!isDialog) {
                        return 1;
                    }
                    return 0;

                case AbsenceState:
                    return 4;

                case Contact:
                    return 5;

                case Memo:
                    return 6;

                default:
                    return 0;
            }

        }

        /**
         * A new view is inflated only when convertView is null, with the layout and button
         * listener chosen by view type. The label and the value for the row type are then filled
         * in every time, whether or not the view is reused.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemInfo itemInfor = this.itemInfor;
            View retval = convertView;
            if (retval == null) {
                final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                switch (getItemViewType(position)) {
                    case 0:
                        retval = inflater.inflate(R.layout.view_item_detail_rowinfo_simple, parent, false);
                        break;
                    case 1:
                        // Types 1 and 5 share one button layout, and the listener attached decides
                        // what the button does: an absentee bid or a contact.
                        retval = inflater.inflate(R.layout.view_item_detail_rowinfo_button, parent, false);
                        Button btnAbsencePrice = retval.findViewById(R.id.btnAbsencePrice);
                        btnAbsencePrice.setOnClickListener(btnAbsencePriceClick);
                        break;

                    case 2:
                        retval = inflater.inflate(R.layout.view_item_detail_rowinfo_selling_point1, parent, false);
                        break;

                    case 3:
                        retval = inflater.inflate(R.layout.view_item_detail_rowinfo_selling_point2, parent, false);
                        break;

                    case 4:
                        retval = inflater.inflate(R.layout.view_item_detail_rowinfo_special_report, parent, false);
                        break;
                    case 5:
                        retval = inflater.inflate(R.layout.view_item_detail_rowinfo_button, parent, false);
                        Button btnAbsencePriceCon = retval.findViewById(R.id.btnAbsencePrice);
                        btnAbsencePriceCon.setOnClickListener(btnContactClick);
                        break;
                    case 6:
                        // The memo layout carries its own EditText and register button.
                        retval = inflater.inflate(R.layout.view_item_detail_rowinfo_memo_list, parent, false);
                        Button btnMemoRagister = retval.findViewById(R.id.btnMemoRagister);
                        btnMemoRagister.setOnClickListener(btnMemoRagisterClick);
                        break;
                }
            }

            TextView lblLabel = retval.findViewById(R.id.lblLabel);

            // Every layout that reaches here carries lblLabel, but the lookup is still checked for
            // null before use.
            if (lblLabel != null) {
                lblLabel.setText(rows.get(position).label);
            }

            TextView lblValue = null;
            switch (rows.get(position).rowType) {
                case StartPrice:
                    lblValue = retval.findViewById(R.id.lblValue);
                    // Prices go through Utilities.formatPrice; a missing price shows "- 円".
                    if (itemInfor != null && itemInfor.getStartPrice() != null) {
                        lblValue.setText(Utilities.formatPrice(mContext, itemInfor.getStartPrice()));
                    } else {
                        lblValue.setText("- 円");
                    }
                    break;
                case LastPrice:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getLastPrice() != null) {
                        lblValue.setText(Utilities.formatPrice(mContext, itemInfor.getLastPrice()));
                    } else {
                        lblValue.setText("- 円");
                    }
                    break;
                case SeriTime:
                    break;
                case Details:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getDetails() != null) {
                        lblValue.setText(itemInfor.getDetails());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case AskingPrice:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getAskingPrice() != null) {
                        lblValue.setText(Utilities.formatPrice(mContext, itemInfor.getAskingPrice()));
                    } else {
                        lblValue.setText("- 円");
                    }
                    break;

                case AuctionResult:
                    break;

                case AbsenteePrice:
                    lblValue = retval.findViewById(R.id.lblValue);
                    Button btnAbsencePrice = retval.findViewById(R.id.btnAbsencePrice);
                    if (itemInfor != null) {
                        String absencePrice = itemInfor.getAbsencePrice();
                        // AbsenceFlag 2 shows the no-bid text and hides the button. Otherwise an
                        // unset price (null, "" or "0") shows the "none" text, and any other value
                        // is formatted as a price.
                        if (itemInfor.getAbsenceFlag() == 2) {
                            lblValue.setText(getString(R.string.item_detail_none_nobid));

                        } else {
                            if (absencePrice == null || absencePrice.equals("") || absencePrice.equals("0")) {
                                lblValue.setText(getString(R.string.item_detail_none_string));
                            } else {
                                lblValue.setText(Utilities.formatPrice(mContext, absencePrice));
                            }
                        }
                        // The button is enabled only when the item's result is "0" and AbsenceFlag
                        // is 1. For example, result "0" with flag 1 enables it, while result "1"
                        // with flag 1 leaves it disabled but visible.
                        btnAbsencePrice.setEnabled(itemInfor.getResult().equals("0") && itemInfor.getAbsenceFlag() == 1);
                        btnAbsencePrice.setVisibility(itemInfor.getAbsenceFlag() == 2 ? View.GONE : View.VISIBLE);
                    } else {
                        lblValue.setText("");
                    }
                    break;

                case AbsenceState:
                    break;

                case Contact:
                    lblValue = retval.findViewById(R.id.lblValue);
                    Button btnAbsencePriceContact = retval.findViewById(R.id.btnAbsencePrice);
                    btnAbsencePriceContact.setText(getString(R.string.contact_btn_text));
                    // Any displayFlg other than 0, 1 and 2 leaves the text already in the view.
                    if (displayFlg == 0) {
                        lblValue.setText(R.string.contact_unregistered);
                    } else if (displayFlg == 1) {
                        lblValue.setText(R.string.contact_unanswered);
                    } else if (displayFlg == 2) {
                        lblValue.setText(R.string.contact_answered);
                    }
                    // displayFlg is consumed once drawn, so a later redraw shows the unregistered
                    // text until getInquiryInfo sets the field again.
                    displayFlg = 0;

                    PlaceInfo place = RealLuceAuctionApplication.allPlaces.get(0);
                    String currentRound = place.getTimesNo();
                    String selectedRound = currentItem.getTimesNo();
                    try {
                        // Contact is disabled when the first place's current session is later than
                        // the item's. For example, current "10" and item "9" give 10 > 9, so the
                        // button is disabled. If either value is not an integer, the button keeps
                        // its previous enabled state.
                        btnAbsencePriceContact.setEnabled(!(Integer.parseInt(currentRound) > Integer.parseInt(selectedRound)));
                    } catch (Exception ex) {

                    }

                    btnAbsencePriceContact.setVisibility(View.VISIBLE);
                    break;

                case Memo:
                    Button btnMemoRagister = retval.findViewById(R.id.btnMemoRagister);
                    // Points the activity's txtValue field at this row's EditText. From here on,
                    // the memo handlers and backProcessing read the text the user types in this
                    // row.
                    txtValue = retval.findViewById(R.id.txtValue);
                    txtValue.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Stops every scrolling parent from taking the touch, so the EditText
                            // keeps it. On ACTION_UP only infoScroll gets interception back.
                            infoScroll.requestDisallowInterceptTouchEvent(true);
                            tabDetailInfor.requestDisallowInterceptTouchEvent(true);
                            lsDetailInfor.requestDisallowInterceptTouchEvent(true);
                            int action = event.getAction();
                            switch (action & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_UP:
                                    infoScroll.requestDisallowInterceptTouchEvent(false);
                            }

                            return false;
                        }
                    });
                    PlaceInfo placeMemo = RealLuceAuctionApplication.allPlaces.get(0);
                    String currentRoundMemo = placeMemo.getTimesNo();
                    String selectedRoundMemo = currentItem.getTimesNo();
                    try {
                        // Memo editing is allowed for the current session and later ones. For
                        // example, current "10" and item "10" enable it; item "9" disables the
                        // button, makes the field not focusable and clears its focus.
                        btnMemoRagister.setEnabled(Integer.parseInt(currentRoundMemo) <= Integer.parseInt(selectedRoundMemo));
                        if(Integer.parseInt(currentRoundMemo) <= Integer.parseInt(selectedRoundMemo)){
                            txtValue.setFocusableInTouchMode(true);
                        }else{
                            txtValue.setFocusableInTouchMode(false);
                            txtValue.clearFocus();
                        }
                    } catch (Exception ex) {

                    }
                    btnMemoRagister.setVisibility(View.VISIBLE);
                    // db_memo is reset to the stored memo each time this row is drawn; the memo
                    // handlers and backProcessing compare against it to detect unsaved edits.
                    if (itemInfor != null && itemInfor.getMemo() != null) {
                        txtValue.setText(itemInfor.getMemo());
                        db_memo = itemInfor.getMemo();
                    } else {
                        txtValue.setText("");
                        db_memo = "";
                    }
                    break;
                default:
                    break;

                case Model1:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getModel1() != null) {
                        lblValue.setText(itemInfor.getModel1());

                    } else {
                        lblValue.setText("");
                    }
                    break;
                case Model2:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getModel2() != null) {
                        lblValue.setText(itemInfor.getModel2());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case SerialNo:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getSerialNo() != null) {
                        lblValue.setText(itemInfor.getSerialNo());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case Instrument:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getInstrument() != null) {
                        lblValue.setText(itemInfor.getInstrument());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case Color:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getColor() != null) {
                        lblValue.setText(itemInfor.getColor());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case Size:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getSize() != null) {
                        lblValue.setText(itemInfor.getSize());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case Comments:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getComments() != null) {
                        lblValue.setText(itemInfor.getComments());
                    } else {
                        lblValue.setText("");
                    }
                    break;

                case RefPrice:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getRefPrice() != null) {
                        lblValue.setText(Utilities.formatPrice(mContext, itemInfor.getRefPrice()));
                    } else {
                        // A missing reference price shows "0 円", unlike the "- 円" used for the
                        // other prices.
                        lblValue.setText("0 円");
                    }
                    break;
                case Rank:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getRank() != null) {
                        lblValue.setText(itemInfor.getRank());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case Accessories:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getAccessories() != null) {
                        lblValue.setText(itemInfor.getAccessories());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case Bless:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getBless() != null) {
                        lblValue.setText(itemInfor.getBless());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case IndividualNo:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getIndividualNo() != null) {
                        lblValue.setText(itemInfor.getIndividualNo());
                    } else {
                        lblValue.setText("");
                    }
                    break;

                case Material:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getMaterial() != null) {
                        lblValue.setText(itemInfor.getMaterial());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case Line:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getLine() != null) {
                        lblValue.setText(itemInfor.getLine());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case Brand:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getBrand() != null) {
                        lblValue.setText(itemInfor.getBrand());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case SubCat:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getSubCat() != null) {
                        lblValue.setText(itemInfor.getSubCat());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case SellingSort:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getSellingSort() != null) {
                        lblValue.setText(itemInfor.getSellingSort());
                    } else {
                        lblValue.setText("");
                    }
                    break;
                case CornerNm:
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getCornerNm() != null) {
                        lblValue.setText(itemInfor.getCornerNm());
                    } else {
                        lblValue.setText("");
                    }
                    break;

                case BoxNo:
                    lblValue = retval.findViewById(R.id.lblValue);
                    // Box and sub number must both be present; for example "12" and "3" give
                    // "12-3", and if either is missing the value is empty.
                    if (itemInfor != null && itemInfor.getBoxNo() != null && itemInfor.getBoxSubNo() != null) {
                        lblValue.setText(itemInfor.getBoxNo() + "-" + itemInfor.getBoxSubNo());
                    } else {
                        lblValue.setText("");
                    }
                    break;

                case ItemName: // itemInfor.getItemName()
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getItemName() != null) {
                        lblValue.setText(itemInfor.getItemName());
                    } else {
                        lblValue.setText("");

                    }
                    break;

                case SeriResult: // itemInfor.getResultName()
                    lblValue = retval.findViewById(R.id.lblValue);
                    if (itemInfor != null && itemInfor.getResultName() != null) {
                        lblValue.setText(itemInfor.getResultName());

                    } else {
                        lblValue.setText("");

                    }
                    break;

            }

            // Every layout built here has lblLabel. For the memo row the font goes on its
            // EditText; for every other row it goes on lblValue.
            lblLabel.setTypeface(yGR);
            switch (rows.get(position).rowType) {
                case Memo:
                    txtValue.setTypeface(yGR);
                    break;
                default:
                    lblValue.setTypeface(yGR);
            }
            return retval;
        }

        @Override
        public int getCount() {
            // Stays 0 until setItemInfor has run, so the freshly created adapter shows no rows.
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows are read from the rows list inside getView
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must be greater than the largest type getItemViewType can return, 6, for ListView to
            // recycle views by type.
            return 7;
        }
    }

    // button click
    public OnClickListener btnNexClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Next and Previous only set the flag; the move happens in ScreenTransition once
            // backProcessing lets it through.
            screenTransitionFlg = ScreenTransitionFlg.Next_btn;

            backProcessing();
        }
    };

    // button click
    public OnClickListener btnPreviousClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            screenTransitionFlg = ScreenTransitionFlg.Preview_btn;
            backProcessing();
        }
    };

    public OnClickListener btnAbsencePriceClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Attached to the absentee row's button in getView; ScreenTransition opens the
            // absentee bid screen with currentItem.
            screenTransitionFlg = ScreenTransitionFlg.Absence_btn;
            backProcessing();
        }
    };

    public OnClickListener btnContactClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Attached to the Contact row's button; ScreenTransition passes the box numbers, place
            // and session to the contact screen.
            screenTransitionFlg = ScreenTransitionFlg.Contact_btn;
            backProcessing();
        }
    };

    public OnClickListener btnMemoRagisterClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // メモ
            String newText = txtValue.getText().toString();
            // DBのメモ
            String oldText = db_memo;

            if (txtValue == null) {
                return;
            }

            // An unchanged memo ends the tap with no dialog and no request.
            if (newText.equals(oldText)) {
                return;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(txtValue.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Only the dialog's OK button saves, through okButtonOfRegisterMemoClick; Cancel
            // dismisses it.
            confirmMessage(R.string.memo_message_title, R.string.memo_message_confirmat, getString(R.string.memo_ok), getString(R.string.memo_cancel),
                           okButtonOfRegisterMemoClick, cancelClick);
        }
    };

    public DialogInterface.OnClickListener okButtonOfRegisterMemoClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            // Runs the save request; the confirm dialog closes when its button is pressed.
            memoRagister();
        }
    };

    public DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
        // Shared by the memo save and leave-with-unsaved-memo dialogs; it only closes the dialog,
        // so the screen and the edited text stay as they were.
        public void onClick(DialogInterface dialog, int id) {
            // キャンセルボタン処理

            dialog.dismiss();
            return;
        }
    };

    /** DBに登録済みのメモ */
    String db_memo;

    /**
     * 連絡メッセージを確認します
     *
     * @param titleID     タイトルID
     * @param messageID   メッセージID
     * @param lable_ok    ＯＫボタンラベル
     * @param lable_canel キャンセルボタンラベル
     * @param haddler     ＯＫボタンのハンドラ
     * @param haddlerCanl キャンセルボタンのハンドラ
     */
    private void confirmMessage(int titleID, int messageID, String lable_ok, String lable_canel, DialogInterface.OnClickListener haddler,
                                DialogInterface.OnClickListener haddlerCanl) {
        // Shows a modal two-button dialog with centred text. Because setCancelable(false) is set,
        // the back key does not close it and only the two buttons do.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(messageID);
        alertDialogBuilder.setTitle(titleID);
        alertDialogBuilder.setCancelable(false);
        // ＯＫボタン処理
        alertDialogBuilder.setPositiveButton(lable_ok, haddler);
        // キャンセルボタン処理
        alertDialogBuilder.setNegativeButton(lable_canel, haddlerCanl);

        // The message and title views are looked up after show(), once the dialog's content has
        // been built.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // メッセージの位置を中央にする
        TextView msgTxt = alertDialog.findViewById(android.R.id.message);
        msgTxt.setGravity(Gravity.CENTER);
        // The title view is found through the framework's "alertTitle" ID and centred only when
        // that lookup finds it.
        int titleId = getResources().getIdentifier("alertTitle", "id", "android");
        TextView title = alertDialog.findViewById(titleId);
        if (title != null) {
            title.setGravity(Gravity.CENTER);
        }
    }

    /**
     * メモを保存します
     */
    private void memoRagister() {

        // Sends the edited memo to the server with half-width commas replaced by full-width ones,
        // and on success makes that the new db_memo baseline.
        HTTPService service = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onFailed(int code) {

                hideProgressDialog();
                switch (code) {
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER: {
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    }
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

            @Override
            public void onSucessfully(Object result) {
                BaseInfo baseInfo = (BaseInfo) result;
                hideProgressDialog();
                // A non-zero status is a failure: the memo field and db_memo stay as they were.
                if (baseInfo.getStatus() != 0) {
                    MessageBox.show(getActivityContext(), R.string.memo_message_error_title, R.string.memo_message_error);
                } else {
                    // Both the baseline and the field get the same replaced text, so a later
                    // comparison in backProcessing matches. For example "a,b" becomes "a，b" in
                    // both.
                    db_memo = txtValue.getText().toString().replace(",", "，");
                    txtValue.setText(txtValue.getText().toString().replace(",", "，"));
                    MessageBox.show(getActivityContext(), R.string.memo_message_title, R.string.memo_message_complet);
                }
            }

        });
        // Show progress dialog
        showProgressDialog(R.string.please_waiting);
        String boxAndSub = null;

        try {
            // The memo key is the box number followed by the two-digit sub number, as in
            // getInquiryInfo. If the sub number does not parse, boxAndSub stays null and is sent
            // as null.
            boxAndSub = currentItem.getBoxNo() + String.format("%02d", Integer.parseInt(currentItem.getBoxSubNo()));
        } catch (Exception ex) {

        }

        service.memoRagister(RealLuceAuctionApplication.loginID, currentItem.getPlaceId(), currentItem.getTimesNo(), boxAndSub,
                             txtValue.getText().toString().replace(",", "，"));
    }

    // BACKキー
    private void backProcessing() {

        // Gate for every navigation request. With no memo field, nothing happens. An unchanged
        // memo goes straight to ScreenTransition; a changed memo asks for confirmation first, and
        // only OK continues.
        if (txtValue == null) {
            return;
        }

        // メモ
        String newText = txtValue.getText().toString();
        // DBメモ
        String oldText = db_memo;

        // The text is compared with db_memo as it was when the row was drawn or last saved.
        if (newText.equals(oldText)) {
            ScreenTransition();
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(txtValue.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // OK runs ScreenTransition with the unsaved text left unsent; Cancel stays on the
            // screen.
            confirmMessage(R.string.memo_message_title, R.string.contact_message_confirm_back, getString(R.string.memo_ok),
                           getString(R.string.memo_cancel), screenTransitionokButtonOfCancelClick, cancelClick);

        }
    }

    /**
     * Calls the superclass back handling directly, going past this class's onBackPressed, which
     * would otherwise start the memo check again.
     */
    private void back() {
        super.onBackPressed();
    }

    /**
     * Acts on screenTransitionFlg. Next and Previous load the neighbouring item and move
     * detailOffset by one, but only when that item exists. Absence and Contact open child screens,
     * and anything else closes this screen.
     */
    private void ScreenTransition() {
        switch (screenTransitionFlg) {
            case Next_btn:
                if (displayIndex < itemList.size() - 1) {
                    getItemDetail(displayIndex + 1);
                    // detailOffset changes as soon as the load is requested, before its callback
                    // updates displayIndex.
                    RealLuceAuctionApplication.detailOffset++;
                }
                break;
            case Preview_btn:
                if (displayIndex > 0) {
                    getItemDetail(displayIndex - 1);
                    RealLuceAuctionApplication.detailOffset--;
                }
                break;

            case Absence_btn:
                // The absentee bid screen receives the item and its index; this screen reloads the
                // same index when it closes.
                setActivityParam("ItemInfo", currentItem);
                setActivityParam("DisplayIndex", displayIndex);
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                showActivity(RegisterAbsenceBidActivity.class);
                break;

            case Contact_btn:
                setActivityParam("boxNo", currentItem.getBoxNo());
                setActivityParam("boxSubNo", currentItem.getBoxSubNo());
                // Place and session come from the parallel lists at displayIndex, not from
                // currentItem.
                setActivityParam("placeId", placeList.get(displayIndex));
                setActivityParam("sessionNo", sessionList.get(displayIndex));
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                showActivity(ContactActivity.class);
                break;

            default:
                // Back_btn reaches this branch and closes the screen.
                back();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same memo check as the buttons before the screen closes.
        screenTransitionFlg = ScreenTransitionFlg.Back_btn;
        // BACKキーを押された場合に処理
        backProcessing();

    }

    /**
     * Starts the camera dialog in Continuous mode at number 1 for currentItem; its picture
     * callback does nothing.
     */
    public OnClickListener btnCaptureAllImageClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // カメラ起動
            cameraDialog.show(CameraDialog.ShootingType.Continuous, 1, currentItem);
        }

    };

    /**
     * OK in the unsaved-memo dialog goes on to the transition already chosen in
     * screenTransitionFlg.
     */
    public DialogInterface.OnClickListener screenTransitionokButtonOfCancelClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            // ＯＫボタン処理

            ScreenTransition();

        }
    };

    /**
     * 画像_大_シングルタップイベント用
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // The page number shown is 1-based: pager page 0 is sent as "1", with the item number
            // and session.
            imageViewDialog.show(Integer.toString(currentItem.getItemNo()), Integer.toString(mPager.getCurrentItem() + 1),
                                 currentItem.getTimesNo());
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Asks the server to clear the image at position by sending null bytes. Only after a zero
     * status is the matching local image field cleared. Positions 1 to 6 have local fields here;
     * other positions change nothing locally.
     */
    public void deleteImage(final int position) {
        HTTPService service = new HTTPService(new HTTPServiceCallback() {

            @Override
            public void onFailed(int code) {

                hideProgressDialog();
                switch (code) {
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER: {
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_parser);
                        break;
                    }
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

            @Override
            public void onSucessfully(Object result) {

                BaseInfo baseInfor = (BaseInfo) result;
                hideProgressDialog();
                // Any non-zero status is treated as a server error and the local image is kept.
                if (baseInfor.getStatus() != 0) {
                    // ステータスが「0」以外の場合は、エラーとする
                    MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                } else {
                    switch (position) {
                        case 1:
                            currentItem.setImage1(null);
                            break;
                        case 2:
                            currentItem.setImage2(null);
                            break;
                        case 3:
                            currentItem.setImage3(null);
                            break;
                        case 4:
                            currentItem.setImage4(null);
                            break;
                        case 5:
                            currentItem.setImage5(null);
                            break;
                        case 6:
                            currentItem.setImage6(null);
                            break;
                    }

                }
            }
        });

        // ステータスを表示
        showProgressDialog(R.string.please_waiting);

        // The item is named by place ID, session number and item number; position picks the image
        // slot.
        service.setImage(currentItem.getPlaceId(), currentItem.getTimesNo(), String.valueOf(currentItem.getItemNo()), position, null);
    }

    /**
     * Same modal centred dialog as confirmMessage, but OK deletes the image at position and Cancel
     * has no handler, so it only closes the dialog.
     */
    private void deleteConfirmMessage(int titleID, int messageID, String lable_ok, String lable_canel, final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(messageID);
        alertDialogBuilder.setTitle(titleID);
        alertDialogBuilder.setCancelable(false);
        // ＯＫボタン処理
        alertDialogBuilder.setPositiveButton(lable_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteImage(position);
            }
        });
        // キャンセルボタン処理
        alertDialogBuilder.setNegativeButton(lable_canel, null);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // メッセージの位置を中央にする
        TextView msgTxt = alertDialog.findViewById(android.R.id.message);
        msgTxt.setGravity(Gravity.CENTER);
        int titleId = getResources().getIdentifier("alertTitle", "id", "android");
        TextView title = alertDialog.findViewById(titleId);
        if (title != null) {
            title.setGravity(Gravity.CENTER);
        }
    }

}
