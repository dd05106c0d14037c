/*
 * Base class for the app's screens. It keeps three pieces of static state that every screen
 * shares: a list of open screens, a key-value table for passing parameters between screens, and a
 * currentFunction code that picks the highlighted bottom-menu icon. onCreate applies the stored
 * language, then initialization wires the shared header and menu buttons, then the screen is added
 * to the list. onDestroy removes it from the list. The lane buttons chain two network calls,
 * loadPlaces then checkLoginAndShowAuction, before the auction screen opens. A Handler shows a
 * notification popup and keeps its text statically, so onResume of the next screen shows it again.
 */
package cybevex.auction.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;
import cybevex.auction.dialog.HelpDialog;

/**
 * Base screen all screen will extend from this screen.
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Value of Message.what that UIThreadHandler handles. The handler plays the notification sound
	 * and shows the popup with the message's "Message" string.
	 */
	public static final int UICOMMAND_SHOW_NOTIFICATION = 1;

	/** The screen stack */
	protected static List<BaseActivity> screenStack = new ArrayList<BaseActivity>();

	/**
	 * Holds parameters handed from one screen to the next. setActivityParam writes it and
	 * getActivityParam reads it. Hashtable throws on a null key or value, which is why
	 * setActivityParam removes the key instead of storing null. Entries stay until they are
	 * overwritten or removed. Navigation does not clear them.
	 */
	protected static Hashtable<String, Object> transferData = new Hashtable<String, Object>();

	/**
	 * Set false in onResume and true in onPause and onStop. isRunningBackground reads it only on
	 * the newest screen in screenStack.
	 */
	public boolean isRunningInBackground;

	/**
	 * Static, so every screen sees the same value. It starts at MENU_CURRENT_FUNCTION_SEARCH.
	 * resetMainMenuButtons turns it into a highlighted icon, and the menu click handlers compare
	 * against it to skip reopening the function that is already current.
	 */
	public static int currentFunction = 1;
	public static final int MENU_CURRENT_FUNCTION_SEARCH = 1;
	public static final int MENU_CURRENT_FUNCTION_BIT = 5;
	public static final int MENU_CURRENT_FUNCTION_LIST_SUCCESSFULLY_BIT = 6;
	public static final int MENU_CURRENT_FUNCTION_LIST_PRODUCT = 7;
	public static final int MENU_CURRENT_FUNCTION_LIST_BIT = 8;
	public static final int MENU_CURRENT_FUNCTION_LIST_MY_LIST = 9;
	public static final int MENU_CURRENT_FUNCTION_LIST_NOTIFICATION = 10;
	public static final int MENU_CURRENT_FUNCTION_RATE_FREEWORD = 12;
	public static final int MENU_CURRENT_FUNCTION_RATE_CAR_NAME = 13;
	public static final int MENU_CURRENT_FUNCTION_SETTINGS_CONFIGURATION = 14;
	public static final int MENU_CURRENT_FUNCTION_SETTINGS_MONITOR = 15;
	public static final int MENU_CURRENT_FUNCTION_LIST = 16;
	public static final int MENU_CURRENT_FUNCTION_ITEM_SEARCH = 17;
	
	
	/**
	 * An empty string means no pending notification. UIThreadHandler sets it and the popup's Close
	 * button clears it. While it is non-empty, onResume shows the popup again on whichever screen
	 * comes forward.
	 */
	protected static String notificationMessage = "";

	/**
	 * Codes read by fillTransitAnimation. FADEINOUT currently maps to the same no-animation
	 * transition as NONE.
	 */
	public static final int TRANSIT_ANIMATION_NONE = 0;
	public static final int TRANSIT_ANIMATION_FADEINOUT = 1;
	public static final int TRANSIT_ANIMATION_FULL_LEFT = 2;
	public static final int TRANSIT_ANIMATION_FULL_RIGHT = 3;
	public static final int TRANSIT_ANIMATION_FULL_UP = 4;
	public static final int TRANSIT_ANIMATION_FULL_DOWN = 5;

	/**
	 * Static, so a type set before navigating is applied by the next screen's onCreate and also by
	 * closeActivity and onActivityResult. Nothing resets it after use, so it stays in effect until
	 * the next setTransitAnimationType call.
	 */
	public static int transitAnimationType = TRANSIT_ANIMATION_NONE;

	/***** SUB MENU ****/
	private static final int MENU_SUBTYPE_LIST = 2;
	/**
	 * Values passed to showSubMenu to pick the panel it shows.
	 */
	private static final int MENU_SUBTYPE_RATE = 3;
	private static final int MENU_SUBTYPE_SETTINGS = 4;

	/**
	 * Values for subMenuStatus. hideSubMenu acts only from one of the four SHOWING states.
	 * showSubMenu returns at once when the status is DISABLED and plays the slide-in animation
	 * only from HIDING. The field starts at 0, which matches none of these values.
	 */
	private static final int MENU_STATUS_SHOWING_SEARCH = 1;
	private static final int MENU_STATUS_SHOWING_LIST = 2;
	private static final int MENU_STATUS_SHOWING_RATE = 3;
	private static final int MENU_STATUS_SHOWING_SETTINGS = 4;
	private static final int MENU_STATUS_HIDING = 5;
	private static final int MENU_STATUS_DISABLED = 6;

	/**
	 * onResume sets subMenu to INVISIBLE whenever it is not null. The hide animation listener also
	 * sets it INVISIBLE when the slide-out ends.
	 */
	private RelativeLayout subMenu, subMenuList, subMenuRate, subMenuSettings;

	private Button btnLogoff;
	private ImageButton btnBack;
	private ImageButton btnHelp;
	private ImageButton btnSearchMenuCollapse, btnMainMenuSearch,
			btnMainMenuRate, btnMainMenuSetting;
	private ImageButton btnListMenuBit, btnListMenuProduct, btnListMenuMyList,
			btnListMenuNotification, btnListMenuSuccessfullyBit;
	private ImageButton btnRateMenuFreeword, btnRateMenuCarName;
	private ImageButton btnSettingsMenuConfiguration, btnSettingsMenuMonitor;

	/**
	 * Home screen used by closeActivity. It is opened when a SearchBoxNoActivity closes, or when
	 * the last screen on the stack closes. If the closing screen is itself this class and is the
	 * last one, closing logs off instead.
	 */
	private final Class<?> topScreenClass = TopSearchActivity.class;

	private ImageButton btnMainMenuBit, btnMainMenuList;

	/**
	 * The two lane buttons. Both share btnMainMenuBitClick, and each button's tag ("1" or "2")
	 * becomes RealLuceAuctionApplication.lane_id.
	 */
	public ImageButton btnBid,btnBid2;
	protected ProgressDialog progressDialog;
	private int subMenuStatus;

	/**
	 * 0 means this screen has no help page, and btnHelpClick does nothing. Subclasses set it
	 * through setHelpResourceId.
	 */
	protected int helpResourceId = 0;
	protected HelpDialog helpDialog;
	protected PopupWindow notificationDialog;

	/**
	 * Builds a fresh Configuration that carries only the locale and the current font scale, then
	 * applies it to this screen's resources. It also changes the JVM default locale. After the
	 * first call, Locale.getDefault() therefore returns the app language rather than the phone
	 * language.
	 */
	void setLocale(String lang) {
		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		config.fontScale = this.getResources().getConfiguration().fontScale;
		getResources().updateConfiguration(config, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts every thread-policy check on API levels above Gingerbread, so disk or
		// network work on the main thread is neither flagged nor blocked.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// hide title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Called at the start of onCreate, so the animation type chosen by the screen that opened
		// this one applies to the opening transition.
		fillTransitAnimation();

		// Any screen other than login, phone sign-in, splash or agreement needs a non-empty
		// loginID. Without one, logoff() finishes this screen and opens login while onCreate
		// continues.
		if (!(LoginActivity.class.isInstance(this))
				&& !(SplashActivity.class.isInstance(this))
				&& !(AgreementActivity.class.isInstance(this))
				&& !(PhoneConfirmActivity.class.isInstance(this))
				&& (RealLuceAuctionApplication.loginID == null || RealLuceAuctionApplication.loginID
						.length() <= 0)) {
			logoff();
		}

		// Store current language
		SharedPreferences config = getSharedPreferences(
				"RealLuceAuctionSettings", Context.MODE_PRIVATE);
		// The language preference lives in the same "RealLuceAuctionSettings" file that the
		// get/set setting helpers below use.
		SharedPreferences.Editor editor = config.edit();

		// Read the stored language, defaulting to the phone language
		String lang = config.getString("view_language", Locale.getDefault()
				.getLanguage());

		// Set language for the app
		setLocale(lang);	

		// Any language other than Japanese is stored as "en", though the phone's own language was
		// applied just above. Example: a phone set to "fr" with no stored value gets the fr locale
		// on this screen. "en" is then stored, so the next screen applies English.
		if (lang.equals("ja")) {
			editor.putString("view_language", "ja");
		} else {
			editor.putString("view_language", "en");
		}
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();

		// Runs before this screen is added to screenStack, so inside initialization getTopActivity
		// still returns the previous screen.
		this.initialization();

		// Add current screen to screen stack
		BaseActivity.screenStack.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		isRunningInBackground = false;

		// Collapses the sub-menu every time the screen comes back, without animation.
		if (subMenu != null) {
			subMenu.setVisibility(View.INVISIBLE);
		}

		// A notification that arrived on an earlier screen and was never closed is shown again
		// here. This relies on initialization having created notificationDialog and on the layout
		// containing blockHeader.
		if (BaseActivity.notificationMessage != null
				&& BaseActivity.notificationMessage.length() > 0) {
			((TextView) this.notificationDialog.getContentView().findViewById(
					R.id.lblMessage)).setText(BaseActivity.notificationMessage);
			// Show dialog
			findViewById(R.id.blockHeader).post(new Runnable() {
				@Override
				public void run() {
					// Posted to the header so it runs after layout, when getHeight is measured.
					// The negative offset of one header height moves the drop-down up so the popup
					// sits over the header instead of below it.
					notificationDialog.showAsDropDown(
							findViewById(R.id.blockHeader),
							0,
							-(findViewById(R.id.blockHeader).getHeight()));
				}
			});
		}
	}

	/**
	 * Init all common UI
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	protected void initialization() {

		// findViewById returns null for ids missing from the current layout, so each shared button
		// is looked up and then guarded before use.
		btnMainMenuSearch = (ImageButton) findViewById(R.id.btnMainMenuSearch);
		
		btnMainMenuBit = (ImageButton) findViewById(R.id.btnMainMenuBit);
		btnMainMenuList = (ImageButton) findViewById(R.id.btnMainMenuList);
		// Each lane button is tagged with the lane id that btnMainMenuBitClick copies into
		// lane_id.
		btnBid = (ImageButton) findViewById(R.id.btnBit);
		btnBid2 = (ImageButton) findViewById(R.id.btnBit2);
		
		if (btnBid != null) {
			btnBid.setOnClickListener(btnMainMenuBitClick);
			btnBid.setTag("1");
		}
		
		if (btnBid2 != null) {
			btnBid2.setOnClickListener(btnMainMenuBitClick);
			btnBid2.setTag("2");
		}
		
		btnMainMenuSetting = (ImageButton) findViewById(R.id.btnMainMenuSetting);
		
		// Only btnMainMenuSearch is checked. The main-menu buttons used inside this block, and by
		// resetMainMenuButtons, are taken to exist whenever it does.
		if (btnMainMenuSearch != null) {
			btnMainMenuSearch.setOnClickListener(btnMainMenuSearchClick);
			
			// Toggle the lane buttons
			btnMainMenuBit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only btnBid's visibility is checked. If it is not VISIBLE, both lane buttons
					// are shown, otherwise both become GONE, so the pair always toggles together.
					if(btnBid.getVisibility() != View.VISIBLE)
					{
						btnBid.setVisibility(View.VISIBLE);
						btnBid2.setVisibility(View.VISIBLE);
					}else
					{
						btnBid.setVisibility(View.GONE);
						btnBid2.setVisibility(View.GONE);
					}
				}
			});
			btnMainMenuList.setOnClickListener(btnMainMenuListClick);
			btnMainMenuSetting.setOnClickListener(btnMainMenuSettingsClick);
			resetMainMenuButtons();
		}
		
		
		btnLogoff = (Button) findViewById(R.id.btnLogoff);
		if (btnLogoff != null) {
			// A touch listener rather than a click listener, so the handler can dim the text on
			// press and restore it on release.
			btnLogoff.setOnTouchListener(btnLogoffTouchListener);
		}
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		if (btnBack != null) {
			btnBack.setOnClickListener(btnBackClick);
		}
		
		btnHelp = (ImageButton) findViewById(R.id.btnHelp);
		if (btnHelp != null) {
			btnHelp.setOnClickListener(btnHelpClick);
		}
		// The dialog cannot be cancelled by the user, so it closes only through
		// hideProgressDialog. Every path that shows it must reach that call, and onStop and
		// onActivityResult also call it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		// Initialize notification dialog
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup size comes from the PopupWindow arguments: full
		// width and content height.
		View layout = inflater.inflate(R.layout.dialog_notification, null);
		notificationDialog = new PopupWindow(layout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		((Button) layout.findViewById(R.id.btnClose))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						notificationDialog.dismiss();
						// Clearing the stored message stops onResume from showing the closed
						// notification again on later screens.
						BaseActivity.notificationMessage = "";
					}
				});

		// The custom font is skipped on KitKat only.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
			setFont();
		}
	}

	/**
	 * Loads the typeface from assets on every call and applies it only to the logoff button.
	 */
	private void setFont() {		
		Typeface typeFaceW6 = Typeface.createFromAsset(this.getApplicationContext().getAssets(),"fonts/hiragino_kakugo_w6.otf");
		if(btnLogoff != null)
			btnLogoff.setTypeface(typeFaceW6);
	}

	/**
	 * The event that allow to override when user press back key in android
	 * device.
	 */
	@Override
	public void onBackPressed() {
		// The splash screen just finishes. Every other screen goes through closeActivity, which
		// keeps screenStack and the menu state in step.
		if (!(this instanceof SplashActivity)) {
			closeActivity();
		} else {
			this.finish();
		}
	}

	// Check login status again
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs when a screen started by showActivity returns. If the login ID was cleared in the
		// meantime, this screen is replaced by the login screen. The rest of the method still runs
		// on the finishing screen.
		if (RealLuceAuctionApplication.loginID == null || RealLuceAuctionApplication.loginID.length() <= 0) {
			directToActivity(LoginActivity.class);
		}
		this.hideProgressDialog();
		// Applies the current animation type to the transition back into this screen.
		this.fillTransitAnimation();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunningInBackground = true;
	}

	@Override
	protected void onStop() {
		// Closes the help popup, the notification popup and the progress dialog before the screen
		// stops, so none of them stays attached to a window that is going away.
		if (helpDialog != null && helpDialog.isShowing()) {
			helpDialog.dismiss();
		}
		if (notificationDialog != null && notificationDialog.isShowing()) {
			notificationDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			this.hideProgressDialog();
		}
		super.onStop();
		isRunningInBackground = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// List.remove(Object) does nothing if clearActivityHistory, closeActivity or logoff
		// already took this screen out.
		BaseActivity.screenStack.remove(this);

		// Detaches listeners from their views and drops the dialogs, listeners and handler. Each
		// anonymous listener holds a reference to this activity. After this, code reading
		// UIThreadHandler from this screen gets null.
		notificationDialog = null;
		helpDialog = null;
		progressDialog = null;

		if (btnSearchMenuCollapse != null) {
			btnSearchMenuCollapse.setOnClickListener(null);
		}
		btnSearchMenuCollapseClick = null;
		if (btnMainMenuSearch != null) {
			btnMainMenuSearch.setOnClickListener(null);
		}
		btnMainMenuSearchClick = null;
		if (btnMainMenuBit != null) {
			btnMainMenuBit.setOnClickListener(null);
		}
		btnMainMenuBitClick = null;
		if (btnMainMenuList != null) {
			btnMainMenuList.setOnClickListener(null);
		}
		btnMainMenuListClick = null;
		if (btnMainMenuRate != null) {
			btnMainMenuRate.setOnClickListener(null);
		}
		btnMainMenuRateClick = null;
		if (btnMainMenuSetting != null) {
			btnMainMenuSetting.setOnClickListener(null);
		}
		btnMainMenuSettingsClick = null;

		if (btnListMenuSuccessfullyBit != null) {
			btnListMenuSuccessfullyBit.setOnClickListener(null);
		}
		btnListMenuSuccessfullyBitClick = null;
		if (btnListMenuProduct != null) {
			btnListMenuProduct.setOnClickListener(null);
		}
		btnListMenuProductClick = null;
		if (btnListMenuBit != null) {
			btnListMenuBit.setOnClickListener(null);
		}
		btnListMenuBitClick = null;
		if (btnListMenuMyList != null) {
			btnListMenuMyList.setOnClickListener(null);
		}
		btnListMenuMyListClick = null;
		if (btnListMenuNotification != null) {
			btnListMenuNotification.setOnClickListener(null);
		}
		btnListMenuNotificationClick = null;

		if (btnRateMenuFreeword != null) {
			btnRateMenuFreeword.setOnClickListener(null);
		}
		btnRateMenuFreewordClick = null;
		if (btnRateMenuCarName != null) {
			btnRateMenuCarName.setOnClickListener(null);
		}
		btnRateMenuCarNameClick = null;

		if (btnSettingsMenuConfiguration != null) {
			btnSettingsMenuConfiguration.setOnClickListener(null);
		}
		btnSettingsMenuConfigurationClick = null;
		if (btnSettingsMenuMonitor != null) {
			btnSettingsMenuMonitor.setOnClickListener(null);
		}
		btnSettingsMenuMonitorClick = null;
		if (btnLogoff != null) {
			btnLogoff.setOnClickListener(null);
		}
		btnLogoffTouchListener = null;
		if (btnBack != null) {
			btnBack.setOnClickListener(null);
		}
		btnBackClick = null;
		if (btnHelp != null) {
			btnHelp.setOnClickListener(null);
		}
		btnHelpClick = null;
		showMenuAnimationListener = null;
		hideMenuAnimationListener = null;
		UIThreadHandler = null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/*****************************************************************
	 * CODING HELPERS
	 *****************************************************************/
	/**
	 * Get activity context
	 * 
	 * @return BaseActivity
	 */
	protected Activity getActivityContext() {
		// Inside the anonymous listeners `this` would be the listener, so they call this to get
		// the activity for dialogs and system services.
		return this;
	}

	/**
	 * Logoff function
	 */
	protected void logoff() {
		// Order matters. Other screens are finished first, this one leaves the list, and the
		// function resets so the menu highlights search. directToActivity then starts the login
		// screen and finishes this one, and its own clear and remove steps find nothing left to
		// do.
		this.clearActivityHistory();
		BaseActivity.screenStack.remove(this);
		currentFunction = MENU_CURRENT_FUNCTION_SEARCH;
		directToActivity(LoginActivity.class);
	}

	/**
	 * Clear all Activity was stored in the stack.
	 */
	protected void clearActivityHistory() {
		// Walks from the top down by index. Removing the item at i leaves every lower index
		// unchanged. This screen is kept in the list, and every other screen is removed and
		// finished.
		for (int i = BaseActivity.screenStack.size() - 1; i >= 0; i--) {
			BaseActivity activity = BaseActivity.screenStack.get(i);
			if (activity != this) {
				BaseActivity.screenStack.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * Direct to the screen and clear the stack of activity
	 */
	protected void directToActivity(Class<?> activityClass) {
		clearActivityHistory();
		BaseActivity.screenStack.remove(this);
		// CLEAR_TOP clears the task above an existing instance of the target when one is there.
		// NO_ANIMATION suppresses the system transition. This screen finishes after starting the
		// target.
		Intent intent = new Intent(this, activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Clear Activity setParam
	 * 
	 * @param key
	 */
	protected void clearActivityParam(String key) {
		transferData.remove(key);
	}

	/**
	 * Set Activity Param
	 * 
	 * @param key
	 * @param value
	 */
	protected void setActivityParam(String key, Object value) {
		// A null value removes the key, because Hashtable rejects null values.
		if (value != null) {
			BaseActivity.transferData.put(key, value);
		} else {
			BaseActivity.transferData.remove(key);
		}
	}

	/**
	 * Get Activity Param
	 * 
	 * @param key
	 * @return Object
	 */
	protected Object getActivityParam(String key) {
		// Returns null when the key is absent. Callers must cast to the type the sender stored:
		// list handlers store Mode and SearchMode as Integer and the other fields as String.
		return BaseActivity.transferData.get(key);
	}

	/**
	 * Get Activity Param
	 * 
	 * @param key
	 * @param defaultValue
	 * @return Object
	 */
	protected Object getActivityParam(String key, Object defaultValue) {
		// Since no null value is ever stored, this returns the stored value when present and
		// defaultValue otherwise.
		if (BaseActivity.transferData.containsKey(key)) {
			return BaseActivity.transferData.get(key);
		}
		return defaultValue;
	}

	/** Before the Activity closes */
	public void onClosing() {

	}

	/** Closed event */
	public void onClosed() {

	}

	/** Child closed */
	public void onChildActivityClosed(BaseActivity child) {
	}

	/**
	 * Show new screen .
	 * 
	 * @param activityClass
	 */
	protected void showActivity(Class<?> activityClass) {
		// Request code 1 routes the return to onActivityResult. This screen is not finished, so it
		// stays in screenStack beneath the new one.
		Intent intent = new Intent(this, activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 1);
	}

	/**
	 * Close current screen on stack
	 */
	protected void closeActivity() {
		Intent intent;
		this.onClosing();
		// With more than one screen, this one is popped and the screen now on top is told through
		// onChildActivityClosed. Example: closing a screen from the stack [home, list, detail]
		// leaves [home, list], and the list screen receives the detail screen as the child.
		if (BaseActivity.screenStack.size() > 1) {
			BaseActivity.screenStack.remove(this);
			BaseActivity savedScreen = BaseActivity.screenStack.get(BaseActivity.screenStack
					.size() - 1);

			savedScreen.onChildActivityClosed(this);

			// Closing a search-box screen also opens the home screen and resets the menu function
			// to search.
			if (this instanceof SearchBoxNoActivity) {
				currentFunction = MENU_CURRENT_FUNCTION_SEARCH;
				intent = new Intent(this, this.topScreenClass);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			this.fillTransitAnimation();
			this.finish();
			// finish only requests closing, so onClosed runs while the screen is still alive.
			this.onClosed();
		}

		// If the current screen is home, log off
		else if (this.topScreenClass.isInstance(this)) {
			this.logoff();
			return;
		}

		else {
			BaseActivity.screenStack.remove(this);
			currentFunction = MENU_CURRENT_FUNCTION_SEARCH;
			intent = new Intent(this, this.topScreenClass);
			if (this instanceof LanguageSettingActivity) {
				// The settings configuration function keeps the settings button highlighted.
				currentFunction = MENU_CURRENT_FUNCTION_SETTINGS_CONFIGURATION;
				intent = new Intent(this, SettingsActivity.class);
			}
			// The login screen alone just finishes and opens nothing.
			if (this instanceof LoginActivity) {
				this.finish();
				this.onClosed();
			} else {		
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				this.finish();
				this.onClosed();
			}
		}
	}

	/**
	 * Set help resource id
	 * 
	 * @param resourceId
	 */
	protected void setHelpResourceId(int resourceId) {
		this.helpResourceId = resourceId;
	}

	/**
	 * Show progress dialog with specific message
	 * 
	 * @param message
	 */
	protected void showProgressDialog(int message) {
		// Requires progressDialog, which initialization creates and onDestroy clears. The message
		// is a string resource id.
		this.progressDialog.setMessage(this.getText(message));
		this.progressDialog.show();
	}

	/**
	 * Hide progress dialog
	 */
	protected void hideProgressDialog() {
		// Guarded because it can run after onDestroy has cleared the dialog, or when the dialog
		// was never shown.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Set transit animation type
	 * 
	 * @param transitAnimationType
	 */
	public void setTransitAnimationType(int transitAnimationType) {
		BaseActivity.transitAnimationType = transitAnimationType;
	}

	/**
	 * Get current top screen on stack
	 * 
	 * @return Activity
	 */
	public static Activity getTopActivity() {
		// The top is the most recently created screen still in the list. Returns null when the
		// list is empty.
		if (BaseActivity.screenStack != null
				&& BaseActivity.screenStack.size() > 0) {
			return BaseActivity.screenStack.get(BaseActivity.screenStack.size() - 1);
		}
		return null;
	}

	/**
	 * Check if currentscreen is in background
	 * 
	 * @return boolean
	 */
	public static boolean isRunningBackground() {
		// True when no screen is listed or when the newest screen is paused or stopped.
		BaseActivity screen = (BaseActivity) BaseActivity.getTopActivity();
		if (screen == null || screen.isRunningInBackground)
			return true;
		return false;
	}

	/*****************************************************************
	 * PRIVATE: EVENT METHODS
	 *****************************************************************/

	/**
	 * Touch Listener for btnLogoff
	 */
	private View.OnTouchListener btnLogoffTouchListener = new View.OnTouchListener() {
		// Bounds of the button in its own coordinates, set on ACTION_DOWN and checked on
		// ACTION_UP.
		Rect rect = null;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Half-transparent white text while pressed. ACTION_UP restores opaque white.
				btnLogoff.setTextColor(Color.parseColor("#80ffffff"));
				rect = new Rect(0, 0, v.getWidth(), v.getHeight());
				break;

			// Log off only when the finger lifts inside the button's own bounds (the event's
			// coordinates are the button's), recorded on ACTION_DOWN, so a press dragged away
			// cancels it.
			case MotionEvent.ACTION_UP:
				btnLogoff.setTextColor(Color.parseColor("#ffffff"));
				if (!rect.contains((int) event.getX(), (int) event.getY())) {
					break;
				}
				new HTTPService(new HTTPServiceCallback() {
					@Override
					public void onSucessfully(Object result) { 
					}

					@Override
					public void onFailed(int errorCode) {
						// Each known HTTPService error code gets its own message, and any other
						// code gets the generic unknown-error message.
						switch (errorCode) {
						case HTTPService.ERROR_NETWORK:
							MessageBox.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_xml_connect_gateway);
							break;

						case HTTPService.ERROR_XMLPARSER:
							MessageBox.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_xml_parser);
							break;

						case HTTPService.ERROR_RETURN_DATA_INVALID:
							MessageBox.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_return_data_invalid);
							break;

						case HTTPService.ERROR_SERVER_ERROR:
							MessageBox.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_server_error);
							break;

						default:
							MessageBox.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_unknow);
							break;
						}
					}
				});
				// Logs off right away, whatever the callbacks above report.
				logoff();
				break;
			}
			// Returning true consumes every event, which keeps the stream coming through to
			// ACTION_UP.
			return true;
		}
	};

	/**
	 * Click event for btnBack
	 */
	public View.OnClickListener btnBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the soft keyboard from the focused view, if any, before the normal back
			// handling runs.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getActivityContext().getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			onBackPressed();
		}
	};

	/**
	 * Click event for btnHelp
	 */
	private View.OnClickListener btnHelpClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens only when this screen has a help page and no help dialog is already showing,
			// so repeated taps do not stack dialogs.
			if (helpResourceId > 0
					&& (helpDialog == null || !helpDialog.isShowing())) {
				helpDialog = new HelpDialog(getActivityContext(),
						new View.OnClickListener() {
							@Override
							public void onClick(View backButton) {
								helpDialog.dismiss();
							}
						}, helpResourceId);
				helpDialog.show();
			}
		}
	};

	/**
	 * Click event for btnSearchMenuCollapse
	 */
	private View.OnClickListener btnSearchMenuCollapseClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSubMenu();
		}
	};

	/**
	 * Click event for btnMainMenuSearch
	 */
	private View.OnClickListener btnMainMenuSearchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			BaseActivity currentScreen = (BaseActivity) getTopActivity();
			// Navigates unless the function is already search and the top screen is already the
			// home screen. Either mismatch leads back to home with the fade type.
			if (currentFunction != MENU_CURRENT_FUNCTION_SEARCH
					|| !(TopSearchActivity.class.isInstance(currentScreen))) {
				currentFunction = MENU_CURRENT_FUNCTION_SEARCH;
				BaseActivity.this.resetMainMenuButtons();

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				directToActivity(TopSearchActivity.class);
			}
		}
	};

	/**
	 * Click event for btnMainMenuBit
	 */
	private View.OnClickListener btnMainMenuBitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The tag is the lane id ("1" or "2") that checkLoginAndShowAuction compares when
			// deciding whether that lane is closed.
			RealLuceAuctionApplication.lane_id = v.getTag().toString();
			BaseActivity.this.hideSubMenu();

			loadPlaces();
		}
	};

	/**
	 * Click event for btnMainMenuList
	 */
	private View.OnClickListener btnMainMenuListClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until a place is loaded the button does nothing.
			if (RealLuceAuctionApplication.allPlaces == null || RealLuceAuctionApplication.allPlaces.isEmpty()) {
				return;
			}
			// Does nothing while the function is already item search. Hashtable keys are
			// case-sensitive, so "PlaceId" here is a separate entry from the "PlaceID" that the
			// list handlers clear. The search-box screen is opened with showActivity, so this
			// screen stays beneath it.
			if (currentFunction != MENU_CURRENT_FUNCTION_ITEM_SEARCH) {
				currentFunction = MENU_CURRENT_FUNCTION_ITEM_SEARCH;
				BaseActivity.this.resetMainMenuButtons();				
		
				PlaceInfo placeInfo = RealLuceAuctionApplication.allPlaces.get(0);
				//KakoFlag
				setActivityParam("KakoFlag", "0");
				//SearchMode
				setActivityParam("SearchMode", 1);
				//Mode
				setActivityParam("Mode", 1);				
				//PlaceID
				setActivityParam("PlaceId", placeInfo.getIdNo());
				
				showActivity(SearchBoxNoActivity.class);
			}
		}
	};

	/**
	 * Click event for btnMainMenuRate
	 */
	private View.OnClickListener btnMainMenuRateClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping while the rate panel shows hides it. Otherwise the panel is shown, or
			// swapped in if another panel is open.
			if (subMenuStatus == MENU_STATUS_SHOWING_RATE) {
				BaseActivity.this.hideSubMenu();
			} else {
				BaseActivity.this.showSubMenu(MENU_SUBTYPE_RATE);
			}
		}
	};

	/**
	 * Click event for btnMainMenuSetting
	 */
	private View.OnClickListener btnMainMenuSettingsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing when the settings function is already current. Otherwise it highlights
			// settings and replaces the whole stack with the settings screen.
			if (currentFunction != MENU_CURRENT_FUNCTION_SETTINGS_CONFIGURATION) {
				currentFunction = MENU_CURRENT_FUNCTION_SETTINGS_CONFIGURATION;
				BaseActivity.this.resetMainMenuButtons();

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				directToActivity(SettingsActivity.class);
			}
		}
	};

	/**
	 * Click event for btnListMenuSuccessfullyBit
	 */
	private View.OnClickListener btnListMenuSuccessfullyBitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			// Each list handler resets the same set of search parameters before replacing the
			// stack with the items screen. They differ by SearchMode and, for the product list,
			// CornerId. Empty strings overwrite values left by earlier searches, which would
			// otherwise persist in transferData.
			if (currentFunction != MENU_CURRENT_FUNCTION_LIST_SUCCESSFULLY_BIT) {
				currentFunction = MENU_CURRENT_FUNCTION_LIST_SUCCESSFULLY_BIT;
				BaseActivity.this.resetMainMenuButtons();

				setActivityParam("Mode", 0);
				setActivityParam("SearchMode", 3);
				setActivityParam("PlaceID", "");
				setActivityParam("PlaceName", "");
				setActivityParam("ItemNo", "");
				setActivityParam("Freeword", "");
				setActivityParam("CornerId", "");
				setActivityParam("MakerID", "");
				setActivityParam("CarName", "");
				setActivityParam("OnePriceFlg", "0");

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				directToActivity(ItemsActivity.class);
			}
		}
	};

	/**
	 * Click event for btnListMenuProduct
	 */
	private View.OnClickListener btnListMenuProductClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			// Same pattern as above with SearchMode 2 and CornerId "1".
			if (currentFunction != MENU_CURRENT_FUNCTION_LIST_PRODUCT) {
				currentFunction = MENU_CURRENT_FUNCTION_LIST_PRODUCT;
				BaseActivity.this.resetMainMenuButtons();

				setActivityParam("Mode", 0);
				setActivityParam("SearchMode", 2);
				setActivityParam("PlaceName", "");
				setActivityParam("PlaceID", "");
				setActivityParam("ItemNo", "");
				setActivityParam("Freeword", "");
				setActivityParam("CornerId", "1");
				setActivityParam("MakerID", "");
				setActivityParam("CarName", "");
				setActivityParam("OnePriceFlg", "0");

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				directToActivity(ItemsActivity.class);
			}
		}
	};

	/**
	 * Click event for btnListMenuBit
	 */
	private View.OnClickListener btnListMenuBitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			// Same pattern as above with SearchMode 4.
			if (currentFunction != MENU_CURRENT_FUNCTION_LIST_BIT) {
				currentFunction = MENU_CURRENT_FUNCTION_LIST_BIT;
				BaseActivity.this.resetMainMenuButtons();

				setActivityParam("Mode", 0);
				setActivityParam("SearchMode", 4);
				setActivityParam("PlaceID", "");
				setActivityParam("PlaceName", "");
				setActivityParam("ItemNo", "");
				setActivityParam("Freeword", "");
				setActivityParam("CornerId", "");
				setActivityParam("MakerID", "");
				setActivityParam("CarName", "");
				setActivityParam("OnePriceFlg", "0");

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				directToActivity(ItemsActivity.class);
			}
		}
	};

	/**
	 * Click event for btnListMenuMyList
	 */
	private View.OnClickListener btnListMenuMyListClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			// Same pattern as above with SearchMode 5.
			if (currentFunction != MENU_CURRENT_FUNCTION_LIST_MY_LIST) {
				currentFunction = MENU_CURRENT_FUNCTION_LIST_MY_LIST;
				BaseActivity.this.resetMainMenuButtons();

				setActivityParam("Mode", 0);
				setActivityParam("SearchMode", 5);
				setActivityParam("PlaceID", "");
				setActivityParam("PlaceName", "");
				setActivityParam("ItemNo", "");
				setActivityParam("Freeword", "");
				setActivityParam("CornerId", "");
				setActivityParam("MakerID", "");
				setActivityParam("CarName", "");
				setActivityParam("OnePriceFlg", "0");

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				directToActivity(ItemsActivity.class);
			}
		}
	};

	/**
	 * Click event for btnListMenuNotification
	 */
	private View.OnClickListener btnListMenuNotificationClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			// Same pattern as above with SearchMode 6.
			if (currentFunction != MENU_CURRENT_FUNCTION_LIST_NOTIFICATION) {
				currentFunction = MENU_CURRENT_FUNCTION_LIST_NOTIFICATION;
				BaseActivity.this.resetMainMenuButtons();

				setActivityParam("Mode", 0);
				setActivityParam("SearchMode", 6);
				setActivityParam("PlaceName", "");
				setActivityParam("PlaceID", "");
				setActivityParam("ItemNo", "");
				setActivityParam("Freeword", "");
				setActivityParam("CornerId", "");
				setActivityParam("MakerID", "");
				setActivityParam("CarName", "");
				setActivityParam("OnePriceFlg", "0");

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				directToActivity(ItemsActivity.class);
			}
		}
	};

	/**
	 * Click event for btnRateMenuFreeword
	 */
	private View.OnClickListener btnRateMenuFreewordClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			BaseActivity currentScreen = (BaseActivity) getTopActivity();
			// Navigates unless this function is current and the free-word screen is on top. Both
			// rate handlers store SearchMode 7 and differ only by Mode, 6 here and 7 for car name.
			if (currentFunction != MENU_CURRENT_FUNCTION_RATE_FREEWORD
					|| !(SearchFreewordActivity.class
							.isInstance(currentScreen))) {
				currentFunction = MENU_CURRENT_FUNCTION_RATE_FREEWORD;
				BaseActivity.this.resetMainMenuButtons();

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);

				setActivityParam("SearchMode", 7);
				setActivityParam("Mode", 6);
				directToActivity(SearchFreewordActivity.class);
			}
		}
	};

	/**
	 * Click event for btnRateMenuCarName
	 */
	private View.OnClickListener btnRateMenuCarNameClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			BaseActivity currentScreen = (BaseActivity) getTopActivity();
			// Same check as the free-word handler, against the manufacturers screen.
			if (currentFunction != MENU_CURRENT_FUNCTION_RATE_CAR_NAME
					|| !(ManufacturersActivity.class.isInstance(currentScreen))) {
				currentFunction = MENU_CURRENT_FUNCTION_RATE_CAR_NAME;
				BaseActivity.this.resetMainMenuButtons();

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				setActivityParam("SearchMode", 7);
				setActivityParam("Mode", 7);
				directToActivity(ManufacturersActivity.class);
			}
		}
	};

	/**
	 * Click event for btnSettingsMenuConfiguration
	 */
	private View.OnClickListener btnSettingsMenuConfigurationClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			// Same guard and target as the main settings button, reached from the settings panel.
			if (currentFunction != MENU_CURRENT_FUNCTION_SETTINGS_CONFIGURATION) {
				currentFunction = MENU_CURRENT_FUNCTION_SETTINGS_CONFIGURATION;
				BaseActivity.this.resetMainMenuButtons();

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				directToActivity(SettingsActivity.class);
			}
		}
	};

	/**
	 * Click event for btnSettingsMenuMonitor
	 */
	private View.OnClickListener btnSettingsMenuMonitorClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.hideSubMenu();
			// Opens the auction status screen, which keeps the settings icon highlighted through
			// MENU_CURRENT_FUNCTION_SETTINGS_MONITOR.
			if (currentFunction != MENU_CURRENT_FUNCTION_SETTINGS_MONITOR) {
				currentFunction = MENU_CURRENT_FUNCTION_SETTINGS_MONITOR;
				BaseActivity.this.resetMainMenuButtons();

				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				directToActivity(AuctionStatusActivity.class);
			}
		}
	};

	/** The animation when a menu is showed. */
	private Animation.AnimationListener showMenuAnimationListener = new Animation.AnimationListener() {
		// The buttons are disabled for the whole slide-in, so a tap cannot start another menu
		// animation mid-way.
		public void onAnimationEnd(Animation animation) {
			BaseActivity.this.enableMenuButtons();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
			BaseActivity.this.disableMenuButtons();
		}
	};

	/** The animation when a menu is hidden. */
	private Animation.AnimationListener hideMenuAnimationListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			// The panel is made invisible only after the slide-out ends, so the animation stays
			// visible while it runs.
			subMenu.setVisibility(View.INVISIBLE);
			BaseActivity.this.enableMenuButtons();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
			BaseActivity.this.disableMenuButtons();
		}
	};

	/**
	 * Disable menu buttons
	 */
	private void disableMenuButtons() {
		btnSearchMenuCollapse.setEnabled(false);
		btnMainMenuSearch.setEnabled(false);
	}

	/**
	 * Enable menu buttons
	 */
	private void enableMenuButtons() {
		btnSearchMenuCollapse.setEnabled(true);
		btnMainMenuSearch.setEnabled(true);
	}

	/**
	 * Fill transit animation
	 */
	private void fillTransitAnimation() {
		// Overrides the pending transition of the last startActivity or finish. A value matching
		// no case leaves the system default transition untouched.
		switch (transitAnimationType) {
		case TRANSIT_ANIMATION_NONE:
			overridePendingTransition(0, 0);
			break;
		case TRANSIT_ANIMATION_FADEINOUT:
			overridePendingTransition(0, 0);
			break;
		case TRANSIT_ANIMATION_FULL_LEFT:
			overridePendingTransition(R.anim.pull_in_from_right,
					R.anim.pull_out_to_left);
			break;
		case TRANSIT_ANIMATION_FULL_RIGHT:
			overridePendingTransition(R.anim.pull_in_from_left,
					R.anim.pull_out_to_right);
			break;
		case TRANSIT_ANIMATION_FULL_UP:
			overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
			break;
		case TRANSIT_ANIMATION_FULL_DOWN:
			overridePendingTransition(R.anim.hold, R.anim.pull_out_to_bottom);
			break;
		}
	}

	/**
	 * Show sub menu
	 */
	private void showSubMenu(int menuType) {
		if (subMenuStatus == MENU_STATUS_DISABLED) {
			return;
		}

		// The first switch picks the visible panel, the middle step animates, and the second
		// switch records the new status. Example: from HIDING with RATE, list becomes GONE, rate
		// becomes VISIBLE, the slide-in plays, and status becomes SHOWING_RATE. From SHOWING_LIST,
		// the panels swap without animation.
		switch (menuType) {
		// The settings type hides the list and rate panels and leaves subMenuSettings as it is.
		case MENU_SUBTYPE_SETTINGS:
			subMenuList.setVisibility(View.GONE);
			subMenuRate.setVisibility(View.GONE);
			break;

		case MENU_SUBTYPE_RATE:
			subMenuList.setVisibility(View.GONE);
			subMenuRate.setVisibility(View.VISIBLE);
			break;

		case MENU_SUBTYPE_LIST:
			subMenuList.setVisibility(View.VISIBLE);
			subMenuRate.setVisibility(View.GONE);
			break;
		}

		if (subMenuStatus == MENU_STATUS_HIDING) {
			subMenu.setVisibility(View.VISIBLE);
			Animation slide_in = AnimationUtils.loadAnimation(
					getActivityContext(), R.anim.show_sub_menu);
			slide_in.setAnimationListener(showMenuAnimationListener);
			subMenu.startAnimation(slide_in);
		}

		switch (menuType) {
		case MENU_SUBTYPE_SETTINGS:
			subMenuStatus = MENU_STATUS_SHOWING_SETTINGS;
			break;

		case MENU_SUBTYPE_RATE:
			subMenuStatus = MENU_STATUS_SHOWING_RATE;
			break;

		case MENU_SUBTYPE_LIST:
			subMenuStatus = MENU_STATUS_SHOWING_LIST;
			break;
		}
	}

	/**
	 * Set system setting
	 * 
	 * @param key
	 * @param value
	 */
	protected void setIntSetting(String key, int value) {
		SharedPreferences config = getSharedPreferences(
				"RealLuceAuctionSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so the value is on disk before this returns. The language
		// write in onCreate uses apply instead.
		editor.commit();
	}

	/**
	 * Get system setting
	 * 
	 * @param key
	 * @return int
	 */
	protected int getIntSetting(String key, int defaultValue) {
		SharedPreferences keyValues = getSharedPreferences(
				"RealLuceAuctionSettings", Context.MODE_PRIVATE);
		// Same preferences file as the language setting. Returns defaultValue when the key is
		// absent.
		return keyValues.getInt(key, defaultValue);
	}

	/**
	 * Set system setting
	 * 
	 * @param key
	 * @param value
	 */
	protected void setStringSetting(String key, String value) {
		SharedPreferences config = getSharedPreferences(
				"RealLuceAuctionSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Get system setting
	 * 
	 * @param key
	 * @return String
	 */
	protected String getStringSetting(String key, String defaultValue) {
		SharedPreferences keyValues = getSharedPreferences(
				"RealLuceAuctionSettings", Context.MODE_PRIVATE);
		return keyValues.getString(key, defaultValue);
	}

	/**
	 * Hide sub menu
	 */
	private void hideSubMenu() {
		if (subMenuStatus == MENU_STATUS_SHOWING_SEARCH
				|| subMenuStatus == MENU_STATUS_SHOWING_LIST
				|| subMenuStatus == MENU_STATUS_SHOWING_RATE
				|| subMenuStatus == MENU_STATUS_SHOWING_SETTINGS) {
			// The status is set to HIDING before the animation starts, so a showSubMenu call
			// during the slide-out plays the slide-in again.
			subMenuStatus = MENU_STATUS_HIDING;
			Animation slide_out = AnimationUtils.loadAnimation(
					getActivityContext(), R.anim.hide_sub_menu);
			slide_out.setAnimationListener(hideMenuAnimationListener);
			subMenu.startAnimation(slide_out);
		}
	}

	/*****************************************************************
	 * PUBLIC MEMBERS
	 *****************************************************************/
	public void resetMainMenuButtons() {

		// Every icon is set to its normal image first, then at most one is switched to its active
		// image. The BIT case reapplies the normal auction icon and the rate cases change nothing,
		// so neither has a highlight. Example: MENU_CURRENT_FUNCTION_LIST (16) gives the search
		// icon mn_search_act.
		btnMainMenuSearch.setImageResource(R.drawable.mn_home);
		btnMainMenuBit.setImageResource(R.drawable.mn_auc);
		btnMainMenuList.setImageResource(R.drawable.mn_search);
		btnMainMenuSetting.setImageResource(R.drawable.mn_setting);

		switch (currentFunction) {
		case MENU_CURRENT_FUNCTION_BIT:
			btnMainMenuBit.setImageResource(R.drawable.mn_auc);
			break;

		case MENU_CURRENT_FUNCTION_SETTINGS_CONFIGURATION:
		case MENU_CURRENT_FUNCTION_SETTINGS_MONITOR:
			btnMainMenuSetting.setImageResource(R.drawable.mn_setting_act);
			break;

		case MENU_CURRENT_FUNCTION_LIST_BIT:
		case MENU_CURRENT_FUNCTION_LIST_MY_LIST:
		case MENU_CURRENT_FUNCTION_LIST_PRODUCT:
		case MENU_CURRENT_FUNCTION_LIST_SUCCESSFULLY_BIT:
		case MENU_CURRENT_FUNCTION_LIST:
		case MENU_CURRENT_FUNCTION_ITEM_SEARCH:
			
			btnMainMenuList.setImageResource(R.drawable.mn_search_act);
			
			break;			

		case MENU_CURRENT_FUNCTION_RATE_CAR_NAME:
		case MENU_CURRENT_FUNCTION_RATE_FREEWORD:
			break;

		case MENU_CURRENT_FUNCTION_SEARCH:
			btnMainMenuSearch.setImageResource(R.drawable.mn_home_act);
			break;
		}
	}

/**
 * The progress dialog shown here is hidden as soon as the place or the login re-check refuses or
 * fails. When bidding may open, it closes when the lane-closed message is dismissed, or in
 * onActivityResult once the auction screen returns. Code 20005 closes the dialog without any
 * message.
 */
private void loadPlaces() {
		
		showProgressDialog(R.string.please_waiting);
		
		HTTPServiceCallback serviceCallback = new HTTPServiceCallback() {
			@SuppressWarnings("unchecked")
			public void onSucessfully(Object result) {
				
					// Only the first place is inspected. An authority flag of "1" continues to the
					// login re-check with the dialog still showing. Any other value closes the
					// dialog and shows the cannot-bid message.
					RealLuceAuctionApplication.allPlaces = (ArrayList<PlaceInfo>) result;
					if (RealLuceAuctionApplication.allPlaces.get(0).getAuthorityFlag()
							.equals("1")) {
						checkLoginAndShowAuction();
					} else {
						hideProgressDialog();
						MessageBox.show(getActivityContext(),
								R.string.auction_start_information,
								R.string.cannot_bid);
					}
				
			}

			public void onFailed(int errorCode) {
				hideProgressDialog();
				switch (errorCode) {
				case HTTPService.ERROR_NETWORK:
					MessageBox
							.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_xml_connect_gateway);
					break;

				case HTTPService.ERROR_XMLPARSER:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_parser);
					break;

				case HTTPService.ERROR_RETURN_DATA_INVALID:
					MessageBox
							.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_return_data_invalid);
					break;

				case HTTPService.ERROR_SERVER_ERROR:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_server_error);
					break;

				// A cancelled request only closes the dialog.
				case HTTPService.ERROR_CANCEL:
					break;

				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}
		};
		HTTPService service = new HTTPService(serviceCallback);
			// Requests the places for the stored login ID, and the callback above handles the
			// reply.
			service.getPlacesByLoginID(RealLuceAuctionApplication.loginID, 5);
	}


	/**
	 * Sends the stored login ID and password again before opening the auction, so a blocked or
	 * changed account is caught at this point.
	 */
	private void checkLoginAndShowAuction() {
		HTTPService service = new HTTPService(new HTTPServiceCallback() {
			@Override
			public void onSucessfully(Object result) {
				LoginInfo loginInfo = (LoginInfo) result;
				// A result of "1" means the login is valid. Each lane has its own end flag: lane
				// "1" uses getAuctionEndFlg and lane "2" uses getAuctionEndFlg5. Example: lane_id
				// "2" with the second flag "1" shows the lane-closed message even if lane 1 is
				// still open.
				if (loginInfo.getResult().equalsIgnoreCase("1")) {
					if ((RealLuceAuctionApplication.allPlaces.get(0)
							.getAuctionEndFlg().equals("1")&& RealLuceAuctionApplication.lane_id.equals("1"))
							||(RealLuceAuctionApplication.allPlaces.get(0)
									.getAuctionEndFlg5().equals("1")&& RealLuceAuctionApplication.lane_id.equals("2"))) {
						MessageBox.show(getActivityContext(), getString(R.string.auction_end_information),
								getString(R.string.auction_all_lane_close),
								new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										hideProgressDialog();
									}
								});
					} else {
							if (currentFunction != MENU_CURRENT_FUNCTION_BIT) {
								currentFunction = MENU_CURRENT_FUNCTION_BIT;
							}
							
							// Passes the first place and the origin marker to the auction screen.
							// showActivity keeps this screen below it, so onActivityResult closes
							// the dialog on return.
							setActivityParam("Place", RealLuceAuctionApplication.allPlaces.get(0));
							setActivityParam("From", "TopSearch");
							setTransitAnimationType(TRANSIT_ANIMATION_FULL_LEFT);
							showActivity(AuctionActivity.class);
						
					}
				} else {
					hideProgressDialog();
					// "2" shows the no-place message and "8" the blocked-account message. "9" and
					// every other result show the wrong username or password message.
					if (loginInfo.getResult().equalsIgnoreCase("2")) {
						MessageBox.show(getActivityContext(),
								R.string.login_error_title,
								R.string.login_error_message_no_place);
					} else if (loginInfo.getResult().equalsIgnoreCase("8")) {
						MessageBox.show(getActivityContext(),
								R.string.login_error_title,
								R.string.login_error_message_blocked_account);
					} else if (loginInfo.getResult().equalsIgnoreCase("9")) {
						MessageBox
								.show(getActivityContext(),
										R.string.login_error_title,
										R.string.login_error_message_wrong_username_password);
					} else {
						MessageBox
								.show(getActivityContext(),
										R.string.login_error_title,
										R.string.login_error_message_wrong_username_password);
					}
				}
			}

			@Override
			public void onFailed(int errorCode) {
				hideProgressDialog();
				switch (errorCode) {
				case HTTPService.ERROR_NETWORK:
					MessageBox
							.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_xml_connect_gateway);
					break;

				case HTTPService.ERROR_XMLPARSER:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_parser);
					break;

				case HTTPService.ERROR_RETURN_DATA_INVALID:
					MessageBox
							.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_return_data_invalid);
					break;

				case HTTPService.ERROR_SERVER_ERROR:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_server_error);
					break;
				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}

			}
		});
		// check Login again
		service.checkLogin(RealLuceAuctionApplication.loginID, RealLuceAuctionApplication.password);
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity, the
	 * main thread. Messages sent to it may therefore update views.
	 */
	public Handler UIThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseActivity.UICOMMAND_SHOW_NOTIFICATION:
				try {
					// Plays the default notification sound and releases the player when playback
					// ends. Any exception during playback is logged, and the popup is still shown.
					Uri notification = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					MediaPlayer player = MediaPlayer.create(getApplicationContext(), notification);
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					player.start();
				} catch (Exception e) {Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("error_log_file"), e.getMessage());}

				((TextView) notificationDialog.getContentView().findViewById(
						R.id.lblMessage)).setText(msg.getData().getString(
						"Message"));
				BaseActivity.notificationMessage = msg.getData().getString("Message");

				if (!notificationDialog.isShowing()) {
					// Show dialog
					findViewById(R.id.blockHeader).post(new Runnable() {
						@Override
						public void run() {
							notificationDialog.showAsDropDown(
									findViewById(R.id.blockHeader),
									0,
									-(findViewById(R.id.blockHeader)
											.getHeight()));
						}
					});
				}
				break;
			}
			// Message codes other than UICOMMAND_SHOW_NOTIFICATION are passed straight to the base
			// handler.
			super.handleMessage(msg);
		}
	};
}
