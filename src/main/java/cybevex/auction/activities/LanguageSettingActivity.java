/*
 * Switches the display language between Japanese and English and keeps the server's language flag
 * in step. Setup wires the two radio buttons, then fetches the stored flag and checks the matching
 * button. A click saves the choice to shared preferences, applies the locale, relabels the texts
 * and sends the flag to the server. The bid buttons are shown only when the first entry in the
 * application's place list has real flag "1".
 */
package cybevex.auction.activities;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.PushFlgInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;

public class LanguageSettingActivity extends BaseActivity {

    TextView descripTxt;
    RadioButton btnOK;
    RadioButton btnDeny;
    TextView lblScreenTitle;

    @Override
    protected void initialization() {
        setContentView(R.layout.activity_language_setting);
        super.initialization();

        descripTxt = (TextView) findViewById(R.id.descriptionTxt);
        btnOK = (RadioButton) findViewById(R.id.btnOK);
        btnDeny = (RadioButton) findViewById(R.id.btnDeny);

        lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);

        // Both bid buttons start hidden and enabled; the real-flag check below decides whether
        // they show.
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
        // Custom fonts are skipped on KitKat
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
        public void onClick(View v) {
            // Is the button now checked?
            boolean checked = ((RadioButton) v).isChecked();
            // Mode 0 is the private preference mode; the key view_language holds "ja" or "en".
            SharedPreferences settings = getSharedPreferences("RealLuceAuctionSettings", 0);
            SharedPreferences.Editor editor = settings.edit();
            String lanFlag = "";
            // Check which radio button was clicked
            switch (v.getId()) {

                case R.id.btnOK:
                    if (checked) {
                        editor.putString("view_language", "ja");
                        setLocale("ja");
                        // Server flag "0" means Japanese and "1" means English, the same mapping
                        // that getPushFlg reads back.
                        lanFlag = "0";
                    }

                    break;
                case R.id.btnDeny:
                    if (checked) {
                        editor.putString("view_language", "en");
                        setLocale("en");
                        lanFlag = "1";
                    }
                    break;
            }
            // commit writes synchronously, so the choice is stored before the texts are reloaded
            // and the request is sent.
            editor.commit();
            // Re-reads the string resources after setLocale, so the labels change without
            // restarting the screen.
            reloadText();

            HTTPService service = new HTTPService(new HTTPServiceCallback() {
                @Override
                public void onSucessfully(Object result) {
                    hideProgressDialog();
                }

                // A failed update is shown; the local preference and locale are kept.
                @Override
                public void onFailed(int errorCode) {
                    hideProgressDialog();
                    MessageBox.show(getActivityContext(), R.string.error_title_webservice, R.string.error_message_xml_connect_gateway);
                }
            });
            showProgressDialog(R.string.please_waiting);
            service.updateLanguageFlag(RealLuceAuctionApplication.loginID, lanFlag);
        }
    };


    /**
     * Only these four views are relabelled; other text keeps the old language until it is rebuilt.
     */
    void reloadText() {

        lblScreenTitle.setText(R.string.language_setting_title);
        descripTxt.setText(R.string.language_setting_Description);
        btnOK.setText(R.string.language_setting_ok);
        btnDeny.setText(R.string.language_setting_deny);

    }

    private void setFont() {
        AssetManager am = getApplicationContext().getAssets();
        Typeface boldFont = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
        Typeface regularFont = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");

        btnOK.setTypeface(regularFont);
        btnDeny.setTypeface(regularFont);
        lblScreenTitle.setTypeface(boldFont);

        descripTxt.setTypeface(regularFont);

    }

    /**
     * Fetches the stored flag; "0" checks the Japanese button and any other value checks English.
     * setChecked does not fire the click listener, so loading the flag does not save it or send it
     * again.
     */
    void getPushFlg() {
        HTTPService service = new HTTPService(new HTTPServiceCallback() {
            @Override
            public void onSucessfully(Object result) {
                hideProgressDialog();
                String sFlg = ((PushFlgInfo) result).getLanFlg();
                if (sFlg.equals("0")) {
                    btnOK.setChecked(true);
                } else {
                   btnDeny.setChecked(true);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // On failure only the dialog is hidden, and neither button is checked.
                hideProgressDialog();
            }
        });
        showProgressDialog(R.string.please_waiting);
        service.getLanguageFlag(RealLuceAuctionApplication.loginID);
    }
}
