/*
 * Lets the user read and send a question about one box, identified by place, session, box number
 * and sub-number. On start, `initialization` reads the activity parameters and calls
 * `getInquiryInfo`, whose callback fills the question, answer and answer date through
 * `setInquiryValues`. Submit and back both go through confirmation dialogs built by
 * `confirmMessage`, and `submitInquiry` posts the trimmed question text. The loaded question is
 * kept in `m_preInputQuestion` so leaving can skip the confirmation when the text is unchanged.
 * Both HTTP calls show a progress dialog and hide it in every callback path.
 */
package cybevex.auction.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cybevex.auction.HTTPInfo.BaseInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.InquiryInfo;
import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;

/**
 * Activity screen whose setup runs in `initialization` instead of `onCreate`; `onBackPressed` is
 * overridden so the system back key and the cancel button share one path.
 */
public class ContactActivity extends BaseActivity
{
    //region Variables View
    private InputMethodManager m_inputMethodManager=null;
    private RelativeLayout m_mainLayout=null;
    /**
     * Editable question text; it is what gets submitted and what is compared against
     * `m_preInputQuestion` on leaving.
     */
    private EditText m_txtContact=null;
    private EditText m_txtAnswer=null;
    private Button m_btnSubmit=null;
    private Button m_btnCancel=null;
    private TextView m_lblScreenTitle=null;
    private TextView m_lblContact=null;
    private TextView m_lblNote=null;
    private TextView  m_lblAnswer=null;
    private TextView  m_lblUpdateDate=null;
    private TextView  m_lblUpdateDateValue=null;
    private TextView m_lblBoxNo=null;
    //endregion

    //region Variables
    private String m_boxNo=null;
    private String m_boxSubNo=null;
    private String m_placeId=null;
    private String m_sessionNo=null;
    /**
     * Question text last loaded from the server, or null until a non-null `InquiryInfo` arrives.
     * `backProcessing` compares the current text to it to decide whether leaving needs
     * confirmation.
     */
    private String m_preInputQuestion=null;
    //endregion

    @Override
    protected void initialization() {
        // The layout must be set before the `findViewById` lookups below, or they would find
        // nothing.
        setContentView(R.layout.activity_contact);
        super.initialization();

        m_mainLayout =(RelativeLayout) findViewById(R.id.contactLayout);
        m_inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        m_txtContact=(EditText)findViewById(R.id.txtContact);
        m_txtAnswer=(EditText)findViewById(R.id.txtAnswer);
        m_btnSubmit=(Button)findViewById(R.id.btnSubmit);
        m_btnCancel=(Button)findViewById(R.id.btnCancel);
        m_lblScreenTitle=(TextView)findViewById(R.id.lblScreenTitle);
        m_lblContact=(TextView)findViewById(R.id.lblContact);
        m_lblNote=(TextView)findViewById(R.id.lblNote);
        m_lblAnswer=(TextView)findViewById(R.id.lblAnswer);
        m_lblUpdateDate=(TextView)findViewById(R.id.lblUpdateDate);
        m_lblUpdateDateValue=(TextView)findViewById(R.id.lblUpdateDateValue);
        m_lblBoxNo=(TextView)findViewById(R.id.lblBoxNo);

        // Listeners are the field objects declared at the end of the class; they are already
        // assigned by the time `initialization` runs.
        m_btnSubmit.setOnClickListener(btnSubmitClick);
        m_btnCancel.setOnClickListener(btnCancelClick);

        setHelpResourceId(R.layout.absence_help);

        intializeTextViews();

        //Read parameters of activity.
        m_boxNo = (String) getActivityParam("boxNo",new ItemInfo());
        // Parameters are cast straight to String, so they must have been stored as strings by the
        // caller.
        m_boxSubNo = (String) getActivityParam("boxSubNo",new ItemInfo());
        m_placeId = (String)getActivityParam("placeId",null);
        m_sessionNo = (String)getActivityParam("sessionNo",null);

        // Shows the box as number and sub-number joined by a dash, for example "12-3".
        m_lblBoxNo.setText(m_boxNo + "-" + m_boxSubNo);

        // Starts the asynchronous load; the fields are filled only later, in the callback.
        getInquiryInfo();

        // `setFont` is skipped only when the device runs exactly API level 19; every other level
        // gets the custom typefaces.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            setFont();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set font for controls.
     */
    private void setFont() {
        AssetManager am = getApplicationContext().getAssets();
        // Regular weight goes to the editable fields, and bold goes to buttons, the box number and
        // the titles.
        Typeface directFont = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");
        Typeface boldFont = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");

        m_txtContact.setTypeface(directFont);
        m_txtAnswer.setTypeface(directFont);
        m_btnSubmit.setTypeface(boldFont);
        m_btnCancel.setTypeface(boldFont);
        m_lblBoxNo.setTypeface(boldFont);
        m_lblScreenTitle.setTypeface(boldFont);
        m_lblContact.setTypeface(boldFont);
        m_lblAnswer.setTypeface(boldFont);
    }

    //region Private Methods

    /**
     * Initialize the needed TextViews.
     */
    private void intializeTextViews()
    {
        getTextView(R.id.lblContact);
        getTextView(R.id.lblNote);
        getTextView(R.id.lblAnswer);
        getTextView(R.id.lblUpdateDate);
    }

    /**
     * Find the needed TextView.
     * @param viewId The ID of TextView.
     * @return The needed TextView, or null if not found.
     */
    private TextView getTextView(int viewId)
    {
        // The cast assumes the view with this ID is a TextView.
        TextView returnView=(TextView) findViewById(viewId);

        if(returnView==null)
        {
            return null;
        }

        return returnView;
    }

    /**
     * Set values for the inquiry.
     * @param inquiryInfo Contains the inquiry values.
     */
    private void setInquiryValues(InquiryInfo inquiryInfo)
    {
        // A null result clears all four fields and leaves `m_preInputQuestion` unchanged.
        if(inquiryInfo==null)
        {
            m_txtContact.setText(null);
            m_txtAnswer.setText(null);
            m_lblUpdateDate.setText(null);
            m_lblUpdateDateValue.setText(null);

            return;
        }

        //Set the question.
        m_preInputQuestion=inquiryInfo.getQuestion();
        // Storing the question here lets `backProcessing` tell an untouched question from an
        // edited one.
        m_txtContact.setText(m_preInputQuestion);

        //Set the answer.
        String answer=inquiryInfo.getAnswer();
        // The answer and date strings must be non-null, because `isEmpty` is called on them below.
        m_txtAnswer.setText(answer);

        //Set the answer date.
        String answerDate=inquiryInfo.getAnswerDate();
        // The date label and value appear only when both an answer and its date are non-empty, so
        // an unanswered question shows no date.
        if(answer.isEmpty()==false && answerDate.isEmpty()==false)
        {
            m_lblUpdateDate.setText(getText(R.string.contact_update_date));
            m_lblUpdateDateValue.setText(answerDate);
        }
        else
        {
            m_lblUpdateDate.setText(null);
            m_lblUpdateDateValue.setText(null);
        }
    }

    /**
     * Call the getInquiry API and display the result.
     */
    private void getInquiryInfo()
    {
        // Both callbacks hide the progress dialog before doing anything else, so the dialog never
        // stays open after a reply.
        HTTPService httpService=new HTTPService(new HTTPServiceCallback() {
            public void onSucessfully(Object returnValue)
            {
                // The return value is cast to InquiryInfo; null passes the cast and is handled by
                // `setInquiryValues`.
                hideProgressDialog();
                InquiryInfo inquiryInfo=(InquiryInfo)returnValue;
                setInquiryValues(inquiryInfo);
            }

            public void onFailed(int errorCode)
            {
                hideProgressDialog();
                catchSystemErrors(errorCode);
            }
        });

        // The wait dialog is shown before the request starts, so it is already visible if the
        // callback arrives quickly.
        showProgressDialog(R.string.please_waiting);

        String boxNo =null;

        try {
            // The sub-number is padded to at least two digits and appended: "12" and "3" give
            // "1203", and "7" and "123" give "7123" with no truncation. If the sub-number is null
            // or not an integer, the exception is ignored and boxNo is sent as null.
            boxNo = m_boxNo + String.format("%02d",Integer.parseInt(m_boxSubNo));
        }
        catch (Exception e){}

        // The login ID is read from the application's static field when the request is made.
        httpService.getInquiry(RealLuceAuctionApplication.loginID,m_placeId,m_sessionNo,boxNo);
    }

    /**
     * Get all of the common system error.
     * @param errorCode The error code.
     */
    private void catchSystemErrors(int errorCode)
    {
        // Maps each HTTPService error code to a webservice error dialog; codes not listed fall to
        // the unknown-error message.
        switch (errorCode)
        {
            case HTTPService.ERROR_NETWORK:
                MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_xml_connect_gateway);
                break;
            case HTTPService.ERROR_XMLPARSER:
                MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_xml_parser);
                break;
            case HTTPService.ERROR_RETURN_DATA_INVALID:
                MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_return_data_invalid);
                break;
            case HTTPService.ERROR_SERVER_ERROR:
                MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_server_error);
                break;
            // Cancellation shows no dialog.
            case HTTPService.ERROR_CANCEL:
                break;
            default:
                MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_unknow);
                break;
        }
    }

    /**
     * Submit the inquiry API and display the result.
     */
    private void submitInquiry()
    {
        HTTPService httpService=new HTTPService(new HTTPServiceCallback() {
            public void onSucessfully(Object returnValue)
            {
                // A status of 0 means success; any other value is treated as a failed submission.
                BaseInfo baseInfo=(BaseInfo)returnValue;

                hideProgressDialog();

                if(baseInfo.getStatus()!=0)
                {
                    // Buttons are re-enabled so the user can retry after a failed submit.
                    setEnableControls(true);
                    MessageBox.show(getActivityContext(), R.string.contact_message_title, R.string.contact_message_confirm_submit_failed, new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
                else
                {
                    // On success the activity closes only after the user dismisses the message,
                    // not when it first appears.
                    MessageBox.show(getActivityContext(), R.string.contact_message_title, R.string.contact_message_confirm_submit_success, new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            closeActivity();
                        }
                    });
                }
            }

            public void onFailed(int errorCode)
            {
                hideProgressDialog();
                setEnableControls(true);

                switch (errorCode)
                {
                    case HTTPService.ERROR_NETWORK:
                        MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_xml_connect_gateway);
                        break;
                    case HTTPService.ERROR_XMLPARSER:
                        MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_xml_parser);
                        break;
                    case HTTPService.ERROR_RETURN_DATA_INVALID:
                        MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_return_data_invalid);
                        break;
                    case HTTPService.ERROR_SERVER_ERROR:
                        MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_server_error);
                        break;
                    case HTTPService.ERROR_CANCEL:
                        break;
                    default:
                        MessageBox.show(getActivityContext(),R.string.error_title_webservice,R.string.error_message_unknow);
                        break;
                }
            }
        });


        showProgressDialog(R.string.please_waiting);

        String boxNo =null;
        try {
            boxNo = m_boxNo + String.format("%02d",Integer.parseInt(m_boxSubNo));
        }
        catch (Exception e){}

        // Sends the trimmed question with the same composed box number as the load; an empty
        // question never reaches here because the submit click handler rejects it.
        httpService.submitInquiry(RealLuceAuctionApplication.loginID,m_placeId,m_sessionNo,boxNo,m_txtContact.getText().toString().trim());
    }

    /**
     * Set the enable or disable for the controls.
     * @param isEnable Enable or disable flag.
     */
    private void setEnableControls(boolean isEnable)
    {
        m_btnSubmit.setEnabled(isEnable);
        m_btnCancel.setEnabled(isEnable);
    }

    /**
     * Back processing.
     */
    private void backProcessing()
    {
        // Leaves nothing to do if the view was never bound.
        if(m_txtContact==null)
        {
            return;
        }

        //Go back without confirmation if the question is unchanged.
        if(m_txtContact.getText().toString().equals(m_preInputQuestion))
        {
            // Unchanged text leaves at once. If nothing was loaded, `m_preInputQuestion` is null,
            // `equals` returns false, and the confirmation is always shown.
            back();
            return;
        }

        //Hide keyboard.
        InputMethodManager inputMethodManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the dialog so it does not cover the dialog.
        inputMethodManager.hideSoftInputFromWindow(
                m_txtContact.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // OK runs `okButtonOfCancelClick`, which leaves the screen; cancel only dismisses the
        // dialog and keeps the edits.
        confirmMessage(R.string.contact_message_title,R.string.contact_message_confirm_back, getString(R.string.register_absence_bid_ok)
                ,getString(R.string.register_absence_bid_cancel),okButtonOfCancelClick,cancelClick);
    }

    /**
     * Back to parent activity.
     */
    private void back()
    {
        // Calls the base implementation directly. Calling this class's `onBackPressed` would run
        // `backProcessing` again and reopen the confirmation instead of leaving.
        super.onBackPressed();
    }

    /**
     * Show the confirm message.
     * @param titleMessageID The title message ID.
     * @param contentMessageID The content message ID.
     * @param OKText The OK button text.
     * @param cancelText The cancel button text.
     * @param okButtonClick the ok button click.
     * @param cancelButtonClick the cancel button click.
     */
    private void confirmMessage(int titleMessageID,int contentMessageID,String OKText,String cancelText
            ,DialogInterface.OnClickListener okButtonClick
            ,DialogInterface.OnClickListener cancelButtonClick)
    {
        // Builds a two-button dialog and centres its message and title text.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(contentMessageID);
        builder.setTitle(titleMessageID);
        // Not cancelable, so the user must choose one of the two buttons; back or an outside tap
        // cannot dismiss it.
        builder.setCancelable(false);
        builder.setPositiveButton(OKText, okButtonClick);
        builder.setNegativeButton(cancelText, cancelButtonClick);
        AlertDialog alertDialog = builder.create();

        // The dialog must be shown first, because its message and title views exist only after
        // `show`.
        alertDialog.show();

        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);

        // The title view is looked up by its platform identifier name; the null check skips
        // centring where no view with that ID is found.
        int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
        TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
        if ( alertTitle != null){
            alertTitle.setGravity(Gravity.CENTER);
        }
    }
    //endregion

    //region Override Functions
    @Override
    public void onBackPressed() {
        // Routes the back key through the unchanged-text check and confirmation instead of leaving
        // at once.
        backProcessing();
    }

    //region ButtonClick Events

    /**
     *Button btnSubmit click event.
     */
    public Button.OnClickListener btnSubmitClick =new Button.OnClickListener() {
        public void onClick(View view) {

            // Validates the question, hides the keyboard, then asks for confirmation before
            // `submitInquiry` runs.
            if(m_txtContact==null)
            {
                return;
            }

            //Check input data valid.
            if(m_txtContact.getText().toString().trim().isEmpty())
            {
                // Whitespace-only input counts as empty and shows an error without opening a
                // confirmation.
                MessageBox.show(getActivityContext(),getString(R.string.contact_message_title),getString(R.string.contact_message_confirm_submit_notext_error));
                return;
            }

            //Hide keyboard.
            InputMethodManager inputMethodManager =
                    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    m_txtContact.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // OK starts the submit; cancel only closes the dialog.
            confirmMessage(R.string.contact_message_title,R.string.contact_message_confirm_submit, getString(R.string.contact_ok)
                    ,getString(R.string.contact_cancel),okButtonOfContactSubmitClick,cancelClick);
        }
    };

    /**
     *Button btnCancel click event.
     */
    public Button.OnClickListener btnCancelClick =new Button.OnClickListener() {
        public void onClick(View view) {
            backProcessing();
        }
    };

    /**
     * Submit confirmation OK button click.
     */
    public DialogInterface.OnClickListener okButtonOfContactSubmitClick = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int whichButton)
        {
            // Runs only after the user confirms in the dialog opened by the submit click.
            submitInquiry();
        }
    };

    /**
     * Back confirmation OK button click.
     */
    public DialogInterface.OnClickListener okButtonOfCancelClick = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int whichButton)
        {
            // Leaves through `back`, skipping the unchanged-text check, since the user has already
            // confirmed.
            back();
        }
    };

    /**
     * Confirmation cancel button click.
     */
    public DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int whichButton)
        {
            // Shared by both confirmations, so cancelling either one leaves the screen as it is.
            dialog.dismiss();
        }
    };

    //endregion

    /* Hide the keyboard when the screen is touched. */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A touch outside the fields hides the keyboard and moves focus to the main layout, taking
        // it away from the text fields.
        m_inputMethodManager.hideSoftInputFromWindow(m_mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        m_mainLayout.requestFocus();
        // Returning false marks the touch as not consumed by this handler.
        return false;
    }
    //endregion  Override Functions
}
