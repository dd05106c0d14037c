/*
 * Shows a screen that lists manufacturers for one chosen place. Setup hides both views, reads the
 * launch parameters, requests the places for the login and mode, restores the remembered place and
 * then requests that place's manufacturers using searchMode and onePriceFlg. Picking another place
 * in the PlacesView reloads the list. Tapping a row checks that a place is selected and opens
 * ItemNameActivity with the manufacturer, place, mode and searchMode. When a child screen closes,
 * a returned PlaceInfo that matches a loaded place reselects it and reloads.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.ManufacturerInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.view.PlacesView;

public class ManufacturersActivity extends BaseActivity {

	private List<ManufacturerInfo> manufacturerList;

	private TextView lblScreenTitle;
	private PlacesView blockPlace;
	private ListView lvMakerList;
	/**
	 * Static, so it is shared by every instance of this screen; initialization resets it, and
	 * validateToSearch, loadManufacturerList and the navigation methods all read it.
	 */
	private static PlaceInfo statePlace;
	private List<PlaceInfo> placeInfoList = null;

	private int searchMode = 0;
	private int mode = 0;
	private String onePriceFlg = "";

	@Override
	protected void initialization() {
		super.setContentView(R.layout.activity_manufacturers);

		super.initialization();

		manufacturerList = new ArrayList<ManufacturerInfo>();

		blockPlace = (PlacesView) findViewById(R.id.blockPlace);
		lvMakerList = (ListView) findViewById(R.id.lvMakerList);
		lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);

		blockPlace.setVisibility(View.INVISIBLE);
		lvMakerList.setVisibility(View.INVISIBLE);

		searchMode = (Integer) getActivityParam("SearchMode", Integer.valueOf(1));
		mode = (Integer) getActivityParam("Mode", Integer.valueOf(4));
		onePriceFlg = (String) getActivityParam("OnePriceFlg", "0");

		// The value 7 picks the alternate title and also makes getPlaceInfoIndex and
		// setPlaceInfoIndex use saved preferences instead of activity parameters.
		if (searchMode == 7) {
			lblScreenTitle.setText(R.string.manufacturer_title_7);
		}
		else {
			lblScreenTitle.setText(R.string.manufacturer_title);
		}

		// Cleared before the places load, so row taps are rejected by validateToSearch until a
		// place has been resolved.
		statePlace = null;
		loadPlaces();

		lvMakerList.setOnItemClickListener(listViewOnItemClick);
	}

	public AdapterView.OnItemClickListener listViewOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// With no usable place, validateToSearch shows a message and the tap does nothing
			// else.
			if (validateToSearch()) {
				directToItemNameActivity(position);
			}
		}
	};

	private void directToItemNameActivity(int position) {

		// The position indexes manufacturerList, the same list the current adapter displays, so
		// row positions and entries line up.
		super.setActivityParam("MakeInfo", manufacturerList.get(position));
		super.setActivityParam("PlaceInfo", statePlace);
		super.setActivityParam("Mode", this.mode);
		super.setActivityParam("SearchMode", this.searchMode);
		super.setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
		super.showActivity(ItemNameActivity.class);
	}

	@Override
	public void onChildActivityClosed(BaseActivity childActivity) {

		super.onChildActivityClosed(childActivity);

		// A place is reselected only if it matches a loaded place on both id and one-price flag,
		// ignoring case; the first match wins. With no match, no loaded places or a null
		// parameter, the selection and list stay as they were.
		PlaceInfo tempPlaceInfo = (PlaceInfo) super.getActivityParam("PlaceInfo");

		if (tempPlaceInfo != null) {

			if (placeInfoList != null && placeInfoList.size() > 0) {

				for (int i = 0; i < placeInfoList.size(); i++) {

					PlaceInfo info = placeInfoList.get(i);

					if (info.getIdNo().equalsIgnoreCase(tempPlaceInfo.getIdNo())
							&& info.getOnePriceFlg().equalsIgnoreCase(tempPlaceInfo.getOnePriceFlg())) {

						// The returned object is stored, not the matching list entry.
						statePlace = tempPlaceInfo;
						blockPlace.setSelectedIndex(i);
						onePriceFlg = statePlace.getOnePriceFlg();
						loadManufacturerList();
						break;
					}
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private void loadPlaces() {

		HTTPService httpService = new HTTPService(new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object result) {

				// The result is cast without a type check and is expected to hold PlaceInfo
				// entries.
				placeInfoList = (ArrayList) result;

				// validate the result
				if (placeInfoList == null || placeInfoList.size() == 0) {
					hideProgressDialog();
					return;
				}

				blockPlace.setVisibility(View.VISIBLE);
				blockPlace.setPlaces((ArrayList) placeInfoList);
				// The call may also set statePlace and onePriceFlg. Example: saved id "A" with
				// flag "1" and places [(A,"0"), (A,"1")] gives index 1; with no match it gives 0.
				blockPlace.setSelectedIndex(getPlaceInfoIndex(-1));
				// Each pick updates the place and flag, saves them when searchMode is 7, and
				// reloads manufacturers for that place.
				blockPlace.setOnPlaceSelectedListener(new PlacesView.OnPlaceSelectedListener() {
					@Override
					public void onPlaceSelected(int index) {
						statePlace = placeInfoList.get(index);
						onePriceFlg = statePlace.getOnePriceFlg();
						setPlaceInfoIndex(statePlace);
						loadManufacturerList();
					}
				});

				// The bounds check keeps an out-of-range index from reaching placeInfoList.get.
				if (blockPlace.getSelectedIndex() >= 0 && blockPlace.getSelectedIndex() < placeInfoList.size()) {

					statePlace = placeInfoList.get(blockPlace.getSelectedIndex());
					loadManufacturerList();
				}

				hideProgressDialog();
			}

			@Override
			public void onFailed(int errorCode) {

				hideProgressDialog();

				// A cancelled request shows no message; every other code maps to its own message,
				// with unknown codes going to the default.
				switch (errorCode) {
				case HTTPService.ERROR_NETWORK:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_xml_connect_gateway);
					break;
				case HTTPService.ERROR_XMLPARSER:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_xml_parser);
					break;
				case HTTPService.ERROR_RETURN_DATA_INVALID:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_return_data_invalid);
					break;
				case HTTPService.ERROR_SERVER_ERROR:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_server_error);
					break;
				case HTTPService.ERROR_CANCEL:
					break;
				default:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}
		});

		// Every callback path calls hideProgressDialog, including the empty-result return.
		super.showProgressDialog(R.string.please_waiting);

		httpService.getPlacesByLoginID(RealLuceAuctionApplication.loginID, this.mode);
	}

	private boolean validateToSearch() {

		// A null place, a null id and an empty id all count as no selection.
		if (statePlace == null || statePlace.getIdNo() == null || statePlace.getIdNo().length() <= 0) {
			MessageBox.show(getActivityContext(), R.string.manufacturer_search_message_invalidated_title,
					R.string.manufacturer_search_message_no_place);
			return false;
		}
		else {
			return true;
		}
	}

	private void loadManufacturerList() {

		HTTPService httpService = new HTTPService(new HTTPServiceCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSucessfully(Object result) {

				hideProgressDialog();
				// The result replaces the list, and the row-click navigation then reads from it.
				manufacturerList = (List<ManufacturerInfo>) result;

				// A fresh adapter wraps the new list on every load, even when it is empty.
				lvMakerList.setAdapter(new ManufacturersItemAdapter(getActivityContext(), manufacturerList));

				// The list is shown only when it has at least one entry; otherwise a
				// no-manufacturer message appears.
				if (manufacturerList != null && manufacturerList.size() > 0) {
					lvMakerList.setVisibility(View.VISIBLE);
				}
				else {
					lvMakerList.setVisibility(View.INVISIBLE);
					MessageBox.show(getActivityContext(), R.string.manufacturer_message_no_manufacturer_title,
							R.string.manufacturer_search_message_no_manufacturer);
				}
			}

			@Override
			public void onFailed(int errorCode) {
				hideProgressDialog();
				// On failure the list is hidden. This switch has no cancel case, so a cancel shows
				// the unknown-error message.
				lvMakerList.setVisibility(View.INVISIBLE);

				switch (errorCode) {
				case HTTPService.ERROR_NETWORK:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_xml_connect_gateway);
					break;
				case HTTPService.ERROR_XMLPARSER:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_xml_parser);
					break;
				case HTTPService.ERROR_RETURN_DATA_INVALID:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_return_data_invalid);
					break;
				case HTTPService.ERROR_SERVER_ERROR:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_server_error);
					break;
				default:
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}
		});

		super.showProgressDialog(R.string.please_waiting);
		// statePlace must be non-null here; every caller assigns it just before calling.
		httpService.getManufactureList(statePlace.getIdNo(), RealLuceAuctionApplication.loginID,
				String.valueOf(searchMode), onePriceFlg);
	}

	public class ManufacturersItemAdapter extends BaseAdapter {

		private List<ManufacturerInfo> makerList;
		private Context mContext;

		public ManufacturersItemAdapter(Context context, List<ManufacturerInfo> list) {

			super();

			mContext = context;
			makerList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View itemView = convertView;

			if (itemView == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = vi.inflate(R.layout.layout_manufacturers_manufacturer_item, parent, false);
			}

			RelativeLayout block = (RelativeLayout) itemView.findViewById(R.id.blockMaker);

			// Odd rows get the tinted colour and even rows white, giving stripes; for example,
			// position 3 gives 3 % 2 = 1, so it is tinted.
			if ((position % 2) > 0) {
				block.setBackgroundColor(Color.rgb(227, 224, 237));
			}
			else {
				block.setBackgroundColor(Color.WHITE);
			}

			ManufacturerInfo curInfo = makerList.get(position);
			TextView lblMakerName = (TextView) itemView.findViewById(R.id.lblMakerName);
			lblMakerName.setText(curInfo.getManufacturerName());

			TextView lblCount = (TextView) itemView.findViewById(R.id.lblCount);
			// The count is inserted into a localized format string.
			lblCount.setText(String.format(getString(R.string.manufacturer_format_count_label), curInfo.getCount()));

			// The tag holds the row position, and rowClick reads it back.
			itemView.setTag(Integer.valueOf(position));
			return itemView;
		}

		@Override
		public int getCount() {
			return makerList.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position, not the ManufacturerInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View.OnClickListener rowClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (validateToSearch()) {
					// The tag is cast back to Integer and unboxed to an index into makerList.
					directToItemNameActivity((Integer) view.getTag());
				}
			}
		};

		/**
		 * Same navigation as the outer method, but it reads the manufacturer from this adapter's
		 * list.
		 */
		private void directToItemNameActivity(int position) {

			ManufacturersActivity.this.setActivityParam("MakeInfo", makerList.get(position));
			ManufacturersActivity.this.setActivityParam("PlaceInfo", statePlace);
			ManufacturersActivity.this.setActivityParam("Mode", mode);
			ManufacturersActivity.this.setActivityParam("SearchMode", searchMode);
			ManufacturersActivity.this.setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
			ManufacturersActivity.this.showActivity(ItemNameActivity.class);
		}
	}

	/**
	 * Keys for the place id and one-price flag saved in the "RealLuceAuctionSettings" preferences.
	 */
	private static String CON_MANUFACTURER_PLACEID = "ManufacturerPlaceID";
	private static String CON_MANUFACTURER_ONE_PRICE_FLG = "ManufacturerOnePriceFlg";

	// Finds the index of the last selected place; with currentIndex -1 falls back to the first place.
	private int getPlaceInfoIndex(int currentIndex) {
		SharedPreferences prefs = getSharedPreferences("RealLuceAuctionSettings", Context.MODE_PRIVATE);

		String lastPlaceID = null;

		// In mode 7 the saved pair is read, with defaults "" and "0"; in other modes it comes from
		// the PlaceId and OnePriceFlg activity parameters.
		if (searchMode == 7) {
			lastPlaceID = prefs.getString(CON_MANUFACTURER_PLACEID, "");
			onePriceFlg = prefs.getString(CON_MANUFACTURER_ONE_PRICE_FLG, "0");
		}
		else {
			lastPlaceID = (String) super.getActivityParam("PlaceId");
			onePriceFlg = (String) super.getActivityParam("OnePriceFlg");
		}

		// With no remembered id, the first place becomes statePlace, and its id and flag are used
		// for the search below and saved.
		if (lastPlaceID == null || lastPlaceID.length() == 0) {

			if (this.placeInfoList != null && !this.placeInfoList.isEmpty()) {
				statePlace = this.placeInfoList.get(0);
				lastPlaceID = statePlace.getIdNo();
				onePriceFlg = statePlace.getOnePriceFlg();
				setPlaceInfoIndex(statePlace);
			}
		}

		// A match needs both the id and the flag to be equal, ignoring case.
		for (int i = 0; i < this.placeInfoList.size(); i++) {
			if (lastPlaceID.equalsIgnoreCase(this.placeInfoList.get(i).getIdNo())
					&& onePriceFlg.equalsIgnoreCase(this.placeInfoList.get(i).getOnePriceFlg())) {
				return i;
			}
		}

		// With -1, no match falls back to the first place and saves it; any other value is
		// returned unchanged.
		if (currentIndex == -1) {
			statePlace = this.placeInfoList.get(0);
			lastPlaceID = statePlace.getIdNo();
			onePriceFlg = statePlace.getOnePriceFlg();
			setPlaceInfoIndex(statePlace);
			return 0;
		}
		else {
			return currentIndex;
		}
	}

	private void setPlaceInfoIndex(PlaceInfo placeInfo) {

		// Only mode 7 remembers the place, and commit writes it synchronously.
		if (searchMode == 7) {
			SharedPreferences prefs = getSharedPreferences("RealLuceAuctionSettings", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(CON_MANUFACTURER_PLACEID, placeInfo.getIdNo());
			editor.putString(CON_MANUFACTURER_ONE_PRICE_FLG, placeInfo.getOnePriceFlg());
			editor.commit();
		}
	}
}
