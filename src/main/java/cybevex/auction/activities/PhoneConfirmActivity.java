/*
 * Runs the phone-number sign-in screen: the user types a phone number, picks a country from a
 * grouped drop-down loaded from the server, and taps Confirm to start a chain of web requests.
 * Each step is started from the previous request's success callback: login, then system info with
 * an app-version check, then places, member type and announcements, and finally loginSuccessful,
 * which picks the next screen. Results are kept in static fields of RealLuceAuctionApplication. A
 * single progress dialog covers the whole chain, and the failure branches hide it. Reading the
 * device ID needs READ_PHONE_STATE, so when that permission is missing the login request is sent
 * from onRequestPermissionsResult instead.
 */
package cybevex.auction.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import cybevex.auction.CountryListAdapter;
import cybevex.auction.HTTPInfo.AnnounceInfo;
import cybevex.auction.HTTPInfo.CountryInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.SystemInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;

/**
 * Relies on inherited helpers for the progress dialog, activity parameters, transition animation
 * and navigation.
 */
public class PhoneConfirmActivity extends BaseActivity {
    Button btnConfirm = null;
    Button btnAgree = null;
    RelativeLayout bgrLayout = null;
    EditText txtPhone = null;
    TextView txtDescrip = null;
    TextView txtTopTile = null;
    TextView txtVersion = null;
    /**
     * Login response kept from the login callback so that loginSuccessful, reached several
     * requests later, can read its result, newbie flag and code.
     */
    private LoginInfo loginInfo = null;
    /**
     * Failure guard for the places, member-type and announcement requests. It is reset to 0 when
     * the version check passes, and the first failure sets it to -1000, so later failures in the
     * same run show no second message.
     */
    private int serviceCount = 0;
    EditText txtCountry = null;
    public ExpandableListView lstCountry;
    ExpandableListAdapter CountryAdapter;
    ImageButton btnSelect;
    /**
     * Flat country list from the server, null until getCountry succeeds. getCountries groups it,
     * and countryClick searches it by name to find the country code.
     */
    List<CountryInfo> countries;
    /**
     * Group name mapped to its country names, in the order the groups first appear.
     */
    LinkedHashMap<String, List<String>> lstCountryDetail;
    /**
     * Group names in the same order as the map keys, so list positions match group positions in
     * the adapter.
     */
    List<String> lstHeader;
    /**
     * -1 means no group has been expanded yet; otherwise it holds the position of the last
     * expanded group.
     */
    int lastGroupExpandedPostion = -1;
    /**
     * Set in login() and read again in onRequestPermissionsResult, so that callback depends on
     * login() having run first.
     */
    TelephonyManager tm;
    public static final int REQUEST_READ_PHONE_STATE = 1;

    @Override
    protected void initialization() {
        // The layout must be set before any findViewById call below, which would otherwise find no
        // views.
        setContentView(R.layout.activity_phone_confirm);
        super.initialization();
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnAgree = (Button) findViewById(R.id.btnAgree);
        bgrLayout = (RelativeLayout) findViewById(R.id.background);
        txtPhone = (EditText) findViewById(R.id.txtPhone);
        txtDescrip = (TextView) findViewById(R.id.txtDescrip);
        txtTopTile = (TextView) findViewById(R.id.top_title);
        bgrLayout.setOnClickListener(backgroundClick);
        btnConfirm.setOnClickListener(btnConfirmClick);
        // Confirm starts disabled; checkInput enables it once both the phone field and the country
        // field have text.
        btnConfirm.setEnabled(false);

        txtCountry= (EditText)findViewById(R.id.txtCountry);
        // Registered before the phone field is prefilled, so the setText below already runs
        // checkInput.
        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke. The country field has no watcher, so code that changes
                // the country calls checkInput directly.
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills the last stored login ID. The country field is still empty at this point, so
        // Confirm stays disabled until the final checkInput.
        txtPhone.setText(RealLuceAuctionApplication.loginID);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                // This route passes showAgreeButton false, while the route from loginSuccessful
                // passes true. isTopAgree is set before navigating.
                setActivityParam("showAgreeButton", false);
                RealLuceAuctionApplication.isTopAgree = true;
                directToActivity(AgreementActivity.class);
            }
        });

        txtVersion = (TextView) findViewById(R.id.versionTxt);
        // Builds a dotted label from the first three characters of the configured version: for
        // example "123" gives "ver 1.2.3". Extra characters are dropped, and a value shorter than
        // three characters shows "ver 1.0.0".
        String versionNumber = RealLuceAuctionApplication.getConfiguration("app_version");
        if (versionNumber.length() >= 3){
            txtVersion.setText("ver " + versionNumber.charAt(0) + "." + versionNumber.charAt(1) + "." + versionNumber.charAt(2));
        }else{
            txtVersion.setText("ver 1.0.0");
        }
        // Custom fonts are applied on every API level except KitKat (19) itself.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            setFont();
        }
        // Restores the last chosen country name. Both this field and the arrow button toggle the
        // drop-down.
        txtCountry.setText(RealLuceAuctionApplication.countryName);
        txtCountry.setOnClickListener(btnSelectClick);
        lstCountry = (ExpandableListView) findViewById(R.id.lstCountry);
        // Places the group indicator between 253 and 293 dp. API 18 and above use the
        // layout-direction-aware setter; older levels use absolute left and right bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            lstCountry.setIndicatorBoundsRelative(convertDpToPixel(253),convertDpToPixel(293));
        }
        else {
            lstCountry.setIndicatorBounds(convertDpToPixel(253), convertDpToPixel(293));
        }
        btnSelect = (ImageButton)findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(btnSelectClick);
        lstCountry.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses the previously expanded group when a different one opens, so the
                // drop-down keeps one group open at a time.
                if (lastGroupExpandedPostion != -1 && lastGroupExpandedPostion != groupPosition) {
                    lstCountry.collapseGroup(lastGroupExpandedPostion);
                }
                lastGroupExpandedPostion = groupPosition;
            }
        });
        lstCountry.setOnChildClickListener(countryClick);
        // Starts the country download; the list has no adapter until it succeeds.
        getCountry();
        // Runs after the country field is prefilled, because setting that field does not trigger
        // the phone watcher and Confirm would otherwise stay disabled.
        checkInput();
    }

    /**
     * Scales by densityDpi / 160, the baseline density, and rounds. For example, 253 dp at 480 dpi
     * gives 253 * 3 = 759 px.
     */
    public int convertDpToPixel(float dp){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    private void checkInput() {
        // Any non-empty phone text passes; no format or length check is made here.
        boolean hasPhone = txtPhone.getText().length() >= 1;
        boolean hasCountry = txtCountry.getText().length() > 0;
        if (hasPhone && hasCountry) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    /**
     * Handles a country pick. It closes the drop-down, shows the chosen name, and stores both the
     * name and its matching code in the application's static fields.
     */
    ExpandableListView.OnChildClickListener countryClick = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Closing the list and resetting the arrow matches the closed state set by
            // btnSelectClick.
            lstCountry.setVisibility(View.GONE);
            btnSelect.setImageResource(R.drawable.spinner_arr_down);
            txtCountry.setText((String) CountryAdapter.getChild(groupPosition, childPosition));
            RealLuceAuctionApplication.countryName = (String) CountryAdapter.getChild(groupPosition, childPosition);
            // Linear search of the server list by exact name. The first match sets countryCode; if
            // no entry matches, the previous code is kept.
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getCountryName().equals(CountryAdapter.getChild(groupPosition, childPosition))) {
                    RealLuceAuctionApplication.countryCode = countries.get(i).getCountryCode();
                    break;
                }
            }

            // Needed because setting the country text does not fire the phone watcher.
            checkInput();
            // When no phone number has been typed yet, the soft keyboard is forced open so the
            // number can be entered next.
            if(txtPhone.getText().length() == 0)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            // Returning true marks the child click as handled.
            return true;
        }
    };

    /**
     * Requests the country list. On success it is grouped by getCountries and shown through
     * CountryListAdapter, with headers in first-seen order.
     */
    void getCountry() {
        // The progress dialog is hidden in both callbacks, on success before the adapter is set.
        showProgressDialog(R.string.please_waiting);
        HTTPService service = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object data) {
                hideProgressDialog();
                // Stored in the field before getCountries runs, because getCountries reads
                // this.countries.
                countries =  (List<CountryInfo>) data;
                lstCountryDetail = getCountries();
                // Header list taken in the map's insertion order, so group positions in the
                // adapter match the map.
                lstHeader = new ArrayList<String>(lstCountryDetail.keySet());
                CountryAdapter = new CountryListAdapter(getActivityContext(), lstHeader, lstCountryDetail);
                lstCountry.setAdapter(CountryAdapter);
            }

            @Override
            public void onFailed(int errorCode) {
                hideProgressDialog();
                // On failure the drop-down is left without an adapter. Confirm still works if a
                // country name was prefilled from the application state.
                MessageBox.show(getActivityContext(), R.string.get_ctr_failed_title, R.string.get_ctr_failed_content);
            }
        });
        service.getCountry();
    }

    /**
     * Loads two weights of one font from assets: W6 for the inputs, buttons and titles, and W3 for
     * the version label only.
     */
    private void setFont() {
        AssetManager am = getApplicationContext().getAssets();
        Typeface typeFaceW3 = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "hiragino_kakugo_w3.otf"));
        Typeface typeFaceW6 = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "hiragino_kakugo_w6.otf"));
        txtPhone.setTypeface(typeFaceW6);
        txtDescrip.setTypeface(typeFaceW6);
        btnConfirm.setTypeface(typeFaceW6);
        btnAgree.setTypeface(typeFaceW6);
        txtTopTile.setTypeface(typeFaceW6);
        txtCountry.setTypeface(typeFaceW6);
        txtVersion.setTypeface(typeFaceW3);
    }

    /**
     * Toggles the country drop-down and swaps the arrow icon to match, hiding the soft keyboard
     * first.
     */
    private View.OnClickListener btnSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the currently focused view; the keyboard is hidden on
            // every toggle, whether the list opens or closes.
            imm.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            if (lstCountry.getVisibility() == View.VISIBLE) {
                lstCountry.setVisibility(View.GONE);
                btnSelect.setImageResource(R.drawable.spinner_arr_down);
            } else {
                lstCountry.setVisibility(View.VISIBLE);
                btnSelect.setImageResource(R.drawable.spinner_arr_up);
            }
        }
    };

    /**
     * Tapping the background only dismisses the soft keyboard.
     */
    private View.OnClickListener backgroundClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
        }
    };

    private View.OnClickListener btnConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
            // Logs the selected country code and the entered number to the info log file before
            // connectivity is checked.
            Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("info_log_file"), "[LoginScreen] LoginButton Pressed +" + RealLuceAuctionApplication.countryCode + " " + txtPhone.getText());
            // When offline, a tap shows an error and starts no request.
            if (isOnline()) {
                // The progress dialog shown here stays up through the whole login chain. Each
                // refusal or failure hides it, and on success loginSuccessful hides it.
                showProgressDialog(R.string.please_waiting);
                login();
            } else {
                MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.error_message_internet_error);
            }
        }
    };

    /**
     * True only when an active network exists and is connected or connecting; no request is made
     * to test real reachability.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    //*********On Login********//

    private void login() {
        // Kept in a field so onRequestPermissionsResult can read the device ID after the user
        // answers the permission prompt.
        tm =(TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the login is deferred. The prompt is shown, the progress dialog
        // stays up, and onRequestPermissionsResult sends the request.
        if (ActivityCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else {
            HTTPService service = new HTTPService(new HTTPServiceCallback() {
                @Override
                public void onSucessfully(Object data) {
                    // Member name and number are stored before the result is checked, so they are
                    // set even when the login is refused.
                    loginInfo = (LoginInfo) data;
                    RealLuceAuctionApplication.memberName = loginInfo.getMemberName();
                    RealLuceAuctionApplication.member_no = loginInfo.getMemberNo();
                    // Only results 1 and 3 continue the chain. Result 8 shows the blocked-account
                    // message; any other value shows the wrong-credentials message.
                    if (!loginInfo.getResult().equalsIgnoreCase("1") && !loginInfo.getResult().equalsIgnoreCase("3")) {
                        hideProgressDialog();
                        if (loginInfo.getResult().equalsIgnoreCase("8")) {
                            MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_blocked_account);
                        } else {
                            // The 9 branch and the fallback show the same message and write the
                            // same log line.
                            if (loginInfo.getResult().equalsIgnoreCase("9")) {
                                MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                                Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("error_log_file"), "[LoginScreen] ID or Password is invalid");
                            } else {
                                MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                                Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("error_log_file"), "[LoginScreen] ID or Password is invalid");
                            }
                        }
                    } else {
                        // Second step: fetch system info to check the server status and the
                        // required app version.
                        HTTPService service = new HTTPService(new HTTPServiceCallback() {
                            @Override
                            public void onSucessfully(Object data) {
                                RealLuceAuctionApplication.systemInfo = (SystemInfo)data;
                                // A non-zero status stops the chain with a server error.
                                if (RealLuceAuctionApplication.systemInfo.getStatus() != 0 ) {
                                    hideProgressDialog();
                                    MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                                } else {
                                    // The server version must be non-empty and parse to an integer
                                    // no greater than the local app_version. For example, server
                                    // 105 against local 105 continues, while server 106 shows the
                                    // update prompt; an empty value also leads to the prompt.
                                    if (RealLuceAuctionApplication.systemInfo.getAppVersion().length() > 0 && Integer.parseInt(RealLuceAuctionApplication.systemInfo.getAppVersion()) <=  RealLuceAuctionApplication.getIntConfiguration("app_version")) {
                                        // Resets the failure guard so the first failure among the
                                        // next three requests shows its message.
                                        serviceCount = 0;
                                        loadPlaces();
                                    } else {
                                        hideProgressDialog();
                                        // Dismissing this message opens the store page for this
                                        // app's package.
                                        MessageBox.show(getActivityContext(), R.string.login_error_message_wrong_app_version_title, R.string.login_error_message_wrong_app_version,
                                                new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        final String appPackageName = getPackageName();
                                                        try {
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                        } catch (ActivityNotFoundException anfe) {
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                        }
                                                    }
                                                },
                                                R.string.go_to_store);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int errorCode) {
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
                                    // A cancelled request shows no message, but the dialog is
                                    // still hidden and systemInfo is still cleared below.
                                    case HTTPService.ERROR_CANCEL:
                                        break;

                                    default:
                                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                                        break;
                                }
                                // systemInfo is reset to null on every failure code, including
                                // cancel.
                                RealLuceAuctionApplication.systemInfo = null;
                                hideProgressDialog();
                            }
                        });
                        service.getSystemInfo();
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    // Unlike the system-info handler, this switch has no ERROR_CANCEL case, so a
                    // cancelled login falls into the default unknown-error message.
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
                        default:
                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                            break;
                    }
                    hideProgressDialog();
                }
            });
            // Sends the phone number, the device ID read through tm, and the stored public IP and
            // country code; the remaining arguments are fixed values.
            service.login(txtPhone.getText().toString(), "", tm.getDeviceId(), "0", RealLuceAuctionApplication.publicIPAddress, "", "0", RealLuceAuctionApplication.countryCode);
        }
    }

    /**
     * Third step: fetches the places for the entered login ID, stores them in allPlaces, then
     * moves on to loadMemberType.
     */
    private void loadPlaces() {
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object data) {
                RealLuceAuctionApplication.allPlaces = (ArrayList) data;
                loadMemberType();
            }

            @Override
            public void onFailed(int errorCode) {
                // Only the first failure since the reset shows a message. The guard is then set to
                // -1000 and stays negative for the rest of the run.
                if (serviceCount >= 0) {
                    serviceCount = -1000;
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
                // The dialog is hidden on every failure, whether or not a message was shown.
                hideProgressDialog();
            }
        };

        HTTPService service = new HTTPService(callback);
        service.getPlacesByLoginID(txtPhone.getText().toString(), 5);
    }

    /**
     * Last request: loads announcements for the member type supplied by loadMemberType, stores the
     * text in announceInfo, then calls loginSuccessful.
     */
    private void loadAnnounce(String membertype) {
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object data) {
                AnnounceInfo info = (AnnounceInfo) data;
                RealLuceAuctionApplication.announceInfo = info.getInfo();
                loginSuccessful();
            }

            @Override
            public void onFailed(int errorCode) {
                // Unlike the places and member-type steps, this handler hides the dialog and
                // writes the error log only when the guard passes.
                if (serviceCount >= 0) {
                    serviceCount = -1000;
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
                    hideProgressDialog();

                    Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("error_log_file"), "[LoginScreen] Cannot connect to Server");

                }
            }
        };

        HTTPService service = new HTTPService(callback);
        service.getAnnounce(membertype);
    }

    /**
     * Finishes the chain. It saves the login ID and code as the stored credentials, registers the
     * push token when one exists, then routes by the login result.
     */
    public void loginSuccessful() {
        RealLuceAuctionApplication.loginID = txtPhone.getText().toString();
        // The stored password is the code from the login response; this screen has no password
        // input.
        RealLuceAuctionApplication.password = loginInfo.getCode();
        if (RealLuceAuctionApplication.fireBaseToken != null) {
            registToken();
        }

        // Result 1 goes to AuthenticalActivity when getNewbie() is "1", and otherwise to
        // TopSearchActivity with Mode 5. On the chain's path, the only other result that reaches
        // here is 3, which opens the agreement screen with showAgreeButton true.
        if (loginInfo.getResult().equalsIgnoreCase("1")) {
            RealLuceAuctionApplication.loginID = txtPhone.getText().toString();
            if (loginInfo.getNewbie().equals("1")) {
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                directToActivity(AuthenticalActivity.class);
            } else {
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                setActivityParam("Mode", 5);
                directToActivity(TopSearchActivity.class);
            }
        } else {
            setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
            setActivityParam("showAgreeButton", true);
            directToActivity(AgreementActivity.class);
        }

        // Hidden after navigation is requested, closing the dialog shown when Confirm was tapped.
        hideProgressDialog();
    }

    /**
     * Fourth step: fetches the member type for the entered login ID and passes it to loadAnnounce.
     */
    private void loadMemberType() {
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object data) {
                // The member-type response is parsed into a LoginInfo, and only its member type is
                // used.
                LoginInfo info = (LoginInfo) data;
                loadAnnounce(info.getMemberType());
            }

            @Override
            public void onFailed(int errorCode) {
                if (serviceCount >= 0) {
                    serviceCount = -1000;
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
                // Hidden on every failure, as in loadPlaces.
                hideProgressDialog();
            }
        };

        HTTPService service = new HTTPService(callback);
        service.getMemberType(txtPhone.getText().toString());
    }

    /**
     * Sends the stored login ID together with the push token. A null callback is passed, so the
     * outcome is not observed here.
     */
    private void registToken() {
        HTTPService service = new HTTPService(null);
        service.registerNotification(RealLuceAuctionApplication.loginID, RealLuceAuctionApplication.fireBaseToken);
    }


    /**
     * Repeats the login request of login() once READ_PHONE_STATE is granted, and relies on tm
     * having been set there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PhoneConfirmActivity.REQUEST_READ_PHONE_STATE: {
                // grantResults can be empty when the permission request is interrupted. In that
                // case, or on denial, no login request is made and the progress dialog is hidden.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HTTPService service = new HTTPService(new HTTPServiceCallback() {
                        @Override
                        public void onSucessfully(Object data) {
                            loginInfo = (LoginInfo) data;
                            RealLuceAuctionApplication.memberName = loginInfo.getMemberName();
                            RealLuceAuctionApplication.member_no = loginInfo.getMemberNo();
                            // Same result handling as in login(): only 1 and 3 continue, 8 means a
                            // blocked account, and anything else means wrong credentials.
                            if (!loginInfo.getResult().equalsIgnoreCase("1") && !loginInfo.getResult().equalsIgnoreCase("3")) {
                                hideProgressDialog();
                                if (loginInfo.getResult().equalsIgnoreCase("8")) {
                                    MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_blocked_account);
                                } else {
                                    if (loginInfo.getResult().equalsIgnoreCase("9")) {
                                        MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                                        Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("error_log_file"), "[LoginScreen] ID or Password is invalid");
                                    } else {
                                        MessageBox.show(getActivityContext(), R.string.login_error_title, R.string.login_error_message_wrong_username_password);
                                        Utilities.writeLog(getActivityContext(), RealLuceAuctionApplication.getConfiguration("error_log_file"), "[LoginScreen] ID or Password is invalid");
                                    }
                                }
                            } else {
                                HTTPService service = new HTTPService(new HTTPServiceCallback() {
                                    @Override
                                    public void onSucessfully(Object data) {
                                        RealLuceAuctionApplication.systemInfo = (SystemInfo)data;
                                        if (RealLuceAuctionApplication.systemInfo.getStatus() != 0 ) {
                                            hideProgressDialog();
                                            MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_server_error);
                                        } else {
                                            // Same version check as in login(), but here a refusal
                                            // shows the message without the dismiss action that
                                            // opens the store.
                                            if (RealLuceAuctionApplication.systemInfo.getAppVersion().length() > 0 && Integer.parseInt(RealLuceAuctionApplication.systemInfo.getAppVersion()) <=  RealLuceAuctionApplication.getIntConfiguration("app_version")) {
                                                serviceCount = 0;
                                                loadPlaces();
                                            } else {
                                                hideProgressDialog();
                                                MessageBox.show(getActivityContext(), R.string.login_error_message_wrong_app_version_title, R.string.login_error_message_wrong_app_version);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(int errorCode) {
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
                                        RealLuceAuctionApplication.systemInfo = null;
                                        hideProgressDialog();
                                    }
                                });
                                service.getSystemInfo();
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            // As in login(), there is no ERROR_CANCEL case here, so a cancel shows
                            // the unknown-error message.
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
                                default:
                                    MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                                    break;
                            }
                            hideProgressDialog();
                        }
                    });
                    service.login(txtPhone.getText().toString(), "", tm.getDeviceId(), "0", RealLuceAuctionApplication.publicIPAddress, "", "0", RealLuceAuctionApplication.countryCode);
                } else {
                    hideProgressDialog();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //Dynamically GroupHeader and GroupChild. GroupHeader will be name of Country Group and GroupChild will be name of that Country.

    public LinkedHashMap<String, List<String>> getCountries() {
        // LinkedHashMap keeps the groups in the order they first appear in the server list.
        LinkedHashMap<String, List<String>> countryList = new LinkedHashMap<String, List<String>>();

        // List that will be display in Drop Down.
        List<String> countryHeadName = new ArrayList<String>();
        // This local list shadows the field of the same name, which is why the loop reads
        // this.countries.
        List<String> countries = new ArrayList<String>();
        List<List<String>> listOfCountries = new ArrayList<List<String>>();

        for (int i = 0; i < this.countries.size(); i++) {
            String countryHeader = this.countries.get(i).getGroupName();
            String countryName = this.countries.get(i).getCountryName();

            // A new group closes the list being built and starts another. Groups are paired with
            // lists by position, so each group's entries must be contiguous in the server list; an
            // entry whose group appeared earlier but is not the current one goes into the list now
            // being built.
            if (!countryHeadName.contains(countryHeader)) {
                countryHeadName.add(countryHeader);

                if (countries.size() > 0) {
                    listOfCountries.add(countries);
                    countries = new ArrayList<String>();
                }

            }
            countries.add(countryName);
        }

        // Adds the last group's list, which no following header closes.
        if (countries.size() > 0) {
            listOfCountries.add(countries);
        }

        // Pairs the i-th header with the i-th list. For A:x, A:y, B:z this gives A=[x, y] and
        // B=[z]; an empty server list gives an empty map.
        for (int i = 0; i < countryHeadName.size(); i++) {
            countryList.put(countryHeadName.get(i), listOfCountries.get(i));
        }

        return countryList;
    }

}
