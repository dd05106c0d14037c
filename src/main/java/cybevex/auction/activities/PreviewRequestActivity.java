/*
 * Shows one auction item's preview request, lets the user enter contact details and tick the parts
 * to inspect, and submits the request to the server. initialization binds the views and loads a
 * PreviewRequestInfo passed in by the caller, or an empty one if none was passed. It copies that
 * object into the views, then locks or hides controls according to its request status and flag
 * values. The register button validates the input and asks for confirmation; on OK the view values
 * are written back into the same previewRequestInfo object, which HTTPService then sends. The rule
 * button fetches a URL for the item's place and opens it in another app.
 */
package cybevex.auction.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cybevex.auction.HTTPInfo.BaseInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.PreviewRequestInfo;
import cybevex.auction.HTTPInfo.RuleURLInfo;
import cybevex.auction.R;
import cybevex.auction.commons.MessageBox;

/**
 * Fields are bound in initialization and used by the click handlers and HTTP callbacks, all of
 * which assume initialization has already run.
 */
public class PreviewRequestActivity extends BaseActivity {

    //region Validate Input
    static int INVALID_NOT_INPUT_PERSON_NAME = 1;
    static int INVALID_NOT_INPUT_TEL = 2;
    static int INVALID_NOT_INPUT_FAX = 3;
    static int INVALID_NOT_CHECK_ONE = 4;
    static int VALID = 0;

    //region controls
    private ScrollView scvDetailsPreviewRequest;
    /**
     * Disabled while a registration is in flight, and for good when the request status is 1, 2 or
     * 3. It is re-enabled after a network failure or after the server returns a non-zero status.
     */
    private ImageButton btnRegisterPreviewRequest;
    private ImageButton btnRuleURL;

    private  TextView lblPlaceNameVal;
    private  TextView lblHoldDateVal;
    private  TextView lblTimeNoVal;
    private  TextView lblItemNoVal;
    private  TextView lblCarNameVal;

    private  EditText txtPersonNameVal;
    private EditText txtTel2Val;
    private EditText txtTelVal;
    private EditText txtFaxVal;
    private EditText txtRequestMemo;

    /**
     * Each checkbox mirrors an int flag on previewRequestInfo: 1 is checked, 0 is unchecked, and 2
     * hides the checkbox.
     */
    private CheckBox cbOutsideFlag;
    private CheckBox cbInsideFlag;
    private CheckBox cbSeatFlag;
    private CheckBox cbSizeFlag;
    private CheckBox cbAudioFlag;

    private CheckBox cbDriveFlag;
    private CheckBox cbEngineFlag;
    private CheckBox cbCapacityFlag;
    private CheckBox cbElectricFlag;
    private CheckBox cbPowerSteeringFlag;
    private CheckBox cbTireFlag;
    private CheckBox cbWheelFlag;
    //endregion
    private PreviewRequestInfo previewRequestInfo;
    //endregion

    //region onClick of button
    private View.OnClickListener btnRuleURLClick =new View.OnClickListener()
    {
        // Fetches the rule URL for the current place and opens it; see getRequestRuleURL.
        public void onClick(View v)
        {
            getRequestRuleURL();
        }
    };

    private View.OnClickListener btnRegisterPreviewRequestClick =new View.OnClickListener()
    {
        // Hides the soft keyboard for each text field, then validates. Only if validation passes
        // is the confirmation dialog shown; nothing is sent from this handler.
        public void onClick(View v)
        {
            //close to keyboards.
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txtPersonNameVal.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txtTelVal.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txtFaxVal.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(txtRequestMemo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            //check validation input data.
            if(checkValidattionInput()){
                //alert to confirm regist
                confirmMessage(R.string.register_preview_request_title_confirm_dialog,
                        R.string.register_preview_request_message_confirm_dialog,
                        getString(R.string.register_preview_request_ok),
                        getString(R.string.register_preview_request_cancel),
                        okItemRegistClick,
                        cancelClick);
            }
        }
    };

    /**
     * Disabling the button before the request starts stops a second tap from sending a duplicate
     * registration while the first is still running.
     */
    public DialogInterface.OnClickListener okItemRegistClick = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which)
        {
            //disabale "REGIST PREVIEW REQUEST" button, when click on said button.
            btnRegisterPreviewRequest.setEnabled(false);

            //call regist preview request.
            callRegistPreviewRequest();
        }
    };

    /**
     * Cancelling only closes the dialog, so the form stays as the user left it and can be
     * submitted again.
     */
    public DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    };
    //endregion

    @Override
    protected void initialization(){
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.activity_preview_request);

        // at BaseActivity
        super.initialization();

        //region data item;
        lblPlaceNameVal =(TextView)findViewById(R.id.lblPlaceNameVal);
        lblHoldDateVal =(TextView)findViewById(R.id.lblHoldDateVal);
        lblTimeNoVal =(TextView)findViewById(R.id.lblTimesNoVal);
        lblItemNoVal =(TextView)findViewById(R.id.lblItemNoVal);
        lblCarNameVal =(TextView)findViewById(R.id.lblCarNameVal);
        //endregion

        //region input item;
        txtPersonNameVal =(EditText)findViewById(R.id.txtPersonNameVal);
        txtTelVal =(EditText)findViewById(R.id.txtTelVal);
        txtTel2Val =(EditText)findViewById(R.id.txtTel2Val);
        txtFaxVal =(EditText)findViewById(R.id.txtFaxVal);

        cbOutsideFlag =(CheckBox)findViewById(R.id.cbOutsideFlag);
        cbInsideFlag =(CheckBox)findViewById(R.id.cbInsideFlag);
        cbSeatFlag =(CheckBox)findViewById(R.id.cbSeatFlag);
        cbSizeFlag =(CheckBox)findViewById(R.id.cbSizeFlag);
        cbAudioFlag =(CheckBox)findViewById(R.id.cbAudioFlag);

        cbDriveFlag =(CheckBox)findViewById(R.id.cbDriveFlag);
        cbCapacityFlag =(CheckBox)findViewById(R.id.cbCapacityFlag);
        cbElectricFlag =(CheckBox)findViewById(R.id.cbElectricFlag);
        cbEngineFlag =(CheckBox)findViewById(R.id.cbEngineFlag);
        cbPowerSteeringFlag =(CheckBox)findViewById(R.id.cbPowerSteeringFlag);
        cbTireFlag =(CheckBox)findViewById(R.id.cbTireFlag);
        cbWheelFlag =(CheckBox)findViewById(R.id.cbWheelFlag);

        txtRequestMemo =(EditText)findViewById(R.id.txtRequestMemo);

        // The two buttons are wired here; the register button's enabled state is changed again
        // later by setEnableOrDisbaleButonAndEditText.
        btnRegisterPreviewRequest =(ImageButton)findViewById(R.id.btnRegisterPreviewRequest);
        btnRuleURL =(ImageButton)findViewById(R.id.btnRuleURL);
        //endregion

        //add event onClick to button
        btnRegisterPreviewRequest.setOnClickListener(btnRegisterPreviewRequestClick);
        btnRuleURL.setOnClickListener(btnRuleURLClick);

        //region helps
        setHelpResourceId(R.layout.preview_request_help);
        //endregion

        //region get data from other activity
        this.previewRequestInfo =(PreviewRequestInfo)getActivityParam("PreviewRequestInfo", new PreviewRequestInfo());
        //endregion

        //show detail of the passed item.
        setPreviewRequestInfoToActivity(this.previewRequestInfo);

        //set enable or disable button and editText by requestStatus
        setEnableOrDisbaleButonAndEditText(this.previewRequestInfo.getRequestStatus());
        // Scrolled after all fields are filled, so the screen opens at its top and not at a
        // focused field further down.
        scvDetailsPreviewRequest =(ScrollView)findViewById(R.id.scvDetailsPreviewRequest);
        scvDetailsPreviewRequest.scrollTo(0, 0);
    }

    /**
     * Copies the model into the views. A flag maps to checked only when it equals 1, so both 0 and
     * 2 leave the box unchecked; hiding for 2 happens later in setEnableOrDisbaleButonAndEditText.
     */
    private void setPreviewRequestInfoToActivity(PreviewRequestInfo previewRequestInfo){
        //region get data;
        lblPlaceNameVal.setText(previewRequestInfo.getPlaceName());
        lblHoldDateVal.setText(previewRequestInfo.getHoldDate());
        lblTimeNoVal.setText(previewRequestInfo.getTimesNo());
        lblItemNoVal.setText(previewRequestInfo.getItemNo());
        lblCarNameVal.setText(previewRequestInfo.getCarName());

        //endregion

        //region input item;
        txtPersonNameVal.setText(previewRequestInfo.getPersonName());
        txtTel2Val.setText(previewRequestInfo.getTEL2());
        txtTelVal.setText(previewRequestInfo.getTEL());
        txtFaxVal.setText(previewRequestInfo.getFAX());

        cbOutsideFlag.setChecked(previewRequestInfo.getOutsideFlag() == 1);
        cbInsideFlag.setChecked(previewRequestInfo.getInsideFlag() == 1);
        cbSeatFlag.setChecked(previewRequestInfo.getSeatFlag() == 1);
        cbSizeFlag.setChecked(previewRequestInfo.getSizeFlag() == 1);
        cbAudioFlag.setChecked(previewRequestInfo.getAudioFlag() == 1);

        // The order of these calls differs from the field list, but each checkbox reads only its
        // own flag, so order does not matter.
        cbCapacityFlag.setChecked(previewRequestInfo.getCapacityFlag() == 1);
        cbElectricFlag.setChecked(previewRequestInfo.getElectricFlag() == 1);
        cbPowerSteeringFlag.setChecked(previewRequestInfo.getPowerSteeringFlag() == 1);
        cbTireFlag.setChecked(previewRequestInfo.getTireFlag() == 1);
        cbWheelFlag.setChecked(previewRequestInfo.getWheelFlag() == 1);
        cbEngineFlag.setChecked(previewRequestInfo.getEngineFlag() == 1);
        cbDriveFlag.setChecked(previewRequestInfo.getDriveFlag() == 1);

        txtRequestMemo.setText(previewRequestInfo.getRequestMemo());
        //endregion
    }

    /**
     * Reverse of setPreviewRequestInfoToActivity: text fields are copied as strings, and each
     * checkbox becomes 1 if checked, else 0. A flag that arrived as 2 therefore goes back as 0,
     * because its hidden checkbox is never checked.
     */
    private void setActivityToPreviewRequestInfo(){
        //region input item;
        previewRequestInfo.setPersonName(txtPersonNameVal.getText().toString());
        previewRequestInfo.setTEL(txtTelVal.getText().toString());
        previewRequestInfo.setTEL2(txtTel2Val.getText().toString());
        previewRequestInfo.setFAX(txtFaxVal.getText().toString());

        previewRequestInfo.setRequestMemo(txtRequestMemo.getText().toString());

        previewRequestInfo.setOutsideFlag((cbOutsideFlag.isChecked())? 1 : 0);
        previewRequestInfo.setInsideFlag((cbInsideFlag.isChecked())? 1 : 0);
        previewRequestInfo.setSeatFlag((cbSeatFlag.isChecked())? 1 : 0);
        previewRequestInfo.setSizeFlag((cbSizeFlag.isChecked())? 1 : 0);
        previewRequestInfo.setAudioFlag((cbAudioFlag.isChecked())? 1 : 0);

        previewRequestInfo.setCapacityFlag((cbCapacityFlag.isChecked())? 1 : 0);
        previewRequestInfo.setPowerSteeringFlag((cbPowerSteeringFlag.isChecked())? 1 : 0);
        previewRequestInfo.setTireFlag((cbTireFlag.isChecked())? 1 : 0);
        previewRequestInfo.setWheelFlag((cbWheelFlag.isChecked())? 1 : 0);
        previewRequestInfo.setEngineFlag((cbEngineFlag.isChecked())? 1 : 0);
        previewRequestInfo.setElectricFlag((cbElectricFlag.isChecked())? 1 : 0);
        previewRequestInfo.setDriveFlag((cbDriveFlag.isChecked())? 1 : 0);
        //endregion
    }

    /**
     * Status 1, 2 or 3 disables every input and the register button; any other status leaves them
     * as the layout set them. Whatever the status, each flag equal to 2 hides its checkbox. For
     * example, status 2 with seat flag 2 gives a read-only form with no seat checkbox. The flags
     * are read from the previewRequestInfo field, not from a parameter, so that field must be
     * assigned first.
     */
    private void setEnableOrDisbaleButonAndEditText(int requestStatus){
        if(requestStatus == 1 || requestStatus == 2 || requestStatus == 3){

            //region input item;
            txtPersonNameVal.setEnabled(false);
            txtTelVal.setEnabled(false);
            txtTel2Val.setEnabled(false);
            txtFaxVal.setEnabled(false);

            cbOutsideFlag.setEnabled(false);
            cbInsideFlag.setEnabled(false);
            cbSeatFlag.setEnabled(false);
            cbSizeFlag.setEnabled(false);
            cbAudioFlag.setEnabled(false);

            cbDriveFlag.setEnabled(false);
            cbEngineFlag.setEnabled(false);
            cbCapacityFlag.setEnabled(false);
            cbElectricFlag.setEnabled(false);
            cbPowerSteeringFlag.setEnabled(false);
            cbTireFlag.setEnabled(false);
            cbWheelFlag.setEnabled(false);

            txtRequestMemo.setEnabled(false);

            btnRegisterPreviewRequest.setEnabled(false);
            //endregion
        }

        // GONE rather than INVISIBLE, so the hidden checkbox also gives up its space in the
        // layout.
        if(previewRequestInfo.getOutsideFlag() == 2){
            cbOutsideFlag.setVisibility(View.GONE);
        }
        if(previewRequestInfo.getInsideFlag() == 2){
            cbInsideFlag.setVisibility(View.GONE);
        }
        if(previewRequestInfo.getSeatFlag() == 2){
            cbSeatFlag.setVisibility(View.GONE);
        }
        if(previewRequestInfo.getSizeFlag() == 2){
            cbSizeFlag.setVisibility(View.GONE);
        }
        if(previewRequestInfo.getAudioFlag() == 2){
            cbAudioFlag.setVisibility(View.GONE);
        }

        if(previewRequestInfo.getDriveFlag() == 2){
            cbDriveFlag.setVisibility(View.GONE);
        }
        if(previewRequestInfo.getEngineFlag() == 2){
            cbEngineFlag.setVisibility(View.GONE);
        }

        if(previewRequestInfo.getCapacityFlag() == 2){
            cbCapacityFlag.setVisibility(View.GONE);
        }
        if(previewRequestInfo.getElectricFlag() == 2){
            cbElectricFlag.setVisibility(View.GONE);
        }

        if(previewRequestInfo.getPowerSteeringFlag() == 2){
            cbPowerSteeringFlag.setVisibility(View.GONE);
        }
        if(previewRequestInfo.getTireFlag() == 2){
            cbTireFlag.setVisibility(View.GONE);
        }
        if(previewRequestInfo.getWheelFlag() == 2){
            cbWheelFlag.setVisibility(View.GONE);
        }
    }

    //region check validation
    private boolean checkValidattionInput(){
        //check not input Person Name
        if(txtPersonNameVal == null || txtPersonNameVal.length() == 0){
            // Checks run in order and stop at the first failure, so only one message is shown per
            // tap. An empty person name moves focus to that field.
            txtPersonNameVal.requestFocus();
            MessageBox.show(getActivityContext(), R.string.register_preview_request_title, R.string.register_preview_request_no_person_name);
            return false;
        }

        //check not input telphone
        if((txtTelVal == null || txtTelVal.length() == 0) && (txtTel2Val == null || txtTel2Val.length() == 0)) {
            // One phone number is enough: the check fails only when both TEL and TEL2 are empty.
            // For example, an empty TEL with TEL2 set passes. On failure the first phone field
            // gets focus.
            txtTelVal.requestFocus();
            MessageBox.show(getActivityContext(), R.string.register_preview_request_title, R.string.register_preview_request_no_tel);
            return false;
        }

        //check not check one check box at least
        if(!cbOutsideFlag.isChecked()
        && !cbInsideFlag.isChecked()
        && !cbSeatFlag.isChecked()
        && !cbSizeFlag.isChecked()
        && !cbAudioFlag.isChecked()

        && !cbDriveFlag.isChecked()
        && !cbEngineFlag.isChecked()

        && !cbCapacityFlag.isChecked()
        && !cbElectricFlag.isChecked()

        && !cbPowerSteeringFlag.isChecked()
        && !cbTireFlag.isChecked()
        && !cbWheelFlag.isChecked())
        {
            // All twelve checkboxes unchecked fails. Hidden ones count as unchecked, so at least
            // one visible box must be ticked.
            MessageBox.show(getActivityContext(), R.string.register_preview_request_title, R.string.register_preview_request_no_checkbox);
            return false;
        }

        // Reached only when the name, at least one phone number and at least one checkbox are
        // present.
        return true;
    }
    //endregion

    //region alert
    private void confirmMessage(int messageTitleId, int messageId, String positiveButtonText, String negativeButtonText,
                                DialogInterface.OnClickListener positiveButtonClick,
                                DialogInterface.OnClickListener negativeButtonClick){

        // prepare for alert dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Builds a two-button confirmation whose title and message come from resource ids, while
        // the button labels are passed as strings.
        builder.setMessage(messageId);
        builder.setTitle(messageTitleId);
        // Not cancelable, so back or an outside tap cannot close it; the user must choose one of
        // the two buttons.
        builder.setCancelable(false);

        // Set Buttons.
        builder.setPositiveButton(positiveButtonText, positiveButtonClick);
        builder.setNegativeButton(negativeButtonText, negativeButtonClick);

        // Create the Dialog here
        AlertDialog dialog = builder.create();

        // show alert dialog.
        dialog.show();

        //region add center alignment for both title and message in alert dialog
        TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
        // The dialog's views exist only after show(), so the centring is done after the dialog is
        // shown.
        messageText.setGravity(Gravity.CENTER);
        // The title view is looked up by its name in the android package at runtime. The null
        // check covers a dialog layout that has no such view, in which case the title keeps its
        // default alignment.
        int resId = getResources().getIdentifier("alertTitle", "id", "android");
        final TextView titleTxt = (TextView)dialog.findViewById(resId);
        if(titleTxt != null){
            titleTxt.setGravity(Gravity.CENTER);
        }
        //endregion
    }

    //endregion

    private void getRequestRuleURL(){
        //create HTTP Service
        HTTPService httpService = new HTTPService(new HTTPServiceCallback() {
            // Runs when the rule URL lookup succeeds. The result object is expected to be a
            // RuleURLInfo.
            @Override
            public void onSucessfully(Object object) {
                RuleURLInfo ruleURLInfo = (RuleURLInfo)object;

                //close progress bar
                hideProgressDialog();

                // open the rule URL in another application.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ruleURLInfo.getURL()));
                // ACTION_VIEW hands the parsed URL to whichever app handles it, for example a
                // browser for an http address.
                startActivity(intent);
            }


            // On failure the progress dialog is closed first, so the error message is not covered
            // by it.
            @Override
            public void onFailed(int systemErrorID) {
                //close progress bar
                hideProgressDialog();

                //catch all Errors
                catchSystemErrors(systemErrorID);
            }
        });

        //show progress bar
        showProgressDialog(R.string.please_waiting);

        //call HTTP service
        httpService.getRequestRuleURLContent(previewRequestInfo.getPlaceID());
    }

    /**
     * Shows progress, copies the current view values into previewRequestInfo, then sends it. The
     * copy is made here rather than during validation, so the values sent are those present when
     * OK is tapped.
     */
    private void callRegistPreviewRequest(){
        //create HTTP Service
        HTTPService httpService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object object) {
                BaseInfo baseInfo = (BaseInfo)object;

                //close progress bar
                hideProgressDialog();
                // A non-zero status from the server means the request was not accepted. The
                // server's English message is shown, and its OK button re-enables registration so
                // the user can edit and retry.
                if(baseInfo.getStatus() != 0){
                    try
                    {
                        // Building and showing this dialog is wrapped in try/catch; any exception
                        // is only printed.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivityContext());
                        alertDialog.setTitle(getString(R.string.register_preview_request_title));
                        alertDialog.setMessage(baseInfo.getMessageEnglish());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //close dialog.
                                dialog.dismiss();

                                //enable show "registPreviewRequest" button
                                btnRegisterPreviewRequest.setEnabled(true);
                            }
                        });

                        //create and show dialog
                        AlertDialog alert = alertDialog.create();
                        // As in confirmMessage, the title and message are centred only after
                        // show().
                        alert.show();

                        //region add center alignment for both title and message in alert dialog
                        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        int resId = getActivityContext().getResources().getIdentifier("alertTitle", "id", "android");
                        final TextView titleTxt = (TextView)alert.findViewById(resId);
                        if(titleTxt != null) {
                            titleTxt.setGravity(Gravity.CENTER);
                        }
                        //endregion
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // Status 0 is treated as success. Its only button closes this activity, so the
                    // user cannot stay on a form that has already been submitted.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivityContext());
                    alertDialog.setTitle(getString(R.string.register_preview_request_title));
                    alertDialog.setMessage(getString(R.string.register_preview_request_success));
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closeActivity();
                        }
                    });

                    //create and show dialog
                    AlertDialog alert = alertDialog.create();
                    alert.show();

                    //region add center alignment for both title and message in alert dialog
                    TextView messageText = (TextView)alert.findViewById(android.R.id.message);
                    messageText.setGravity(Gravity.CENTER);
                    int resId = getActivityContext().getResources().getIdentifier("alertTitle", "id", "android");
                    final TextView titleTxt = (TextView)alert.findViewById(resId);
                    if(titleTxt != null) {
                        titleTxt.setGravity(Gravity.CENTER);
                    }
                    //endregion
                }
            }

            // A transport or parse failure re-enables the register button before the error is
            // reported, so the same request can be sent again.
            @Override
            public void onFailed(int systemErrorID) {
                //close progress bar
                hideProgressDialog();

                //enable "preview regist" button
                btnRegisterPreviewRequest.setEnabled(true);

                //catch all Errors
                catchSystemErrors(systemErrorID);
            }
        });

        //show progress bar
        showProgressDialog(R.string.please_waiting);

        //set input data to PreviewRequestInfo object
        setActivityToPreviewRequestInfo();

        //call HTTP service
        httpService.registPreviewRequestContent(previewRequestInfo);
    }

    /**
     * Maps an HTTPService error code to a dialog. ERROR_CANCEL shows nothing, and any code not
     * listed here gets the generic unknown-error message.
     */
    private void catchSystemErrors(int errorCode){
        switch(errorCode){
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
            // Cancellation is expected and needs no message.
            case HTTPService.ERROR_CANCEL:
                //no message is shown for this error.
                break;
            default:
                MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_unknow);
                break;
        }
    }
}
