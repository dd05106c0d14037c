/*
 * Runs the screen that confirms a new phone number with a four-box code, then logs in again under
 * that number. The typing watchers on each box call checkInput, which moves focus to the first
 * empty box and, once all four boxes hold text, compares their joined text with
 * RealLuceAuctionApplication.password. A match shows a success dialog and, three seconds later,
 * sends a login request built from the newPhone, newCountryCode and newCountryName fields. Those
 * fields are read from the activity parameters at the end of initialization. The resend button
 * sends the same login call with one flag changed, and onStop closes the success dialog if it is
 * still showing.
 */
package cybevex.auction.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.dialog.AuthSuccessDialog;

public class ChaneAuthenticalActivity extends BaseActivity {
    RelativeLayout background;
    TextView txtTitle;
    TextView txtDes1;
    TextView txtDes2;
    EditText txtCode1;
    EditText txtCode2;
    EditText txtCode3;
    EditText txtCode4;
    Button btnResend;
    /**
     * Start empty and are replaced at the end of initialization with the values passed in as
     * NewPhone, NewCountryCode and NewCountryName; the login calls and the success handler read
     * them from here.
     */
    String newPhone = "";
    String newCountryCode = "";
    String newCountryName = "";

    /**
     * Kept as a field rather than a local so the login callbacks and onStop can dismiss the same
     * dialog that checkInput opened.
     */
    Dialog authSuccessDialog;
    @Override
    protected void initialization()
    {
        setContentView(R.layout.activity_change_authentical);
        super.initialization();

        background = findViewById(R.id.background);
        txtTitle = findViewById(R.id.txtTitle);
        txtDes1 = findViewById(R.id.txtDescrip1);
        txtDes2 = findViewById(R.id.txtDescrip2);
        txtCode1 = findViewById(R.id.txtCode1);
        txtCode2 = findViewById(R.id.txtCode2);
        txtCode3 = findViewById(R.id.txtCode3);
        txtCode4 = findViewById(R.id.txtCode4);
        btnResend = findViewById(R.id.btnResend);

        background.setOnClickListener(backgroundClick);
        btnResend.setOnClickListener(btnResendClick);

        // Custom fonts are applied on every API level except KitKat, where the views keep their
        // layout fonts.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
        {
            setFont();
        }

        // The keyboard is forced open only when the first code box actually took focus, so the
        // user can type at once.
        if (txtCode1.requestFocus())
        {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // All four boxes use the same watcher shape: each text change, deletions included, goes to
        // checkInput with the box that changed.
        txtCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkInput(txtCode1);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkInput(txtCode2);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkInput(txtCode3);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                checkInput(txtCode4);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The casts assume the caller passed String values under these keys.
        newPhone = (String)getActivityParam("NewPhone");
        newCountryCode = (String)getActivityParam("NewCountryCode");
        newCountryName = (String)getActivityParam("NewCountryName");
    }

    /**
     * Only the second description line uses the light weight; the title, first description, all
     * four code boxes and the resend button use the bold weight.
     */
    private void setFont()
    {
        Typeface tfLight = null;
        Typeface tfBold = null;
        AssetManager am = this.getApplicationContext().getAssets();
        tfLight = Typeface.createFromAsset(am, String.format("fonts/hiragino_kakugo_w3.otf"));
        tfBold = Typeface.createFromAsset(am, String.format("fonts/hiragino_kakugo_w6.otf"));
        txtTitle.setTypeface(tfBold);
        txtDes1.setTypeface(tfBold);
        txtCode1.setTypeface(tfBold);
        txtCode2.setTypeface(tfBold);
        txtCode3.setTypeface(tfBold);
        txtDes2.setTypeface(tfLight);
        txtCode4.setTypeface(tfBold);
        btnResend.setTypeface(tfBold);
    }

    /**
     * Tapping the background closes the soft keyboard for whichever view currently has focus.
     */
    private View.OnClickListener backgroundClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
        }
    };

    /**
     * Runs after every change in any box, so it both advances focus and re-checks the full code
     * each time; editing one box while all four are filled runs the comparison again.
     */
    public void checkInput(EditText txt)
    {
        String passwordInput = "";

        switch (txt.getId())
        {
            case R.id.txtCode1:
                // Focus moves only when the changed box holds text, so clearing a box leaves focus
                // where it is.
                if (txtCode1.getText().length() > 0)
                {
                    setFocusForEditText();
                }
                break;

            case R.id.txtCode2:
                if (txtCode2.getText().length() > 0)
                {
                    setFocusForEditText();
                }
                break;

            case R.id.txtCode3:
                if (txtCode3.getText().length() > 0)
                {
                    setFocusForEditText();
                }
                break;

            case R.id.txtCode4:
                if (txtCode4.getText().length() > 0)
                {
                    setFocusForEditText();
                }
                break;
        }

        // For example, boxes holding 1, 2, 3 and 4 join to "1234", which must equal the stored
        // password exactly; if any box is empty nothing is compared and no message is shown.
        if (txtCode1.getText().length() > 0 && txtCode2.getText().length() > 0 && txtCode3.getText().length() > 0 && txtCode4.getText().length() > 0)
        {
            passwordInput = txtCode1.getText().toString() + txtCode2.getText().toString() + txtCode3.getText().toString() + txtCode4.getText().toString();

            if (passwordInput.equals(RealLuceAuctionApplication.password))
            {

                authSuccessDialog = new AuthSuccessDialog(getActivityContext());
                authSuccessDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                authSuccessDialog.show();
                // The timer fires once after 3000 ms with ticks every second; onTick does nothing,
                // so it serves only to keep the success dialog on screen for three seconds before
                // the login starts.
                CountDownTimer cdt = new CountDownTimer(3000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                    @Override
                    public void onFinish() {

                        HTTPService service = new HTTPService(new HTTPServiceCallback() {
                            @Override
                            public void onSucessfully(Object responseData) {
                                // On a successful login the menu is reset to the search function
                                // and the new number and country replace the current login details
                                // in the application before opening the search screen in mode 5.
                                BaseActivity.currentFunction = MENU_CURRENT_FUNCTION_SEARCH;
                                resetMainMenuButtons();

                                RealLuceAuctionApplication.loginID = newPhone;
                                RealLuceAuctionApplication.countryCode = newCountryCode;
                                RealLuceAuctionApplication.countryName = newCountryName;

                                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                                setActivityParam("Mode", 5);
                                showActivity(TopSearchActivity.class);
                            }
                            @Override
                            public void onFailed(int errorCode) {
                                // Any failure closes the success dialog first, then shows a
                                // message chosen by error code; codes not listed below fall
                                // through to the generic unknown-error message.
                                authSuccessDialog.dismiss();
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
                            }
                        });
                        TelephonyManager tManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                        // The device ID is read only when READ_PHONE_STATE is granted; without it
                        // no request is sent and the success dialog is simply closed, with no
                        // message.
                        if (ActivityCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            // Needs at least one entry in allPlaces, since the member number is
                            // taken from the first one. The seventh argument is "1" here and "0"
                            // in resend; the arguments are otherwise the same.
                            service.login(newPhone, "", tManager.getDeviceId(), "0", RealLuceAuctionApplication.publicIPAddress, RealLuceAuctionApplication.allPlaces.get(0).getMemberNo(),"1",newCountryCode);
                        } else {
                            authSuccessDialog.dismiss();
                        }
                    }
                }.start();
            }
            else
            {
                // A wrong code shows a failure message but leaves the boxes filled, so the user
                // must edit a box to try again.
                MessageBox.show(getActivityContext(), R.string.verification_failed_title, R.string.verify_failed_content);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the success dialog when the activity stops, including after the login success
        // handler opens the search screen.
        if (authSuccessDialog != null && authSuccessDialog.isShowing())
        {
            authSuccessDialog.dismiss();
        }
    }


    /**
     * Focus goes to the first empty box in order, not necessarily the next one. For example, with
     * box 1 filled and box 2 empty, typing in box 3 sends focus back to box 2. When all four boxes
     * are filled, focus does not move.
     */
    public void setFocusForEditText()
    {
        if (txtCode1.getText().length() == 0)
        {
            txtCode1.requestFocus();
        }
        else if (txtCode2.getText().length() == 0)
        {
            txtCode2.requestFocus();
        }
        else if (txtCode3.getText().length() == 0)
        {
            txtCode3.requestFocus();
        }
        else if (txtCode4.getText().length() == 0)
        {
            txtCode4.requestFocus();
        }
    }

    View.OnClickListener btnResendClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            resend();

        }
    };

    /**
     * Shows a progress dialog and sends the same login request as a correct code does, but with
     * the seventh argument "0". Success only hides the progress dialog.
     */
    private void resend()
    {
        showProgressDialog(R.string.please_waiting);

        HTTPService service = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object responseData) {
                hideProgressDialog();
            }
            @Override
            public void onFailed(int errorCode) {
                // Failures map the error codes to the same messages as the login after a correct
                // code.
                hideProgressDialog();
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
            }
        });
        TelephonyManager tManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // As in checkInput, the request needs READ_PHONE_STATE and a non-empty allPlaces; without
        // the permission the progress dialog is hidden and nothing is sent.
        if (ActivityCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            service.login(newPhone, "", tManager.getDeviceId(), "0", RealLuceAuctionApplication.publicIPAddress, RealLuceAuctionApplication.allPlaces.get(0).getMemberNo(),"0", newCountryCode);
        } else {
            hideProgressDialog();
        }

    }
}
