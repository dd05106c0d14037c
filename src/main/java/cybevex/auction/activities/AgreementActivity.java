/*
 * Shows the agreement page from the configured agreement_url in a JavaScript-enabled WebView. When
 * the showAgreeButton activity parameter is true, the agree area is shown and pressing back logs
 * off. Otherwise the page is view-only, back behaves normally, and the two inherited bid buttons
 * appear only when the first place's real flag is "1". Pressing agree sends the registration
 * request for the logged-in ID. After a half-second delay it then marks the checkbox image and
 * moves to TopSearchActivity with Mode 5 and no transition animation.
 */
package cybevex.auction.activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cybevex.auction.R;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.RealLuceAuctionApplication;

public class AgreementActivity extends BaseActivity {
    private ImageButton btnBack;
    ImageView douiImg;
    RelativeLayout douiArea;
    Button douiBtn;
    private TextView lblScreenTitle;
    WebView keiyakuArea;
    boolean showAgreeButton;

    @Override
    protected void initialization() {
        setContentView(R.layout.activity_agreement);

        // Defaults to false when the caller sets no parameter, which gives the view-only mode.
        showAgreeButton=(Boolean)getActivityParam("showAgreeButton", false);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);
        keiyakuArea = (WebView) findViewById(R.id.keiyakuArea);
        douiArea = (RelativeLayout) findViewById(R.id.douiArea);
        douiBtn = (Button) findViewById(R.id.douiBtn);
        douiImg = (ImageView) findViewById(R.id.douiImg);

        super.initialization();

        // Both bid buttons start hidden and enabled; only the view-only branch below can show
        // them.
        btnBid.setVisibility(View.GONE);
        btnBid.setEnabled(true);
        btnBid2.setVisibility(View.GONE);
        btnBid2.setEnabled(true);

        if (showAgreeButton) {
            douiArea.setVisibility(View.VISIBLE);
        }else{
            douiArea.setVisibility(View.GONE);
            // Reads element 0 of allPlaces, so this branch expects at least one place to be
            // loaded.
            if (RealLuceAuctionApplication.allPlaces.get(0).getRealFlag().equals("1")) {
                btnBid.setVisibility(View.VISIBLE);
                btnBid2.setVisibility(View.VISIBLE);
            } else {
                btnBid.setVisibility(View.GONE);
                btnBid2.setVisibility(View.GONE);
            }
        }

        keiyakuArea.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        keiyakuArea.setWebViewClient(new WebViewClient());
        keiyakuArea.loadUrl(RealLuceAuctionApplication.getConfiguration("agreement_url"));

        douiBtn.setOnClickListener(douiBtnClick);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            setFont();
        }
    }

    private void setFont() {

        Typeface tfBold = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/YUGOTHB.TTC");
        lblScreenTitle.setTypeface(tfBold);
    }

    View.OnClickListener douiBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request gets a null callback, so its outcome is not awaited. The delayed step
            // below runs after 500 ms whatever the reply.
            new HTTPService(null).registerAgreement(RealLuceAuctionApplication.loginID, "02-00-00-00-00-00");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    douiImg.setImageResource(R.drawable.mn_keiyaku_check);
                    setTransitAnimationType(TRANSIT_ANIMATION_NONE);
                    setActivityParam("Mode", 5);
                    directToActivity(TopSearchActivity.class);
                }
            }, 500);
        }
    };

    @Override
    public void onBackPressed() {
        // In agree mode the user cannot back out without agreeing; backing out logs off instead.
        if (showAgreeButton)
            logoff();
        else
            super.onBackPressed();
    }
}
