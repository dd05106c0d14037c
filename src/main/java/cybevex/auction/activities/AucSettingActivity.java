/*
 * Lets the user switch a per-user server flag using two radio buttons. On start it hides the
 * inherited bid buttons unless the first place's real flag is "1", and wires both buttons to one
 * click listener. It then fetches the current flag with getMemoFlag, checking OK when the returned
 * lan flag is "0" and Deny otherwise. Each click sends updateAucFlag with "0" for OK or "1" for
 * Deny while a progress dialog shows. On failure it clears the group and shows an error box.
 */
package cybevex.auction.activities;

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

public class AucSettingActivity extends BaseActivity {

    RadioButton btnOK, btnDeny;
    TextView descripTxt;
    TextView lblScreenTitle;

    @Override
    protected void initialization() {
        setContentView(R.layout.activity_auc_setting);
        super.initialization();

        descripTxt = (TextView) findViewById(R.id.descriptionTxt);
        btnOK = (RadioButton) findViewById(R.id.btnOK);
        btnDeny = (RadioButton) findViewById(R.id.btnDeny);
        lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);

        btnBid.setVisibility(View.GONE);
        btnBid.setEnabled(true);
        btnBid2.setVisibility(View.GONE);
        btnBid2.setEnabled(true);

        // Reads element 0 of allPlaces, so at least one place must be loaded before this screen
        // opens.
        if (RealLuceAuctionApplication.allPlaces.get(0).getRealFlag().equals("1")) {
            btnBid.setVisibility(View.VISIBLE);
            btnBid2.setVisibility(View.VISIBLE);
        } else {
            btnBid.setVisibility(View.GONE);
            btnBid2.setVisibility(View.GONE);
        }

        addListener();
        // The fetch runs after the listeners are attached, and its callback checks a button in
        // code. setChecked does not fire the OnClickListener, so loading the state sends no
        // update.
        getPushFlg();

        // The custom fonts are loaded only when the device is not running KitKat.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            setFont();
        }
    }

    void addListener() {
        btnOK.setOnClickListener(radioBtnClick);
        btnDeny.setOnClickListener(radioBtnClick);
    }


    View.OnClickListener radioBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // A clicked radio button is normally already checked, so val becomes "0" or "1". val
            // stays empty only if the clicked view is unchecked, and it is still sent.
            boolean checked = ((RadioButton) view).isChecked();

            String val = "";
            switch (view.getId()) {
                case R.id.btnOK:
                    if (checked)
                        val = "0";
                    break;
                case R.id.btnDeny:
                    if (checked)
                        val = "1";
                    break;
            }

            // A new service and callback are made per click. The view is final so that onFailed
            // can reach its RadioGroup parent.
            HTTPService ser = new HTTPService(new HTTPServiceCallback() {

                @Override
                public void onSucessfully(Object result) {
                    hideProgressDialog();
                }

                // The server kept its setting, so no button stays checked.
                @Override
                public void onFailed(int messageID) {
                    hideProgressDialog();
                    ((RadioGroup) view.getParent()).clearCheck();
                    MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                }
            });
            // The dialog is shown before the request and both callbacks hide it, so it closes on
            // success and on failure alike.
            showProgressDialog(R.string.please_waiting);
            ser.updateAucFlag(RealLuceAuctionApplication.loginID, val);
        }
    };

    /**
     * Sets the title, the description and both button labels from string resources, replacing the
     * text the layout gave them.
     */
    void reloadText() {
        lblScreenTitle.setText(R.string.language_setting_title);
        descripTxt.setText(R.string.language_setting_Description);
        btnOK.setText(R.string.language_setting_ok);
        btnDeny.setText(R.string.language_setting_deny);
    }

    private void setFont() {
        AssetManager mgr = getApplicationContext().getAssets();
        Typeface gothicB = Typeface.createFromAsset(mgr, "fonts/YUGOTHB.TTC");
        Typeface gothicR = Typeface.createFromAsset(mgr, "fonts/YUGOTHR.TTC");

        btnOK.setTypeface(gothicR);
        btnDeny.setTypeface(gothicR);
        lblScreenTitle.setTypeface(gothicB);
        descripTxt.setTypeface(gothicR);

    }

    void getPushFlg() {
        HTTPService ser = new HTTPService(new HTTPServiceCallback() {

            @Override
            public void onSucessfully(Object result) {
                hideProgressDialog();
                PushFlgInfo info = (PushFlgInfo) result;
                // Any lan flag other than "0" checks Deny, so "1", "" and any other value all show
                // as Deny.
                if (info.getLanFlg().equals("0"))
                    btnOK.setChecked(true);
                else
                    btnDeny.setChecked(true);
            }

            @Override
            public void onFailed(int messageID) {
                // On failure neither button is checked and no message is shown.
                hideProgressDialog();
            }
        });
        showProgressDialog(R.string.please_waiting);
        ser.getMemoFlag(RealLuceAuctionApplication.loginID);
    }
}
