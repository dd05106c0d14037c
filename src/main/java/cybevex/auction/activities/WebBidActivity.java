/*
 * Shows the web auction page inside a WebView. initialization() inflates the layout, reads the
 * base URL from the app configuration and sets up the WebView. It then loads the address built by
 * generateUrl(), which signs the login id and current time with encode() as an HMAC-SHA256 hex
 * string. The same timestamp goes into the signed text and into the timeStamp query parameter.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;

public class WebBidActivity extends BaseActivity {

    WebView webView;
    private ImageButton btnBack;
    String web_auction_url = "";

    @Override
    protected void initialization() {
        super.initialization();

        setContentView(R.layout.web_auction);

        webView = (WebView) findViewById(R.id.webViewArea);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        // Base address that generateUrl() puts in front of the query string, so it must be read
        // before loadUrl below.
        web_auction_url = RealLuceAuctionApplication.getConfiguration("WEB_AUCTION_URL");

        // These settings are applied before loadUrl so they are already in effect for the first
        // page load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // setMediaPlaybackRequiresUserGesture exists only from API 17 (JELLY_BEAN_MR1), hence the
        // version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // LOAD_NO_CACHE makes every load go to the network instead of using cached pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(generateUrl());

        btnBack.setOnClickListener(btnBackClick);
    }

    // Builds the auction URL with login id, member number, language flag, timestamp and an HMAC of id + time
    String generateUrl()
    {
        long time = Calendar.getInstance().getTimeInMillis();
        // The id and time are joined with no separator, e.g. loginID "abc" and time 123 give
        // "abc123".
        String idTime = String.format("%s%d", RealLuceAuctionApplication.loginID, time);

        SharedPreferences settings;
        settings = getSharedPreferences("RealLuceAuctionSettings", Context.MODE_PRIVATE);
        String langFlg = "0";

        String lang = settings.getString("view_language", "");
        // The flag is "1" only for an exact "en" and stays "0" for any other value, including the
        // empty default when nothing is stored.
        if (lang.equals("en")) {
            langFlg = "1";
        }

        String hash = encode("HMAC_SECRET_KEY", idTime);

        // session_no comes from the first entry of allPlaces, so that list must be non-empty when
        // this runs.
        return String.format("%s?id=%s&member_no=%s&langFlg=%s&timeStamp=%d&key=%s&session_no=%s", web_auction_url, RealLuceAuctionApplication.loginID, RealLuceAuctionApplication.member_no, langFlg, time, hash, RealLuceAuctionApplication.allPlaces.get(0).getTimesNo() );
    }

    /**
     * Returns the 32-byte HMAC-SHA256 as 64 lowercase hex characters; any exception is swallowed
     * and the empty string is returned.
     */
    public String encode(String key, String data) {
        String encodedString = "";

        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            byte[] hash = sha256_HMAC.doFinal(data.getBytes("UTF-8"));

            // Chuyển byte sang đổi thành Hexa decimal
            encodedString = new String(Hex.encodeHex(hash));
        }
        catch (Exception e) {
        }

        return encodedString;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
