/*
 * Lists the car names a maker offers at one auction place and opens the item list for the tapped
 * name. Setup reads the search mode, mode and maker from the activity params, hides the place bar
 * and the list, then requests the places for the login. The first place response selects the place
 * passed in as PlaceInfo and starts the car name request; later place taps repeat that request.
 * The placeInfo and carNameList fields are shared by the callbacks and the click path, so a tap
 * always uses the place and the response that came last. Each request shows a progress dialog that
 * its own callback hides.
 */
package cybevex.auction.activities;

import android.content.Context;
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

import cybevex.auction.HTTPInfo.CarNameInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.ManufacturerInfo;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.view.PlacesView;

public class ItemNameActivity extends BaseActivity {

    /**
     * Maker passed in as MakeInfo; its id filters the car name request and is handed on to the
     * item list.
     */
    private ManufacturerInfo makerItem;
    /**
     * Places from the place response; onPlaceSelected reads it by the tapped index, so it must
     * match what the place bar shows.
     */
    private List<PlaceInfo> placeInfoList = null;

    private PlacesView blockPlace = null;
    private  TextView lblMakerName;
    private TextView lblScreenTitle;
    private List<CarNameInfo> carNameList;
    private ListView lvCarNameList;
    /**
     * Place used for the car name request and the search; it is null until the first place
     * response fills it from the PlaceInfo param, and each place tap replaces it.
     */
    private PlaceInfo placeInfo = null;
    /**
     * Sent as a string with the car name request and passed on unchanged to the item list; the
     * value 7 also picks the screen title.
     */
    private int searchMode = 0;
    private  int mode  =  4;
    @Override
    protected void initialization() {
        setContentView(R.layout.activity_item_name);
        super.initialization();
        carNameList = new ArrayList<>();
        blockPlace = (PlacesView)findViewById(R.id.blockPlace);
        lblMakerName = (TextView)findViewById(R.id.lblMakerName);
        lvCarNameList = (ListView)findViewById(R.id.lvCarNameList);
        searchMode = (int)this.getActivityParam("SearchMode", 1);
        mode = (int)this.getActivityParam("Mode", 4);
        makerItem = (ManufacturerInfo)this.getActivityParam("MakeInfo");
        lblMakerName.setText(makerItem.getManufacturerName());
        lblScreenTitle = (TextView)findViewById(R.id.lblScreenTitle);
        // Both stay hidden until their responses arrive, and each is shown only when its list is
        // non-empty.
        blockPlace.setVisibility(View.INVISIBLE);
        lvCarNameList.setVisibility(View.INVISIBLE);
        // Search mode 7 uses its own screen title
        if (searchMode == 7){
            lblScreenTitle.setText(R.string.car_name_title_7);
        }
        else{
            lblScreenTitle.setText(R.string.car_name_title);
        }
        // The car name request is started from the place callback, so the order is always places
        // first, then car names.
        loadPlaces();
        lvCarNameList.setOnItemClickListener(listViewOnItemClick);
    }

    /**
     * Row taps pass through validateToSearch, so no search starts without a place id.
     */
    public AdapterView.OnItemClickListener listViewOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (validateToSearch()) {
                directToCarListActivity(position);
            }
        }
    };

    /**
     * Item number, free word and corner are cleared to empty strings; the maker goes on in the
     * brand list and the car name in the sub-category list, the item list's own exact filters. The
     * position indexes the carNameList field, which holds the newest response.
     */
    private void directToCarListActivity(int position){

        this.setActivityParam("SearchMode", searchMode);
        this.setActivityParam("Mode", mode);
        // placeInfo cannot be null here because validateToSearch has already checked it.
        this.setActivityParam("PlaceID", placeInfo.getIdNo());
        this.setActivityParam("ItemNo", "");
        this.setActivityParam("Freeword", "");
        this.setActivityParam("CornerId", "");
        this.setActivityParam("SubCatList", carNameList.get(position).getCarName());
        this.setActivityParam("BrandList", makerItem.getManufacturerId());
        this.setActivityParam("PlaceName", placeInfo.getName());
        this.setActivityParam("OnePriceFlg", placeInfo.getOnePriceFlg());

        setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
        // Every parameter is set before showActivity, so the item screen opens with the full set
        // of filters.
        showActivity(ItemsActivity.class);
    }

    private void loadPlaces()
    {
        HTTPService service = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object result) {
                // Hidden first, so the car name request started below keeps its own dialog up;
                // this runs for empty results too, so the dialog never stays up.
                hideProgressDialog();

                placeInfoList = (ArrayList<PlaceInfo>)result;
                // A null or empty place list leaves the place bar hidden, and nothing below runs,
                // so no car name request is made.
                if ((placeInfoList != null) && (placeInfoList.size() > 0))
                {
                    blockPlace.setVisibility(View.VISIBLE);
                    blockPlace.setPlaces((ArrayList<PlaceInfo>)placeInfoList);

                    // On the first response placeInfo is null, so the place handed in by the
                    // caller is matched against the fresh list; the listener below handles later
                    // choices.
                    if(placeInfo == null) {
                        placeInfo = (PlaceInfo) getActivityParam("PlaceInfo");
                        if ((placeInfoList != null) && (placeInfoList.size() > 0)) {
                            for (int i = 0; i < placeInfoList.size(); i++) {
                                PlaceInfo pi = placeInfoList.get(i);
                                // Both the id and the one-price flag must match, ignoring case, so
                                // the same id with flags "0" and "1" counts as two places; the
                                // first match is selected.
                                if (pi.getIdNo().equalsIgnoreCase(placeInfo.getIdNo())
                                        && pi.getOnePriceFlg().equalsIgnoreCase(placeInfo.getOnePriceFlg())) {
                                    blockPlace.setSelectedIndex(i);
                                    break;
                                }
                            }
                        }
                        // This runs even when no entry matched: placeInfo keeps the passed-in
                        // object, so car names still load for it, with no index selected.
                        loadCarNameList();
                    }

                    blockPlace.setOnPlaceSelectedListener(new PlacesView.OnPlaceSelectedListener() {
                        @Override
                        public void onPlaceSelected(int index) {
                            placeInfo = placeInfoList.get(index);
                            // Saved under PlaceInfo, the same key the first response reads.
                            setActivityParam("PlaceInfo", placeInfo);
                            loadCarNameList();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode) {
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
                        // No message is shown for this error.
                        break;
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
            }
        });
        showProgressDialog(R.string.please_waiting);
        // Uses the mode field, which falls back to 4 when the caller passes no "Mode".
        service.getPlacesByLoginID(RealLuceAuctionApplication.loginID, mode);
    }

    /**
     * Shows the no-place message and returns false when placeInfo is null or its id is null or
     * empty; otherwise returns true.
     */
    private boolean validateToSearch()
    {
        if ((this.placeInfo == null)
                || (this.placeInfo .getIdNo() == null)
                || (this.placeInfo .getIdNo().length() <= 0))
        {
            MessageBox.show(this.getActivityContext(), R.string.car_name_search_message_invalidated_title, R.string.car_name_search_message_no_place);
            return false;
        }
        return true;
    }

    private void loadCarNameList() {

        HTTPService service = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object result) {
                hideProgressDialog();
                // Replaces the shared list, so a later tap's position indexes the rows now shown.
                carNameList = (List<CarNameInfo>)result;
                // The adapter is set even for an empty response, so rows from the previous place
                // are replaced.
                CarNameItemAdapter adapter = new CarNameItemAdapter(getActivityContext(), carNameList);
                lvCarNameList.setAdapter(adapter);

                if((carNameList != null) && (carNameList.size() > 0)) {
                    lvCarNameList.setVisibility(View.VISIBLE);
                }
                else
                {
                    lvCarNameList.setVisibility(View.INVISIBLE);
                    // The message title is the current screen title, so search mode 7 shows its
                    // own title here.
                    MessageBox.show(getActivityContext(), lblScreenTitle.getText().toString(), getActivityContext().getResources().getString(R.string.car_name_search_message_no_car_name));
                }

            }

            @Override
            public void onFailed(int errorCode) {
                hideProgressDialog();
                // The list is hidden on failure, so rows from an earlier place are not left on
                // screen.
                lvCarNameList.setVisibility(View.INVISIBLE);
                // Every error code shows a message here; ERROR_CANCEL has no case of its own and
                // gets the unknown-error text.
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
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
            }
        });
        showProgressDialog(R.string.please_waiting);
        // searchMode goes as text, for example 7 becomes "7", and the place's one-price flag is
        // sent with its id.
        service.getCarNameList(placeInfo.getIdNo(), makerItem.getManufacturerId(), RealLuceAuctionApplication.loginID, String.valueOf(searchMode),placeInfo.getOnePriceFlg());
    }

    /**
     * Works only on the list given to its constructor; the activity builds a new adapter for each
     * response.
     */
    public class CarNameItemAdapter extends BaseAdapter {
        private Context mContext;
        private List<CarNameInfo> carNameList ;

        public CarNameItemAdapter(Context context, List<CarNameInfo> carNameList)
        {
            mContext = context;
            this.carNameList = carNameList;
        }

        @Override
        public int getCount() {
            return carNameList.size();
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
            // A layout is inflated only when no recycled row is given, so every field below is set
            // on each call, because a recycled row keeps its old values.
            if (convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.layout_car_name_selection_manufacturers_item, parent, false);
            }
            RelativeLayout blockCarName = (RelativeLayout)convertView.findViewById(R.id.blockCarName);

            // Alternate row background colours
            if(position % 2 > 0)
            {
                blockCarName.setBackgroundColor(Color.rgb(227, 224, 237));
            }else{
                blockCarName.setBackgroundColor(Color.WHITE);
            }

            CarNameInfo carNameInfo = carNameList.get(position);
            TextView lblCarName = (TextView)convertView.findViewById(R.id.lblCarName);
            lblCarName.setText(carNameInfo.getCarNameDisp());

            TextView lblCount = (TextView)convertView.findViewById(R.id.lblCount);

            // The count goes through a format string resource, so its wording can differ by
            // language.
            lblCount.setText(String.format(getString(R.string.car_name_format_count_label), carNameInfo.getCount()));
            // The tag holds the row position, which rowClick reads back.
            convertView.setTag(position);

            return convertView;
        }
        /**
         * Gets the position from the tag set in getView and applies the same place check as list
         * taps.
         */
        public View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateToSearch()) {
                    directToCarListActivity((int)view.getTag());
                }
            }
        };
        /**
         * Unlike the activity's method, this sends the maker and car name as MakerID and CarName
         * rather than BrandList and SubCatList; the other keys are the same.
         */
        private void directToCarListActivity(int position){

            setActivityParam("SearchMode", searchMode);
            setActivityParam("Mode", mode);
            setActivityParam("PlaceID", placeInfo.getIdNo());
            setActivityParam("ItemNo", "");
            setActivityParam("Freeword", "");
            setActivityParam("CornerId", "");
            setActivityParam("MakerID", makerItem.getManufacturerId());
            setActivityParam("CarName", carNameList.get(position).getCarName());
            setActivityParam("PlaceName", placeInfo.getName());
            setActivityParam("OnePriceFlg", placeInfo.getOnePriceFlg());

            setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
            showActivity(ItemsActivity.class);
        }
    }
}
