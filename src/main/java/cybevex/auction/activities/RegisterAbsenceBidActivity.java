/*
 * Lets the user set or clear an absentee bid on one auction item, which arrives as the "ItemInfo"
 * activity parameter. initialization finds the views, fills in the box number, any earlier bid and
 * the start price, and attaches the listeners. Register (the button or the keyboard action) and
 * unregister each open a confirmation dialog. Its OK handler calls registAbsenceBid with mode 1 or
 * 2, which sends the price through HTTPService. On success, once the user dismisses the message,
 * the result is appended to the application-wide lists fuzaiOffsetLst and fuzaiLst and the screen
 * closes.
 */
package cybevex.auction.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import cybevex.auction.HTTPInfo.BaseInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;

public class RegisterAbsenceBidActivity extends BaseActivity {

    private EditText txtPrice;
    private Button btnRegister;
    private Button btnUnRegister;
    private ItemInfo itemInfo;
    private TextView lblScreenTitle;
    private TextView lblStartPrice;
    private TextView lblStartPriceValue;
    private TextView lblYen;
    private TextView lblMessageInfo;
    private TextView lblPrice;
    private TextView lblBoxNo;

    /**
     * Hides the soft keyboard, then asks for confirmation. The bid is sent only from the dialog's
     * OK button, never from this press. validateBeforeRegister returns true for any input, so the
     * dialog always appears.
     */
    public View.OnClickListener btnRegisterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(txtPrice.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            boolean validateBeforeProcessData = validateBeforeRegister();
            if(validateBeforeProcessData)
            {
                confirmMessage(R.string.register_absence_bid_message_register_success_title,
                        R.string.register_absence_bid_message_confirm_register,
                        getString(R.string.register_absence_bid_ok),
                        getString(R.string.register_absence_bid_cancel),
                        okButtonOfRegisterConfirmClick,
                        cancelClick);
            }
        }
    };
    /**
     * Unregister asks for confirmation without calling validateBeforeRegister. Its OK handler
     * passes mode 2, so registAbsenceBid sends "-1" as the price.
     */
    public View.OnClickListener btnUnRegisterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(txtPrice.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            confirmMessage(R.string.register_absence_bid_message_un_register_success_title,
                    R.string.register_absence_bid_message_confirm_un_register,
                    getString(R.string.register_absence_bid_ok),
                    getString(R.string.register_absence_bid_cancel),
                    okButtonOfUnRegisterConfirmClick,
                    cancelClick);
        }
    };
    /**
     * Mode 1 sends the trimmed text of txtPrice as the bid price.
     */
    public DialogInterface.OnClickListener okButtonOfRegisterConfirmClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            registAbsenceBid(1);
        }
    };
    /**
     * Mode 2 sends "-1" as the price and, on success, records "0" in fuzaiLst.
     */
    public DialogInterface.OnClickListener okButtonOfUnRegisterConfirmClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            registAbsenceBid(2);
        }
    };
    /**
     * Shared by both confirmation dialogs. Because confirmMessage makes them non-cancelable, this
     * button is the only way to close one without sending a request.
     */
    public DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    };
    /**
     * Runs the same steps as btnRegisterClick when the keyboard's action key is pressed. It
     * returns true for every actionId, so the action is always consumed and the default editor
     * handling does not run.
     */
    private TextView.OnEditorActionListener txtPriceAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(txtPrice.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            boolean validateBeforeProcessData = validateBeforeRegister();
            if(validateBeforeProcessData)
            {
                confirmMessage(R.string.register_absence_bid_message_register_success_title,
                               R.string.register_absence_bid_message_confirm_register,
                               getString(R.string.register_absence_bid_ok),
                               getString(R.string.register_absence_bid_cancel),
                               okButtonOfRegisterConfirmClick,
                               cancelClick);
            }
            return true;
        }
    };

    @Override
    protected void initialization() {
        // The layout is set before super.initialization() and before every findViewById call
        // below, so the lookups resolve against this screen's views.
        setContentView(R.layout.activity_register_absence_bid);
        super.initialization();

        txtPrice = (EditText) findViewById(R.id.txtPrice);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnUnRegister = (Button) findViewById(R.id.btnUnRegister);
        lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);
        lblYen = (TextView) findViewById(R.id.lblYen);
        lblStartPrice = (TextView) findViewById(R.id.lblStartPrice);
        lblMessageInfo = (TextView) findViewById(R.id.lblMessageInfo);
        lblPrice = (TextView) findViewById(R.id.lblPrice);
        lblBoxNo = (TextView) findViewById(R.id.lblBoxNo);

        btnRegister.setOnClickListener(btnRegisterClick);
        btnUnRegister.setOnClickListener(btnUnRegisterClick);

        setHelpResourceId(R.layout.absence_help);

        // This is the only place lblStartPriceValue is assigned, so it must run before that field
        // is written below and before setFont uses it.
        intializeTextViews();
        // Falls back to an empty ItemInfo when the activity was opened without an "ItemInfo"
        // parameter.
        itemInfo = (ItemInfo) getActivityParam("ItemInfo", new ItemInfo());
        txtPrice.setOnEditorActionListener(txtPriceAction);
        String absencePrice = itemInfo.getAbsencePrice();
        // Joins box and sub-box with a hyphen; box 12 and sub 3 give "12-3".
        lblBoxNo.setText(itemInfo.getBoxNo() + "-" + itemInfo.getBoxSubNo());
        // A null stored bid shows as an empty field. The cursor is then placed after any prefilled
        // digits, so typing appends to them.
        txtPrice.setText(absencePrice == null ? "" : absencePrice);
        txtPrice.setSelection(txtPrice.getText().length());
        txtPrice.requestFocus();
        String startPrice = itemInfo.getStartPrice();
        // Adds grouping separators when the start price is a whole number; "1234567" becomes
        // "1,234,567" in an English locale. Null or non-numeric text makes parseLong throw, and
        // the text is shown unchanged.
        try {
            long numStartPrice = Long.parseLong(startPrice);
            startPrice = String.format("%,d", numStartPrice);
        }
        catch(Exception ex){}
        // The yen string resource comes first, then one space, then the value.
        lblStartPriceValue.setText(String.format("%s %s", getString(R.string.register_absence_bid_money_yen), startPrice));

        // Custom fonts are applied on every API level except KitKat, where the views keep the
        // fonts from the layout.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
        {
            setFont();
        }
    }

    /**
     * Loads two typefaces from the app's assets on each call. The W6 face goes on the title,
     * labels, box number and buttons; the W3 face goes on the message and the price input.
     */
    private void setFont() {
        Context context = getApplicationContext();
        AssetManager am = context.getAssets();
        Typeface kaku_w3 = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");
        Typeface kaku_w6 = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");

        lblScreenTitle.setTypeface(kaku_w6);
        lblPrice.setTypeface(kaku_w6);
        lblMessageInfo.setTypeface(kaku_w3);
        lblStartPrice.setTypeface(kaku_w6);
        lblYen.setTypeface(kaku_w6);
        lblStartPriceValue.setTypeface(kaku_w6);
        txtPrice.setTypeface(kaku_w3);
        btnRegister.setTypeface(kaku_w6);
        btnUnRegister.setTypeface(kaku_w6);
        lblBoxNo.setTypeface(kaku_w6);
    }

    /**
     * Looks up six labels but keeps only lblStartPriceValue; the other results are discarded.
     */
    private void intializeTextViews() {
        getTextView(R.id.lblScreenTitle);
        getTextView(R.id.lblPrice);
        getTextView(R.id.lblMoneyUnit);
        getTextView(R.id.lblStartPrice);
        lblStartPriceValue = getTextView(R.id.lblStartPriceValue);
        getTextView(R.id.lblMessageInfo);
    }

    /**
     * Returns the view with that id in the current layout, or null when the layout has none.
     */
    private TextView getTextView(int idControl) {
        TextView txt = (TextView) findViewById(idControl);
        return (txt == null) ? null : txt;
    }

    /**
     * Sends the bid for this item, session and login ID. registerMode chooses the price: 1 sends
     * the trimmed input, 3 sends the item's asking price, and any other value, such as 2, sends
     * "-1". The progress dialog is shown before the request and hidden first in both callbacks.
     */
    private void registAbsenceBid(final int registerMode){
        HTTPServiceCallback callback = new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object object) {
                BaseInfo baseInfo = (BaseInfo) object;
                RegisterAbsenceBidActivity.this.hideProgressDialog();
                // A status of 0 means success. Any other status re-enables both buttons and shows
                // the server's message text under the error title.
                if (baseInfo.getStatus() != 0) {
                    setEnableControls(true);
                    SharedPreferences pref = getSharedPreferences("RealLuceAuctionSettings", Context.MODE_PRIVATE);
                    String languageCode = pref.getString("view_language", Locale.getDefault().getLanguage());
                    // Takes the saved view language, or the device language when none is saved,
                    // and reduces it to "0" for Japanese and "1" for anything else.
                    languageCode = languageCode.equals("ja") ? "0" : "1";
                    if(languageCode.equals("0"))
                    {
                        MessageBox.show(getActivityContext(), getString(R.string.register_absence_bid_title_error), baseInfo.getMessage());
                    }
                    else
                    {
                        MessageBox.show(getActivityContext(), getString(R.string.register_absence_bid_title_error), baseInfo.getMessage());
                    }
                } else {
                    // The success text depends on the mode: 2 shows the unregister text, and any
                    // other mode shows the register text.
                    MessageBox.show(getActivityContext(), R.string.register_absence_bid_title
                            , (registerMode != 2 ? R.string.register_absence_bid_message_register_success
                                                 : R.string.register_absence_bid_message_un_register_success)
                        , new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs only after the user dismisses the success box. The current
                            // detail offset and the bid text are appended as a pair, so the two
                            // application lists keep matching indexes; an unregister records "0".
                            // The text is read from txtPrice at dismiss time, not when the request
                            // was sent.
                            RealLuceAuctionApplication.fuzaiOffsetLst.add(RealLuceAuctionApplication.detailOffset);
                            RealLuceAuctionApplication.fuzaiLst.add(
                                    (registerMode != 2 ? txtPrice.getText().toString().trim() : "0"));
                            closeActivity();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode) {
                RegisterAbsenceBidActivity.this.hideProgressDialog();
                setEnableControls(true);
                // Each known HTTPService error maps to its own message. A cancelled request shows
                // nothing, and any unlisted code shows the unknown-error message.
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
        // For mode 1 with " 5000 " typed, "5000" is sent.
        String adsenceBidPrice = (registerMode == 1 ? txtPrice.getText().toString().trim() :
                                  (registerMode == 3 ? itemInfo.getAskingPrice() : "-1"));
        service.registerBidOffline(itemInfo.getPlaceId(), itemInfo.getTimesNo(), String.valueOf(itemInfo.getItemNo()), RealLuceAuctionApplication.loginID,  adsenceBidPrice);
    }

    /**
     * Sets the register and unregister buttons to the same enabled state.
     */
    private void setEnableControls(boolean yes) {
        btnRegister.setEnabled(yes);
        btnUnRegister.setEnabled(yes);
    }

    /**
     * Builds and shows a dialog that back and outside taps can't dismiss, so the user must press
     * one of the two buttons.
     */
    private void confirmMessage(int title, int message, String buttonOk, String buttonCancel, DialogInterface.OnClickListener eventOnOk, DialogInterface.OnClickListener eventOnCancel) {
        AlertDialog.Builder builder;
        AlertDialog alertDialog;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton(buttonOk, eventOnOk);
        builder.setNegativeButton(buttonCancel, eventOnCancel);

        alertDialog = builder.create();
        alertDialog.show();
        ((TextView)alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        // Finds the title view by the platform's internal "alertTitle" id name. That lookup can
        // return null, in which case centering the title is skipped.
        TextView alertTitle = (TextView)alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        if (alertTitle != null) { //Just to be sure that you have the view
            alertTitle.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Returns true for any input, so every register attempt reaches the confirmation dialog; the
     * price text is not checked here.
     */
    private boolean validateBeforeRegister() {
        return true;
    }
}
