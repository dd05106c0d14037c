/*
 * Shows a paged list of auction items for the search mode passed in, asking HTTPService for 30
 * rows at a time and appending the next page when the list is scrolled to its end. Search inputs
 * arrive as activity params, while the sort choice, negotiation filter, picture filter and chosen
 * session live in fields that every call to getItemList sends; changing any of them reloads from
 * page 1. The getItemList callback replaces or extends itemInfoList, wraps it in a new
 * CarsItemAdapter and refreshes the count labels. Detail and negotiation screens hand changes back
 * through static fields of the application class, which onResume and onChildActivityClosed apply.
 * A bid button logs in again and opens the auction screen.
 */
package cybevex.auction.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;
import cybevex.auction.dialog.CorrectionDialog;
import cybevex.auction.dialog.ImageViewDialog;
import cybevex.auction.dialog.NegotiationDialog;
import cybevex.auction.view.AutoFitTextView;
import cybevex.auction.view.RoundRectCornerImageView;

public class ItemsActivity extends BaseActivity {

	/**
	 * Sent as the place id of every list request; initialization overwrites the PlaceID param with
	 * the first known place's id.
	 */
	private String placeId;
	/**
	 * Session sent with each list request; taken from the SessionList param when kakoFlag is "1",
	 * else from the first session, and replaced when an entry is picked from kaisaibiList.
	 */
	private String CurrentSessionNo;
	private String itemNo;
	private String boxNo;
	private String boxNoTo;
	private String freeWord;
	private String cornerId;
	private String type;
	/**
	 * Filter strings read from activity params and passed through unchanged to every list request;
	 * onClosed clears these params so a later screen does not inherit them.
	 */
	String cornerList, subCatList, brandList, rankList;
	/**
	 * When "1", the session comes from the SessionList param, each row shows its bid date instead
	 * of the start price, and the absentee bid label stays hidden.
	 */
	String kakoFlag;

	/**
	 * Sent with every request; toggled by btnImageFilterClick, which swaps the button image and
	 * reloads page 1.
	 */
	private boolean hasPicture;
	private int mode;
	/**
	 * Decides the title, the visible controls, the default sort and how each row's price and
	 * status are shown; values 1 to 7 are handled.
	 */
	private int searchMode;

	/**
	 * Labels for the negotiation-type choices; the index picked in the negotiation dialog selects
	 * the label, and index 2 is the default, matching koshoQuery "3".
	 */
	private String[] displayItemArray = null;

	/**
	 * Page the server reported in the last answer, kept at 1 or more; scrolling asks for
	 * currentPage + 1 only while it is below totalPage.
	 */
	private int currentPage = 0;
	/**
	 * Total record count from the last answer (ItemInfo.RecordCount), used for the page count and
	 * the count labels.
	 */
	private int brandItemCount = 0;
	/**
	 * Derived in setPagePageNoLabel from brandItemCount and maxRowCount; stays 0 until the first
	 * non-empty answer, which keeps scroll loading off until then.
	 */
	private int totalPage = 0;
	/**
	 * Rows per page, 30 from getMaxRowCount; also used to number records in the count labels.
	 */
	private int maxRowCount = 0;

	private String carName = "";

	private ListView lvItemInfoList;
	private TextView lblTotalPrice, lblValue, kaisaibiTxt;
	private TextView lblScreenTitle;
	private TextView lblPageNo;
	private TextView lblDisplayItems;
	private TextView lblItemCount;
	private TextView lblItemCount2;
	private RelativeLayout kaisaibiSearchLayout;
	private ListView kaisaibiList;
	private ImageView dolMark;
	private ImageButton btnNext, btnPrevious, btnSelect;
	private ImageButton btnImageFilter;
	private ImageButton btnSort;
	private ImageButton btnSort2;
	private Button btnKoshoType;
	private CheckBox chkShowKosho;


	/**
	 * Rows on screen; replaced on a new search and extended by each appended page.
	 * CarsItemAdapter.getCount reads this field, so it has to be the same list the adapter holds.
	 */
	private ArrayList<ItemInfo> itemInfoList;
	private NegotiationDialog negDialog;
	private SharedPreferences settings;
	/**
	 * ItemInfo.ItemLst as of the last accepted answer; an appended page is accepted only while the
	 * server still reports the same value, and an empty value skips the check.
	 */
	private String currentItemList;
	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds the sort list for an odd id and the
	 * negotiation-type list for an even one, starting at 1 and 2.
	 */
	int sortDialogId, koshoTypeDialogId;
	/**
	 * First visible row saved before opening the negotiation screen; used as the scroll target
	 * when the list is reloaded on return, or extended while that row is still ahead of the first
	 * visible one.
	 */
	int currentKoshoIndex;

	ImageButton btnBid, btnBid2;

	public AssetManager am;
	public Typeface yGB, yGR;

	/**
	 * Sort key and direction sent with each request; "0"/"0" is the default order. Other pairs
	 * come from the dialog mappings in onItemClick, and modes 2 and 3 without the negotiation view
	 * start at "8"/"3".
	 */
	private String sortId = "0", sortOrder = "0";
	/**
	 * Negotiation filter sent with each request; "1" to "3" follow the three entries of the
	 * negotiation-type dialog, and "0" is set when chkShowKosho is checked.
	 */
	private String koshoQuery = "0";

	private AlertDialog sortDialog = null ;
	private AlertDialog koshoTypeDialog = null ;
	private ImageViewDialog imageViewDialog;
	private CorrectionDialog correctionDialog;
	/**
	 * Row tapped to open the detail screen; onResume adds the offsets reported by that screen to
	 * it to find the rows to update.
	 */
	private int currentPositon;
	/**
	 * Gate for scroll loading: cleared when a page is requested and set again in both callbacks of
	 * getItemList.
	 */
	private boolean isScroll = true;

	/**
	 * Handler for the bid buttons: sends a login when the phone-state permission is held, then
	 * checks the stored credentials and, if they are accepted, opens AuctionActivity on the first
	 * place.
	 */
	private View.OnClickListener btnBitClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			btnBid.setEnabled(false);

			Utilities.writeLog(getActivityContext(),
					RealLuceAuctionApplication
							.getConfiguration("info_log_file"),
					"[TopSearchScreen] RealAuction Button Pressed");

			PlaceInfo selectedPlace = RealLuceAuctionApplication.allPlaces
					.get(0);
			HTTPService service = new HTTPService(new HTTPServiceCallback() {
				@Override
				public void onSucessfully(Object result) {
				}

				@Override
				public void onFailed(int code) {
					// Each known HTTPService error code maps to its own message; any other code
					// shows the generic error.
					switch (code) {
					case HTTPService.ERROR_NETWORK:
						MessageBox.show(
								getActivityContext(),
								R.string.error_title_webservice,
								R.string.error_message_xml_connect_gateway);
						break;
					case HTTPService.ERROR_XMLPARSER:
						MessageBox.show(getActivityContext(),
								R.string.error_title_webservice,
								R.string.error_message_xml_parser);
						break;
					case HTTPService.ERROR_RETURN_DATA_INVALID:
						MessageBox.show(
								getActivityContext(),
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

			// LogIn
			if (ActivityCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				// The success callback of this service is empty, so only a failure of this login
				// reaches the user.
				service.login(RealLuceAuctionApplication.loginID, "",
						"02-00-00-00-00-00", "2",
						RealLuceAuctionApplication.publicIPAddress, "", "1",
						RealLuceAuctionApplication.countryCode);
			}
			// Runs whether or not the login above was sent and does not wait for its answer; the
			// two requests go out independently.
			checkLoginAndShowAuction();
		}
	};

	@Override
	protected void initialization() {
		// The layout is set before super.initialization() and before any findViewById below.
		setContentView(R.layout.activity_items);

		super.initialization();

		// Marks this screen as the list function for the shared menu handling in BaseActivity.
		currentFunction = MENU_CURRENT_FUNCTION_LIST;
		// Mode 0 is Context.MODE_PRIVATE.
		settings = getSharedPreferences("RealLuceAuctionSettings", 0);

		itemInfoList = new ArrayList<ItemInfo>();

		am = this.getApplicationContext().getAssets();
		// Both typefaces are loaded once here and reused for every label and row; on KitKat they
		// are never applied.
		yGB = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
		yGR = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");

		btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);
		lvItemInfoList = (ListView) findViewById(R.id.lvItemInfoList);
		lblPageNo = (TextView) findViewById(R.id.lblPageNo);
		btnImageFilter = (ImageButton) findViewById(R.id.btnImageFilter);
		btnSort = (ImageButton) findViewById(R.id.btnSort);
		btnSort2 = (ImageButton) findViewById(R.id.btnSort2);

		if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT) {
			lblScreenTitle.setTypeface(yGB);
			lblPageNo.setTypeface(yGR);
		}

		lblTotalPrice = (TextView) findViewById(R.id.lblTotalPrice);
		lblValue = (TextView) findViewById(R.id.lblValue);
		kaisaibiTxt = (TextView) findViewById(R.id.kaisaibiSearchTxt);
		dolMark = (ImageView) findViewById(R.id.searchDollar);
		btnSelect = (ImageButton) findViewById(R.id.selectBtn);
		lblItemCount = (TextView) findViewById(R.id.lblItemCount);
		lblItemCount2 = (TextView) findViewById(R.id.lblItemCount2);
		kaisaibiSearchLayout = (RelativeLayout) findViewById(R.id.kaisaibiSearchLayout);
		kaisaibiList = (ListView) findViewById(R.id.kaisaibiList);
		btnBid = (ImageButton) findViewById(R.id.btnBit);
		btnBid2 = (ImageButton) findViewById(R.id.btnBit2);

		btnBid.setTag("1");
		btnBid2.setTag("2");

		// Entries come from systemInfo's kaisaibi list; KaisaibiSelect uses the same position to
		// index the session list, so both lists must keep the same order and length.
		ArrayAdapter<String> kaisaibiadapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_row,
				RealLuceAuctionApplication.systemInfo.getKaisaibiList());
		kaisaibiList.setAdapter(kaisaibiadapter);
		kaisaibiList.setOnItemClickListener(KaisaibiSelect);
		btnSelect.setOnClickListener(btnSelectClickListener);
		btnNext.setOnClickListener(btnNexClick);
		btnPrevious.setOnClickListener(btnPreviousClick);

		// Switches the list between the normal and the negotiation view
		chkShowKosho = (CheckBox) this.findViewById(R.id.chkShowKosho);
		chkShowKosho
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// In both states the plain sort button hides; each branch then decides
						// which of the other controls show.
						btnSort.setVisibility(View.GONE);
						if (!isChecked) {
							sortId = "0";
							sortOrder = "0";
							// "3" matches entry 2 of the negotiation-type dialog, whose label is
							// shown next.
							koshoQuery = "3";
							lblDisplayItems.setText(displayItemArray[2]);
							btnKoshoType.setVisibility(View.VISIBLE);
							btnSort2.setVisibility(View.VISIBLE);
							lblDisplayItems.setVisibility(View.VISIBLE);
							lblItemCount2.setVisibility(View.GONE);
							// New ids force the sort dialogs to be recreated
							koshoTypeDialogId = koshoTypeDialogId + 2;
							// Adding 2 keeps sortDialogId odd and koshoTypeDialogId even, which
							// onCreateDialog relies on to choose the list.
							sortDialogId = sortDialogId + 2;
						} else {
							sortId = "0";
							sortOrder = "0";
							koshoQuery = "0";
							btnKoshoType.setVisibility(View.GONE);
							btnSort2.setVisibility(View.GONE);
							lblDisplayItems.setVisibility(View.GONE);
							sortDialogId = sortDialogId + 2;
						}

						// The new filter applies from page 1, replacing the list and scrolling to
						// its top.
						getItemList(1, true, 0);
					}
				});

		// Get param values
		currentItemList = "";

		// Missing params fall back to the defaults given; the casts need the stored values to have
		// these types.
		itemNo = (String) getActivityParam("ItemNo", "");
		boxNo = (String) getActivityParam("BoxNo", "");
		boxNoTo = (String) getActivityParam("BoxNoTo", "");
		freeWord = (String) getActivityParam("Freeword", "");
		// Read before setScreenTitle and setVisiblilityControls, which both branch on it.
		searchMode = (Integer) getActivityParam("SearchMode", 0);
		placeId = (String) getActivityParam("PlaceID", "");

		cornerId = (String) getActivityParam("CornerId", "");
		mode = (Integer) getActivityParam("Mode", 0);
		// No default here, so type can be null and is sent to the server as it is.
		type = (String) getActivityParam("Type");

		cornerList = (String) getActivityParam("CornerList", "");
		subCatList = (String) getActivityParam("SubCatList", "");
		brandList = (String) getActivityParam("BrandList", "");
		rankList = (String) getActivityParam("RankList", "");
		kakoFlag = (String) getActivityParam("KakoFlag", "0");

		// Replaces the PlaceID param read above.
		placeId = RealLuceAuctionApplication.allPlaces.get(0).getIdNo();
		btnKoshoType = (Button) findViewById(R.id.btnKoshoType);
		btnKoshoType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(koshoTypeDialogId);
			}
		});

		// Set before the first getItemList, which sends it as the page size.
		maxRowCount = getMaxRowCount();
		lblDisplayItems = (TextView) findViewById(R.id.lblDisplayItems);
		currentPage = 1;

		hasPicture = true;
		// The button starts in the state that matches hasPicture being true.
		btnImageFilter.setImageResource(R.drawable.item_switch_ari_button_style);

		kaisaibiTxt.setText(RealLuceAuctionApplication.systemInfo
				.getKaisaibiList().get(0));

		// With kakoFlag "1" the caller supplies the session; otherwise the first session of
		// systemInfo is used, matching the first kaisaibi entry shown above.
		if (kakoFlag.equals("1")) {
			CurrentSessionNo = (String) getActivityParam("SessionList", "");
		} else {
			CurrentSessionNo = RealLuceAuctionApplication.systemInfo
					.getSessionList().get(0);
		}

		setScreenTitle();
		setHelpResourceId(R.layout.list_help);
		setFonts();

		setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
		// The list and its controls stay hidden until the first non-empty answer makes them
		// visible.
		setVisiblilityControls(View.INVISIBLE);

		// Correction Dialog
		correctionDialog = new CorrectionDialog(ItemsActivity.this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						correctionDialog.dismiss();
					}
				});

		// Negotiation Dialog
		negDialog = new NegotiationDialog(ItemsActivity.this,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						negDialog.dismiss();
					}
				});

		// Imag dialog
		imageViewDialog = new ImageViewDialog(ItemsActivity.this,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						imageViewDialog.dismiss();
					}
				});

		btnImageFilter.setOnClickListener(btnImageFilterClick);

		btnSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(sortDialogId);
			}
		});

		btnSort2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(sortDialogId);
			}
		});

		// Modes 2 and 3 without the negotiation view start with this sort pair instead of the
		// default.
		if ((searchMode == 2 || searchMode == 3) && !chkShowKosho.isChecked()) {
			sortId = "8";
			sortOrder = "3";

		}

		// Only sends the request; rows, page numbers and visibility are set in its callback. The
		// dialog ids and displayItemArray assigned below are in place before any tap can use them,
		// since this method runs to its end first.
		getItemList(currentPage, true, 0);

		lvItemInfoList.setOnItemClickListener(listViewOnItemClick);

		lvItemInfoList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!isScroll) {
					return;
				}
				// Load the next page once the end of the list is visible
				if ((currentPage < totalPage)&& firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					// This is cleared before the request and set back to true when its answer
					// arrives, so scroll events that arrive during the load do not request the
					// same page again.
					isScroll = false;

					// The first visible row becomes the scroll target for the appended page, so
					// the view stays where the user was after the new adapter is set.
					final int index = lvItemInfoList.getFirstVisiblePosition();
					// In the negotiation view, a saved row ahead of the first visible one is used
					// instead, and it is forgotten once the last visible row has passed it.
					if ((chkShowKosho.isChecked() == true)	&& currentKoshoIndex > index) {
						getItemList(currentPage + 1, false, currentKoshoIndex);
						if (lvItemInfoList.getLastVisiblePosition() > currentKoshoIndex) {
							currentKoshoIndex = 0;
						}
					} else {
						getItemList(currentPage + 1, false, index);
					}
				}
			}
		});

		// Index 2 is the default negotiation-type label, matching the entry pre-checked in
		// onCreateDialog.
		displayItemArray = getResources().getStringArray(
				R.array.items_info_list_sort_item_by_horyu_kosho_disp);
		lblDisplayItems.setText(displayItemArray[2]);

		// Odd for the sort dialog and even for the negotiation-type dialog, as onCreateDialog
		// expects.
		sortDialogId = 1;
		koshoTypeDialogId = 2;

	}

	/**
	 * Asks the server to check loginID and password. Result "1" stores the first place and the
	 * origin in activity params and opens AuctionActivity; "2", "8" and "9" each show their own
	 * login error, and any other value shows the same message as "9".
	 */
	private void checkLoginAndShowAuction() {

		HTTPService service = new HTTPService(new HTTPServiceCallback() {
			@Override
			public void onSucessfully(Object result) {
				LoginInfo loginInfo = (LoginInfo) result;
				if (loginInfo.getResult().equalsIgnoreCase("1")) {
					setActivityParam("Place",
							RealLuceAuctionApplication.allPlaces.get(0));
					setActivityParam("From", "TopSearch");
					setTransitAnimationType(TRANSIT_ANIMATION_FULL_LEFT);
					showActivity(AuctionActivity.class);
				} else if (loginInfo.getResult().equalsIgnoreCase("2")) {
					MessageBox.show(
							getActivityContext(),
							R.string.login_error_title,
							R.string.login_error_message_no_place);
				} else if (loginInfo.getResult().equalsIgnoreCase("8")) {
					MessageBox.show(
							getActivityContext(),
							R.string.login_error_title,
							R.string.login_error_message_blocked_account);
				} else if (loginInfo.getResult().equalsIgnoreCase("9")) {
					MessageBox.show(
							getActivityContext(),
							R.string.login_error_title,
							R.string.login_error_message_wrong_username_password);
				} else {
					MessageBox.show(
							getActivityContext(),
							R.string.login_error_title,
							R.string.login_error_message_wrong_username_password);
				}
			}

			public void onFailed(int code) {
				switch (code) {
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
		service.checkLogin(RealLuceAuctionApplication.loginID,
				RealLuceAuctionApplication.password);
	}

	/**
	 * Applies the loaded typefaces to the summary labels except on KitKat, where the default fonts
	 * stay.
	 */
	void setFonts() {
		if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT) {
			lblTotalPrice.setTypeface(yGR);
			lblValue.setTypeface(yGR);
			kaisaibiTxt.setTypeface(yGR);
			lblPageNo.setTypeface(yGR);
			lblItemCount.setTypeface(yGR);
			lblItemCount2.setTypeface(yGR);
			btnKoshoType.setTypeface(yGB);
		}
	}

	/**
	 * Runs on each return to the screen, including after the detail screen, so the shared change
	 * lists are applied once and then replaced with empty ones.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The bid buttons appear only when the first place's real flag is "1".
		if (RealLuceAuctionApplication.allPlaces.get(0).getRealFlag()
				.equals("1")) {
			btnBid.setVisibility(View.VISIBLE);
			btnBid2.setVisibility(View.VISIBLE);
		} else {
			btnBid.setVisibility(View.GONE);
			btnBid2.setVisibility(View.GONE);
		}
		// Apply the changes made on the detail screen to the list
		if(lvItemInfoList!=null){
			CarsItemAdapter adapter = (CarsItemAdapter) lvItemInfoList.getAdapter();
			if(adapter!=null && adapter.getCount()>0){
				// Each entry pairs a favourite flag with an offset from currentPositon. Example:
				// opened from row 5, an entry with offset 2 updates row 7, but only when the
				// adapter has at least 8 rows; offsets past the end are skipped.
				if (RealLuceAuctionApplication.okiniriLst.size() > 0) {
					for (int in = 0; in < RealLuceAuctionApplication.okiniriLst.size(); in++) {
						int detailOffset=RealLuceAuctionApplication.okiniriOffsetLst.get(in);
						if((currentPositon+detailOffset)<=adapter.getCount()-1){
							adapter.getItemList().get(currentPositon+detailOffset).setOkiniriFlg(RealLuceAuctionApplication.okiniriLst.get(in));
						}
					}
				}
				// Absentee bid prices are applied only in mode 4, using the same offset scheme.
				if (RealLuceAuctionApplication.fuzaiLst.size() > 0 && searchMode == 4) {
					for (int in = 0; in < RealLuceAuctionApplication.fuzaiLst.size(); in++) {
						int detailOffset=RealLuceAuctionApplication.fuzaiOffsetLst.get(in);
						if((currentPositon+detailOffset)<=adapter.getCount()-1){
							adapter.getItemList().get(currentPositon+detailOffset).setAbsenceBidPrice(RealLuceAuctionApplication.fuzaiLst.get(in));
						}
					}
				}
				// Rebinds the visible rows so the changed flags and prices show.
				adapter.notifyDataSetChanged();
			}
			// Cleared whenever the list exists, even with no adapter or no rows, so the same
			// changes are not applied again on a later resume.
			RealLuceAuctionApplication.detailOffset = 0;
			RealLuceAuctionApplication.okiniriLst = new ArrayList<String>();
			RealLuceAuctionApplication.okiniriOffsetLst = new ArrayList<Integer>();
			RealLuceAuctionApplication.fuzaiLst = new ArrayList<String>();
			RealLuceAuctionApplication.fuzaiOffsetLst = new ArrayList<Integer>();
		}


	}

	/**
	 * Picking an entry hides the dropdown; the entry already shown does nothing, otherwise the
	 * session at the same position is used and page 1 is loaded.
	 */
	public OnItemClickListener KaisaibiSelect = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

			kaisaibiList.setVisibility(View.GONE);
			btnSelect.setImageResource(R.drawable.spinner_arr_down);

			if (kaisaibiTxt
					.getText()
					.equals(RealLuceAuctionApplication.systemInfo
							.getKaisaibiList().get(position))) {
				return;
			}
			kaisaibiTxt.setText(RealLuceAuctionApplication.systemInfo
					.getKaisaibiList().get(position));
			// Position indexes the session list in parallel with the kaisaibi list shown.
			CurrentSessionNo = RealLuceAuctionApplication.systemInfo
					.getSessionList().get(position);
			currentPage = 1;
			lblValue.setText("0");
			// Scroll loading stays off until the reload answers, so the old list cannot request a
			// further page meanwhile.
			isScroll = false;
			getItemList(currentPage, true, 0);
			return;
		}
	};

	/**
	 * Toggles the kaisaibi dropdown and flips its arrow icon to match.
	 */
	public OnClickListener btnSelectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (kaisaibiList.getVisibility() == View.VISIBLE) {
				kaisaibiList.setVisibility(View.GONE);
				btnSelect.setImageResource(R.drawable.spinner_arr_down);
			} else {
				kaisaibiList.setVisibility(View.VISIBLE);
				btnSelect.setImageResource(R.drawable.spinner_arr_up);
			}
		}
	};

	/**
	 * Opens the detail screen for the tapped row with the item, place and session lists the server
	 * sent with the last answer.
	 */
	public OnItemClickListener listViewOnItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long itemID) {
			// Stored in the application class so the detail screen can read this row's favourite
			// flag.
			RealLuceAuctionApplication.currentItemOkiniri = itemInfoList.get(position).getOkiniriFlg();
			setActivityParam("ItemList", ItemInfo.ItemLst);
			setActivityParam("PlaceList", ItemInfo.PlaceLst);
			setActivityParam("SessionList", ItemInfo.SessionLst);
			setActivityParam("DisplayIndex", position);
			// Kept for onResume, which adds the detail screen's offsets to it.
			currentPositon=position;
			setActivityParam("SearchMode", searchMode);
			setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
			showActivity(ItemDetailActivity.class);
		}
	};

	/**
	 * Toggles between requiring pictures and not, then reloads from page 1 with the new value.
	 */
	public OnClickListener btnImageFilterClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (hasPicture == true) {
				hasPicture = false;
				btnImageFilter
						.setImageResource(R.drawable.item_switch_nashi_button_style);
			} else {
				hasPicture = true;
				btnImageFilter
						.setImageResource(R.drawable.item_switch_ari_button_style);
			}

			getItemList(1, true, 0);
		}
	};

	/**
	 * Moves one page forward, only while currentPage is below totalPage, and replaces the list
	 * with that page.
	 */
	public OnClickListener btnNexClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (currentPage < totalPage) {
				getItemList(currentPage + 1, true, 0);
			}
		}
	};

	/**
	 * Moves one page back, never below page 1, and replaces the list with that page.
	 */
	public OnClickListener btnPreviousClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (currentPage > 1) {
				getItemList(currentPage - 1, true, 0);
			}
		}
	};

	/**
	 * Shared by both dialogs; which dialog reports itself as showing decides how position is read.
	 * After any choice the list reloads from page 1 and both dialogs are dismissed.
	 */
	public OnItemClickListener onItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Position 0 is the default; after it, each pair of entries uses one sort key with
			// order "1" then "2". Example: position 3 gives sortId "2", sortOrder "1", and
			// position 4 gives "2", "2".
			if (sortDialog != null  &&  sortDialog.isShowing()) {

				switch (position) {
					case 0:
						sortId = "0";
						sortOrder = "0";
						break;
					case 1:
						sortId = "1";
						sortOrder = "1";
						break;
					case 2:
						sortId = "1";
						sortOrder = "2";
						break;
					case 3:
						sortId = "2";
						sortOrder = "1";
						break;
					case 4:
						sortId = "2";
						sortOrder = "2";
						break;
					case 5:
						sortId = "3";
						sortOrder = "1";
						break;
					case 6:
						sortId = "3";
						sortOrder = "2";
						break;
					case 7:
						sortId = "4";
						sortOrder = "1";
						break;
					case 8:
						sortId = "4";
						sortOrder = "2";
						break;
					default:
						sortId = "0";
						sortOrder = "0";
						break;
				}
			}
			// Negotiation type dialog
			else if (koshoTypeDialog != null  &&  koshoTypeDialog.isShowing()) {
				// The label follows the chosen entry, and positions 0 to 2 map to koshoQuery "1"
				// to "3".
				lblDisplayItems.setText(displayItemArray[position]);
				switch (position) {
					case 0:
						koshoQuery = "1";
						break;
					case 1:
						koshoQuery = "2";
						break;
					case 2:
						koshoQuery = "3";
						break;
					default:
						sortOrder = "0";
						break;
				}
			} else {
				// Mapping used when neither dialog reports itself as showing, with its own order
				// of keys; for example position 5 gives sortId "5", sortOrder "1".
				switch (position) {
					case 0:
						sortId = "0";
						sortOrder = "0";
						break;
					case 1:
						sortId = "2";
						sortOrder = "1";
						break;
					case 2:
						sortId = "2";
						sortOrder = "2";
						break;
					case 3:
						sortId = "4";
						sortOrder = "1";
						break;
					case 4:
						sortId = "4";
						sortOrder = "2";
						break;
					case 5:
						sortId = "5";
						sortOrder = "1";
						break;
					case 6:
						sortId = "5";
						sortOrder = "2";
						break;
					case 7:
						sortId = "3";
						sortOrder = "1";
						break;
					case 8:
						sortId = "3";
						sortOrder = "2";
						break;
					default:
						sortId = "0";
						sortOrder = "0";
						break;

				}
			}
			// Any change of sort or filter restarts at page 1 with a replaced list.
			currentPage = 1;
			getItemList(currentPage, true, 0);
			if (sortDialog != null) {
				sortDialog.dismiss();
			}
			if (koshoTypeDialog != null) {
				koshoTypeDialog.dismiss();
			}
		}
	};

	/**
	 * Clears the filter params this screen read, so the next screen that reads them starts without
	 * them.
	 */
	@Override
	public void onClosed() {
		super.onClosed();

		clearActivityParam("CornerList");
		clearActivityParam("SubCatList");
		clearActivityParam("BrandList");
		clearActivityParam("RankList");
		clearActivityParam("KakoFlag");
	}

	/**
	 * When the negotiation screen reports a change, page 1 is reloaded, scrolled to the row saved
	 * before it opened, and the flag is cleared so the reload happens once.
	 */
	@Override
	public void onChildActivityClosed(BaseActivity childActivity) {
		super.onChildActivityClosed(childActivity);

		// Reload the list when a negotiation was updated
		if (chkShowKosho.isChecked() && RealLuceAuctionApplication.isUpdatedKosho) {
			getItemList(1, true, currentKoshoIndex);
			RealLuceAuctionApplication.isUpdatedKosho = false;
		}
	}

	/**
	 * Builds the dialog the first time an id is shown. Both kinds share one layout and
	 * onItemClick; the sort kind is kept in sortDialog and the other in koshoTypeDialog, so
	 * onItemClick can tell them apart.
	 */
	protected Dialog onCreateDialog(int id) {
		// Show information dialog

		// Sort kind data
		String[] lstIndSortIndItems = getResources().getStringArray(
				R.array.items_info_list_sort_item_by_not_seven);

		String[] sortkosho = getResources().getStringArray(
				R.array.items_info_list_sort_item_by_horyu_kosho);

		AlertDialog.Builder builderDetails = new AlertDialog.Builder(this);
		View layoutDetails = getLayoutInflater().inflate(
				R.layout.items_info_sort_dialog, null);
		builderDetails.setView(layoutDetails);

		TextView txtTitle = (TextView) layoutDetails
				.findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.items_info_sort_dialog_title));

		ListView lstDialog = (ListView) layoutDetails
				.findViewById(R.id.alert_list);
		lstDialog.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Id parity picks the list: 1, 3, 5 build the sort dialog, and 2, 4, 6 the
		// negotiation-type one.
		if (id % 2 == 1) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.items_info_sort_dialog_part, lstIndSortIndItems);
			lstDialog.setAdapter(adapter);
			// The first entry starts checked, matching the default sort pair.
			lstDialog.setItemChecked(0, true);
			lstDialog.setOnItemClickListener(onItemClick);

			sortDialog = builderDetails.create();
			// The title feature is requested before the window shows its content; the layout
			// brings its own title view.
			sortDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			return sortDialog;
		} else {
			txtTitle.setText(getString(R.string.items_info_sort_horyu_kosho_dialog_title));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.items_info_sort_dialog_part, sortkosho);
			lstDialog.setAdapter(adapter);
			// Entry 2 starts checked, matching the default negotiation-type label.
			lstDialog.setItemChecked(2, true);
			lstDialog.setOnItemClickListener(onItemClick);

			koshoTypeDialog = builderDetails.create();
			koshoTypeDialog
					.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			return koshoTypeDialog;
		}
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

	}

	private boolean getDisplayMoneyMode() {
		boolean showPrice = true;

		if (settings != null) {
			showPrice = settings.getBoolean("show_price", true);
		}
		return showPrice;
	}

	/**
	 * Title by search mode; only mode 2 shows the picture filter, and mode 7 uses 18sp text. A
	 * mode outside 1 to 7 leaves title null, which clears the label.
	 */
	private void setScreenTitle() {
		String title = null;

		btnImageFilter.setVisibility(View.INVISIBLE);

		if (searchMode == 1) {
			title = getString(R.string.items_info_result_list_title);
		} else if (searchMode == 2) {
			title = getString(R.string.items_info_product_list_title);
			btnImageFilter.setVisibility(View.VISIBLE);
		} else if (searchMode == 3) {
			title = getString(R.string.items_info_successfully_bit_title);
		} else if (searchMode == 4) {
			title = getString(R.string.items_info_bit_list_title);
		} else if (searchMode == 5) {
			title = getString(R.string.items_info_mylist_list_title);
		} else if (searchMode == 6) {
			title = getString(R.string.items_info_mylist_notification_title);
		} else if (searchMode == 7) {
			title = getString(R.string.items_info_mylist_rate_free_word_title);
			lblScreenTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}

		lblScreenTitle.setText(title);

		if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT) {
			lblScreenTitle.setTypeface(yGB);
		}
	}

	/**
	 * Shows or hides the list and page label and chooses which sort controls and count label
	 * appear. The paging buttons stay invisible whatever visibility is passed.
	 */
	private void setVisiblilityControls(int visibility) {
		btnNext.setVisibility(View.INVISIBLE);
		btnPrevious.setVisibility(View.INVISIBLE);
		lblPageNo.setVisibility(visibility);
		lvItemInfoList.setVisibility(visibility);

		// Modes 2 and 3 switch on chkShowKosho: the negotiation view gets the plain sort button,
		// the other view the negotiation-type button with the second sort button.
		if (searchMode == 2
				|| searchMode == 3) {
			if (chkShowKosho.isChecked()) {
				btnKoshoType.setVisibility(View.GONE);
				btnSort2.setVisibility(View.GONE);
				btnSort.setVisibility(visibility);
				lblItemCount2.setVisibility(View.VISIBLE);
				lblItemCount.setVisibility(View.GONE);
			} else {
				lblDisplayItems.setVisibility(visibility);
				btnKoshoType.setVisibility(visibility);
				btnSort2.setVisibility(visibility);
				btnSort.setVisibility(View.GONE);
				lblItemCount.setVisibility(View.VISIBLE);
				lblItemCount2.setVisibility(View.GONE);
			}
		} else {
			btnKoshoType.setVisibility(View.GONE);
			btnSort2.setVisibility(View.GONE);
			btnSort.setVisibility(visibility);
			lblItemCount2.setVisibility(View.VISIBLE);
			lblItemCount.setVisibility(View.GONE);
		}

		// Only modes 2 and 3 show the total price and the kaisaibi selector and hide the page
		// label; modes 1 and 4 to 7 all get the same layout.
		if (searchMode == 1) {
			lblTotalPrice.setVisibility(View.GONE);
			lblValue.setVisibility(View.GONE);
			lblPageNo.setVisibility(View.VISIBLE);
			dolMark.setVisibility(View.GONE);
			kaisaibiSearchLayout.setVisibility(View.GONE);

		} else if (searchMode == 2
				|| searchMode == 3) {
			lblTotalPrice.setVisibility(View.VISIBLE);
			lblValue.setVisibility(View.VISIBLE);
			lblPageNo.setVisibility(View.GONE);
			dolMark.setVisibility(View.GONE);
			kaisaibiSearchLayout.setVisibility(View.VISIBLE);
		} else if (searchMode == 4) {
			lblTotalPrice.setVisibility(View.GONE);
			lblValue.setVisibility(View.GONE);
			lblPageNo.setVisibility(View.VISIBLE);
			dolMark.setVisibility(View.GONE);
			kaisaibiSearchLayout.setVisibility(View.GONE);
		} else if (searchMode == 5) {
			lblTotalPrice.setVisibility(View.GONE);
			lblValue.setVisibility(View.GONE);
			lblPageNo.setVisibility(View.VISIBLE);
			dolMark.setVisibility(View.GONE);
			kaisaibiSearchLayout.setVisibility(View.GONE);
		} else if (searchMode == 6) {
			lblTotalPrice.setVisibility(View.GONE);
			lblValue.setVisibility(View.GONE);
			lblPageNo.setVisibility(View.VISIBLE);
			dolMark.setVisibility(View.GONE);
			kaisaibiSearchLayout.setVisibility(View.GONE);
		} else if (searchMode == 7) {
			lblTotalPrice.setVisibility(View.GONE);
			lblValue.setVisibility(View.GONE);
			lblPageNo.setVisibility(View.VISIBLE);
			dolMark.setVisibility(View.GONE);
			kaisaibiSearchLayout.setVisibility(View.GONE);
		}
	}

	private void resetDefaultValueforSort() {
		sortId = "0";
		sortOrder = "0";
	}

	/**
	 * Requests one page of items with all current search, sort and filter fields. With
	 * isChangeSearchCriteria the answer replaces the list, otherwise it is appended; soukoIndex is
	 * the row to scroll to after the new adapter is set. A progress dialog shows until either
	 * callback runs.
	 */
	private void getItemList(int pageNo, final boolean isChangeSearchCriteria,
							 final int soukoIndex) {
		HTTPService service = new HTTPService(new HTTPServiceCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSucessfully(Object result) {
				hideProgressDialog();

				// A non-empty ItemInfo.Message stops processing, and the list and labels keep
				// their previous state; scrolling may ask for the page again.
				if (ItemInfo.Message.length() > 0) {
					MessageBox.show(getActivityContext(), "", ItemInfo.Message);
					isScroll = true;
					return;
				}

				// A new search takes the answer as the whole list.
				if (isChangeSearchCriteria == true) {
					itemInfoList = (ArrayList<ItemInfo>) result;
				} else {
					int fvi = 0;
					int offset = 0;
					// The server list changed since the last page was loaded
					if (currentItemList.length() > 0) {
						if (!currentItemList.equals(ItemInfo.ItemLst)) {
							MessageBox.show(getActivityContext(), "",
									getResources().getString(
											R.string.list_need_reload),
									new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialog) {
											currentItemList = "";
											getItemList(1, true, 0);
										}
									});
							return;
						}
					}
					fvi = lvItemInfoList.getFirstVisiblePosition();
					offset = lvItemInfoList.getChildAt(0).getTop();
					CarsItemAdapter adapter = (CarsItemAdapter) lvItemInfoList
							.getAdapter();
					// The list held by the current adapter is extended in place, so rows already
					// shown keep local changes such as toggled favourites.
					itemInfoList = (ArrayList<ItemInfo>) adapter
							.getItemList();
					itemInfoList
							.addAll((ArrayList<ItemInfo>) result);
				}

				// Recorded after every accepted answer, for comparison with the next appended
				// page.
				currentItemList = ItemInfo.ItemLst;

				// A fresh adapter is set each time, which returns the list to its top; the
				// selection below restores the position.
				CarsItemAdapter adapter = new CarsItemAdapter(
						getApplicationContext(), itemInfoList);
				lvItemInfoList.setAdapter(adapter);
				brandItemCount = ItemInfo.RecordCount;

				// The server's page number wins over the requested one, and a value below 1
				// becomes 1.
				int Pageno = ItemInfo.PageNo;
				if (currentPage != Pageno) {
					currentPage = Pageno;
					if (currentPage < 1) {
						currentPage = 1;
					}
				}
				if (soukoIndex >= 0) {
					lvItemInfoList.setSelection(soukoIndex);
				}

				// With no rows the list hides, the total and counts are blanked and a message
				// titled with the screen title is shown.
				if (itemInfoList == null | itemInfoList.size() < 1) {
					lvItemInfoList.setVisibility(View.INVISIBLE);
					lblValue.setText("0");
					lblItemCount.setText("");
					lblItemCount2.setText("");

					MessageBox.show(
							getActivityContext(),
							lblScreenTitle.getText().toString(),
							getActivityContext().getResources().getString(
									R.string.items_info_message_no_car));
				} else {
					// Visibility is applied before the labels so the count label chosen for this
					// mode is the one that shows.
					setVisiblilityControls(View.VISIBLE);
					setPagePageNoLabel();
					// Total price from the answer with grouping separators; for example 1234567
					// shows as "1,234,567" followed by the yen suffix.
					lblValue.setText(String.format("%,d",
							ItemInfo.TotalPrice) + getString(R.string.item_detail_yen_string));

					// Keeps the paging buttons hidden after setVisiblilityControls.
					btnNext.setVisibility(View.INVISIBLE);
					btnPrevious.setVisibility(View.INVISIBLE);
				}
				// Scroll loading reopens only after the list and labels are updated.
				isScroll = true;
			}

			public void onFailed(int code) {
				hideProgressDialog();
				// Reopened on failure too, so the same page can be asked for again by scrolling.
				isScroll = true;
				switch (code) {
					case HTTPService.ERROR_NETWORK:
						MessageBox.show(
								getActivityContext(),
								R.string.error_title_webservice,
								R.string.error_message_xml_connect_gateway);
						break;
					case HTTPService.ERROR_XMLPARSER:
						MessageBox.show(getActivityContext(),
								R.string.error_title_webservice,
								R.string.error_message_xml_parser);
						break;
					case HTTPService.ERROR_RETURN_DATA_INVALID:
						MessageBox.show(
								getActivityContext(),
								R.string.error_title_webservice,
								R.string.error_message_return_data_invalid);
						break;
					case HTTPService.ERROR_SERVER_ERROR:
						MessageBox.show(getActivityContext(),
								R.string.error_title_webservice,
								R.string.error_message_server_error);
						break;
					// A cancelled request shows no message.
					case HTTPService.ERROR_CANCEL:
						break;
					default:
						MessageBox.show(getActivityContext(),
								R.string.error_title_webservice,
								R.string.error_message_unknow);
						break;
				}
			}
		});

		showProgressDialog(R.string.please_waiting);
		// chkShowKosho is sent as "1" or "0" next to koshoQuery.
		service.getItemList(String.valueOf(searchMode), placeId, itemNo, boxNo,
				boxNoTo, RealLuceAuctionApplication.loginID, freeWord, cornerId,
				maxRowCount, pageNo, sortId, sortOrder, hasPicture,
				CurrentSessionNo, type, cornerList, subCatList, brandList,
				rankList, (chkShowKosho.isChecked() ? "1" : "0"), koshoQuery);
	}

	/**
	 * Fills the three count labels with "last record shown / total" and sets totalPage, which
	 * gates scroll loading and the Next button.
	 */
	private void setPagePageNoLabel() {
		int fromRecord, toRecord;

		// Set page No
		fromRecord = (currentPage - 1) * maxRowCount + 1;
		// Example with 30 rows: page 2 of 45 records gives records 31 to 60, and 60 is clamped to
		// 45.
		toRecord = fromRecord + maxRowCount - 1;
		if (toRecord > brandItemCount) {
			toRecord = brandItemCount;
		}
		// If the page starts past the last record, numbering falls back to record 1.
		if (fromRecord > toRecord) {
			fromRecord = 1;
		}

		if (brandItemCount == 0) {
			totalPage = 1;
		} else {
			// Ceiling division: 45 records give 44 / 30 + 1 = 2 pages, 60 give 2 and 61 give 3;
			// zero records count as one page.
			totalPage = (brandItemCount - 1) / maxRowCount + 1;
		}

		String strPageNo = "";
		// The label shows toRecord, or fromRecord when they are equal, over the total; with no
		// records it stays empty. Example: page 2 of 45 shows "45/45" plus the count suffix.
		if (fromRecord == toRecord) {
			if (brandItemCount > 0) {
				strPageNo = String.format("%s/%s %s", fromRecord,
						brandItemCount, getString(R.string.count_items));
			}
		} else {
			if (brandItemCount > 0) {
				strPageNo = String.format("%s/%s %s", toRecord, brandItemCount,
						getString(R.string.count_items));
			}
		}
		lblPageNo.setText(strPageNo);
		lblItemCount.setText(strPageNo);
		lblItemCount2.setText(strPageNo);
	}

	/**
	 * Page size for requests and record numbering.
	 */
	private int getMaxRowCount() {
		return 30;
	}

	/**
	 * Binds ItemInfo rows to layout_items_brand_item views. getItemList builds it around
	 * itemInfoList itself, so edits through either reference reach the rows.
	 */
	final class CarsItemAdapter extends BaseAdapter {
		private Context mContext;
		private List<ItemInfo> itemList;

		public List<ItemInfo> getItemList() {
			return itemList;
		}

		public CarsItemAdapter(Context c, List<ItemInfo> list) {
			mContext = c;
			itemList = list;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Counts the activity's itemInfoList, which getItemList keeps as the same object as
		 * itemList.
		 */
		public int getCount() {
			return itemInfoList.size();
		}

		/**
		 * Opens the negotiation screen for the item whose position is in the button tag, passing
		 * the current sort order.
		 */
		public OnClickListener btnTradeStatusClick = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The tag is the Integer position set at the end of getView.
				int position = (Integer) v.getTag();
				// Remember the scroll position for the reload after returning
				currentKoshoIndex = lvItemInfoList.getFirstVisiblePosition();

				setActivityParam("SearchMode", searchMode);
				setActivityParam("ItemInfo", itemList.get(position));
				setActivityParam("SortOrder", sortOrder);
				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				showActivity(RegisterNegotiationActivity.class);
			}
		};

		/**
		 * Opens the detail screen for the row whose position is in the view tag.
		 */
		public OnClickListener onRowClick = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				int position = (Integer) v.getTag();
				setActivityParam("ItemList", ItemInfo.ItemLst);
				setActivityParam("PlaceList", ItemInfo.PlaceLst);
				setActivityParam("SessionList", ItemInfo.SessionLst);
				setActivityParam("DisplayIndex", position);
				setActivityParam("SearchMode", searchMode);
				setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
				showActivity(ItemDetailActivity.class);
			}
		};

		/**
		 * Views are recycled, so the branches below set visibility, text and listeners for both
		 * outcomes where they can; a view may still carry values from the row it showed before.
		 */
		@RequiresApi(api = 21)
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ItemInfo itemInfo = itemList.get(position);
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.layout_items_brand_item, parent, false);
			}

			TextView lblBoxNo =	getTextView(v, R.id.lblBoxNo);
			TextView lblResultName = getTextView(v, R.id.lblResultName);
			TextView lblStartPrice = getTextView(v, R.id.lblState);
			TextView lblLastPrice = getTextView(v, R.id.lblLastPrice);
			TextView lblItemName = getTextView(v, R.id.lblItemName);
			ImageButton btnSelling = (ImageButton) v.findViewById(R.id.btnTradeStatus);
			// One shared listener for all rows; the row is found from the tag set at the end of
			// getView.
			btnSelling.setOnClickListener(btnTradeStatusClick);
			TextView lblStatus = getTextView(v, R.id.lblStatus);
			// Each bind attaches a new listener capturing this row's item.
			lblStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mode 3 passes hold flag "0" instead of the item's own.
					negDialog.show(itemInfo.getBoxNo() + "-"
							+ itemInfo.getBoxSubNo(),
							itemInfo.getFinalBidPrice(),
							itemInfo.getHoldPrice(),
							(searchMode == 3 ? "0"
									: itemInfo.getHoldFlg()), itemInfo.getReholdPrice());
				}
			});

			RoundRectCornerImageView imvItemImages = (RoundRectCornerImageView) v
					.findViewById(R.id.imvImage1);
			final ImageButton ibtnOkiniri=(ImageButton)v.findViewById(R.id.okiniriBtn);
			final Button correctionBtn=(Button)v.findViewById(R.id.correctionBtn);
			correctionBtn.setText(getString(R.string.correction_btn));
			final TextView txtFuzai_l=(TextView)v.findViewById(R.id.txtFuzai_l);

			if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT) {
				lblBoxNo.setTypeface(yGR);
				lblItemName.setTypeface(yGR);
				lblStartPrice.setTypeface(yGR);
				lblResultName.setTypeface(yGR);
				lblLastPrice.setTypeface(yGR);

				txtFuzai_l.setTypeface(yGR);
				correctionBtn.setTypeface(yGB);
			}

			// Correction button only when the item has a correction
			if(itemInfo.getCorrection().length() > 0) {
				// The listener captures this row's item, so it is replaced on every bind.
				correctionBtn.setVisibility(View.VISIBLE);
				correctionBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						correctionDialog.show(itemInfo.getBoxNo()+"-"+itemInfo.getBoxSubNo(),itemInfo.getCorrection());
					}
				});
			}
			else{
				correctionBtn.setVisibility(View.GONE);
			}

			// Korban no
			if (lblBoxNo != null) {
				// Shown as box number and sub number joined by "-".
				lblBoxNo.setText(itemInfo.getBoxNo() + "-"
						+ itemInfo.getBoxSubNo());
			}

			// Item Name
			if (lblItemName != null) {
				// The item name label shows the brand.
				lblItemName.setText(itemInfo.getBrand());
			}

			if (lblLastPrice != null) {
				String result = itemInfo.getResult();
				String value = itemInfo.getLastPrice();

				// A non-empty last price is labelled by the item's result string, compared exactly
				// against fixed strings.
				if (value != null && value.length() > 0) {
					if (searchMode == 5
							|| searchMode == 1
							|| searchMode == 2
							|| searchMode == 3) {

						if (result.equals("\u843d\u672d\u3057\u307e\u3057\u305f\uff01") || result.equals("\u4fdd\u7559\u5f8c\u843d\u672d")) {
							// Modes 1 and 5 use one prefix and modes 2 and 3 another, followed by
							// the price or " - " unchanged. Any other value has to parse as a
							// long; for example "150000" shows "150,000".
							lblLastPrice.setText(getString((searchMode == 5 || searchMode == 1) ? R.string.list_osatsu_kin
									: R.string.list_raku_kin)
									+ (value.equals(" - ") ? value : String.format("%,d", Long.parseLong(value)))
									+ getString(R.string.item_detail_yen_string));

							lblLastPrice.setTextColor(getResources()
									.getColor(R.color.mn_red));
						}
						else if (result.equals("\u30aa\u30fc\u30af\u30b7\u30e7\u30f3\u7d42\u4e86")) {
							// Same formatting with a different prefix; modes 1 and 5 colour it
							// black, modes 2 and 3 blue.
							lblLastPrice.setText(getString((searchMode == 5 || searchMode == 1) ? R.string.list_osatsu_kin
									: R.string.list_horyu_kin)
									+ (value.equals(" - ") ? value : String.format("%,d", Long.parseLong(value)))
									+ getString(R.string.item_detail_yen_string));

							lblLastPrice.setTextColor(getResources()
									.getColor((searchMode == 5 || searchMode == 1) ? R.color.mn_black
											: R.color.mn_blue));
						} else if (result.equals("\u5f15\u304d")) {
							lblLastPrice.setText(getString(R.string.list_hiki_txt));
							lblLastPrice
									.setTextColor(getResources().getColor(R.color.mn_black));
						} else if (result.equals("\u30aa\u30fc\u30af\u30b7\u30e7\u30f3\u524d")) {
							lblLastPrice.setText(getString(R.string.list_auction_mae));
							lblLastPrice
									.setTextColor(getResources().getColor(R.color.mn_black));
						}

					} else if (searchMode == 4) {
						// Absentee bid price
						if (itemInfo.getAbsenceBidPrice() != null
								&& itemInfo.getAbsenceBidPrice().length() > 0) {

							// Mode 4 shows the absentee bid price instead of the last price when
							// one is present.
							lblLastPrice.setText(String.format("%,d", Long
									.parseLong(itemInfo.getAbsenceBidPrice()))
									+ getString(R.string.item_detail_yen_string));
						}

						lblLastPrice.setTextColor(getResources().getColor(
								R.color.mn_black));
					}
				} else {

					// Without a last price, the result string decides: the first case shows the
					// absentee bid or " - ", two others show fixed texts, and anything else shows
					// " -" with the yen suffix.
					if (result.equals("\u4e0d\u5728\u767b\u9332"))
					{
						if (itemInfo.getAbsenceBidPrice() != null
								&& itemInfo.getAbsenceBidPrice().length() > 0) {
							lblLastPrice.setText(String.format("%,d", Long
									.parseLong(itemInfo.getAbsenceBidPrice()))
									+ getString(R.string.item_detail_yen_string));
							lblLastPrice.setTextColor(getResources().getColor(
									R.color.mn_black));
						} else {
							lblLastPrice.setText(" - " + getString(R.string.item_detail_yen_string));
							lblLastPrice.setTextColor(getResources().getColor(
									R.color.mn_black));
						}
					} else if (result != null && result.equals("\u5f15\u304d")) {
						lblLastPrice.setText(getString(R.string.list_hiki_txt));
						lblLastPrice
								.setTextColor(getResources().getColor(R.color.mn_black));
					} else if (result != null
							&& result.equals("\u30aa\u30fc\u30af\u30b7\u30e7\u30f3\u524d")) {
						lblLastPrice.setText(getString(R.string.list_auction_mae));
						lblLastPrice
								.setTextColor(getResources().getColor(R.color.mn_black));
					} else {
						lblLastPrice.setText(" -" + getString(R.string.item_detail_yen_string));
						lblLastPrice.setTextColor(getResources().getColor(R.color.mn_black));
					}
				}
			}

			// Absentee bid label
			if((searchMode == 5 || searchMode == 1) && !kakoFlag.equals("1")){
				// In modes 1 and 5, when kakoFlag is not "1", the label shows only for a non-empty
				// bid other than "0".
				if((itemInfo.getAbsenceBidPrice() == null) || (itemInfo.getAbsenceBidPrice().equals("")) || (itemInfo.getAbsenceBidPrice().equals("0")))
					txtFuzai_l.setVisibility(View.GONE);
				else
				{
					txtFuzai_l.setVisibility(View.VISIBLE);
					txtFuzai_l.setText(String.format(getResources().getString(R.string.list_fuzai_t), String.format("%,d", Long.parseLong(itemInfo.getAbsenceBidPrice()))));
				}

			}
			else
				txtFuzai_l.setVisibility(View.GONE);

			// Set price
			if (kakoFlag.equals("1")) {
				// With kakoFlag "1" the start price label shows the bid date instead.
				lblStartPrice.setText(itemInfo.getBidDate());
			}
			else {
				// A start price that does not parse as a long shows "0" with the yen suffix.
				try {
					String strStart = String.format("%,d",
										Long.parseLong(itemInfo.getStartPrice()))
										+ getString(R.string.item_detail_yen_string);
					lblStartPrice.setText(strStart);
				} catch (Exception ex) {
					lblStartPrice.setText("0" + getString(R.string.item_detail_yen_string));
				}
			}

			// Rows without image data show the placeholder image.
			if (itemInfo.getImage1() != null) {
				imvItemImages.setImageBitmap(BitmapFactory.decodeByteArray(Utilities.rotaledByteArr(itemInfo.getImage1()), 0, Utilities.rotaledByteArr(itemInfo.getImage1()).length));
			} else {
				imvItemImages.setImageResource(R.drawable.auction_no_photo);
			}

			// Set text Fields
			lblResultName.setText(itemInfo.getSerialNo());

			// Favourite mark
			if (itemInfo.getOkiniriFlg() != null
					&& itemInfo.getOkiniriFlg().equals("1")) {
				// Only the flag "1" shows as checked; null or any other value shows unchecked.
				ibtnOkiniri.setImageResource(R.drawable.okiniri_chk);
			}
			else{
				ibtnOkiniri.setImageResource(R.drawable.okiniri);
			}
			// Toggle the favourite and send it to the server
			ibtnOkiniri.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon and the item's flag change locally before the request; a failed
					// request turns the flag back and rebinds the rows.
					HTTPService service = new HTTPService(new HTTPServiceCallback() {
						@Override
						public void onSucessfully(Object result) {
							hideProgressDialog();
						}
						@Override
						public void onFailed(int code) {
							hideProgressDialog();
							// Flips the flag back to its state before the tap and rebinds all
							// rows.
							itemInfo.setOkiniriFlg("1".equals(itemInfo.getOkiniriFlg()) ? "0" : "1");
							notifyDataSetChanged();
						}
					});
					String okiniriFlg;
					// The value sent is the flag before the tap: "1" when the item was a favourite
					// and is being unset, "0" otherwise.
					if("1".equals(itemInfo.getOkiniriFlg())) {
						itemInfo.setOkiniriFlg("0");
						ibtnOkiniri.setImageResource(R.drawable.okiniri);
						okiniriFlg="1";
					}
					else{
						itemInfo.setOkiniriFlg("1");
						ibtnOkiniri.setImageResource(R.drawable.okiniri_chk);
						okiniriFlg = "0";
					}
					showProgressDialog(R.string.please_waiting);
					// Uses the first place and first session of systemInfo, not CurrentSessionNo.
					service.updateOkiniri(RealLuceAuctionApplication.allPlaces.get(0).getIdNo(),
										  RealLuceAuctionApplication.systemInfo.getSessionList().get(0),
										  Integer.toString(itemInfo.getItemNo()),
										  RealLuceAuctionApplication.loginID, okiniriFlg);

				}
			});

			// The favourite button shows only on items whose TimesNo equals the first place's.
			if (!itemInfo.getTimesNo().equals(RealLuceAuctionApplication.allPlaces.get(0).getTimesNo())) {
				ibtnOkiniri.setVisibility(View.GONE);
			}
			else {
				ibtnOkiniri.setVisibility(View.VISIBLE);
			}

			// Trade status
			if (itemInfo.getSellingResultBK().equals("1")) {
				// Rows with SellingResultBK "1" and SellingResult "1" get the hold-price states
				// below; SellingResult "2" and "6" show fixed status labels instead.
				if(itemInfo.getSellingResult().equals("1")) {
					String holdPrice = itemInfo.getHoldPrice();
					String reholdPrice = itemInfo.getReholdPrice();

					// Mode 2: no hold price shows the button with the koshosuru image, a hold
					// price without a rehold price shows a blue status label, and both show the
					// button with the saikosho image.
					if (searchMode == 2) {
						if ((holdPrice == null || holdPrice.equals("") || holdPrice.equals("0"))) {
							btnSelling.setImageDrawable(getActivityContext().getResources().getDrawable(R.drawable.item_koshosuru_button_style));
							btnSelling.setVisibility(View.VISIBLE);
							lblStatus.setVisibility(View.GONE);
						}
						else if (reholdPrice == null || reholdPrice.equals("") || reholdPrice.equals("0")) {
							lblStatus.setTextColor(Color.parseColor("#0066ff"));
							lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshoblue));
							lblStatus.setText(getString(R.string.list_Horyu_kosho_chu));
							lblStatus.setVisibility(View.VISIBLE);
							btnSelling.setVisibility(View.GONE);
						}
						else {
							btnSelling.setImageDrawable(getActivityContext().getResources().getDrawable(R.drawable.item_saikosho_button_style));
							btnSelling.setVisibility(View.VISIBLE);
							lblStatus.setVisibility(View.GONE);
						}

					} else if (searchMode == 3) {
						// Mode 3: no hold price shows a blue status label, a hold price without a
						// rehold price shows the button with the koshoari image, and both show a
						// red status label.
						btnSelling.setVisibility(View.VISIBLE);
						if (holdPrice == null || holdPrice.equals("") || holdPrice.equals("0")) {
							lblStatus.setTextColor(Color.parseColor("#0066ff"));
							lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshoblue));
							lblStatus.setText(getString(R.string.list_Horyu_kosho_mae));
							lblStatus.setVisibility(View.VISIBLE);
							btnSelling.setVisibility(View.GONE);
						} else if (reholdPrice == null || reholdPrice.equals("") || reholdPrice.equals("0")) {
							btnSelling.setImageDrawable(getActivityContext().getResources().getDrawable(R.drawable.item_koshoari_button_style));
							btnSelling.setVisibility(View.VISIBLE);
							lblStatus.setVisibility(View.GONE);
						} else {
							btnSelling.setVisibility(View.GONE);
							lblStatus.setVisibility(View.VISIBLE);
							lblStatus.setTextColor(Color.parseColor("#ff0000"));
							lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshored));
							lblStatus.setText(getString(R.string.list_saikoshochu));
						}
					} else {
						// Other modes show neither the button nor the status label.
						btnSelling.setVisibility(View.GONE);
						lblStatus.setVisibility(View.GONE);
					}
				} else {
					if(itemInfo.getSellingResult().equals("2")) {
						btnSelling.setVisibility(View.GONE);
						lblStatus.setVisibility(View.VISIBLE);
						lblStatus.setTextColor(Color.parseColor("#ff6600"));
						lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshoorange));
						lblStatus.setText(getString(R.string.list_Horyu_kosho_hiki));
					} else if (itemInfo.getSellingResult().equals("6")) {
						btnSelling.setVisibility(View.GONE);
						lblStatus.setVisibility(View.VISIBLE);
						lblStatus.setTextColor(Color.parseColor("#ff0000"));
						lblStatus.setBackground(getResources().getDrawable(R.drawable.title_koshored));
						lblStatus.setText(getString(R.string.list_Horyu_kosho_seiritsu));
					} else {
						btnSelling.setVisibility(View.GONE);
						lblStatus.setVisibility(View.GONE);
					}
				}
			} else {
				btnSelling.setVisibility(View.GONE);
				lblStatus.setVisibility(View.GONE);
			}
			// Positions are stored as Integer tags for the click listeners to read.
			btnSelling.setTag(position);
			v.setTag(position);
			return v;
		}

		private TextView getTextView(View view, int id) {
			return (TextView) view.findViewById(id);
		}

		private AutoFitTextView getAutoFitTextView(View view, int id) {
			return (AutoFitTextView) view.findViewById(id);
		}

		private void setGreyColorBackground(TextView view) {
			if (view != null) {
				view.setBackgroundColor(Color.rgb(255, 236, 236));
			}
		}

		private void setWhiteColorBackground(TextView view) {
			if (view != null) {
				view.setBackgroundColor(Color.WHITE);
			}
		}
	}
}
