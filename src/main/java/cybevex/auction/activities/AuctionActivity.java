/*
 * Runs the live bidding screen for one place. It asks the server for the place's lanes, opens one
 * socket client per lane through a SocketsManagement instance and activates one lane at a time.
 * Each message from the active lane arrives in ActivedLaneReceived, which switches the shown item,
 * fetches item details and images over HTTPService, updates the price and status labels, plays
 * sounds and decides whether the bid button is enabled. The bid button runs an AsyncTask that
 * places the bid off the main thread. A win opens SuccessfullBitDialog, which a worker thread
 * closes after a display interval supplied by the server. The pieces share lstLanes with
 * activedLaneIndex, the static currentRate used for price conversion, and the voice flags that
 * decide whether SeriAudio reconnects when the gateway connection returns.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.miletix.library.audio.SeriAudio;
import jp.co.miletix.library.audio.SeriAudioListener;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.HTTPInfo.LaneInfo;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.HTTPInfo.RestInfo;
import cybevex.auction.HTTPInfo.ResultDisplayIntervalInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.CustomImageAdapter;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;
import cybevex.auction.dialog.ConnectionDialog;
import cybevex.auction.dialog.ItemDetailDialog;
import cybevex.auction.dialog.SuccessfullBitDialog;
import cybevex.auction.socket.SocketsManagement;
import cybevex.auction.socket.SocketsManagementCallback;
import cybevex.auction.socket.SocketsStatus;
import cybevex.auction.socket.client.ActivedSocketClient;
import cybevex.auction.socket.client.SocketReceivedCallback;
import cybevex.auction.socket.info.AuctionInfo;
import cybevex.auction.view.ViewPagerCustomDuration;

/**
 * Runnable is implemented so that startTimerThread can hand this activity to a plain Thread. Its
 * run() is the loop that closes the success dialog once targetTime has passed.
 */
public class AuctionActivity extends BaseActivity implements Runnable{

    private ImageButton btnBack;
    private ImageButton btnMode = null;
    private ImageButton btnSeriVoice = null;

    private TextView imvStatusStart = null;
    private ImageView imvStatusSellOut = null;
    private TextView imvStatusSucessfullBit = null;
    private TextView imvStatusDecide = null;
    private TextView imvStatusHoRyuu = null;
    private TextView imvStatusHiki = null;
    private TextView imvStatusCorrect = null;
    private TextView imvStatusTopBit = null;

    private TextView lblCurrentPriceMan = null;
    private TextView lblLabelYen = null;

    private TextView lblBrandName = null;
    TextView lblCountdown,txtBoxNo,txtRank,txtAcc;
    private ImageButton btnRate;
    /**
     * Static, so the static getDisplayPrice can read it, and one value is shared by every instance
     * of the activity. Value 1 shows the price unconverted, and 2 to 5 select the dollar, euro,
     * yuan and HKD rates in getDisplayPrice. initialization resets it to 1, btnRateClick cycles
     * it, and showSuccessfullNotification passes it to the dialog.
     */
    public static int currentRate = 1;
    private TextView lblItemName = null;
    private TextView lblState = null;
    private TextView lblModel = null;
    private TextView lblMemberId = null;
    private TextView lblOver = null;
    private TextView lblUnder = null;
    private TextView lblAbsenceBidPrice = null;
    TextView txtrestDes1, txtRestDes2, txtRestTime, txtRestSellNo, txtRestDes3, txtRestDes4;

    private Button btnPush = null;
    private RelativeLayout blockLaneImageBorder = null;
    private RelativeLayout blockActionDetail = null;

    CustomImageAdapter imgAdapter;
    ViewPagerCustomDuration mPager;
    CirclePageIndicator indicator;
    /**
     * The list that loadViewPager clears and refills for each item. The same list object is handed
     * to the adapter on every call, both at creation and through setImageModelArrayList.
     */
    private ArrayList<CustomImageAdapter.ImageModel> imgArr;

    private ConnectionDialog connectionDialog;
    private SuccessfullBitDialog successfullBitDialog;

    /**
     * Taken from the "Place" activity parameter. Its id and times number select the lanes, its
     * member number identifies this user's own top bids, and its real and end flags choose the
     * message shown after connection retries run out.
     */
    private PlaceInfo place;
    // Taille de l'écran
    float density;
    /**
     * Filled by getDisplaySize in the first layout pass; both are zero until then.
     */
    float widthPixels;
    float heightPixels;
    ImageView restBack;

    LinearLayout kyuKeLinear;
    ItemInfo currentItem;
    private ItemDetailDialog itemDetailDialog;
    Button detailBtn;
    /**
     * Replaced as a whole by each successful loadLanes and null before the first answer.
     * activedLaneIndex indexes into it, and -1 means no lane is active.
     */
    private List<LaneInfo> lstLanes;
    private int activedLaneIndex;
    /**
     * Rebuilt on every lane load, and any previous instance is disposed first. onPause calls
     * stop(), and onDestroy calls Dispose() and clears it.
     */
    private SocketsManagement socketsManagement;
    private long currentAskingPrice;
    /**
     * Created lazily by playSound with eight players stored under fixed keys. onPause releases
     * them and sets the map back to null, so the next sound builds them again.
     */
    private Map<String, MediaPlayer> mediaPlayers = null;

    /**
     * While true, btnPush stays disabled whatever the auction state is. Only the first onResume
     * resets it, so a mode chosen before a pause survives the pause.
     */
    private boolean isViewMode;

    /**
     * Guards the all-lanes-closed message so that it appears once, whether it comes from a running
     * message with no current item or from a state '2' message. onResume clears it.
     */
    private boolean isAllLaneClosed = false;
    /**
     * Separates the resume that follows creation, when pausedTime is still null, from later
     * resumes, which check the timeout.
     */
    private boolean firstResume = true;

    private TextView lblmemoshort,lblMemolong;
    /**
     * The bid permission computed from the most recent running-state message. btnModeClick
     * reapplies it without waiting for the next message.
     */
    boolean bidDekiru = false;

    private SeriAudio seriAudio = null;
    /**
     * Whether voice audio is on now. The listener clears it on any failure or drop, while
     * preConnectAudio keeps the user's own on/off choice, so a gateway reconnect can turn voice
     * back on after a drop but not after the user switched it off.
     */
    private boolean IsTurnOnSeriAudio = false;
    private AudioManager audio;
    /**
     * Counts consecutive gateway connection failures. It is reset in initialization and in the
     * login success callback, and nowhere else.
     */
    public int retryCount = 0;
    public boolean preConnectAudio=true;

    private long startTime = 0;
    /**
     * Tied to the main looper, so the checks that the timer thread posts run on the thread that
     * may dismiss the dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written on the main thread and read by the timer thread, hence volatile. Setting it true
     * ends the loop in run() after its current sleep.
     */
    private volatile boolean stopRun = false;
    /**
     * How long the success dialog stays up, in milliseconds. getTargetTime sets it, and 0, the
     * value after a failed request, keeps run() from looping, so the dialog then stays until Next
     * is pressed.
     */
    private long targetTime=0;
    /**
     * Stamped at the end of onPause. onResume reads it only on resumes after the first.
     */
    private Date pausedTime;
    /**
     * Overwritten for each lane in the loadLanes loop, so it ends up holding the last lane's voice
     * port.
     */
    public int voicePortNo;
    boolean onetimeVoice = false;
    @Override
    protected void initialization() {
        setContentView(R.layout.activity_auction);
        super.initialization();

        btnMode = (ImageButton) this.findViewById(R.id.btnMode);
        btnSeriVoice = (ImageButton) this.findViewById(R.id.btnSeriVoice);

        imvStatusStart = (TextView) this.findViewById(R.id.imvStatusStart);
        imvStatusSellOut = (ImageView) this.findViewById(R.id.imvStatusSellOut);
        imvStatusSucessfullBit = (TextView) this.findViewById(R.id.imvStatusSuccessfullBit);
        imvStatusDecide = (TextView) this.findViewById(R.id.imvStatusDecide);
        imvStatusHoRyuu = (TextView) this.findViewById(R.id.imvStatusHoRyuu);
        imvStatusHiki = (TextView) this.findViewById(R.id.imvStatusHiki);
        imvStatusCorrect = (TextView) this.findViewById(R.id.imvStatusCorrect);
        imvStatusTopBit = (TextView) this.findViewById(R.id.imvStatusTopBit);
        detailBtn = (Button)findViewById(R.id.bid_detail_btn);
        kyuKeLinear = (LinearLayout)findViewById(R.id.kyuke);
        txtrestDes1 = (TextView)findViewById(R.id.txtDes1);
        txtRestDes2 = (TextView)findViewById(R.id.txtDes2);
        txtRestTime = (TextView)findViewById(R.id.txtTime);
        txtRestSellNo = (TextView)findViewById(R.id.txtSellNo);
        txtRestDes3 = (TextView)findViewById(R.id.rest_des3);
        txtRestDes4 = (TextView)findViewById(R.id.rest_des4);
        restBack = (ImageView)findViewById(R.id.restBack);
        lblCurrentPriceMan = (TextView) this.findViewById(R.id.lblCurrentPriceMan);
        lblLabelYen = (TextView) this.findViewById(R.id.lblLabelYen);
        lblBrandName = (TextView) this.findViewById(R.id.lblBrandName);

        btnPush = (Button) this.findViewById(R.id.btnPush);

        blockLaneImageBorder = (RelativeLayout) this.findViewById(R.id.blockLaneImageBorder);

        // Runs on the first layout pass, after initialization has returned, so lblItemName and
        // indicator, assigned further down, are set by then. It removes itself, as the layout it
        // requests would call it again.
        blockLaneImageBorder.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                blockLaneImageBorder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                getDisplaySize();

                RelativeLayout.LayoutParams blockLaneImageBorderParam = (RelativeLayout.LayoutParams)blockLaneImageBorder.getLayoutParams();
                // Makes the image area square by setting its height to the screen width in pixels.
                blockLaneImageBorderParam.height = (int)widthPixels;
                blockLaneImageBorder.setLayoutParams(blockLaneImageBorderParam);
                blockLaneImageBorder.requestLayout();

                // Ajouter Page Indicator
                RelativeLayout.LayoutParams indicatorParam = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                int indicatorTopPadding =0;
                // Places the page indicator 70 dp above the bottom of that square. For example,
                // width 1080 px at density 3 gives 1080 - 210 - 0.5 = 869.5, which the int cast
                // truncates to 869 px of top padding.
                indicatorTopPadding = (int)(widthPixels - density * 70 -0.5f) ;
                indicator.setPadding(0,indicatorTopPadding,0,0);

                // parameter Button et Item Name
                RelativeLayout.LayoutParams btnPushParam = (RelativeLayout.LayoutParams) btnPush.getLayoutParams();
                RelativeLayout.LayoutParams lblItemNameparam = (RelativeLayout.LayoutParams)lblItemName.getLayoutParams();
                // The button sits a tenth of the screen height down, and the item name 10 dp
                // higher. For example, height 1920 at density 3 gives 192 px for the button and
                // 192 - 30 = 162 px for the name.
                btnPushParam.topMargin = (int)(heightPixels/10);
                lblItemNameparam.topMargin =(int)((heightPixels )/10 -10*density) ;
                btnPush.setLayoutParams(btnPushParam);
                lblItemName.setLayoutParams(lblItemNameparam);
                btnPush.requestLayout();
                lblItemName.requestLayout();
            }
        });

        blockActionDetail = (RelativeLayout) this.findViewById(R.id.blockActionDetail);
        lblItemName = (TextView) this.findViewById(R.id.lblItemName);
        lblState = (TextView) this.findViewById(R.id.lblState);
        lblModel = (TextView) this.findViewById(R.id.lblModel);
        lblMemberId = (TextView) this.findViewById(R.id.lblMemberId);
        lblOver = (TextView) this.findViewById(R.id.lblOver);
        lblUnder = (TextView) this.findViewById(R.id.lblUnder);
        btnBack = (ImageButton) this.findViewById(R.id.btnBack);
        lblAbsenceBidPrice = (TextView) this.findViewById(R.id.lblAbsenceBidPrice);

        mPager = (ViewPagerCustomDuration) findViewById(R.id.auctionImg);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The screen depends on a PlaceInfo under "Place". Later code, such as loadLanes and the
        // member-number checks, dereferences it directly.
        place = (PlaceInfo) this.getActivityParam("Place");
        audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        imgArr = new ArrayList<CustomImageAdapter.ImageModel>();
        txtBoxNo = (TextView)findViewById(R.id.boxNoTxt);
        txtRank = (TextView)findViewById(R.id.txtRank);
        btnRate = (ImageButton)findViewById(R.id.rateBtn);
        txtAcc = (TextView)findViewById(R.id.lblAcc);
        btnRate.setOnClickListener(btnRateClick);

        place.getTimesNo();

        lblCountdown = (TextView) this.findViewById(R.id.lblCountdown);


        btnSeriVoice.setOnClickListener(btnSeriVoiceClick);
        btnPush.setOnClickListener(btnPushClick);
        btnMode.setOnClickListener(btnModeClick);
        lblmemoshort = (TextView)findViewById(R.id.lblMemoshort);
        lblMemolong = (TextView)findViewById(R.id.lblMemolong);
        // The long and short memo labels receive the same text. A tap on either one hides it and
        // shows the other.
        lblMemolong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lblmemoshort.setVisibility(View.VISIBLE);
                lblMemolong.setVisibility(View.GONE);
            }
        });
        lblmemoshort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lblMemolong.setVisibility(View.VISIBLE);
                lblmemoshort.setVisibility(View.GONE);
            }
        });


        // Each creation starts in yen. With lstLanes still null, ChangeCurrentRate only sets the
        // icon and blanks the price label.
        currentRate = 1;
        ChangeCurrentRate();
        // Starts the request for the success dialog's display time. The result lands in targetTime
        // whenever the callback fires.
        getTargetTime();
        // Pressing Next also sets stopRun, which ends any auto-close timer thread that is still
        // looping.
        successfullBitDialog = new SuccessfullBitDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.writeLog(
                        getActivityContext(),
                        RealLuceAuctionApplication.getConfiguration("info_log_file"),
                        "[BidSuccess] Next button pressed");
                successfullBitDialog.dismiss();
                stopRun = true;
            }
        });
        itemDetailDialog = new ItemDetailDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDetailDialog.dismiss();
            }
        });
        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDetailDialog.show(currentItem);
            }
        });
        // The first listener gives up and closes the screen. The second retries the gateway with a
        // new status callback but leaves retryCount as it is, so once the count has reached 20 the
        // next failure goes straight to the final decision branch in SocketsManagmentStatus.
        connectionDialog = new ConnectionDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDialog.dismiss();
                closeActivity();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socketsManagement.start(new SocketsManagmentStatus(), LaneInfo.getGatewayIP());
            }
        });

        // Voice starts as on, with icon and flag set together. changeLane then connects SeriAudio
        // only if the lane has a voice server and port.
        btnSeriVoice.setImageResource(R.drawable.auction_serivoice_on_button_style);
        btnMode.setImageResource(R.drawable.auction_mode_auction_button_style);
        IsTurnOnSeriAudio = true;
        retryCount = 0;

        // Runs while lstLanes is still null, so no socket is stopped and activedLaneIndex becomes
        // -1. Because the index is -1, the later changeLane(0) skips the lane_change sound.
        this.changeLane(-1);
        this.changeItem(-1, 0);
        this.changeNextItem(-1);
        this.updateMode(false);
        // The lane list arrives asynchronously. Its success callback builds the sockets and
        // activates lane 0.
        loadLanes();

        // Custom fonts are skipped on API level 19 only; there the layout's own typefaces stay.
        if (Build.VERSION.SDK_INT != 19) {
            setFont();
        }

        // "TopSearch" selects transition 3, anything else (or no "From") 1.
        if("TopSearch".equals(this.getActivityParam("From"))){
            this.setTransitAnimationType(TRANSIT_ANIMATION_FULL_RIGHT);
        }else{
            this.setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
        }

    }

    /**
     * Loads two typefaces from the app assets on every call. Hiragino goes to the status markers,
     * price, numbers and memo, and the other face to the descriptive text labels.
     */
    private void setFont(){
        Context context = getApplicationContext() ;
        AssetManager assets = context.getAssets();
        Typeface typeface = Typeface.createFromAsset(assets, "fonts/YUGOTHR.TTC");
        Typeface typefaceHiragino = Typeface.createFromAsset(assets, "fonts/hiragino_kakugo_w6.otf");

        //mode画像
        imvStatusStart.setTypeface(typefaceHiragino);
        imvStatusSucessfullBit.setTypeface(typefaceHiragino);
        imvStatusDecide.setTypeface(typefaceHiragino);
        imvStatusHoRyuu.setTypeface(typefaceHiragino);
        imvStatusHiki.setTypeface(typefaceHiragino);
        imvStatusCorrect.setTypeface(typefaceHiragino);
        imvStatusTopBit.setTypeface(typefaceHiragino);

        lblCurrentPriceMan.setTypeface(typefaceHiragino);

        lblBrandName.setTypeface(typeface);
        lblItemName.setTypeface(typeface);
        lblState.setTypeface(typeface);
        lblModel.setTypeface(typeface);
        lblUnder.setTypeface(typeface);
        lblOver.setTypeface(typefaceHiragino);
        lblMemberId.setTypeface(typeface);
        lblAbsenceBidPrice.setTypeface(typefaceHiragino);
        txtAcc.setTypeface(typeface);
        txtBoxNo.setTypeface(typefaceHiragino);
        txtRank.setTypeface(typefaceHiragino);
        lblCountdown.setTypeface(typefaceHiragino);
        txtrestDes1.setTypeface(typefaceHiragino);
        txtRestTime.setTypeface(typefaceHiragino);

        txtRestDes3.setTypeface(typeface);
        txtRestDes4.setTypeface(typeface);
        txtRestDes2.setTypeface(typeface);
        txtRestSellNo.setTypeface(typefaceHiragino);
        lblmemoshort.setTypeface(typefaceHiragino);
        lblMemolong.setTypeface(typefaceHiragino);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.btnBack.setEnabled(true);
        this.btnSeriVoice.setEnabled(true);
        this.btnMode.setEnabled(true);
        if (this.firstResume)
            this.isViewMode = false;
        this.isAllLaneClosed = false;
        // Clears any padding on the image block.
        this.blockLaneImageBorder.setPadding(0, 0, 0, 0);
        if (!this.firstResume) {

            Date timeout = new Date();
            // app_time_out is in seconds. For example, 300 gives 300000 ms: a 6-minute pause
            // (360000 ms) clears the stored login, resets the base URL to the default and finishes
            // the activity, while a 4-minute pause falls through to loadLanes.
            if ((timeout.getTime() - pausedTime.getTime()) >= (RealLuceAuctionApplication.getIntConfiguration("app_time_out") * 1000)) {
                RealLuceAuctionApplication.loginID = null;
                RealLuceAuctionApplication.password = null;
                RealLuceAuctionApplication.isConneted = true;
                RealLuceAuctionApplication.isDefaultURL = true;
                RealLuceAuctionApplication.baseURL = RealLuceAuctionApplication.defaultBaseURL;
                this.finish();
                return;
            } else {
                this.loadLanes();
            }
        }

        this.firstResume = false;
    }

    @Override
    protected void onPause() {
        this.btnSeriVoice.setEnabled(false);
        this.btnPush.setEnabled(false);
        this.btnMode.setEnabled(false);

        HTTPService.cancelAll();
        this.successfullBitDialog.dismiss();
        stopRun = true;
        this.connectionDialog.dismiss();

        if (this.socketsManagement != null)
            this.socketsManagement.stop();

        if (mediaPlayers != null) {
            // Releases each of the eight players that playSound creates, by key. Nulling the map
            // makes playSound rebuild them on next use.
            mediaPlayers.get("start").release();
            mediaPlayers.get("end").release();
            mediaPlayers.get("lane_change").release();
            mediaPlayers.get("mode").release();
            mediaPlayers.get("push").release();
            mediaPlayers.get("success").release();
            mediaPlayers.get("urikiri").release();
            mediaPlayers.get("nagare").release();
            mediaPlayers = null;
        }
        pausedTime = new Date();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onClosing() {
        super.onClosing();

        if (this.seriAudio != null) {
            this.seriAudio.Disconnect();
            this.seriAudio = null;
        }


        this.btnSeriVoice.setEnabled(false);
        this.btnPush.setEnabled(false);
        this.btnMode.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if (this.socketsManagement != null) {
            this.socketsManagement.Dispose();
            this.socketsManagement = null;
        }

        if (this.lstLanes != null) {
            for (int i = 0; i < this.lstLanes.size(); i++)
                this.lstLanes.get(i).setActiveSocket(null);
            this.lstLanes.clear();
        }

        this.connectionDialog.backClickListener = null;
        this.connectionDialog.connectListener = null;
        this.successfullBitDialog = null;
        this.connectionDialog = null;

        this.btnPush.setOnClickListener(null);
        this.btnPushClick = null;

        this.btnSeriVoice.setOnClickListener(null);
        this.btnSeriVoiceClick = null;
        this.seriAudioListener = null;

        this.btnMode.setOnClickListener(null);
        this.btnModeClick = null;

        this.objServiceCheckLogin = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnValue = true;
                this.closeActivity();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
                returnValue = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI );
                returnValue = true;
                break;
        }
        return returnValue;
    }

    // Récupérer le temps afficher l'image
    private void getTargetTime() {
        HTTPService objService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object data) {
                ResultDisplayIntervalInfo result = (ResultDisplayIntervalInfo) data;
                targetTime = (int)(result.getInterval()*1000);
            }

            @Override
            public void onFailed(int errorCode) {
                hideProgressDialog();
               targetTime=0;
            }
        });
        this.showProgressDialog(R.string.please_waiting);
        objService.getResultDisplayInterval();
    }

    //--------------------------------------------------------------------------------------------

    public View.OnClickListener btnRateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentRate==5)currentRate=1;
            else currentRate++;
            ChangeCurrentRate();
        }
    } ;
    // Symbole monétaire
    public static  String getMoneySympol(Character moneyChar){
        switch (moneyChar){
            case '\u00A5':{
                return "\u00A5";
            }
            case '＄':{
                return "\uFF04";
            }
            case '€':{
                return "\u20AC";
            }
            case '元':{
                return "\u5143";
            }
            default:{
                return "";
            }
        }
    }
    /**
     * Sets the rate icon, then reformats the active lane's stored price with the current item's
     * exchange rates. With no lanes, or no current item, the price label is blanked.
     * activedLaneIndex is used without a range check, so it must be valid whenever lstLanes is
     * non-empty.
     */
    private void ChangeCurrentRate() {
        switch (currentRate){
            case 1:{btnRate.setImageResource(R.drawable.new_yen); break;}
            case 2:{btnRate.setImageResource(R.drawable.new_dollar); break;}
            case 3:{btnRate.setImageResource(R.drawable.new_euro); break;}
            case 4:{btnRate.setImageResource(R.drawable.new_yuan); break;}
            case 5:{btnRate.setImageResource(R.drawable.new_hkd); break;}
            default:break;
        }
        if (this.lstLanes != null && this.lstLanes.size() > 0 && this.lstLanes.get(this.activedLaneIndex).getCurrentItem()!= null){
            LaneInfo lane = this.lstLanes.get(this.activedLaneIndex);
            lblCurrentPriceMan.setText(getDisplayPrice(lane.getCurrentPrice(),lane.getCurrentItem().getRateDollar(),lane.getCurrentItem().getRateEuro(),lane.getCurrentItem().getRateYuan(),lane.getCurrentItem().getRateHKD() ));
        }
        else {
            lblCurrentPriceMan.setText("");
        }
    }

    /**
     * Converts a yen price by multiplying it with the rate that currentRate selects, then formats
     * it with digit grouping. Dollar and euro get two decimals; yen, yuan and HKD get none. The
     * price 99999999 short-circuits and returns the fixed string "999999999" without conversion or
     * grouping.
     */
    public static String getDisplayPrice(long price, double dollar, double euro, double yuan, double hkd) {
        double num=0;
        DecimalFormat decimalFormat=new DecimalFormat("#,###,###") ;
        if (price==99999999)
            return "999999999";
        else {
            switch (currentRate){
                case 1:{
                    // With rate 1, for example, 1234567 is formatted as "1,234,567".
                    num = price;
                    decimalFormat = new DecimalFormat("#,###,###");
                    break;
                }
                case 2:{
                    // For example, price 1000000 with a dollar rate of 0.0067 gives 6700.0,
                    // formatted as "6,700.00".
                    num= price * dollar;
                    decimalFormat=new DecimalFormat("#,###,###.00") ;
                    break;
                }
                case 3:{
                    num= price * euro;
                    decimalFormat=new DecimalFormat("#,###,###.00") ;
                    break;
                }
                case 4:{
                    num= price * yuan;
                    decimalFormat=new DecimalFormat("#,###,###") ;
                    break;
                }
                case 5:{
                    num= price * hkd;
                    decimalFormat=new DecimalFormat("#,###,###") ;
                    break;
                }
                default:break;
            }
            // Euro swaps the separators to the continental style, using ':' as a placeholder:
            // "6,100.00" becomes "6,100:00", then "6.100:00", then "6.100,00".
            if (currentRate==3){
                return  decimalFormat.format(num).replace('.', ':').replace(',', '.').replace(':', ',');
            }
            return decimalFormat.format(num);
        }
    }

    // Vérifier le mode : Enchère / Regarder
    private void updateMode(boolean bidAllowed) {

        if (RealLuceAuctionApplication.systemInfo.getMode().equalsIgnoreCase("1")) {
            this.btnPush.setEnabled(false);
        } else {
            if (this.isViewMode) {
                this.btnPush.setEnabled(false);
            } else {

                if (this.lstLanes != null && this.lstLanes.size() > 0 && this.activedLaneIndex >= 0 && this.activedLaneIndex < this.lstLanes.size()) {
                    if (bidAllowed)
                        this.btnPush.setEnabled(true);
                    else
                        this.btnPush.setEnabled(false);
                } else {
                    this.btnPush.setEnabled(false);
                }
            }
        }
    }

    /**
     * Switches the single active lane. First, the previous lane's socket is disabled and stopped;
     * an index of -1 then only records that no lane is active. For a real index, the new lane is
     * marked open and its socket enabled and started. Voice audio connects when the lane has a
     * voice server and port and voice is on. Both items are cleared so that the next socket
     * message loads them afresh.
     */
    private void changeLane(int laneIndex) {
        this.btnPush.setEnabled(false);
        if (this.activedLaneIndex >= 0 && this.lstLanes != null && this.lstLanes.size() > 0) {
            LaneInfo lane = this.lstLanes.get(this.activedLaneIndex);
            lane.getActiveSocket().setEnable(false);
            this.socketsManagement.stopOne(lane.getActiveSocket());
        }

        if (laneIndex == -1) {
            this.activedLaneIndex = laneIndex;
        } else {
            // No lane_change sound plays when no lane was active before, as on the first
            // activation after loadLanes.
            if (this.activedLaneIndex != -1)
                this.playSound("lane_change");
            this.activedLaneIndex = laneIndex;
            LaneInfo lane = this.lstLanes.get(this.activedLaneIndex);
            lane.setOpen(true);
            lane.getActiveSocket().setEnable(true);
            this.socketsManagement.startOne(lane.getActiveSocket());

            // Voice is offered only with a non-empty server IP and a positive lane port. Otherwise
            // the button is made INVISIBLE, so it keeps its place in the layout.
            if (LaneInfo.getVoiceServerIP() != null && LaneInfo.getVoiceServerIP().length() != 0 && lane.getVoicePortNo() > 0) {
                this.btnSeriVoice.setVisibility(View.VISIBLE);

                if (this.seriAudio == null)
                    this.seriAudio = new SeriAudio();
                if(IsTurnOnSeriAudio)
                    this.seriAudio.Connect(LaneInfo.getVoiceServerIP(), lane.getVoicePortNo(), this.seriAudioListener);


            } else {
                this.btnSeriVoice.setVisibility(View.INVISIBLE);
            }
            // Clearing both items makes the running-state handler call changeItem and
            // changeNextItem on the new lane's first message.
            lane.setCurrentItem(null);
            lane.setNextItem(null);
            this.changeItem(-1, 0);
            this.changeNextItem(-1);
        }
    }

    // Afficher des information sur l'écran
    private void changeItem(int itemNo, long curPrice) {
        if (itemNo > 0 && this.lstLanes != null && this.lstLanes.size() > 0) {
            LaneInfo lane = this.lstLanes.get(this.activedLaneIndex);
            if (lane.getNextItem() != null && lane.getNextItem().getItemNo() == itemNo) {
                lane.setCurrentItem(lane.getNextItem());
                onetimeVoice = false;
                if (lane.getCurrentItem().getBoxNo() != null) {
                    // A non-empty other-lane sell number must parse as an int and is split in two.
                    // For example, "1203" gives 1203 / 100 = 12 and 1203 % 100 = 3, shown as
                    // "box-sub (label : 12-3)". lane_id "1" picks the top_jewel label, and any
                    // other value picks top_tokei.
                    if(lane.getCurrentItem().getOtherLaneSellNo().length() > 0){
                        String boxNo = "";
                        int topNumber = Integer.parseInt(lane.getCurrentItem().getOtherLaneSellNo());

                        if(RealLuceAuctionApplication.lane_id.equals("1")){
                            boxNo = lane.getCurrentItem().getBoxNo() + "-" + lane.getCurrentItem().getBoxSubNo() + " (" + getString(R.string.top_jewel) + " : " + topNumber / 100 + "-" + topNumber % 100 + ")";
                        }else{
                            boxNo = lane.getCurrentItem().getBoxNo() + "-" + lane.getCurrentItem().getBoxSubNo() + " (" + getString(R.string.top_tokei) + " : " + topNumber / 100 + "-" + topNumber % 100 + ")";
                        }

                        txtBoxNo.setText(boxNo);
                    }else{
                        txtBoxNo.setText(lane.getCurrentItem().getBoxNo()+ "-" +lane.getCurrentItem().getBoxSubNo());
                    }
                }else{
                    txtBoxNo.setText("");
                }

                if (lane.getCurrentItem().getRank() != null) {
                    txtRank.setText(lane.getCurrentItem().getRank());
                }else{
                    txtRank.setText("");
                }

                // Only a numeric absence bid price above 0 is shown. For example, "15000" appears
                // as the title, a fullwidth colon, "15,000" and the yen string. The condition
                // parses the value before the try block, so only the second parse is covered by
                // the catch.
                if (lane.getCurrentItem().getAbsenceBidPrice() != null && lane.getCurrentItem().getAbsenceBidPrice().length() >0 && Integer.parseInt(lane.getCurrentItem().getAbsenceBidPrice()) > 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
                    try {
                        lblAbsenceBidPrice.setText(getString(R.string.register_absence_bid_title) + "：" + decimalFormat.format(Integer.parseInt(lane.getCurrentItem().getAbsenceBidPrice())) + getString(R.string.item_detail_yen_string));
                    } catch (Exception ex) {
                        lblAbsenceBidPrice.setText("");
                    }

                } else {
                    lblAbsenceBidPrice.setText("");
                }
                // The memo is shown only when the flag is "1" and the text is non-empty. Carriage
                // returns and line feeds are stripped, the title is prefixed, and the short view
                // is made visible.
                if (lane.getCurrentItem().getMemoFlg().equals("1")) {
                    String maemo = lane.getCurrentItem().getMemo();
                    if (maemo.length() > 0) {
                        lblmemoshort.setText(String.format("%s%s", getActivityContext().getString(R.string.auc_memo_tite), lane.getCurrentItem().getMemo().replaceAll("[\r\n]", "")));
                        lblMemolong.setText(String.format("%s%s", getActivityContext().getString(R.string.auc_memo_tite), lane.getCurrentItem().getMemo().replaceAll("[\r\n]", "")));
                        lblmemoshort.setVisibility(View.VISIBLE);
                    }else{
                        lblmemoshort.setVisibility(View.GONE);
                        lblMemolong.setVisibility(View.GONE);
                    }

                }else{
                    lblmemoshort.setVisibility(View.GONE);
                    lblMemolong.setVisibility(View.GONE);
                }

                if (lane.getCurrentItem().getBrand() != null) {
                    lblItemName.setText(lane.getCurrentItem().getBrand());
                }else{
                    lblItemName.setText("");
                }

                if(lane.getCurrentItem().getSerialNo() != null){
                    lblModel.setText(lane.getCurrentItem().getSerialNo());
                }else{
                    lblModel.setText("");
                }
                if (lane.getCurrentItem().getModel1() != null) {
                    lblState.setText(lane.getCurrentItem().getModel1());
                }else{
                    lblState.setText("");
                }
                if (lane.getCurrentItem().getAccessories() != null) {
                    txtAcc.setText(lane.getCurrentItem().getAccessories());
                }else{
                    txtAcc.setText("");
                }

                // changeNextItem already loaded the promoted item's images, so they are shown
                // directly. currentItem is what the detail button opens.
                loadViewPager(lane.getCurrentItem());
                currentItem =lane.getCurrentItem();



            } else {

                // The placeholder carries only the item number. loadItemInfo and loadItemImages
                // compare their result with the lane's current item by reference, so their answers
                // are drawn only while this very object is still the current item.
                ItemInfo item = new ItemInfo();
                item.setItemNo(itemNo);
                lane.setCurrentItem(item);
                lblBrandName.setText("");
                lblItemName.setText("");
                lblState.setText("");
                lblModel.setText("");
                txtAcc.setText("");
                lblAbsenceBidPrice.setText("");
                lblMemolong.setText("");
                lblmemoshort.setText("");
                lblmemoshort.setVisibility(View.GONE);
                lblMemolong.setVisibility(View.GONE);
                txtRank.setText("");
                txtBoxNo.setText("");
                loadItemInfo(lane, item, curPrice);
                this.loadItemImages(lane, item);

            }
        } else {
            lblBrandName.setText("");
            lblItemName.setText("");
            lblState.setText("");
            lblModel.setText("");
            lblAbsenceBidPrice.setText("");
            txtRank.setText("");
            txtBoxNo.setText("");
            txtAcc.setText("");
            lblMemolong.setText("");
            lblmemoshort.setText("");
            lblmemoshort.setVisibility(View.GONE);
            lblMemolong.setVisibility(View.GONE);
        }

        // Price and status markers always start hidden for a newly shown item; the next running
        // message sets them again.
        this.lblCurrentPriceMan.setText("");
        this.lblLabelYen.setText("");
        this.imvStatusStart.setAlpha(0);
        this.imvStatusSellOut.setAlpha(0);
        this.imvStatusSucessfullBit.setAlpha(0);
        this.imvStatusDecide.setAlpha(0);
        this.imvStatusHoRyuu.setAlpha(0);
        this.imvStatusHiki.setAlpha(0);
        this.imvStatusCorrect.setAlpha(0);
        this.imvStatusTopBit.setAlpha(0);

    }

    /**
     * Prefetches details and images for the upcoming item into the lane's next slot, so that
     * changeItem can later promote it without another request. Their callbacks draw only when the
     * result is the current item, so nothing on screen changes now. Every call, even with -1,
     * closes the detail dialog if it is open.
     */
    private void changeNextItem(int itemNo) {
        if (itemNo > 0 && this.lstLanes != null && this.lstLanes.size() > 0) {
            LaneInfo lane = this.lstLanes.get(this.activedLaneIndex);
            ItemInfo item = new ItemInfo();
            item.setItemNo(itemNo);
            lane.setNextItem(item);
            loadItemInfo(lane, item, 0);
            loadItemImages(lane, item);
        }
        if(itemDetailDialog.isShowing())
            itemDetailDialog.dismiss();
    }

    /**
     * Fetches the lanes for this place, times number and app lane id, then rebuilds the socket
     * setup. Any old SocketsManagement is disposed, and a new one gets one disabled
     * ActivedSocketClient per lane, tagged with that lane's index, before lane 0 is activated. An
     * empty or null list shows the no-place message and writes to the error log. The success path
     * leaves the progress dialog for the connection status callback to hide.
     */
    private void loadLanes() {
        HTTPService objService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object data) {
                lstLanes = (List<LaneInfo>) data;
                if (lstLanes != null && lstLanes.size() > 0) {
                    if (socketsManagement != null) {
                        socketsManagement.Dispose();
                        socketsManagement = null;
                    }
                    socketsManagement = new SocketsManagement(getActivityContext());

                    socketsManagement.removeAll();
                    LaneInfo lane = null;
                    for (int i = 0; i < lstLanes.size(); i++) {
                        lane = lstLanes.get(i);

                        ActivedSocketClient activeSocket = new ActivedSocketClient(lane.getPortNo(), LaneInfo.getGatewayIP(), i, new ActivedLaneReceived());
                        activeSocket.setEnable(false);
                        lane.setActiveSocket(activeSocket);
                        socketsManagement.addSocketClient(activeSocket, false);
                        voicePortNo = lane.getVoicePortNo();
                        // start runs inside the loop, once per lane, each time with a new status
                        // callback. All sockets stay disabled until changeLane enables the active
                        // one.
                        socketsManagement.start(new SocketsManagmentStatus(),LaneInfo.getGatewayIP());
                    }
                    changeLane(0);
                } else {
                    MessageBox.show(getActivityContext(), R.string.place_info_title, R.string.place_info_message_no_place);
                    Utilities.writeLog(
                            getActivityContext(),
                            RealLuceAuctionApplication.getConfiguration("error_log_file"),
                            "[BidScreen] No bid info available");
                }
            }

            @Override
            public void onFailed(int errorCode) {
                hideProgressDialog();
                // Each error code maps to its own message. A cancelled request, as after
                // HTTPService.cancelAll in onPause, shows none, but the error log below is still
                // written.
                switch (errorCode) {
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

                Utilities.writeLog(
                        getActivityContext(),
                        RealLuceAuctionApplication.getConfiguration("error_log_file"),
                        "[BidScreen] Cannot connect to server");
            }
        });

        this.showProgressDialog(R.string.please_waiting);
        objService.getLanesByPlaceId(this.place.getIdNo(), this.place.getTimesNo(), RealLuceAuctionApplication.lane_id);
    }

    /**
     * Handles the answer to a login check. Result "1" passes silently; "2", "8" and "9" map to
     * specific messages, and any other value maps to the wrong username or password message. On
     * failure it re-enables btnMode before reporting the error code.
     */
    HTTPService objServiceCheckLogin = new HTTPService(new HTTPServiceCallback() {
        @Override
        public void onSucessfully(Object data) {
            LoginInfo result = (LoginInfo) data;
            if (!result.getResult().equalsIgnoreCase("1")) {
                if (result.getResult().equalsIgnoreCase("2")) {
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_no_place);
                } else if (result.getResult().equalsIgnoreCase("8")) {
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_blocked_account);
                } else if (result.getResult().equalsIgnoreCase("9")) {
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                } else {
                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                }
            }
        }

        @Override
        public void onFailed(int errorCode) {
            btnMode.setEnabled(true);
            switch (errorCode) {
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
    });

    // CustomImageAdapter class utilisée pour injecter l'image en ViewPager
    void loadViewPager(ItemInfo item) {
        imgArr.clear();
        // The no-photo bitmap is encoded to PNG on every call, even when image 1 exists. The
        // quality value of 100 has no effect on PNG, which is lossless.
        Bitmap noPhotoBitmap=((BitmapDrawable)getResources().getDrawable(R.drawable.auction_no_photo)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        noPhotoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        if (item.getImage1() != null) {
            CustomImageAdapter.ImageModel imgModel = new CustomImageAdapter.ImageModel();
            imgModel.setByteArr(Utilities.rotaledByteArr(item.getImage1()));
            imgArr.add(imgModel);
        } else {
            CustomImageAdapter.ImageModel imgModel = new CustomImageAdapter.ImageModel();
            imgModel.setByteArr(byteArray);
            imgArr.add(imgModel);
        }

        if (item.getImage2() != null) {
            CustomImageAdapter.ImageModel imgModel2 = new CustomImageAdapter.ImageModel();
            imgModel2.setByteArr(Utilities.rotaledByteArr(item.getImage2()));
            imgArr.add(imgModel2);
        }
        if (item.getImage3() != null) {
            CustomImageAdapter.ImageModel imgModel3 = new CustomImageAdapter.ImageModel();
            imgModel3.setByteArr(Utilities.rotaledByteArr(item.getImage3()));
            imgArr.add(imgModel3);
        }
        if (item.getImage4() != null) {
            CustomImageAdapter.ImageModel imgModel4 = new CustomImageAdapter.ImageModel();
            imgModel4.setByteArr(Utilities.rotaledByteArr(item.getImage4()));
            imgArr.add(imgModel4);
        }
        if (item.getImage5() != null) {
            CustomImageAdapter.ImageModel imgModel5 = new CustomImageAdapter.ImageModel();
            imgModel5.setByteArr(Utilities.rotaledByteArr(item.getImage5()));
            imgArr.add(imgModel5);
        }
        if (item.getImage6() != null) {
            CustomImageAdapter.ImageModel imgModel6 = new CustomImageAdapter.ImageModel();
            imgModel6.setByteArr(Utilities.rotaledByteArr(item.getImage6()));
            imgArr.add(imgModel6);
        }
        if (item.getImage7() != null) {
            CustomImageAdapter.ImageModel imgModel7 = new CustomImageAdapter.ImageModel();
            imgModel7.setByteArr(Utilities.rotaledByteArr(item.getImage7()));
            imgArr.add(imgModel7);
        }
        if (item.getImage8() != null) {
            CustomImageAdapter.ImageModel imgModel8 = new CustomImageAdapter.ImageModel();
            imgModel8.setByteArr(Utilities.rotaledByteArr(item.getImage8()));
            imgArr.add(imgModel8);
        }

        // A single page needs no indicator, so it is hidden.
        if(imgArr.size() <= 1){
            indicator.setVisibility(View.INVISIBLE);
        }else{
            indicator.setVisibility(View.VISIBLE);
        }

        if(this.imgAdapter == null){
            this.imgAdapter = new CustomImageAdapter(this.getActivityContext(), imgArr);
            mPager.setAdapter(imgAdapter);
            indicator.setViewPager(mPager);
        }else{
            this.imgAdapter.setImageModelArrayList(imgArr);
            this.imgAdapter.notifyDataSetChanged();
        }
        // Each new item opens on its first picture.
        this.mPager.setCurrentItem(0);
    }

    /**
     * Requests item details. When the returned object is still the active lane's current item, it
     * fills the text fields the same way the promote path of changeItem does; for a prefetched
     * next item the identity check fails and nothing is drawn. Failures are ignored, which leaves
     * the fields blank.
     */
    private void loadItemInfo(final LaneInfo lane, final ItemInfo item, final long curPrice) {
        HTTPService objService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object data) {
                ItemInfo resultItem = (ItemInfo) data;
                if (lstLanes.size() > 0 && activedLaneIndex >= 0) {
                    LaneInfo currentLane = lstLanes.get(activedLaneIndex);
                    // The comparison is by reference. An answer for an item that was replaced
                    // while the request was in flight is dropped.
                    if(resultItem == currentLane.getCurrentItem()){
                        onetimeVoice = false;
                        if (currentLane.getCurrentItem().getBoxNo() != null) {
                            if(currentLane.getCurrentItem().getOtherLaneSellNo().length() > 0){
                                String boxNo = "";
                                int topNumber = Integer.parseInt(currentLane.getCurrentItem().getOtherLaneSellNo());
                                if(RealLuceAuctionApplication.lane_id.equals("1")){
                                    boxNo = currentLane.getCurrentItem().getBoxNo() + "-" + currentLane.getCurrentItem().getBoxSubNo() + " (" + getString(R.string.top_jewel) + " : " + topNumber / 100 + "-" + topNumber % 100 + ")";
                                }else{
                                    boxNo = currentLane.getCurrentItem().getBoxNo() + "-" + currentLane.getCurrentItem().getBoxSubNo() + " (" + getString(R.string.top_tokei) + " : " + topNumber / 100 + "-" + topNumber % 100 + ")";
                                }

                                txtBoxNo.setText(boxNo);
                            }else{
                                txtBoxNo.setText(currentLane.getCurrentItem().getBoxNo()+ "-" +currentLane.getCurrentItem().getBoxSubNo());
                            }
                        }else{
                            txtBoxNo.setText("");
                        }

                        if (currentLane.getCurrentItem().getRank() != null) {
                            txtRank.setText(currentLane.getCurrentItem().getRank());
                        }else{
                            txtRank.setText("");
                        }
                        if (currentLane.getCurrentItem().getAbsenceBidPrice() != null && currentLane.getCurrentItem().getAbsenceBidPrice().length() > 0 && Integer.parseInt(currentLane.getCurrentItem().getAbsenceBidPrice()) > 0) {
                            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
                            lblAbsenceBidPrice.setText(getString(R.string.bid_fuzai_title) + decimalFormat.format(Integer.parseInt(currentLane.getCurrentItem().getAbsenceBidPrice())) +getString(R.string.item_detail_yen_string));
                        } else {
                            lblAbsenceBidPrice.setText("");
                        }

                        if (currentLane.getCurrentItem().getMemoFlg().equals("1") && currentLane.getCurrentItem().getMemo().length() > 0) {
                            lblmemoshort.setText(String.format("%s%s", getActivityContext().getString(R.string.auc_memo_tite), currentLane.getCurrentItem().getMemo().replaceAll("[\r\n]", "")));
                            lblMemolong.setText(String.format("%s%s", getActivityContext().getString(R.string.auc_memo_tite), currentLane.getCurrentItem().getMemo().replaceAll("[\r\n]", "")));
                            lblmemoshort.setVisibility(View.VISIBLE);
                        }else{
                            lblmemoshort.setVisibility(View.GONE);
                            lblMemolong.setVisibility(View.GONE);
                        }
                        if (currentLane.getCurrentItem().getBrand() != null) {
                            lblItemName.setText(currentLane.getCurrentItem().getBrand());
                        }else{
                            lblItemName.setText("");
                        }
                        if(currentLane.getCurrentItem().getSerialNo() != null){
                            lblModel.setText(currentLane.getCurrentItem().getSerialNo());

                        }else{
                            lblModel.setText("");
                        }
                        if (currentLane.getCurrentItem().getModel1() != null) {
                            lblState.setText(currentLane.getCurrentItem().getModel1());
                        }else{
                            lblState.setText("");
                        }
                        if (currentLane.getCurrentItem().getAccessories() != null) {
                            txtAcc.setText(currentLane.getCurrentItem().getAccessories());
                        }else{
                            txtAcc.setText("");
                        }
                        try {
                            // curPrice decides the over-asking marker. With an asking price of
                            // "50000", a price of 50000 or more shows it. An unparsable asking
                            // price leaves the marker as it was.
                            if (curPrice >= Long.parseLong(currentLane.getCurrentItem().getAskingPrice())) {
                                lblOver.setVisibility(View.VISIBLE);
                            } else {
                                lblOver.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                        }
                        if(Integer.toString(currentLane.getCurrentItem().getItemNo())!=null){
                            currentItem =currentLane.getCurrentItem();
                            // The detail button appears only while the rest panel is not visible.
                            if (kyuKeLinear.getVisibility()!=View.VISIBLE)
                                detailBtn.setVisibility(View.VISIBLE);
                            // If the success dialog is already showing when the data arrives, a
                            // new timer thread starts and the countdown restarts from now.
                            if (successfullBitDialog.isShowing()){
                                startTimerThread();
                            }

                        }


                    }
                }
            }

            @Override
            public void onFailed(int errorCode) {

            }
        });

        objService.getItemInfo(lane, item);
    }

    /**
     * Requests medium-size images starting at index 0, and shows them only if the result is still
     * the current item. A prefetched next item keeps its images for changeItem to show. Like
     * loadItemInfo, it restarts the dialog timer if the success dialog is showing.
     */
    private void loadItemImages(final LaneInfo lane, final ItemInfo item) {
        HTTPService objService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object data) {
                ItemInfo resultItem = (ItemInfo) data;
                if (lstLanes.size() > 0) {
                    LaneInfo currentLane = lstLanes.get(activedLaneIndex);
                    if(resultItem == currentLane.getCurrentItem()){
                        loadViewPager(resultItem);
                        if (successfullBitDialog.isShowing()){
                            startTimerThread();
                        }

                    }

                }
            }

            @Override
            public void onFailed(int errorCode) {

            }
        });
        objService.getImages(lane, item, 0, "medium");
    }

    /**
     * Plays one of eight bundled sounds by key. All players are created on the first call after
     * creation or after onPause released them. The gain uses a logarithmic curve: 1 - ln 80 / ln
     * 100 = 1 - 4.382 / 4.605, about 0.048 of full volume.
     */
    private void playSound(String name){
        float volume = (float) (1 - Math.log(80) / Math.log(100));
        if (this.mediaPlayers == null) {
            this.mediaPlayers = new HashMap<String, MediaPlayer>();
            MediaPlayer mediaPlayer = MediaPlayer.create(RealLuceAuctionApplication.getAppContext(), R.raw.start);
            mediaPlayer.setVolume(volume, volume);
            this.mediaPlayers.put("start", mediaPlayer);

            mediaPlayer = MediaPlayer.create(RealLuceAuctionApplication.getAppContext(), R.raw.end);
            mediaPlayer.setVolume(volume, volume);
            this.mediaPlayers.put("end", mediaPlayer);

            mediaPlayer = MediaPlayer.create(RealLuceAuctionApplication.getAppContext(), R.raw.lane_change);
            mediaPlayer.setVolume(volume, volume);
            this.mediaPlayers.put("lane_change", mediaPlayer);

            mediaPlayer = MediaPlayer.create(RealLuceAuctionApplication.getAppContext(), R.raw.mode);
            mediaPlayer.setVolume(volume, volume);
            this.mediaPlayers.put("mode", mediaPlayer);

            mediaPlayer = MediaPlayer.create(RealLuceAuctionApplication.getAppContext(), R.raw.push);
            mediaPlayer.setVolume(volume, volume);
            this.mediaPlayers.put("push", mediaPlayer);

            mediaPlayer = MediaPlayer.create(RealLuceAuctionApplication.getAppContext(), R.raw.success);
            mediaPlayer.setVolume(volume, volume);
            this.mediaPlayers.put("success", mediaPlayer);

            mediaPlayer = MediaPlayer.create(RealLuceAuctionApplication.getAppContext(), R.raw.urikiri);
            mediaPlayer.setVolume(volume, volume);
            this.mediaPlayers.put("urikiri", mediaPlayer);

            mediaPlayer = MediaPlayer.create(RealLuceAuctionApplication.getAppContext(), R.raw.nagare);
            mediaPlayer.setVolume(volume, volume);
            this.mediaPlayers.put("nagare", mediaPlayer);
        }


        // An unknown key finds no player and plays nothing. Playback also waits on
        // IsTurnOnSeriAudio, so turning voice off mutes these effects as well.
        MediaPlayer mediaPlayer = this.mediaPlayers.get(name);
        if (mediaPlayer != null && IsTurnOnSeriAudio) {
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
        }
    }

    /**
     * Stores the price on the active lane and shows it in the selected currency. Without a current
     * item, it hides the progress dialog and offers the reconnect dialog instead.
     */
    private void changeCurrentPrice(long price) {

        LaneInfo lane = this.lstLanes.get(this.activedLaneIndex);
        lane.setCurrentPrice(price);
        if(lane.getCurrentItem() != null){

            lblCurrentPriceMan.setText(getDisplayPrice(price,lane.getCurrentItem().getRateDollar(),lane.getCurrentItem().getRateEuro(),lane.getCurrentItem().getRateYuan(),lane.getCurrentItem().getRateHKD() ));
        }else{
            this.hideProgressDialog();
            this.connectionDialog.showConfirmConnecting();
        }
    }

    /**
     * The timer starts before the dialog is shown, so targetTime is counted from the moment the
     * win is handled.
     */
    private void showSuccessfullNotification() {
        startTimerThread();
        this.successfullBitDialog.show(this.lstLanes.get(this.activedLaneIndex),currentRate);
    }

    /**
     * Re-enables back and mode, which btnPushClick disabled, once a result state arrives.
     */
    private void releaseBtn() {
        this.btnBack.setEnabled(true);
        this.btnMode.setEnabled(true);
    }

    void getDisplaySize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        density = getResources().getDisplayMetrics().density;
        // density is the factor used to turn dp offsets into pixels.
        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;
    }

    //---------------------------------------------------------------------------------------------------------
    class ActivedLaneReceived implements SocketReceivedCallback {

        @Override
        public void onReceivedData(Object sender, Object data) {
            AuctionInfo auction = (AuctionInfo) data;
                 // The lane is chosen by activedLaneIndex, not by the sender, so each message is
                 // applied to the active lane.
                 LaneInfo lane = lstLanes.get(activedLaneIndex);
                // A positive countdown is shown as its number; 0 or less hides the label.
                if (auction.getBidCountdown() > 0) {
                    lblCountdown.setText(Integer.toString(auction.getBidCountdown()));
                    lblCountdown.setVisibility(View.VISIBLE);
                } else {
                    lblCountdown.setVisibility(View.GONE);
                }


                if (auction.getCode().equalsIgnoreCase("01")) {
                    // Item number 99999 switches to the rest panel: getRestTime fills and shows
                    // it, while the pager, detail button and price are hidden. Any other number
                    // hides the rest panel and brings back the pager and price. The detail button
                    // stays hidden until loadItemInfo shows it.
                    if(auction.getItemNo()==99999){
                        getRestTime();
                        mPager.setVisibility(View.INVISIBLE);
                        detailBtn.setVisibility(View.INVISIBLE);
                        lblCurrentPriceMan.setVisibility(View.INVISIBLE);
                    }
                    else {
                        kyuKeLinear.setVisibility(View.GONE);
                        restBack.setVisibility(View.GONE);
                        mPager.setVisibility(View.VISIBLE);
                        lblCurrentPriceMan.setVisibility(View.VISIBLE);
                    }
                    switch (auction.getState()) {
                        case '0': { // Running
                            lane.setStartPrice(auction.getStartPrice());

                            // A changed item number calls changeItem with this message's price,
                            // which loadItemInfo later compares with the asking price. A changed
                            // next-item number starts the prefetch.
                            if (lane.getCurrentItem() == null || lane.getCurrentItem().getItemNo() != auction.getItemNo()) {
                                changeItem(auction.getItemNo(), auction.getPrice());
                            }
                            if (lane.getNextItem() == null || lane.getNextItem().getItemNo() != auction.getNextItemNo()) {
                                changeNextItem(auction.getNextItemNo());
                            }

                            // Spaces are removed, then every character but the last three is
                            // masked in turn with replaceFirst. For example, "AB1234" becomes
                            // "*B1234", then "**1234", then "***234". Shorter IDs are masked more:
                            // "A12" becomes "**2", "A1" becomes "*1", and "A" becomes "*"; an
                            // empty ID stays empty.
                            String memberID = auction.getLastMemberID().replace(" ", "");
                            String newMemberID = "";
                            if (memberID.length() > 3) {
                                newMemberID = memberID;
                                for (int i = 0; i < memberID.length() - 3; i++) {
                                    newMemberID = newMemberID.replaceFirst(String.valueOf(newMemberID.charAt(i)), "*");
                                }
                            } else if (memberID.length() == 3) {
                                newMemberID = memberID;
                                for (int i = 0; i < 2; i++) {
                                    newMemberID = newMemberID.replaceFirst(String.valueOf(newMemberID.charAt(i)), "*");
                                }
                            } else if (memberID.length() == 2) {
                                newMemberID = memberID;
                                for (int i = 0; i < 1; i++) {
                                    newMemberID = newMemberID.replaceFirst(String.valueOf(newMemberID.charAt(i)), "*");
                                }
                            } else if (memberID.length() == 1) {
                                newMemberID = memberID;
                                newMemberID = newMemberID.replaceFirst(String.valueOf(newMemberID.charAt(0)), "*");
                            } else {
                                newMemberID = memberID;
                            }

                            lblMemberId.setText(newMemberID);
                            // The top-bid marker shows when the last bidder's number equals this
                            // place's member number parsed as an int.
                            if (auction.getLastMemberNo() == Integer.parseInt(place.getMemberNo())) {
                                imvStatusTopBit.setAlpha(1);
                            } else {
                                imvStatusTopBit.setAlpha(0);
                            }

                            if (lane.getCurrentItem() == null) { // Dernière loi prochain n’a pas la chambre, par conséquent, la dernière loi fermé complètement
                                // The current item is still null here when the message's item
                                // number was not positive, since changeItem then stores no item.
                                // That running message is taken as the end of the whole auction:
                                // the sockets stop, the first place is flagged as ended, and
                                // dismissing the message closes the screen.
                                isAllLaneClosed = true;
                                socketsManagement.stop();
                                RealLuceAuctionApplication.allPlaces.get(0).setAuctionEndFlg("1");
                                MessageBox.show(getActivityContext(), R.string.auction_end_information, R.string.auction_all_lane_close, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        closeActivity();
                                    }
                                });
                            } else {
                                // The price is stored and shown first, so the over-asking marker
                                // below compares against the same price the label shows.
                                changeCurrentPrice(auction.getPrice());

                                // An empty asking price leaves the over-asking marker unchanged. A
                                // non-empty one must parse as a long.
                                if (lane.getCurrentItem() == null || lane.getCurrentItem().getAskingPrice().length() <= 0) {
                                } else {
                                    if (auction.getPrice() >= Long.parseLong(lane.getCurrentItem().getAskingPrice())) {
                                        lblOver.setVisibility(View.VISIBLE);
                                    } else {
                                        lblOver.setVisibility(View.GONE);
                                    }
                                }

                                // Each branch sets all six state markers at once, so at most one
                                // of them is visible. The top-bid and correction markers are
                                // handled outside this switch.
                                switch (auction.getSeri()) {
                                    case '0': // Préparation
                                        // In preparation, a sell-out flag of '1' hides every
                                        // marker. Otherwise flagStart '1' shows the start marker,
                                        // and without a start the last bidder's ID is cleared as
                                        // well.
                                        if (auction.getFlagSellout() == '1') {
                                            imvStatusStart.setAlpha(0);
                                            imvStatusSellOut.setAlpha(0);
                                            imvStatusSucessfullBit.setAlpha(0);
                                            imvStatusDecide.setAlpha(0);
                                            imvStatusHoRyuu.setAlpha(0);
                                            imvStatusHiki.setAlpha(0);
                                        } else {
                                            if (auction.getFlagStart() == '1') {
                                                imvStatusStart.setAlpha(1);
                                                imvStatusSellOut.setAlpha(0);
                                                imvStatusSucessfullBit.setAlpha(0);
                                                imvStatusDecide.setAlpha(0);
                                                imvStatusHoRyuu.setAlpha(0);
                                                imvStatusHiki.setAlpha(0);
                                            } else {
                                                lblMemberId.setText("");
                                                imvStatusStart.setAlpha(0);
                                                imvStatusSellOut.setAlpha(0);
                                                imvStatusSucessfullBit.setAlpha(0);
                                                imvStatusDecide.setAlpha(0);
                                                imvStatusHoRyuu.setAlpha(0);
                                                imvStatusHiki.setAlpha(0);
                                            }
                                        }
                                        break;
                                    case '1': // Réserve
                                        imvStatusStart.setAlpha(0);
                                        imvStatusSellOut.setAlpha(0);
                                        imvStatusSucessfullBit.setAlpha(0);
                                        imvStatusDecide.setAlpha(0);
                                        imvStatusHoRyuu.setAlpha(1);
                                        imvStatusHiki.setAlpha(0);
                                        // These result states play their sound and call
                                        // releaseBtn, which restores the controls disabled when a
                                        // bid was pushed.
                                        playSound("nagare");
                                        releaseBtn();
                                        break;
                                    case '2': // Retrait
                                        imvStatusStart.setAlpha(0);
                                        imvStatusSellOut.setAlpha(0);
                                        imvStatusSucessfullBit.setAlpha(0);
                                        imvStatusDecide.setAlpha(0);
                                        imvStatusHoRyuu.setAlpha(0);
                                        imvStatusHiki.setAlpha(1);
                                        playSound("nagare");
                                        releaseBtn();
                                        break;
                                    case '3':
                                    case '4':
                                        // States '3' and '4' count as a win for this user when the
                                        // last bidder is this member: the success sound plays and
                                        // the success dialog opens with its auto-close timer.
                                        // Every such message repeats this, reopening the dialog
                                        // and restarting the timer.
                                        if (auction.getLastMemberNo() == Integer.parseInt(place.getMemberNo())) { // Top bit
                                            imvStatusStart.setAlpha(0);
                                            imvStatusSellOut.setAlpha(0);
                                            imvStatusSucessfullBit.setAlpha(1);
                                            imvStatusDecide.setAlpha(0);
                                            imvStatusHoRyuu.setAlpha(0);
                                            imvStatusHiki.setAlpha(0);
                                            playSound("success");
                                            showSuccessfullNotification();
                                            releaseBtn();
                                        } else { // Decided
                                            imvStatusStart.setAlpha(0);
                                            imvStatusSellOut.setAlpha(0);
                                            imvStatusSucessfullBit.setAlpha(0);
                                            imvStatusDecide.setAlpha(1);
                                            imvStatusHoRyuu.setAlpha(0);
                                            imvStatusHiki.setAlpha(0);
                                            playSound("end");
                                            releaseBtn();
                                        }
                                        break;
                                    case '5':
                                        imvStatusStart.setAlpha(0);
                                        imvStatusSellOut.setAlpha(0);
                                        imvStatusSucessfullBit.setAlpha(0);
                                        imvStatusDecide.setAlpha(1);
                                        imvStatusHoRyuu.setAlpha(0);
                                        imvStatusHiki.setAlpha(0);
                                        playSound("end");
                                        releaseBtn();
                                        break;
                                }

                                // Son de départ ou de vente, quand le compte à rebours est à zéro
                                if (auction.getInSeri() == '1' && auction.getBidCountdown() == 0) {
                                     playSound("start");
                                } else if (auction.getInSeri() == '2' && auction.getBidCountdown() == 0) {
                                    playSound("urikiri");
                                }

                                if (auction.getFlagCorrection() == '1') {
                                    imvStatusCorrect.setAlpha(1);
                                } else {
                                    imvStatusCorrect.setAlpha(0);
                                }
                                // Enchère possible seulement en préparation avec le départ activé
                                bidDekiru = (auction.getSeri() == '0' && auction.getFlagStart() == '1');
                                // updateMode can still override this permission through system
                                // mode, view mode or the active-lane check.
                                updateMode(bidDekiru);
                                // Marking the lane open on every running message re-arms the
                                // one-time close message of state '1'.
                                lane.setOpen(true);
                            }
                        }
                        break;

                        case '1': { // fermer
                            // The flag is cleared before the message is shown, so the close
                            // message appears once per opening. Only a later running message sets
                            // the flag again.
                            if (lane.isOpen()) {
                                lane.setOpen(false);
                                updateMode(false);
                                MessageBox.show(getActivityContext(), R.string.auction_end_information, R.string.auction_current_lane_close, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        closeActivity();
                                    }
                                });
                            }
                            break;
                        }

                        case '2': { // toutes les lanes sont fermées
                            // The same flag is set on the running-state path, so the all-closed
                            // message appears once whichever path comes first.
                            if (!isAllLaneClosed) {
                                isAllLaneClosed = true;
                                socketsManagement.stop();
                                RealLuceAuctionApplication.allPlaces.get(0).setAuctionEndFlg("1");
                                MessageBox.show(getActivityContext(), R.string.auction_end_information, R.string.auction_all_lane_close, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        closeActivity();
                                    }
                                });
                            }
                        }
                        break;
                    }
                }
            }

        /**
         * Replaces the view's layout params with new LinearLayout params of 55 by 25 pixels and
         * margins of left, 0, 5 and 7 pixels. Any other params the view had are dropped.
         */
        public void setMarginLeft(TextView view, int left) {
            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(55,25);
            lParam.setMargins(left, 0, 5, 7);
            view.setLayoutParams(lParam);
        }
    }

    /**
     * Disables back and mode for the length of the bid; releaseBtn or onResume enables them again.
     * The bid task runs only when the active lane has a current item with a positive number, and
     * the displayed price is logged with the press.
     */
    public View.OnClickListener btnPushClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnBack.setEnabled(false);
            btnMode.setEnabled(false);
            AsyncTaskManager manager=new AsyncTaskManager();
            LaneInfo lane = lstLanes.get(activedLaneIndex);
            if (lane.getCurrentItem() != null && lane.getCurrentItem().getItemNo() > 0) {
                Utilities.writeLog(
                        getActivityContext(),
                        RealLuceAuctionApplication.getConfiguration("info_log_file"),
                        "[BidScreen] Bid button pressed | " + lblCurrentPriceMan.getText());
                manager.execute();

            }
        }
    };

    /**
     * Toggles voice audio. Turning it off disconnects and clears both flags. Turning it on
     * connects only when the voice server IP is non-empty and the active lane has a positive port;
     * otherwise the click changes nothing.
     */
    public View.OnClickListener btnSeriVoiceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LaneInfo lane = lstLanes.get(activedLaneIndex);
            if (IsTurnOnSeriAudio) {
                // Déconnexion wifichat
                if (seriAudio != null)
                    seriAudio.Disconnect();
                btnSeriVoice.setImageResource(R.drawable.auction_serivoice_off_button_style);
                IsTurnOnSeriAudio = false;
                preConnectAudio=false;
            } else if (LaneInfo.getVoiceServerIP() != null && LaneInfo.getVoiceServerIP().length() > 0 && lane.getVoicePortNo() > 0) {
                // connexion wifichat
                if (seriAudio == null)
                    seriAudio = new SeriAudio();
                seriAudio.Connect(LaneInfo.getVoiceServerIP(), lane.getVoicePortNo(), seriAudioListener);
                btnSeriVoice.setImageResource(R.drawable.auction_serivoice_on_button_style);
                IsTurnOnSeriAudio = true;
                preConnectAudio=true;
            }
        }
    };

    /**
     * Each callback makes its view changes through runOnUiThread. A connect success only
     * re-enables the button. A connect failure, a device init failure and a drop all show the off
     * icon and clear IsTurnOnSeriAudio but leave preConnectAudio set, so the next successful
     * gateway login turns voice back on.
     */
    public SeriAudioListener seriAudioListener = new SeriAudioListener() {
        @Override
        public void OnConnectSuccess() {
            runOnUiThread(new Runnable() {
                public void run() {

                btnSeriVoice.setEnabled(true);
                }
            });
        }

        @Override
        public void OnConnectFailed() {
            runOnUiThread(new Runnable() {
                public void run() {

                    btnSeriVoice.setEnabled(true);
                    btnSeriVoice.setImageResource(R.drawable.auction_serivoice_off_button_style);

                    IsTurnOnSeriAudio = false;
                }
            });
        }

        @Override
        public void OnInitDeviceFailed() {
            runOnUiThread(new Runnable() {
                public void run() {

                    btnSeriVoice.setEnabled(true);
                    btnSeriVoice.setImageResource(R.drawable.auction_serivoice_off_button_style);

                    IsTurnOnSeriAudio = false;
                }
            });
        }

        @Override
        public void OnDropped() {
            runOnUiThread(new Runnable() {
                public void run() {

                    btnSeriVoice.setEnabled(true);
                    btnSeriVoice.setImageResource(R.drawable.auction_serivoice_off_button_style);

                    IsTurnOnSeriAudio = false;
                }
            });
        }
    };

    /**
     * Flips between bidding and watching, plays the mode sound, swaps the icon and reapplies the
     * last bidDekiru. Both branches end in the same state; the second also keeps the button
     * disabled while the switch is applied.
     */
    public View.OnClickListener btnModeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isViewMode == false) {
                // Passer en mode observation
                isViewMode = !isViewMode;
                playSound("mode");
                if (isViewMode) {
                    btnMode.setImageResource(R.drawable.auction_mode_watch_button_style);
                } else {
                    btnMode.setImageResource(R.drawable.auction_mode_auction_button_style);
                }
                updateMode(bidDekiru);
            } else {
                btnMode.setEnabled(false);
                isViewMode = !isViewMode;
                playSound("mode");
                if (isViewMode) {
                    btnMode.setImageResource(R.drawable.auction_mode_watch_button_style);
                } else {
                    btnMode.setImageResource(R.drawable.auction_mode_auction_button_style);
                }
                updateMode(bidDekiru);
                btnMode.setEnabled(true);
            }
        }
    };

    /**
     * A new instance is made for every press, because an AsyncTask can be executed only once. It
     * returns null and defines no onPostExecute, so nothing on screen changes when it finishes.
     */
    private class AsyncTaskManager extends AsyncTask<Void, Void, String> {

        // The sound plays on the main thread, where onPause releases the players.
        @Override
        protected void onPreExecute() {
            playSound("push");
        }

        @Override
        protected String doInBackground(Void... voids) {
            //有効のlane
            LaneInfo lane = lstLanes.get(activedLaneIndex);

            // Runs on a background thread, so the bid happens off the main thread.
            lane.placeBit(place);

            return null;
        }
    }

    /**
     * Reacts to changes in the gateway connection state. A new instance is passed to every start
     * call.
     */
    final class SocketsManagmentStatus implements SocketsManagementCallback {
        @Override
        public void onChangedStatus(SocketsStatus status) {
            switch (status) {
                case Searching:
                case Connecting: {
                    // While connecting, an open connection dialog switches to its connecting view.
                    // If only the progress dialog is up, nothing changes; if neither is up, the
                    // progress dialog is shown.
                    if (connectionDialog.isShowing() || progressDialog.isShowing()) {
                        if (connectionDialog.isShowing())
                            connectionDialog.showConnecting();
                    } else {
                        showProgressDialog(R.string.connecting_gateway);
                    }
                    break;
                }
                // Once connected, the app logs in again with the stored login ID, the public IP,
                // the country code and fixed literal arguments. The progress and connection
                // dialogs close at once, without waiting for the login answer.
                case CompletedConnectSuccessfully:
                    HTTPService checkLoginService = new HTTPService(new HTTPServiceCallback() {
                        @Override
                        public void onSucessfully(Object data) {
                            retryCount = 0;
                            LaneInfo lane = lstLanes.get(activedLaneIndex);
                            // Voice reconnects if it is on, or if only a drop turned it off while
                            // the user's choice (preConnectAudio) is still on.
                            if (IsTurnOnSeriAudio || preConnectAudio) {
                                if (seriAudio == null)
                                    seriAudio = new SeriAudio();
                                seriAudio.Connect(LaneInfo.getVoiceServerIP(), lane.getVoicePortNo(), seriAudioListener);
                                btnSeriVoice.setImageResource(R.drawable.auction_serivoice_on_button_style);
                                IsTurnOnSeriAudio = true;
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            switch (errorCode) {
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
                    });
                    checkLoginService.login(RealLuceAuctionApplication.loginID, "", "02-00-00-00-00-00", "3", RealLuceAuctionApplication.publicIPAddress, "", "1", RealLuceAuctionApplication.countryCode);
                    hideProgressDialog();
                    if (connectionDialog.isShowing())
                        connectionDialog.dismiss();

                    break;
                case CompletedConnectFailed:
                    // Up to 20 silent retries: retryCount goes from 0 to 19 before each restart,
                    // so the 21st failure reaches the else branch. Each retry hides the progress
                    // dialog and passes a new callback.
                    if (retryCount < 20) {
                        hideProgressDialog();
                        retryCount++;
                        socketsManagement.start(new SocketsManagmentStatus(), LaneInfo.getGatewayIP());
                        break;
                    } else {
                        // not today
                        if(!place.getRealFlag().equals("1"))
                        {
                            // This check runs first, so a place whose real flag is not "1" always
                            // ends here, whatever its end flags say.
                            MessageBox.show(getActivityContext(), getString(R.string.not_today_title), String.format(getString(R.string.not_today)), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    closeActivity();
                                }
                            });
                            break;
                        }
                        else if(place.getAuctionEndFlg().equals("0") && RealLuceAuctionApplication.lane_id.equals("1") || place.getAuctionEndFlg5().equals("0") && RealLuceAuctionApplication.lane_id.equals("2") ){
                            // Reached when the end flag is "0" for lane_id "1", or end flag 5 is
                            // "0" for lane_id "2", because && binds tighter than ||.
                            hideProgressDialog();
                            MessageBox.show(
                                    getActivityContext(),
                                    getString(R.string.auction_start_information),
                                    String.format(getString(R.string.not_today)),
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            closeActivity();
                                        }
                                    }
                            );
                            break;
                        }
                        else if(place.getAuctionEndFlg().equals("1") && RealLuceAuctionApplication.lane_id.equals("1") || place.getAuctionEndFlg5().equals("1") && RealLuceAuctionApplication.lane_id.equals("2") ){
                            // The same lane pairing with flag "1" shows the all-closed message.
                            // Any other combination falls to the reconnect dialog.
                            hideProgressDialog();
                            MessageBox.show(getActivityContext(),
                                    getString(R.string.auction_end_information),
                                    getString(R.string.auction_all_lane_close),
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            closeActivity();
                                        }
                                    }
                            );
                            break;
                        }else{
                             hideProgressDialog();
                             connectionDialog.showConfirmConnecting();
                            break;
                        }
                    }

                case Disconnected:
                    // On disconnect, only the waiting dialogs are closed; no retry starts here.
                    hideProgressDialog();
                    if (connectionDialog.isShowing())
                        connectionDialog.dismiss();
                    break;

            }
        }
    }

    /**
     * Fetches the rest period for the app's lane id and fills the rest panel. For example, hour
     * "12" and minute "30" become "【12:30】", and box "3" with sub "1" becomes "3-1】". Every
     * item-99999 message calls this, so each one shows the progress dialog and sends a request. On
     * failure the panel stays as it was.
     */
    public void getRestTime(){
        HTTPService restService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object data) {
                hideProgressDialog();
                RestInfo restInfo = (RestInfo)data;
                txtRestTime.setText(String.format("【%s:%s】", restInfo.getRestHour(), restInfo.getRestMinute()));
                txtRestSellNo.setText(String.format("%s-%s】", restInfo.getRestBox(), restInfo.getRestBoxSub()));
                kyuKeLinear.setVisibility(View.VISIBLE);
                restBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(int errorCode) {
                hideProgressDialog();
            }
        });
        this.showProgressDialog(R.string.please_waiting);
        restService.getRestTime(RealLuceAuctionApplication.lane_id);
    }
    /**
     * Resets stopRun and the start time, then starts a new thread running run(). Any earlier timer
     * thread still looping reads the same shared startTime, so it measures from this new start as
     * well.
     */
    private void startTimerThread() {
        stopRun = false;
        startTime = System.currentTimeMillis();
        new Thread(this).start();
    }
    @Override
    public void run() {
        while (stopRun == false && targetTime>0) {
            try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();stopRun = true;}
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    long elapsedTime = currentTime - startTime;
                    // playTime is the remaining time in milliseconds, clamped at 0, and reaching 0
                    // is the only condition that closes the dialog.
                    long playTime = Math.max(targetTime - elapsedTime, 0);
                    if(playTime == 0){
                        successfullBitDialog.dismiss();
                        stopRun = true;
                    }
                }
            });
        }
    }
}
