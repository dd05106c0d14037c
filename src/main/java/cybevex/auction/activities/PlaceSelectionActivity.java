/*
 * Lets the user pick one place from a list fetched for the logged-in ID and hands it back through
 * the activity parameter "Place". initialization reads any current choice from that parameter,
 * then loadPlaces requests the places in the mode given by "GetPlacesMode" and binds the result to
 * PlacesItemAdapter. The adapter shows a check mark on the row matching the current choice.
 * Tapping a row stores that place under "Place" and closes the activity. The outer places field
 * and selectedPlace are shared by the request callback, the adapter and the row click listener.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;

public class PlaceSelectionActivity extends BaseActivity
{
    private ListView lvPlaces = null;
    private List<PlaceInfo> places = null;
    private PlaceInfo selectedPlace = null;

    @Override
    protected void initialization()
    {
        // The layout must be set before any findViewById call, since those lookups search the
        // inflated content.
        setContentView(R.layout.activity_place_selection);
        super.initialization();

        lvPlaces = (ListView)findViewById(R.id.lvPlaces);
        // May be null when the caller passed no place; getView then leaves every check mark
        // hidden.
        selectedPlace = (PlaceInfo)getActivityParam("Place");
        loadPlaces();
        setTransitAnimationType(TRANSIT_ANIMATION_FULL_DOWN);
    }

    private void loadPlaces()
    {
        HTTPService service = new HTTPService(new HTTPServiceCallback()
        {
            @Override
            public void onSucessfully(Object result)
            {
                // The adapter is set even for a null or empty result, so any earlier rows are
                // cleared before the no-place message appears.
                places = (List<PlaceInfo>)result;
                lvPlaces.setAdapter(new PlacesItemAdapter(getApplicationContext(), places));

                if (places == null || places.size() <= 0)
                    MessageBox.show(getActivityContext(), R.string.place_info_title, R.string.place_info_message_no_place);

                hideProgressDialog();
            }

            @Override
            public void onFailed(int errorCode)
            {
                hideProgressDialog();

                // Each known error code maps to its own message; ERROR_CANCEL shows nothing, and
                // any other code gets the generic message.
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
        showProgressDialog(R.string.please_waiting);
        // The caller must pass "GetPlacesMode" as an Integer, because a missing value fails when
        // it is unboxed to int.
        service.getPlacesByLoginID(RealLuceAuctionApplication.loginID, (Integer)getActivityParam("GetPlacesMode"));
    }

    public class PlacesItemAdapter extends BaseAdapter
    {
        private Context mContext;
        private List<PlaceInfo> mPlaceInfoList;

        public PlacesItemAdapter(Context context, List<PlaceInfo> placeInfoList)
        {
            mContext = context;
            mPlaceInfoList = placeInfoList;
        }
        @Override
        public int getCount()
        {
            // A null result shows no rows, and the callback then shows the no-place message.
            return places == null ? 0 : places.size();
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

            // Rows are recycled, so every field below is set on each call, including both
            // visibility branches of the check mark.
            if (rowView == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.layout_place_selection_places_item, parent, false);
            }

            TextView lblPlaceName = (TextView)rowView.findViewById(R.id.lblPlaceName);
            lblPlaceName.setText(mPlaceInfoList.get(position).getName());

            ImageView imvChecked = (ImageView)rowView.findViewById(R.id.imvChecked);
            // A row counts as selected only if both IdNo and OnePriceFlg match, so two entries
            // with the same ID but different flags stay distinct.
            if (selectedPlace != null && selectedPlace.getIdNo().equals(mPlaceInfoList.get(position).getIdNo()) && selectedPlace.getOnePriceFlg().equals(mPlaceInfoList.get(position).getOnePriceFlg()))
                imvChecked.setVisibility(View.VISIBLE);
            else
                imvChecked.setVisibility(View.INVISIBLE);

            // The position stored here is read back by rowClick to find the tapped place in the
            // same list.
            rowView.setTag(Integer.valueOf(position));
            rowView.setOnClickListener(rowClick);

            return rowView;
        }

        public View.OnClickListener rowClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int i = (Integer)v.getTag();
                selectedPlace = places.get(i);
                setActivityParam("Place", selectedPlace);
                // The choice is written to "Place", the key read at start, and the check marks are
                // redrawn before the activity closes.
                lvPlaces.invalidateViews();
                closeActivity();
            }
        };
    }

}
