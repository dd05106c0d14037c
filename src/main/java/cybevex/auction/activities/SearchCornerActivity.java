/*
 * Shows the corners of a place so the user can pick one and open the item list for it.
 * initialization loads fonts and reads the search mode, mode and one-price flag. loadPlaces then
 * asks HTTPService for the login's places; its success handler stores the first place in
 * statePlace and calls loadCorners, which fills the list through CornersItemAdapter. Tapping a row
 * checks that a place is set and passes the place, corner and modes to ItemsActivity. statePlace
 * and onePriceFlg are static, so all instances share them; initialization resets statePlace to
 * null and overwrites onePriceFlg.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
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

import cybevex.auction.HTTPInfo.CornerInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.view.PlacesView;

public class SearchCornerActivity extends BaseActivity {

    private TextView lblScreenTitle;
    private ListView lvCorners;
    /**
     * Search and screen modes come from the activity parameters, defaulting to 1, and are passed
     * unchanged to ItemsActivity; mode is also sent with the places request.
     */
    private int searchMode;
    private int mode;

    private List<PlaceInfo> placeInfoList = null;
    private PlacesView blockPlace = null;
    /**
     * Static: the place chosen by loadPlaces, read by loadCorners, search and validateToSearch. It
     * is null until places arrive.
     */
    private static PlaceInfo statePlace;
    /**
     * Static one-price flag. Each initialization replaces it with the "OnePriceFlg" parameter, and
     * getPlaceInfoIndex uses it to match places.
     */
    private static String onePriceFlg = "0";
    /**
     * Corner rows from the last successful loadCorners call; list positions index into this list.
     */
    private List<CornerInfo> corners;

    /**
     * Loaded from the assets on each initialization. The title uses kaku W6 and every corner row
     * uses kaku W3.
     */
    public Typeface hiragino_kaku_w3;
    public Typeface hiragino_kaku_w6;
    public Typeface hiragino_kaku_w8;
    public Typeface hiragino_marugo_w4;
    public Typeface hiragino_mincho_w3;
    public Typeface hiragino_mincho_w6;
    public AssetManager am;

    /**
     * A row tap opens the item list for that position only when a place has been selected.
     */
    public AdapterView.OnItemClickListener listViewOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(validateToSearch())
                search(position);
        }
    };


    @Override
    protected void initialization() {
        setContentView(R.layout.activity_search_corner);
        super.initialization();

        am = getApplicationContext().getAssets();
        hiragino_kaku_w3    = Typeface.createFromAsset(am, "fonts/hiragino_kakugo_w3.otf");
        hiragino_kaku_w6    = Typeface.createFromAsset(am, "fonts/hiragino_kakugo_w6.otf");
        hiragino_kaku_w8    = Typeface.createFromAsset(am, "fonts/hiragino_kakugo_w8.otf");
        hiragino_marugo_w4  = Typeface.createFromAsset(am, "fonts/hiragino_marugo_w4.otf");
        hiragino_mincho_w3  = Typeface.createFromAsset(am, "fonts/hiragino_mincho_w3.otf");
        hiragino_mincho_w6  = Typeface.createFromAsset(am, "fonts/hiragino_mincho_w6.otf");

        lvCorners = (ListView) findViewById(R.id.lvCornerList);
        // statePlace is cleared before places load, so validateToSearch rejects a tap made before
        // the request finishes.
        statePlace = null;
        searchMode = (Integer) getActivityParam("SearchMode", 1);
        mode = (Integer) getActivityParam("Mode", 1);
        onePriceFlg = (String) getActivityParam("OnePriceFlg");

        lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);
        lblScreenTitle.setTypeface(hiragino_kaku_w6);
        // The list stays invisible from loadPlaces until corners arrive, so no row can be tapped
        // before then, even though the listener is attached right away.
        loadPlaces();
        lvCorners.setOnItemClickListener(listViewOnItemClick);
    }

    /**
     * A place counts as selected only when statePlace has a non-empty id. Otherwise the user sees
     * the no-place message and false is returned.
     */
    private boolean validateToSearch(){
        if(statePlace == null || statePlace.getIdNo() == null || statePlace.getIdNo().length() <= 0)
        {
            MessageBox.show(getActivityContext(), R.string.corner_search_message_invalidated_title, R.string.corner_search_message_no_place);
            return false;
        }
        return true;
    }

    /**
     * Hides the corner list, shows the progress dialog and requests the places for the login ID
     * and mode. Success chains into loadCorners.
     */
    private void loadPlaces(){
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object object) {
                // Hidden first, so the dialog loadCorners shows stays up until the corners arrive.
                SearchCornerActivity.this.hideProgressDialog();
                placeInfoList = (ArrayList<PlaceInfo>)object;
                // Only the first place is used. With none, statePlace stays null and
                // validateToSearch tells the user there is no place.
                if (placeInfoList.isEmpty()) {
                    validateToSearch();
                    return;
                }
                // statePlace must be set before loadCorners runs, because that call reads its id
                // and one-price flag.
                statePlace = placeInfoList.get(0);
                loadCorners();
            }

            @Override
            public void onFailed(int errorCode) {
                SearchCornerActivity.this.hideProgressDialog();
                // Known error codes map to their messages, and a cancel shows nothing. The list
                // stays hidden, since loadCorners is never reached.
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
        };

        HTTPService service = new HTTPService(callback);
        lvCorners.setVisibility(View.INVISIBLE);
        showProgressDialog(R.string.please_waiting);
        service.getPlacesByLoginID(RealLuceAuctionApplication.loginID, mode);
    }

    /**
     * Requests the corners of statePlace. Call it only after statePlace is set, because its id and
     * one-price flag are read directly.
     */
    private void loadCorners(){
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object object) {
                SearchCornerActivity.this.corners = (List<CornerInfo>)object;
                // An empty or null result keeps the list hidden and tells the user there are no
                // corners; only a list with rows gets an adapter.
                if(SearchCornerActivity.this.corners == null || SearchCornerActivity.this.corners.size() <= 0)
                {
                    lvCorners.setVisibility(View.INVISIBLE);
                    MessageBox.show(getActivityContext(), R.string.corner_search_message_no_corner_title, R.string.corner_search_message_no_corner);
                }
                else
                {
                    SearchCornerActivity.this.lvCorners.setAdapter(new CornersItemAdapter(SearchCornerActivity.this.getApplicationContext(), SearchCornerActivity.this.corners));
                    SearchCornerActivity.this.lvCorners.setVisibility(View.VISIBLE);
                }
                // The dialog is hidden after the list is updated, whichever branch ran.
                SearchCornerActivity.this.hideProgressDialog();
            }

            @Override
            public void onFailed(int errorCode) {
                SearchCornerActivity.this.hideProgressDialog();
                // On any failure the list is hidden, so rows from an earlier load can't be tapped.
                lvCorners.setVisibility(View.INVISIBLE);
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
        };

        HTTPService service = new HTTPService(callback);
        showProgressDialog(R.string.please_waiting);
        service.getCornersByPlaceId(statePlace.getIdNo(), statePlace.getOnePriceFlg());
    }

    /**
     * Passes the chosen place and corner to ItemsActivity, with item number, free word and box
     * number set to empty. The position must be a valid index into corners; it is when it comes
     * from the adapter built from that same list.
     */
    private void search(int position){
        setActivityParam("PlaceID", statePlace.getIdNo());
        setActivityParam("ItemNo", "");
        setActivityParam("Freeword", "");
        setActivityParam("CornerId", corners.get(position).getCornerID());
        setActivityParam("BoxNo", "");
        setActivityParam("PlaceName", statePlace.getName());
        setActivityParam("SearchMode", searchMode);
        setActivityParam("Mode", mode);
        setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
        showActivity(ItemsActivity.class);
    }

    /**
     * Finds the place whose id matches the "PlaceId" parameter and whose one-price flag matches
     * onePriceFlg, both ignoring case. With places [A/"0", B/"1"], PlaceId "b" and flag "1", it
     * returns 1. When nothing matches, an argument of -1 selects the first place, copies it into
     * statePlace and onePriceFlg, and returns 0; any other argument is returned as is.
     */
    private int getPlaceInfoIndex(int indexIfNotFound) {
        String placeId = (String) getActivityParam("PlaceId");
        for(int i = 0; i < placeInfoList.size(); i++) {
            if(placeId.equalsIgnoreCase(placeInfoList.get(i).getIdNo()) &&
                onePriceFlg.equalsIgnoreCase(placeInfoList.get(i).getOnePriceFlg()))
            {
                return i;
            }
        }
        if(indexIfNotFound == -1){
            statePlace = placeInfoList.get(0);
            placeId = placeInfoList.get(0).getIdNo();
            onePriceFlg = placeInfoList.get(0).getOnePriceFlg();
            return 0;
        }
        return indexIfNotFound;
    }

    /**
     * Builds one row per corner from the list given at construction. Each row shows the name,
     * count, start time and item number range.
     */
    public class CornersItemAdapter extends BaseAdapter {
        private RelativeLayout blockCornerItem;
        private Context mContext ;
        private List<CornerInfo> cornerInfoList;

        public CornersItemAdapter(Context context, List<CornerInfo> cornerInfoList){
            this.mContext = context ;
            this.cornerInfoList = cornerInfoList;
        }

        @Override
        public int getCount() {
            return this.cornerInfoList.size();
        }

        @Override
        public Object getItem(int i)
        {
            // Returns the position itself rather than the corner; getItemId does the same.
            return i;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup viewGroup) {
            // A recycled row is reused, and only a null row is inflated.
            if (itemView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.layout_search_corner_item, viewGroup, false);
            }

            blockCornerItem = (RelativeLayout) itemView.findViewById(R.id.blockCornerItem);
            // Rows alternate backgrounds: even positions such as 0 and 2 get the plain drawable,
            // and odd ones get the orange drawable.
            if(position % 2 == 0) {
                blockCornerItem.setBackgroundResource(R.drawable.custom_corner_item);
            } else {
                blockCornerItem.setBackgroundResource(R.drawable.custom_corner_item_orange);
            }

            TextView lblCornerName = (TextView) itemView.findViewById(R.id.lblCornerName);
            lblCornerName.setText(cornerInfoList.get(position).getCornerName());

            TextView lblCount = (TextView) itemView.findViewById(R.id.lblCount);
            lblCount.setText(cornerInfoList.get(position).getCount());

            TextView lblStartTime = (TextView) itemView.findViewById(R.id.lblStartTime);
            lblStartTime.setText(cornerInfoList.get(position).getStartTime());

            TextView lblBoxNoRange = (TextView) itemView.findViewById(R.id.lblBoxNoRange);
            // Joins the start and end item numbers with a hyphen, such as "101-150".
            lblBoxNoRange.setText(cornerInfoList.get(position).getStartItemNo() + "-" + cornerInfoList.get(position).getEndItemNo());

            lblCornerName.setTypeface(hiragino_kaku_w3);
            lblStartTime.setTypeface(hiragino_kaku_w3);
            lblBoxNoRange.setTypeface(hiragino_kaku_w3);
            lblCount.setTypeface(hiragino_kaku_w3);
            // The position is stored as the tag so rowClick can recover which corner a view shows.
            itemView.setTag(position);
            return itemView;
        }

        /**
         * Reads the tag set in getView, so it works only on views this adapter produced. It runs
         * the same check and search as the list's item listener.
         */
        public View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateToSearch())
                {
                    int position = (Integer)v.getTag();
                    SearchCornerActivity.this.search(position);
                }
            }
        };
    }
}
