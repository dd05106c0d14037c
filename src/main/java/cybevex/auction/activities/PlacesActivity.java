/*
 * Lists the places for the logged-in ID and, after a time-window check and a login check, opens
 * AuctionActivity for the chosen place. initialization wires the update button and calls
 * loadPlaces, which resets selectedPlaceIndex to -1, requests the places in mode 0 and binds the
 * result to PlaceSelectionItemAdapter. A row's select button runs validatePlaceToAuction and then,
 * if no login check is pending, records the row index and calls checkLoginAndShowAuction. That
 * method sends checkLogin and, on result "1", passes the place under "Place" and shows
 * AuctionActivity; both of its callbacks reset selectedPlaceIndex to -1 so that the next tap is
 * accepted.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;

public class PlacesActivity extends BaseActivity
{
    private TextView lblScreenTitle = null;
    private ImageButton btnUpdate = null;
    /**
     * Replaced by the result of each load; the adapter and checkLoginAndShowAuction both index
     * into it.
     */
    private List<PlaceInfo> placeInfoList = null;
    private ListView lvPlaceSelection = null;
    /**
     * Holds the callback of the latest load; each call to loadPlaces builds a new one.
     */
    private HTTPServiceCallback objServiceCallback = null;
    /**
     * -1 means no login check is pending; any other value is the row whose select button started
     * the pending check.
     */
    private int selectedPlaceIndex;

    @Override
    protected void initialization()
    {
        setContentView(R.layout.activity_places);
        super.initialization();

        this.lblScreenTitle = (TextView)findViewById(R.id.lblScreenTitle);
        this.btnUpdate = (ImageButton)findViewById(R.id.btnUpdate);
        this.btnUpdate.setOnClickListener(btnUpdateClick);

        lvPlaceSelection = (ListView)findViewById(R.id.lvPlaceInfoList);
        // Stays empty until the first request succeeds and replaces it.
        placeInfoList = new ArrayList<PlaceInfo>();
        loadPlaces();
        lvPlaceSelection.setOnItemClickListener(listViewOnItemClick);
    }

    private boolean validatePlaceToAuction()
    {
        // A missing system info object, or any status other than 0, blocks the auction before the
        // time is checked.
        if (RealLuceAuctionApplication.systemInfo == null || RealLuceAuctionApplication.systemInfo.getStatus() != 0)
        {
            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_system_info_not_available);
            return false;
        }

        Date objDate = new Date();
        // The current time is packed as an HHMM integer, so 9:05 becomes 905.
        int iCurrentTime = objDate.getHours() * 100 + objDate.getMinutes();

        // Both bounds are inclusive. For example, with "0900" and "1730", times from 900 to 1730
        // pass, and 1731 is refused.
        if (iCurrentTime < Integer.parseInt(RealLuceAuctionApplication.systemInfo.getGwStartTime()) ||
                iCurrentTime > Integer.parseInt(RealLuceAuctionApplication.systemInfo.getGwEndTime()))
        {
            // The start and end strings need at least four characters for these substrings; "0900"
            // becomes "09:00".
            String openTime = RealLuceAuctionApplication.systemInfo.getGwStartTime().substring(0, 2) + ":" + RealLuceAuctionApplication.systemInfo.getGwStartTime().substring(2, 4);
            String closeTime = RealLuceAuctionApplication.systemInfo.getGwEndTime().substring(0, 2) + ":" + RealLuceAuctionApplication.systemInfo.getGwEndTime().substring(2, 4);

            MessageBox.show(getActivityContext(),
                    getString(R.string.place_info_message_work_time_title),
                    String.format(getString(R.string.place_info_message_work_time), openTime, closeTime));
            return false;
        }

        return true;
    }

    public View.OnClickListener btnUpdateClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Reloading also resets selectedPlaceIndex, so a check still pending no longer blocks
            // new taps.
            loadPlaces();
        }
    };

    public AdapterView.OnItemClickListener listViewOnItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

        }
    };

    public final class PlaceSelectionItemAdapter extends BaseAdapter
    {
        private Context mContext;
        private List<PlaceInfo> mPlaceInfoList;

        public PlaceSelectionItemAdapter(Context context, List<PlaceInfo> placeInfoList)
        {
            mContext = context;
            mPlaceInfoList = placeInfoList;
        }

        @Override
        public int getCount()
        {
            // A null result shows no rows, and the callback then shows the no-place message.
            return mPlaceInfoList == null ? 0 : mPlaceInfoList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView = convertView;

            // The select button's listener is attached only when a row is first inflated; recycled
            // rows keep it, and the listener tells rows apart by the tag set below.
            if (rowView == null)
            {
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.layout_places_place_item, parent, false);

                TextView lblPlaceName = (TextView)rowView.findViewById(R.id.lblPlaceName);
                TextView lblToday = (TextView)rowView.findViewById(R.id.lblToday);
                TextView lblCampaign = (TextView)rowView.findViewById(R.id.lblCampaign);
                TextView lblTimeNo = (TextView)rowView.findViewById(R.id.lblTimeNo);
                TextView lblLabelDate = (TextView)rowView.findViewById(R.id.lblLabelDate);
                TextView lblHoldDate = (TextView)rowView.findViewById(R.id.lblHoldDate);
                TextView lblLabelStartTime = (TextView)rowView.findViewById(R.id.lblLabelStartTime);
                TextView lblStartTime = (TextView)rowView.findViewById(R.id.lblStartTime);
                ImageButton btnPlaceSelect = (ImageButton)rowView.findViewById(R.id.btnPlaceSelect);
                btnPlaceSelect.setOnClickListener(btnPlaceSelectClick);
            }

            TextView lblPlaceName = (TextView)rowView.findViewById(R.id.lblPlaceName);
            lblPlaceName.setText(mPlaceInfoList.get(position).getName());

            TextView lblToday = (TextView)rowView.findViewById(R.id.lblToday);
            // Only rows whose RealFlag is "1" show the today label and, further down, the select
            // button. Other rows use INVISIBLE, so the row layout keeps the same spacing.
            if (mPlaceInfoList.get(position).getRealFlag().equalsIgnoreCase("1"))
                lblToday.setVisibility(View.VISIBLE);
            else
                lblToday.setVisibility(View.INVISIBLE);

            TextView lblCampaign = (TextView)rowView.findViewById(R.id.lblCampaign);
            lblCampaign.setText(mPlaceInfoList.get(position).getCampaign());

            TextView lblTimeNo = (TextView)rowView.findViewById(R.id.lblTimeNo);
            String timeNo = mPlaceInfoList.get(position).getTimesNo();
            // TimesNo must be a decimal number, because Integer.parseInt throws
            // NumberFormatException otherwise.
            int timeNumber = Integer.parseInt(timeNo);
            String formatedTimeNo = null;
            int lastTwoDigits = timeNumber % 100;
            int lastDigit = timeNumber % 10;
            // The format is chosen from the last two digits. A tens digit of 1 always uses the
            // plain format: for 12, 12 - 2 = 10; for 113, 13 - 3 = 10. Otherwise the last digit
            // decides: 21 gives 20, so case 1 applies, and 102 gives 0, so case 2 applies. The
            // original string is formatted, not the parsed number, so any leading zeros are kept.
            if ((lastTwoDigits - lastDigit) == 10)
                formatedTimeNo = String.format(mContext.getString(R.string.place_format_time) ,timeNo);
            else
            {
                switch (lastDigit)
                {
                    case 1:
                        formatedTimeNo = String.format(mContext.getString(R.string.place_format_time_1), timeNo);
                        break;
                    case 2:
                        formatedTimeNo = String.format(mContext.getString(R.string.place_format_time_2), timeNo);
                        break;
                    case 3:
                        formatedTimeNo = String.format(mContext.getString(R.string.place_format_time_3), timeNo);
                        break;
                    default:
                        formatedTimeNo = String.format(mContext.getString(R.string.place_format_time), timeNo);
                        break;
                }
            }
            lblTimeNo.setText(formatedTimeNo);

            TextView lblHoldDate = (TextView)rowView.findViewById(R.id.lblHoldDate);

            lblHoldDate.setText(mPlaceInfoList.get(position).getHoldDate());
            TextView lblStartTime = (TextView)rowView.findViewById(R.id.lblStartTime);
            lblStartTime.setText(mPlaceInfoList.get(position).getStartTime());

            ImageButton btnPlaceSelect = (ImageButton)rowView.findViewById(R.id.btnPlaceSelect);
            // The position is stored on each bind so that a recycled button points at its current
            // row.
            btnPlaceSelect.setTag(Integer.valueOf(position));
            if (mPlaceInfoList.get(position).getRealFlag().equalsIgnoreCase("1"))
                btnPlaceSelect.setVisibility(View.VISIBLE);
            else
                btnPlaceSelect.setVisibility(View.INVISIBLE);

            return rowView;
        }

        public View.OnClickListener btnPlaceSelectClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The time-window check runs on every tap, even while a login check is pending.
                if (!validatePlaceToAuction())
                    return;

                // While a check is pending, further taps are ignored; this keeps a second tap from
                // starting another request or changing the index.
                if (selectedPlaceIndex == -1)
                {
                    selectedPlaceIndex = (Integer)v.getTag();

                    checkLoginAndShowAuction();
                }
            }
        };
    }

    private void checkLoginAndShowAuction()
    {
        // Taken at the tap, as an update before the check returns resets the index and replaces
        // the list.
        final PlaceInfo place = placeInfoList.get(selectedPlaceIndex);
        HTTPService service = new HTTPService(new HTTPServiceCallback()
        {
            @Override
            public void onSucessfully(Object result)
            {
                LoginInfo loginInfo = (LoginInfo)result;

                // Only result "1" opens the auction, with the place captured at the tap passed
                // under "Place".
                if (loginInfo.getResult().equalsIgnoreCase("1"))
                {
                    setActivityParam("Place", place);
                    setTransitAnimationType(TRANSIT_ANIMATION_FULL_LEFT);
                    showActivity(AuctionActivity.class);
                }
                else
                {
                    // Codes "2", "8" and "9" each have a message, and any other code shows the
                    // same message as "9".
                    if (loginInfo.getResult().equalsIgnoreCase("2"))
                        MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_no_place);
                    else if (loginInfo.getResult().equalsIgnoreCase("8"))
                        MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_blocked_account);
                    else if (loginInfo.getResult().equalsIgnoreCase("9"))
                        MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                    else
                        MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                }

                // The index is reset on success as well, so after returning from the auction the
                // screen accepts a new selection.
                selectedPlaceIndex = -1; // Reset selectedPlaceIndex
            }

            @Override
            public void onFailed(int errorCode)
            {
                selectedPlaceIndex = -1; // Reset selectedPlaceIndex

                // Error codes map to the same messages as in loadPlaces; ERROR_CANCEL shows
                // nothing.
                switch (errorCode)
                {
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
        service.checkLogin(RealLuceAuctionApplication.loginID, RealLuceAuctionApplication.password);
    }

    private void loadPlaces()
    {
        this.objServiceCallback = new HTTPServiceCallback()
        {
            @Override
            public void onSucessfully(Object result)
            {
                // The dialog is closed before the list is bound, so an error or no-place message
                // is not hidden behind it.
                hideProgressDialog();

                placeInfoList = (List<PlaceInfo>)result;
                // A new adapter is made for each result; a null result gives zero rows through
                // getCount.
                lvPlaceSelection.setAdapter(new PlaceSelectionItemAdapter(getApplicationContext(), placeInfoList));

                if (placeInfoList == null || placeInfoList.size() <= 0)
                    MessageBox.show(getActivityContext(), R.string.place_info_title, R.string.place_info_message_no_place);
            }

            @Override
            public void onFailed(int errorCode)
            {
                hideProgressDialog();

                switch (errorCode)
                {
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

        // Resetting the index here releases any pending-check guard, because the list the index
        // referred to is about to be replaced.
        selectedPlaceIndex = -1;

        HTTPService service = new HTTPService(this.objServiceCallback);
        // This screen always requests mode 0, unlike the place selection screen, which reads the
        // mode from an activity parameter.
        service.getPlacesByLoginID(RealLuceAuctionApplication.loginID, 0);

        showProgressDialog(R.string.please_waiting);

    }
}
