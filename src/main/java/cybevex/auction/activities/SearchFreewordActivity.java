/*
 * A free-word item search screen: the user picks a place-independent type from a custom dropdown,
 * types a word, and opens ItemsActivity with the search parameters. On start it requests the
 * login's places and takes the first one as the search place, enabling search only when that
 * place's outside-open flag is "1". Both the search button and the keyboard action run
 * validateToSearch and then search. The last search word and chosen place live in static fields,
 * so they are shared by every instance of this screen.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.view.PlacesView;

public class SearchFreewordActivity extends BaseActivity {
	private EditText txtFreeword;
	private ImageButton btnSearch;
	private TextView lblScreenTitle;
	private RelativeLayout backGround;

	/**
	 * Filled by the places request; stays null until it succeeds.
	 */
	private List<PlaceInfo> placeInfoList = null;

	private PlacesView blockPlace = null;

	/**
	 * Both modes come from the incoming activity parameters and are forwarded unchanged to
	 * ItemsActivity; searchMode 7 also switches getPlaceInfoIndex to stored preferences.
	 */
	private int searchMode = 0;
	private int mode = 0;

	/**
	 * Static, so the last searched word outlives this instance; search writes it.
	 */
	private static String stateFreeword = "";
	/**
	 * The place used for the search. It is reset to null on each initialization, and
	 * validateToSearch rejects a search while it is still null.
	 */
	private static PlaceInfo statePlace;
	
	/**
	 * Set by getPlaceInfoIndex; a place matches only when both its id and this flag agree.
	 */
	private String onePriceFlg = "0";				

	private ListView dropdownList = null;
	private TextView dropdownTxt = null;
	private ImageButton dropdownBtn = null;

	/**
	 * Preference keys under which searchMode 7 remembers the chosen place id and flag.
	 */
	private static String CON_FREEWORD_SEARCH_PLACEID = "FreewordSearchPlaceID";
	private static String CON_FREEWORD_SEARCH_ONE_PRICE_FLG = "FreewordSearchOnePriceFlg";

	@Override
	protected void initialization() {
		setContentView(R.layout.activity_search_freeword);

		super.initialization();
		
		searchMode = (Integer) getActivityParam("SearchMode", 1);
		
		mode = (Integer) getActivityParam("Mode", 1);

		txtFreeword = (EditText) findViewById(R.id.txtFreeword);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		
		txtFreeword.setText(stateFreeword);
		
		lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);

		btnSearch.setOnClickListener(btnSearchClick);
		txtFreeword.setOnEditorActionListener(txtFreewordAction);

		dropdownBtn = (ImageButton) findViewById(R.id.dropdownBtn);
		dropdownList = (ListView) findViewById(R.id.dropdownList);
		dropdownTxt = (TextView) findViewById(R.id.dropdownTxt);

		// The text and the arrow button share one toggle, so tapping either opens or closes the
		// list.
		dropdownTxt.setOnClickListener(btnDropdownClick);
		
		backGround = (RelativeLayout)findViewById(R.id.background);
		
		backGround.setOnClickListener(backgroundClick);

		final ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(
				this, R.layout.simple_spinner_row, RealLuceAuctionApplication.systemInfo.getTypeList());

		dropdownList.setAdapter(typeAdapter);

		dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a row copies its text into dropdownTxt, which search later sends as the
				// "Type" parameter, then collapses the list.
				view.setSelected(true);

				dropdownTxt.setText(typeAdapter.getItem(position));
				dropdownList.setVisibility(View.GONE);
				dropdownBtn
						.setImageResource(R.drawable.spinner_arr_down);
			}
		});

		dropdownList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_MOVE keeps the list from scrolling by drag; every other action
				// returns false, so taps still reach the item click listener.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});

		dropdownBtn.setOnClickListener(btnDropdownClick);
		
		// Cleared before the request so a place from an earlier instance cannot be searched with.
		statePlace = null;
		
		// Custom fonts are applied on every API level except KitKat.
		if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT) {
			setFont();
		}

		loadPlaces();
		
		// Without a pick from the user the first type is preselected, and the word field starts
		// empty.
		dropdownTxt.setText(typeAdapter.getItem(0));
		txtFreeword.setText("");
	}
	
	private void setFont() {
		AssetManager am = getApplicationContext().getAssets();

		Typeface tfw6 = Typeface.createFromAsset(am,
				"fonts/hiragino_kakugo_w6.otf");
		Typeface tfw3 = Typeface.createFromAsset(am,
				"fonts/hiragino_kakugo_w3.otf");
		
		lblScreenTitle.setTypeface(tfw6);
		dropdownTxt.setTypeface(tfw3);
		txtFreeword.setTypeface(tfw3);
	}

	@SuppressWarnings("unchecked")
	private void loadPlaces() {
		HTTPService service = new HTTPService(new HTTPServiceCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSucessfully(Object value) {
				placeInfoList = (ArrayList<PlaceInfo>) value;
				
				// With a null or empty list statePlace stays null, so a later search shows the
				// no-place message.
				if ((placeInfoList != null) && (placeInfoList.size() > 0)) {
					statePlace = placeInfoList.get(0);
					
					// The dropdown follows the search button: both are usable only when the first
					// place's outside-open flag is "1".
					btnSearch.setEnabled(statePlace.getOutsideOpenFlag().equals("1"));
					dropdownBtn.setEnabled(btnSearch.isEnabled());
					dropdownTxt.setClickable(btnSearch.isEnabled());
				}

				// The dialog opened before the request is closed on both success and failure.
				hideProgressDialog();
			}

			@Override
			public void onFailed(int errorCode) {
				hideProgressDialog();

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
				// A cancelled request closes the dialog without showing a message.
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

		// Shown before the request starts; both callbacks hide it.
		showProgressDialog(R.string.please_waiting);

		service.getPlacesByLoginID(RealLuceAuctionApplication.loginID, mode);
	}

	private View.OnClickListener btnDropdownClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the list between GONE and VISIBLE and flips the arrow image to match.
			if (dropdownList.getVisibility() == View.GONE) {
				dropdownList.setVisibility(View.VISIBLE);
				dropdownBtn.setImageResource(R.drawable.spinner_arr_up);
			} else {
				dropdownList.setVisibility(View.GONE);
				dropdownBtn.setImageResource(R.drawable.spinner_arr_down);
			}
		}
	};
	
	private View.OnClickListener backgroundClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard from whichever view has focus; with no focused view nothing
			// happens.
			View focus = getActivityContext().getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	};
	
	private View.OnClickListener btnSearchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtFreeword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			if (validateToSearch()) {
				search();
			}
		}
	};

	private TextView.OnEditorActionListener txtFreewordAction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtFreeword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			if (validateToSearch()) {
				search();
			}

			// Returning true consumes every editor action, whether or not the search went ahead.
			return true;
		}
	};

	/**
	 * Checks a place first, then the word, and shows only the first failure. The word is not
	 * trimmed: " " has length 1 and passes.
	 */
	private boolean validateToSearch() {
		if (statePlace != null && statePlace.getIdNo() != null && statePlace.getIdNo().length() > 0) {
			if (txtFreeword.getText().toString() == null ||
					txtFreeword.getText().toString().length() <= 0) {
				txtFreeword.requestFocus();
				MessageBox.show(getActivityContext(),
						R.string.freeword_search_message_invalidated_title,
						R.string.freeword_search_message_no_freeword);
				return false;
			}
		} else {
			MessageBox.show(getActivityContext(),
					R.string.freeword_search_message_invalidated_title,
					R.string.freeword_search_message_no_place);
			return false;
		}
		return true;
	}

	private void search() {
		// Saved before navigating so the word is still in the static field when the screen is
		// shown again.
		stateFreeword = txtFreeword.getText().toString();

		setActivityParam("SearchMode", searchMode);
		setActivityParam("Mode", mode);
		setActivityParam("PlaceID", statePlace.getIdNo());
		setActivityParam("PlaceName", statePlace.getName());
		// Item number, corner and box are sent as empty strings, since only the word and type
		// narrow this search.
		setActivityParam("ItemNo", "");
		setActivityParam("Freeword", stateFreeword);
		setActivityParam("CornerId", "");
		setActivityParam("BoxNo", "");
		setActivityParam("Type", dropdownTxt.getText());
		setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
		showActivity(ItemsActivity.class);
	}

	/**
	 * Finds the index of the place matching a stored id and one-price flag, both compared
	 * case-insensitively. For example, with stored id "A" and flag "1" and places (A,"0"),(A,"1"),
	 * the result is 1. When nothing matches and the caller passed -1, the first place becomes
	 * statePlace and 0 is returned; any other passed value is returned unchanged.
	 */
	private int getPlaceInfoIndex(int indexOfPlace) {
		SharedPreferences settings = getSharedPreferences(
				"RealLuceAuctionSettings", Context.MODE_PRIVATE);
		String placeId = "";
		if (searchMode == 7) {
			placeId = settings.getString(CON_FREEWORD_SEARCH_PLACEID, "");
			onePriceFlg = settings.getString(CON_FREEWORD_SEARCH_ONE_PRICE_FLG, "");
		} else {
			placeId = (String) getActivityParam("PlaceId");
			onePriceFlg = (String) getActivityParam("OnePriceFlg");
		}
		if (placeId == null || placeId.length() == 0) {
				// With no stored id, the first place is adopted and, in mode 7, saved so the next
				// lookup finds it.
				if (placeInfoList != null && !placeInfoList.isEmpty()) {
						statePlace = placeInfoList.get(0);
						placeId = placeInfoList.get(0).getIdNo();
						onePriceFlg = placeInfoList.get(0).getOnePriceFlg();								
						
						if (searchMode == 7) {
							setPlaceInfoIndex(placeInfoList.get(0));
						}
				}
		}
		for (int i = 0; i < placeInfoList.size(); i++) {
			if ((placeId.equalsIgnoreCase(placeInfoList.get(i).getIdNo())) & (onePriceFlg.equalsIgnoreCase(placeInfoList.get(i).getOnePriceFlg())))  {
				indexOfPlace = i;
				return indexOfPlace;
			}
		}
		if (indexOfPlace == -1) {
			statePlace = placeInfoList.get(0);
			placeId = placeInfoList.get(0).getIdNo();
			onePriceFlg = placeInfoList.get(0).getOnePriceFlg();								
			indexOfPlace = 0;
			
			if (searchMode == 7) {
				setPlaceInfoIndex(placeInfoList.get(0));
			}
		}
		return indexOfPlace;
	}

	/**
	 * Writes only in searchMode 7; commit writes the preferences synchronously before returning.
	 */
	private void setPlaceInfoIndex(PlaceInfo place) {
		if (searchMode == 7) {
			SharedPreferences settings = getSharedPreferences(
					"RealLuceAuctionSettings",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
	
			editor.putString(CON_FREEWORD_SEARCH_PLACEID, place.getIdNo());
			editor.putString(CON_FREEWORD_SEARCH_ONE_PRICE_FLG, place.getOnePriceFlg());
	
			editor.commit();
		}
	}
}
