/*
 * Shows the places the logged-in user can bid at and controls entry into the auction screen.
 * Places load at startup and again on each update tap: loadPlaces asks for the auction status of
 * the stored login ID behind a progress dialog, and its callback installs a
 * PlaceSelectionItemAdapter over the returned places. Each place row holds its own lane list,
 * drawn by LaneItemAdapter. A place button tap has to pass the work-time check and find
 * selectedPlaceIndex at -1. It then stores the row index and starts a login check, whose callbacks
 * either open AuctionActivity with the chosen place or show an error, and in both cases reset the
 * index to -1.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.LaneInfo;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;

public class AuctionStatusActivity extends  BaseActivity{
	private ImageButton btnUpdate = null;
	/**
	 * Starts empty and is replaced as a whole by each successful load. It becomes null if the
	 * service returns null, and both the adapter and the empty check handle that.
	 */
	private List<PlaceInfo> placeInfoList = null;
	private ListView lvPlaceSelection = null;
	/**
	 * -1 means no login check is pending. Any other value is the row of the place being checked:
	 * the place button sets it, and loadPlaces and both login callbacks clear it.
	 */
	private int selectedPlaceIndex;
	/**
	 * Replaced by a new callback on every loadPlaces call.
	 */
	private HTTPServiceCallback objServiceCallback = null;

	public View.OnClickListener btnUpdateClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reloads the whole list, which also clears any pending place selection.
			loadPlaces();
		}
	};

	@Override
	protected void initialization() {
		setContentView(R.layout.activity_auction_status);
		super.initialization();
		btnUpdate = (ImageButton)findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(btnUpdateClick);
		lvPlaceSelection = (ListView)findViewById(R.id.lvPlaceInfoList);
		placeInfoList = new ArrayList<PlaceInfo>();
		// The list stays empty until the first status response arrives.
		loadPlaces();
	}

	/**
	 * Returns true only when system info is present, its status is 0 and the current minute falls
	 * within the work window. Otherwise it shows a message and returns false.
	 */
	private boolean validatePlaceToAuction(){
		if (RealLuceAuctionApplication.systemInfo == null
			|| RealLuceAuctionApplication.systemInfo.getStatus() != 0){
			MessageBox.show(
				AuctionStatusActivity.this.getActivityContext(),
				R.string.error_title_webservice,
				R.string.error_message_system_info_not_available
			);
			return false;
		}

		Date currentTime = new Date();
		// The clock is packed as HHMM in 24-hour form, for example 14:05 becomes 1405, so it
		// compares directly with the numeric start and end strings.
		int currentTimeNumber = currentTime.getHours()*100 + currentTime.getMinutes();
		// Start and end must parse as integers. For the message below they also need at least four
		// characters laid out as HHMM.
		int startTime = Integer.parseInt(RealLuceAuctionApplication.systemInfo.getGwStartTime());

		// Both ends count as inside. With start "0830" and end "1700", 08:30 (830) and 17:00
		// (1700) pass, while 08:29 (829) fails.
		if (currentTimeNumber >= startTime
			&& currentTimeNumber <= Integer.parseInt(RealLuceAuctionApplication.systemInfo.getGwEndTime()))
			return true;
		else{
			// Turns "0830" into "08:30" for display.
			String strStartTime = RealLuceAuctionApplication.systemInfo.getGwStartTime().substring(0, 2) + ":" + RealLuceAuctionApplication.systemInfo.getGwStartTime().substring(2, 4);
			String strEndTime = RealLuceAuctionApplication.systemInfo.getGwEndTime().substring(0, 2) + ":" + RealLuceAuctionApplication.systemInfo.getGwEndTime().substring(2, 4);
			MessageBox.show(
				getActivityContext(), getString(R.string.place_info_message_work_time_title),
				String.format(getString(R.string.place_info_message_work_time), strStartTime, strEndTime)
			);
			return false;
		}
	}

	private void checkLoginAndShowAuction(){
		// Taken at the tap, as an update before the check returns resets the index and replaces the
		// list.
		final PlaceInfo place = placeInfoList.get(selectedPlaceIndex);
		// Both callbacks use the place captured above rather than reading the list again.
		HTTPService checkLoginService = new HTTPService(new HTTPServiceCallback() {
			@Override
			public void onSucessfully(Object resultData) {
				LoginInfo loginInfo = (LoginInfo)resultData;
				// Only result "1" opens the auction. The place travels to AuctionActivity under
				// the key "Place".
				if (loginInfo.getResult().equalsIgnoreCase("1")){
					AuctionStatusActivity.this.setActivityParam("Place", place);
					AuctionStatusActivity.this.setTransitAnimationType(TRANSIT_ANIMATION_FULL_LEFT);
					AuctionStatusActivity.this.showActivity(AuctionActivity.class);
				}else{
					// Codes "2" and "8" have their own messages. "9" and any other unknown code
					// show the same wrong-credentials message.
					if (loginInfo.getResult().equalsIgnoreCase("2"))
						MessageBox.show(
							AuctionStatusActivity.this.getActivityContext(),
							R.string.login_error_title,
							R.string.login_error_message_no_place
						);
					else if (loginInfo.getResult().equalsIgnoreCase("8"))
						MessageBox.show(
							AuctionStatusActivity.this.getActivityContext(),
							R.string.login_error_title,
							R.string.login_error_message_blocked_account
						);
					else if (loginInfo.getResult().equalsIgnoreCase("9"))
						MessageBox.show(
							AuctionStatusActivity.this.getActivityContext(),
							R.string.login_error_title,
							R.string.login_error_message_wrong_username_password
						);
					else
						MessageBox.show(
							AuctionStatusActivity.this.getActivityContext(),
							R.string.login_error_title,
							R.string.login_error_message_wrong_username_password
						);
				}
				// Cleared so the next place tap is accepted.
				selectedPlaceIndex = -1;
			}

			@Override
			public void onFailed(int errorCode) {
				// Cleared before the message, so a failed check never blocks later taps.
				selectedPlaceIndex = -1;
				switch (errorCode) {
					case HTTPService.ERROR_NETWORK:
						MessageBox.show(
							AuctionStatusActivity.this.getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_connect_gateway
						);
						break;
					case HTTPService.ERROR_XMLPARSER:
						MessageBox.show(
							AuctionStatusActivity.this.getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_parser
						);
						break;
					case HTTPService.ERROR_RETURN_DATA_INVALID:
						MessageBox.show(
							AuctionStatusActivity.this.getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_return_data_invalid
						);
						break;
					case HTTPService.ERROR_SERVER_ERROR:
						MessageBox.show(
							AuctionStatusActivity.this.getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_server_error
						);
						break;
					default:
						MessageBox.show(
							AuctionStatusActivity.this.getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow
						);
						break;
				}
			}
		});
		// Sends the credentials stored on the application object, not values entered on this
		// screen.
		checkLoginService.checkLogin(RealLuceAuctionApplication.loginID, RealLuceAuctionApplication.password);
	}

	private void loadPlaces(){
		objServiceCallback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object resultData) {
                AuctionStatusActivity.this.hideProgressDialog();
                // The unchecked cast trusts getAuctionStatus to deliver a list of PlaceInfo, or
                // null.
                placeInfoList = (List<PlaceInfo>) resultData;
                // A fresh adapter is built on every load, so the old rows disappear even when the
                // new list is empty.
                lvPlaceSelection.setAdapter(new PlaceSelectionItemAdapter(
                    AuctionStatusActivity.this.getActivityContext(), placeInfoList
                ));

                // Covers both a null result and an empty list. In either case no rows are shown.
                if (placeInfoList == null || placeInfoList.size() <= 0)
                    MessageBox.show(
                        AuctionStatusActivity.this.getActivityContext(),
                        R.string.place_info_title,
                        R.string.place_info_message_no_place
                    );
            }

            @Override
            public void onFailed(int errorCode) {
                AuctionStatusActivity.this.hideProgressDialog();
                switch (errorCode) {
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(
                            AuctionStatusActivity.this.getActivityContext(),
                            R.string.error_title_webservice, R.string.error_message_xml_connect_gateway
                        );
                        break;
                    case HTTPService.ERROR_XMLPARSER:
                        MessageBox.show(
                            AuctionStatusActivity.this.getActivityContext(),
                            R.string.error_title_webservice,
                            R.string.error_message_xml_parser
                        );
                        break;
                    case HTTPService.ERROR_RETURN_DATA_INVALID:
                        MessageBox.show(
                            AuctionStatusActivity.this.getActivityContext(),
                            R.string.error_title_webservice,
                            R.string.error_message_return_data_invalid
                        );
                        break;
                    case HTTPService.ERROR_SERVER_ERROR:
                        MessageBox.show(
                            AuctionStatusActivity.this.getActivityContext(),
                            R.string.error_title_webservice,
                            R.string.error_message_server_error
                        );
                        break;
                    default:
                        MessageBox.show(
                            AuctionStatusActivity.this.getActivityContext(),
                            R.string.error_title_webservice,
                            R.string.error_message_unknow
                        );
                        break;
                }
            }
        };
		// Reset before the request, so a tap left pending from an earlier list cannot point into
		// the new one.
		selectedPlaceIndex = -1;
		HTTPService objServiceLoader = new HTTPService(objServiceCallback);
		objServiceLoader.getAuctionStatus(RealLuceAuctionApplication.loginID);
        showProgressDialog(R.string.please_waiting);
	}

	/**
	 * Inner-list adapter for one place's lanes. It has one header row at position 0, followed by
	 * one row per lane.
	 */
	public class LaneItemAdapter extends BaseAdapter{
		private List<LaneInfo> mLaneList;
		private Context mContext;
		private final static int CON_ROW_TYPE_HEADER = 1;
		private final static int CON_ROW_TYPE_ITEM = 2;

		public LaneItemAdapter (Context context, List<LaneInfo> laneList) {
			mContext = context;
			mLaneList = laneList;
		}

		@Override
		public int getViewTypeCount() {
			// View type values must stay below this count. Types 1 and 2 therefore need 3, while
			// with no lanes only the header type 1 appears and 2 is enough.
			if (mLaneList.size() > 0)
				return CON_ROW_TYPE_ITEM + 1;
			else
				return CON_ROW_TYPE_HEADER + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each type inflates its own layout. A recycled view is reused only for a row of the
			// same type.
			int rowType = this.getItemViewType(position);
			int listViewIndex = position;
			if (rowType == CON_ROW_TYPE_ITEM){
				if (convertView == null){
					LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = mInflater.inflate(R.layout.layout_auction_status_lane_item, null, true);
				}
			}else{
				if (convertView == null){
					LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = mInflater.inflate(R.layout.layout_auction_status_lane_header, null, true);
				}
			}
			View rowView = convertView;

			// Row 0 is the header, so lane rows are shifted by one
			listViewIndex--;
			// The header row gets tag -1. Lane rows get their index in mLaneList.
			rowView.setTag(listViewIndex);

			if (rowType == CON_ROW_TYPE_ITEM){
				TextView lblLaneTitle = (TextView) rowView.findViewById(R.id.lblLaneTitle);
				lblLaneTitle.setText(mLaneList.get(listViewIndex).getLaneMark());
				TextView lblProductNo = (TextView) rowView.findViewById(R.id.lblProductNo);
				lblProductNo.setText(mLaneList.get(listViewIndex).getItemNo());
				TextView lblCornerName = (TextView) rowView.findViewById(R.id.lblCornerName);
				lblCornerName.setText(mLaneList.get(listViewIndex).getCornerName());
				ImageView imvLaneColor = (ImageView) rowView.findViewById(R.id.imvLaneColor);
				// Colours repeat every four lanes. Lane 5 gives 5 % 4 = 1, so it is blue.
				switch (listViewIndex % 4){
					case 0:
						imvLaneColor.setImageResource(R.drawable.auction_status_lane_red);
						break;
					case 1:
						imvLaneColor.setImageResource(R.drawable.auction_status_lane_blue);
						break;
					case 2:
						imvLaneColor.setImageResource(R.drawable.auction_status_lane_yellow);
						break;
					case 3:
						imvLaneColor.setImageResource(R.drawable.auction_status_lane_green);
						break;
				}
			}
			return rowView;
		}

		@Override
		public int getCount() {
			// The extra row is the header, so a place with no lanes still shows one row.
			return mLaneList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the LaneInfo. Nothing here reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0)
				return CON_ROW_TYPE_HEADER;
			return CON_ROW_TYPE_ITEM;
		}
	}

	/**
	 * Outer-list adapter with one row per place. Each row carries a lane sub-list and a select
	 * button.
	 */
	public class PlaceSelectionItemAdapter extends BaseAdapter{
		private Context mContext;
		private List<PlaceInfo> mPlaceInfoList;

		public PlaceSelectionItemAdapter (Context context, List<PlaceInfo> placeInfoList){
			mContext = context;
			mPlaceInfoList = placeInfoList;
		}

		@Override
		public int getCount() {
			// A null result shows no rows, and the callback then shows the no-place message.
			return mPlaceInfoList == null ? 0 : mPlaceInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.layout_auction_status_place_item, parent, false);
				ImageButton btnPlaceSelect = (ImageButton)convertView.findViewById(R.id.btnPlaceSelect);
				// The listener is attached only when a row is first inflated. Recycled rows keep
				// it, and the current position reaches it through the tag set below.
				btnPlaceSelect.setOnClickListener(btnPlaceSelectClick);
			}

            TextView lblPlaceName = (TextView)convertView.findViewById(R.id.lblPlaceName);
            lblPlaceName.setText(mPlaceInfoList.get(position).getName());
            TextView lblCampaign = (TextView)convertView.findViewById(R.id.lblCampaign);
            lblCampaign.setText(mPlaceInfoList.get(position).getCampaign());
            TextView lblTimeNo = (TextView)convertView.findViewById(R.id.lblTimeNo);
            String timeString = mPlaceInfoList.get(position).getTimesNo();
            // The times number must be numeric. Only its last two digits affect which format
            // string is used.
            int timeNumber = Integer.parseInt(timeString);
            int time = timeNumber % 100;
            int timeSubfix = timeNumber % 10;
            String timeFormat = getString(R.string.auction_status_format_time);
            // The 1, 2 and 3 formats apply only when the last two digits are outside 10–19. For
            // example 21 gives 21-1=20 and uses format 1, 12 gives 12-2=10 and keeps the default,
            // and 113 gives 13-3=10 and also keeps the default.
            if ((time - timeSubfix) != 10)
                switch (timeSubfix) {
                    case 1:
                        timeFormat = getString(R.string.auction_status_format_time_1);
                        break;
                    case 2:
                        timeFormat = getString(R.string.auction_status_format_time_2);
                        break;
                    case 3:
                        timeFormat = getString(R.string.auction_status_format_time_3);
                        break;
                }
            // The format receives the original string, not the reduced number.
            lblTimeNo.setText(String.format(timeFormat, timeString));
			final ListView lvLanes = (ListView)convertView.findViewById(R.id.lstLanes);
            // A new lane adapter is created on every bind, because a recycled row may have shown a
            // different place.
            LaneItemAdapter laneAdapter = new LaneItemAdapter(getActivityContext(), mPlaceInfoList.get(position).getLanes());
			lvLanes.setAdapter(laneAdapter);

			// Lane list height: one 35dp row per lane plus the header row
			ViewGroup.LayoutParams params = lvLanes.getLayoutParams();
			// The height is set in pixels, converted from dp with the screen density. Three lanes
			// give 3*35+35 = 140dp, so the header and every lane row fit.
			params.height = (int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					mPlaceInfoList.get(position).getLanes().size()*35+35,
					getResources().getDisplayMetrics()
			);
			lvLanes.setLayoutParams(params);
			lvLanes.requestLayout();

			ImageButton btnPlaceSelect = (ImageButton)convertView.findViewById(R.id.btnPlaceSelect);
			// Refreshed on every bind, so a recycled button reports the position it now shows.
			btnPlaceSelect.setTag(position);
			// Only places whose real flag is "1" can be selected. The button is made invisible,
			// not removed, so the row keeps its layout.
			if (mPlaceInfoList.get(position).getRealFlag().equalsIgnoreCase("1"))
				btnPlaceSelect.setVisibility(View.VISIBLE);
			else
				btnPlaceSelect.setVisibility(View.INVISIBLE);
			return convertView;
		}

		/**
		 * Place select button's click event
		 */
		public View.OnClickListener btnPlaceSelectClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The time window is checked first, so a tap outside working hours shows its
				// message even while another check is pending. Taps made during a pending check
				// are otherwise ignored.
				if (validatePlaceToAuction() && selectedPlaceIndex == -1){
					// The index must be set before checkLoginAndShowAuction runs, because that
					// method reads the place from it.
					selectedPlaceIndex = (Integer)v.getTag();
					checkLoginAndShowAuction();
				}
			}
		};
	}
}
