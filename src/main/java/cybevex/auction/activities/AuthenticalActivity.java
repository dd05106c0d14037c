/*
 * Collects a four-digit verification code typed one character per box and logs the user in once it
 * matches. Each box's text watcher calls checkInput, which moves focus to the first empty box and,
 * once all four are filled, compares the joined digits with RealLuceAuctionApplication.password.
 * On a match, a success dialog stays up for three seconds, then login runs, optionally registers
 * the Firebase token, loads the user's places and opens TopSearchActivity. The authSuccessDialog
 * field is shared by those callbacks and onStop, which dismiss it on failure or when the screen
 * stops. The resend button repeats login with a different flag and only shows progress or errors.
 */
package cybevex.auction.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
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

import java.util.ArrayList;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.dialog.AuthSuccessDialog;

public class AuthenticalActivity extends BaseActivity {
    RelativeLayout background;
    TextView txtTitle;
    TextView txtDes1;
    EditText txtCode1, txtCode2, txtCode3, txtCode4;
    TextView txtDes2;
    Button btnResend;
    /**
     * Created only after a correct code, so it stays null until then; onStop checks for null
     * before dismissing it.
     */
    Dialog authSuccessDialog;

    @Override
    protected void initialization() {
        // The layout is set first so that the findViewById calls below resolve against this
        // screen's views.
        setContentView(R.layout.activity_authentical);
        super.initialization();

        background = (RelativeLayout)findViewById(R.id.background);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtDes1 = (TextView)findViewById(R.id.txtDescrip1);
        txtDes2 = (TextView)findViewById(R.id.txtDescrip2);
        txtCode1 = (EditText)findViewById(R.id.txtCode1);
        txtCode2 = (EditText)findViewById(R.id.txtCode2);
        txtCode3 = (EditText)findViewById(R.id.txtCode3);
        txtCode4 = (EditText)findViewById(R.id.txtCode4);
        btnResend = (Button)findViewById(R.id.btnResend);

        // Tapping anywhere on the background hides the soft keyboard, which is otherwise forced
        // visible below.
        background.setOnClickListener(backgroundClick);
        btnResend.setOnClickListener(btnResendClick);

        // Custom fonts are skipped only on KitKat (API 19); every other API level gets them.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT) {
            setFont();
        }

        //Set focus for first edittext
        boolean isFocused = txtCode1.requestFocus();
        // The keyboard is forced visible only when the first box actually took focus.
        if (isFocused == true) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        //Create Text Changed for EditText
        txtCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // onTextChanged also fires on deletion, so clearing a box re-runs checkInput too;
                // the box is then empty, so focus stays put and the four-box check fails.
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
    }

    /**
     * Loads both weights from assets on each call; every view gets the W6 face except txtDes2,
     * which gets W3.
     */
    private void setFont() {
        Typeface hiragino_kakugo_w3 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/hiragino_kakugo_w3.otf");
        Typeface hiragino_kakugo_w6 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/hiragino_kakugo_w6.otf");

        txtTitle.setTypeface(hiragino_kakugo_w6);
        txtDes1.setTypeface(hiragino_kakugo_w6);
        txtCode1.setTypeface(hiragino_kakugo_w6);
        txtCode2.setTypeface(hiragino_kakugo_w6);
        txtCode3.setTypeface(hiragino_kakugo_w6);
        txtDes2.setTypeface(hiragino_kakugo_w3);
        txtCode4.setTypeface(hiragino_kakugo_w6);
        btnResend.setTypeface(hiragino_kakugo_w6);
    }

    private View.OnClickListener backgroundClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard for whichever view currently holds focus, which may be any of the
            // four code boxes.
            inputManager.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
        }
    };

    /**
     * Called for every text change in any box, so both the focus move and the full-code check run
     * on each keystroke, not just on the last box.
     */
    public void checkInput(EditText editText) {
        //Move focus to the next empty field once this one is filled
        int id = editText.getId();
        switch (id) {
            case R.id.txtCode1:
                // Focus is not simply moved to the next box: setFocusForEditText picks the first
                // empty one, so typing 7 into box 2 while box 1 is empty sends focus back to box
                // 1.
                if (txtCode1.getText().length() > 0)
                    setFocusForEditText();
                break;
            case R.id.txtCode2:
                if (txtCode2.getText().length() > 0)
                    setFocusForEditText();
                break;
            case R.id.txtCode3:
                if (txtCode3.getText().length() > 0)
                    setFocusForEditText();
                break;
            case R.id.txtCode4:
                if (txtCode4.getText().length() > 0)
                    setFocusForEditText();
                break;
                // Any other view id skips the focus step but still reaches the full-code check
                // below.
                default:
        }

        //Verify the code once all four fields are filled
        if (txtCode1.getText().length() > 0 && txtCode2.getText().length() > 0 && txtCode3.getText().length() > 0 &&
                txtCode4.getText().length() > 0) {
            // Joins the whole text of each box in order, so boxes holding 1, 2, 3 and 4 give
            // "1234" for the comparison.
            String passwordInput = txtCode1.getText().toString() + txtCode2.getText().toString() + txtCode3.getText().toString() + txtCode4.getText().toString();
            if (passwordInput.equals(RealLuceAuctionApplication.password)) {
                authSuccessDialog = new AuthSuccessDialog(getActivityContext());
                // Clears the dialog window's default background so only the dialog's own layout is
                // visible.
                authSuccessDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                authSuccessDialog.show();
                // Runs for 3000 ms with a tick each 1000 ms, but onTick does nothing, so this only
                // delays login by three seconds while the success dialog is shown.
                CountDownTimer timer = new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        HTTPService service = new HTTPService(new HTTPServiceCallback() {
                            @Override
                            public void onSucessfully(Object result) {
                                // Token registration runs only when a Firebase token is known; its
                                // outcome isn't awaited, and loadPlaces starts straight after.
                                if (RealLuceAuctionApplication.fireBaseToken != null)
                                    registToken();
                                loadPlaces();
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                // The success dialog is dismissed before any error box is shown.
                                // Here there is no ERROR_CANCEL case, so that code reaches the
                                // default unknown-error message.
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
                        TelephonyManager telephonyManager = ((TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE));
                        // Without READ_PHONE_STATE the device id can't be read, so login is not
                        // sent and the dialog just closes with no message.
                        if (ActivityCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            // Sends the login ID, device id, public IP and country code, with "1"
                            // in the seventh argument where resend passes "0".
                            service.login(RealLuceAuctionApplication.loginID, "", telephonyManager.getDeviceId(), "0", RealLuceAuctionApplication.publicIPAddress, "", "1", RealLuceAuctionApplication.countryCode);
                        } else {
                            authSuccessDialog.dismiss();
                        }
                    }
                }.start();

            } else {
                MessageBox.show(getActivityContext(), R.string.verification_failed_title, R.string.verify_failed_content);
            }
        }
    }

    private void loadPlaces() {
        final HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object result) {
                // The place list is stored on the application object so later screens can read it
                // without another request.
                RealLuceAuctionApplication.allPlaces = (ArrayList) result;
                setTransitAnimationType(TRANSIT_ANIMATION_FADEINOUT);
                // Mode 5 is passed to TopSearchActivity, matching the 5 given to
                // getPlacesByLoginID below.
                setActivityParam("Mode", 5);
                directToActivity(TopSearchActivity.class);
            }

            @Override
            public void onFailed(int errorCode) {
                // The success dialog stays up through the places request and is closed here only
                // on failure; on success onStop closes it after the screen changes.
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
                    // A cancelled request closes the dialog silently, without an error box.
                    case HTTPService.ERROR_CANCEL:
                        //No error dialog for this code
                        break;
                    default:
                        MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                        break;
                }
            }
        };
        HTTPService service = new HTTPService(callback);
        service.getPlacesByLoginID(RealLuceAuctionApplication.loginID, 5);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the success dialog when this activity stops, for example after navigating to
        // TopSearchActivity, so the dialog does not stay attached to a hidden window.
        if (authSuccessDialog != null && authSuccessDialog.isShowing())
            authSuccessDialog.dismiss();
    }

    /**
     * Scans the boxes in order 1 to 4 and focuses the first empty one; when all four are filled,
     * focus is left where it is.
     */
    public void setFocusForEditText() {
        if (txtCode1.getText().length() == 0)
            txtCode1.requestFocus();
        else if (txtCode2.getText().length() == 0)
            txtCode2.requestFocus();
        else if (txtCode3.getText().length() == 0)
            txtCode3.requestFocus();
        else if (txtCode4.getText().length() == 0)
            txtCode4.requestFocus();
    }

    View.OnClickListener btnResendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resend();
        }
    };

    /**
     * Shows a progress dialog, then repeats login with "0" in the seventh argument; on success it
     * only hides the progress dialog and leaves the code boxes as they are.
     */
    private void resend() {
        showProgressDialog(R.string.please_waiting);
        HTTPService httpService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object result) {
                hideProgressDialog ( ) ;
            }


            @Override
            public void onFailed(int errorCode) {
                hideProgressDialog();
                // Same error mapping as the login after verification, except that ERROR_CANCEL
                // also falls to the unknown-error message here.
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
                }
            }
        });
        TelephonyManager telephonyManager = ((TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE));
        // Same permission gate as the login after verification: without it, the progress dialog is
        // hidden and nothing is sent.
        if (ActivityCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            httpService.login(RealLuceAuctionApplication.loginID, "", telephonyManager.getDeviceId(), "0", RealLuceAuctionApplication.publicIPAddress, "", "0", RealLuceAuctionApplication.countryCode);
        } else {
            hideProgressDialog();
        }
    }

    private void registToken ( ) {
        // Passes no callback, so nothing in this activity reacts to whether registration succeeds
        // or fails.
        HTTPService httpService = new HTTPService(null) ;
        httpService.registerNotification(RealLuceAuctionApplication.loginID, RealLuceAuctionApplication.fireBaseToken);
    }
}
