/*
 * Lets the logged-in user view and change whether they receive push notifications. initialization
 * binds the views, shows or hides the base screen's two bid buttons, attaches one click listener
 * to both radio buttons, and fetches the current setting to preselect a button. Tapping a radio
 * button sends "1" for OK or "0" for deny together with the login ID; if that update fails, the
 * selection is cleared.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.PushFlgInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;

public class PushSettingActivity extends BaseActivity{
    /**
     * btnOK and btnDeny sit in a RadioGroup, which onFailed relies on when it clears the
     * selection.
     */
    RadioButton btnOK, btnDeny;
    TextView descripTxt, lblScreenTitle;
    @Override
    protected void initialization() {
        setContentView(R.layout.activity_push_setting);
        // at BaseActivity
        super.initialization();
        // controls
        descripTxt = (TextView) findViewById(R.id.descriptionTxt);
        btnOK = (RadioButton)findViewById(R.id.btnOK);
        btnDeny = (RadioButton) findViewById(R.id.btnDeny);
        lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);

        // The bid buttons are shown only when the first place in allPlaces has real flag "1"; this
        // line requires allPlaces to be non-empty.
        btnBid.setVisibility(View.GONE);
        btnBid.setEnabled(true);
        btnBid2.setVisibility(View.GONE);
        btnBid2.setEnabled(true);
        if (RealLuceAuctionApplication.allPlaces.get(0).getRealFlag().equals("1")) {
            btnBid.setVisibility(View.VISIBLE);
            btnBid2.setVisibility(View.VISIBLE);
        } else {
            btnBid.setVisibility(View.GONE);
            btnBid2.setVisibility(View.GONE);
        }

        addListener();
        getPushFlg();

        // Custom fonts are applied on every API level except KitKat (19), where the default
        // typeface is kept.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
        {
            setFont();
        }
    }

    /**
     * Shared by both radio buttons; the view id decides the value. OK gives "1", Deny gives "0",
     * and an unchecked button gives an empty string. Each tap starts its own update request.
     */
    RadioButton.OnClickListener radioBtnClick = new RadioButton.OnClickListener(){
        public void onClick(final View v) {
            // Perform action on click
            boolean checked = ( (RadioButton) v).isChecked();

            String push_flg = "";
            // Check which radio button was clicked
            switch(v.getId())
            {
                case R.id.btnOK:
                    if (checked){
                        push_flg = "1";
                    }
                    else {
                        push_flg = "";
                    }
                    break;
                case R.id.btnDeny:
                    if (checked){
                        push_flg = "0";
                    }
                    else {
                        push_flg = "";
                    }
                    break;
            }
            // send <push_flg, login_id> to server
            HTTPService httpService = new HTTPService(new HTTPServiceCallback() {
                // On success the radio selection stays as tapped. On failure it is cleared, as the
                // server kept its setting, and the error is shown.
                @Override
                public void onSucessfully(Object object) {
                    hideProgressDialog();
                }
                @Override
                public void onFailed(int systemErrorID) {
                    //close progress bar
                    hideProgressDialog();
                    ((RadioGroup) v.getParent()).clearCheck();
                    MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                }
            });
            //show progress bar
            showProgressDialog(R.string.please_waiting);
            // The progress dialog is shown before the request is sent, and both callbacks close
            // it.
            httpService.updatePushFlag(RealLuceAuctionApplication.loginID, push_flg);
        }
    };

    void addListener(){
        btnOK.setOnClickListener(radioBtnClick);
        btnDeny.setOnClickListener(radioBtnClick);
    }

    /**
     * Creates both typefaces from assets on each call: bold for the title, regular for the buttons
     * and the description.
     */
    private void setFont(){
        Context context = getApplicationContext();
        AssetManager am = context.getAssets();
        Typeface boldFont = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
        Typeface regularFont = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");
        btnOK.setTypeface(regularFont);
        btnDeny.setTypeface(regularFont);
        lblScreenTitle.setTypeface(boldFont);
        descripTxt.setTypeface(regularFont);
    }

    /**
     * Preselects from the server value. Only "1" selects OK, and any other value selects Deny.
     * setChecked does not fire the OnClickListener, so loading does not send an update back. On
     * failure neither button is checked.
     */
    void getPushFlg(){
        HTTPService httpService = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object object) {
                PushFlgInfo pushFlgInfo = (PushFlgInfo)object;
                //close progress bar
                hideProgressDialog();
                if (pushFlgInfo.getPushFlg().equals("1")){
                    btnOK.setChecked(true);
                }
                else {
                    btnDeny.setChecked(true);
                }
            }


            @Override
            public void onFailed(int systemErrorID) {
                //close progress bar
                hideProgressDialog();
            }
        });
        //show progress bar
        showProgressDialog(R.string.please_waiting);
        httpService.getPushFlag(RealLuceAuctionApplication.loginID);
    }

}
