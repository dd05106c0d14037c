/*
 * Lets a signed-in user ask for a new phone number and country on the account. initialization
 * binds the views, loads the country list from the server through HTTPService and enables the
 * change button only while both the phone and country fields hold text. Picking a row in the
 * expandable country list updates newCountryCode and newCountryName, which start as the account's
 * current values. Tapping change sends the new number with the device ID through
 * HTTPService.login. An accepted reply with newbie "1" passes the number, country code and name to
 * ChaneAuthenticalActivity, while error replies and failures show a message box.
 */
package cybevex.auction.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import cybevex.auction.CountryListAdapter;
import cybevex.auction.HTTPInfo.CountryInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;

public class ChangePhoneActivity  extends BaseActivity {

    RelativeLayout background = null;
    TextView txtTitle = null;
    TextView txtDes1 = null;
    TextView txtDes2 = null;
    TextView txtDes3 = null;

    EditText edtNewPhone;
    Button changeBtn;

    TextView txtOldPhone;
    EditText txtCountry = null;
    ImageButton btnSelect;
    public ExpandableListView lstCountry;
    List<String> lstHeader;
    ExpandableListAdapter CountryAdapter;
    /**
     * Maps each group name to the country names of that group, in server order; built by
     * getCountries and handed to the adapter.
     */
    LinkedHashMap<String,List<String>> lstCountryDetail;
    // Expandable Listview control data
    int lastGroupExpandedPostion = -1;
    /**
     * Country chosen for the new number. It is set from the application's current country at the
     * end of initialization and replaced when a country row is clicked. It is sent as the last
     * login argument and passed on to the next screen.
     */
    String newCountryCode = null;
    String newCountryName = null;


    // Get country result
    List<CountryInfo> countries;
    /**
     * Binds the layout's views, wires their listeners, starts the country download and sets the
     * initial button state.
     */
    @Override
    protected void initialization()
    {
        // The layout is set before the lookups below so that findViewById searches
        // activity_change_phone.
        setContentView(R.layout.activity_change_phone);
        super.initialization();

        background = (RelativeLayout)findViewById(R.id.background);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtDes1 = (TextView)findViewById(R.id.txtDescrip1);
        txtDes2 = (TextView)findViewById(R.id.txtDescrip2);
        txtDes3 = (TextView)findViewById(R.id.txtDescrip3);
        edtNewPhone = (EditText)findViewById(R.id.txtNewPhone);
        changeBtn = (Button)findViewById(R.id.btnChange);
        txtOldPhone = (TextView)findViewById(R.id.txtOldPhone);

        background.setOnClickListener(backgroundClick);
        changeBtn.setOnClickListener(changeBtnClick);

        txtCountry = (EditText)findViewById(R.id.txtCountry);
        // Custom fonts are applied on every API level except exactly 19 (KITKAT), where the views
        // keep their default typeface.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT)
        {
        }
        else
        {
            setFont();
        }

        // Stays disabled until checkInput sees text in both fields; the watcher below reruns the
        // check on every edit of the new phone number.
        changeBtn.setEnabled(false);
        edtNewPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                checkInput();
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
        txtOldPhone.setText(RealLuceAuctionApplication.loginID);
        //get country info
        txtCountry.setText(RealLuceAuctionApplication.countryName);
        // Tapping the country field opens or closes the list the same way as the arrow button.
        txtCountry.setOnClickListener(btnSelectClick);
        //Country listview
        lstCountry = (ExpandableListView)findViewById(R.id.lstCountry);
        // Places the group indicator between 253dp and 293dp from the start edge. The relative
        // variant, available from API 18, follows layout direction, while older versions use
        // left-based bounds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            lstCountry.setIndicatorBoundsRelative(convertDpToPixel(253f), convertDpToPixel(293f));
        else
            lstCountry.setIndicatorBounds(convertDpToPixel(253f), convertDpToPixel(293f));

        btnSelect = (ImageButton)findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(btnSelectClick);


        lstCountry.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding a second group collapses the previous
                // one. A value of -1 means nothing has been expanded yet.
                if(lastGroupExpandedPostion != -1 && lastGroupExpandedPostion != groupPosition)
                {
                    lstCountry.collapseGroup(lastGroupExpandedPostion);
                }
                lastGroupExpandedPostion = groupPosition;
            }
        });
        lstCountry.setOnChildClickListener(countryClick);
        // getCountry returns before the reply arrives, so the list has no adapter and no rows
        // until onSucessfully runs.
        getCountry();
        // Runs once here because the country text set above does not pass through the phone
        // field's watcher.
        checkInput();
        // Without a pick from the list, the request uses the account's current country.
        newCountryCode = RealLuceAuctionApplication.countryCode;
        newCountryName = RealLuceAuctionApplication.countryName;
    }

    /**
     * This method convert dp unit to equivalent device specific value in pixels.
     *
     * @param dp A value in dp (Device independent pixels).
     * @return An int value, rounded, to represent px equivalent to dp depending on device density
     */
    public int convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Android's baseline density is 160 dpi. For example, 253dp on a 480 dpi screen gives 253
        // × 3 = 759 px.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }


    private void checkInput()
    {
        // Enables the button only when both the new phone and the country fields are non-empty;
        // the content itself is not checked further.
        if(edtNewPhone.getText().length()<1 || txtCountry.getText().length()<=0)
        {
            changeBtn.setEnabled(false);
        }
        else
        {
            changeBtn.setEnabled(true);
        }
    }
    private View.OnClickListener btnSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses the soft keyboard of whichever view holds focus before the list is
            // toggled.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            // A shown list closes and gets a down arrow; a hidden list opens and gets an up arrow.
            if (lstCountry.getVisibility() == View.VISIBLE) {
                lstCountry.setVisibility(View.GONE);
                btnSelect.setImageResource(R.drawable.spinner_arr_down);
            } else {
                lstCountry.setVisibility(View.VISIBLE);
                btnSelect.setImageResource(R.drawable.spinner_arr_up);
            }
        }
    };

    ExpandableListView.OnChildClickListener countryClick = new ExpandableListView.OnChildClickListener()
    {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Closes the list and shows the chosen name in the country field.
            lstCountry.setVisibility(View.GONE);
            btnSelect.setImageResource(R.drawable.spinner_arr_down);
            txtCountry.setText((String) CountryAdapter.getChild(groupPosition, childPosition));

            newCountryName = (String) CountryAdapter.getChild(groupPosition, childPosition);
            int i;
            // Finds the code by a linear match on the country name. The first match wins, and if
            // none matches, newCountryCode keeps its previous value. countries is set here because
            // rows exist only after getCountry succeeded.
            for (i=0; i < countries.size(); i++)
            {
                if(countries.get(i).getCountryName().equals(CountryAdapter.getChild(groupPosition, childPosition)))
                {
                    newCountryCode = countries.get(i).getCountryCode();
                    break;
                }
            }
            checkInput();
            // With no phone entered yet, the keyboard is forced open so typing can start at once.
            if (edtNewPhone.getText().length()==0)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            // Returning true marks the click as handled.
            return true;
        }
    };

    private View.OnClickListener backgroundClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Tapping the background dismisses the keyboard.
            imm.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
        }
    };

    private View.OnClickListener changeBtnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            // The progress dialog is hidden in changePhone's callbacks, or at once without the
            // phone-state permission.
            showProgressDialog(R.string.please_waiting);
            changePhone();
        }
    };


        void getCountry()
        {
            // The dialog is hidden in both callbacks.
            showProgressDialog(R.string.please_waiting);
            HTTPService service = new HTTPService(new HTTPServiceCallback() {
                @Override
                public void onSucessfully(Object value){
                    hideProgressDialog();
                    // The callback value is cast unchecked to the server's country list and kept
                    // for the code lookup in countryClick.
                    countries = (List<CountryInfo>)value;
                    lstCountryDetail = getCountries();

                    //User will use for fill data on listivew country
                    lstHeader = new ArrayList<String>(lstCountryDetail.keySet());
                    // Group headers follow the map's insertion order, which is the order in which
                    // groups first appear in the server list.
                    CountryAdapter = new CountryListAdapter(getActivityContext(), lstHeader, lstCountryDetail);
                    lstCountry.setAdapter(CountryAdapter);
                }
                @Override
                public void onFailed(int errorCode)
                {
                    hideProgressDialog();
                    MessageBox.show(getActivityContext(), R.string.get_ctr_failed_title, R.string.get_ctr_failed_content);
                }
            });
            service.getCountry();
        }
        private void setFont()
        {
            Typeface regularFont;
            Typeface semiboldFont;
            AssetManager am = getApplicationContext().getAssets();
            // Regular and semibold faces are loaded from the app's assets fonts folder. Locale.US
            // keeps the path formatting independent of the device locale.
            regularFont = Typeface.createFromAsset(am,
                    String.format(Locale.US, "fonts/%s", "hiragino_kakugo_w3.otf"));
            semiboldFont = Typeface.createFromAsset(am,
                    String.format(Locale.US, "fonts/%s", "hiragino_kakugo_w6.otf"));

            // Semibold goes to the title, first description, button, both phone fields and the
            // country field; regular goes to the other two descriptions.
            txtTitle.setTypeface(semiboldFont);
            txtDes1.setTypeface(semiboldFont);
            changeBtn.setTypeface(semiboldFont);
            edtNewPhone.setTypeface(semiboldFont);
            txtOldPhone.setTypeface(semiboldFont);
            txtDes2.setTypeface(regularFont);
            txtDes3.setTypeface(regularFont);
            txtCountry.setTypeface(semiboldFont);
        }
        private void changePhone() {
            HTTPService service = new HTTPService(new HTTPServiceCallback() {
                @Override
                public void onSucessfully(Object value){

                    LoginInfo res = (LoginInfo)value;
                    // Results "1" and "3" count as accepted; any other result shows the login
                    // error with a reconnect prompt.
                    if(res.getResult().equalsIgnoreCase("1")
                            || res.getResult().equalsIgnoreCase("3"))
                    {
                        // Only newbie "1" moves on. The returned code is stored as the application
                        // password, and the phone, country code and name are set as activity
                        // params before showActivity opens ChaneAuthenticalActivity. Any other
                        // value shows that the number is already used.
                        if (res.getNewbie().equals("1")) {
                            RealLuceAuctionApplication.password = res.getCode();
                            setActivityParam("NewPhone", edtNewPhone.getText().toString());
                            setActivityParam("NewCountryCode", newCountryCode);
                            setActivityParam("NewCountryName", newCountryName);
                            showActivity(ChaneAuthenticalActivity.class);
                        }
                        else
                        {
                            MessageBox.show(getActivityContext(), "", "This phone number is used");
                        }
                        hideProgressDialog();
                    }
                    else{
                        hideProgressDialog();
                        MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.connection_confirm_reconnect);
                    }
                }
                @Override
                public void onFailed(int errorCode)
                {
                    // Each known HTTPService error code gets its own message, and other codes fall
                    // back to the unknown-error text. The dialog is hidden after the message in
                    // every case.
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
                    hideProgressDialog();
                }
            });

            TelephonyManager telephonyManager =
                    (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE, so the request is sent only when that permission
            // is granted. Otherwise no request is made and the progress dialog is hidden.
            if (ActivityCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                // Arguments in order: new phone, empty string, device ID, "0", public IP, member
                // number of the first entry in allPlaces, "0", and the selected country code.
                // allPlaces must hold at least one entry.
                service.login(edtNewPhone.getText().toString(), "",
                        telephonyManager.getDeviceId(), "0",
                        RealLuceAuctionApplication.publicIPAddress,
                        RealLuceAuctionApplication.allPlaces.get(0).getMemberNo(), "0", newCountryCode);
            } else {
                hideProgressDialog();
            }
        }
        /**
         * Turns the flat countries list into group name → country names. A new list starts
         * whenever a group name is seen for the first time, and the finished one is pushed to
         * lstChild, so header[j] pairs with lstChild[j]. Example: A:a1, A:a2, B:b1 gives
         * A→[a1,a2], B→[b1]. Rows of one group are expected to arrive together; a group name seen
         * again after another group adds its country to the list being filled. An empty countries
         * list yields an empty map.
         */
        public LinkedHashMap<String, List<String>> getCountries()
        {
                LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<String, List<String>>();
                List<String> header = new ArrayList<String>();
                List<String> countryTitle = new ArrayList<String>();
                List<List<String>> lstChild = new ArrayList<List<String>>();
                String groupName = "";
                String countryName = "";
                for(int i=0; i < countries.size(); i++)
                {
                    //take value from country model
                    groupName = countries.get(i).getGroupName();
                    countryName = countries.get(i).getCountryName();

                    //fill data for parent
                    if(!header.contains(groupName))
                    {
                        header.add(groupName);
                        if(countryTitle.size()>0) {
                            lstChild.add(countryTitle);
                            countryTitle = new ArrayList<String>();
                        }
                    }
                    countryTitle.add(countryName);
                }
                //fill last child for last parent
                if(countryTitle.size()>0)
                    lstChild.add(countryTitle);
                     //fill for listview
            for(int j=0;j<header.size();j++)
            {
                    expandableListDetail.put(header.get(j), lstChild.get(j));
            }
            return expandableListDetail;
        }

}
