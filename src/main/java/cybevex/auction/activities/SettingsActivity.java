/*
 * A settings menu whose buttons open the log sending, push, language, auction setting and
 * agreement screens. On start it wires those buttons and shows the two bid buttons only when the
 * first known place has a real flag of "1". It also reads the show-price flag from the app's
 * private preferences, defaulting to true. A price toggle handler flips that flag, saves it and
 * swaps the button image to match.
 */
package cybevex.auction.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;

public class SettingsActivity extends BaseActivity {
	/**
	 * Looked up from the btnBit and btnBit2 ids and given the tags "1" and "2" during
	 * initialization.
	 */
	ImageButton btnBid;
	ImageButton btnBid2;
	
	private TextView lblScreenTitle;
	private ImageButton btnShowPrice = null;
	private Button btnShowAgreement = null;
	private Button btnLogSetting = null;
	private Button btnPushSetting = null;
	Button btnLanguage = null;
	Button btnAucSetting = null;

	/**
	 * Mirrors the "show_price" preference; the toggle flips it before saving.
	 */
	private boolean showPrice;

	@Override
	protected void initialization() {
		setContentView(R.layout.activity_settings);
		
		super.initialization();
		
		SharedPreferences settings = getSharedPreferences(
				"RealLuceAuctionSettings", Context.MODE_PRIVATE);
		
		btnShowAgreement = (Button)findViewById(R.id.btnShowAgreement);
		btnShowAgreement.setOnClickListener(btnShowAgreementClick);
                
		lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);
		
		btnLogSetting = (Button)findViewById(R.id.btnShowLogSetting);
		btnLogSetting.setOnClickListener(btnLogSettingClick);
		btnPushSetting = (Button)findViewById(R.id.btnPushSetting);
		btnPushSetting.setOnClickListener(btnPushSettingClick);
		
		btnLanguage = (Button)findViewById(R.id.btnLanguageSetting);
		btnLanguage.setOnClickListener(btnLanguageSettingClick);
				
		btnBid = (ImageButton)findViewById(R.id.btnBit);
		btnBid.setVisibility(View.GONE);
	    	btnBid.setEnabled(true);
		
		btnBid2 = (ImageButton)findViewById(R.id.btnBit2);
		btnBid2.setVisibility(View.GONE);
	    	btnBid2.setEnabled(true);
		
		btnBid.setTag("1");
		btnBid2.setTag("2");
		
		btnAucSetting = (Button)findViewById(R.id.btnAucSetting);
		btnAucSetting.setOnClickListener(btnAucSettingClick);
				
		// get(0) throws on an empty allPlaces, so places must already be loaded; only a real flag
		// of "1" shows the bid buttons.
		if (RealLuceAuctionApplication.allPlaces.get(0).getRealFlag().equals("1")) {
				btnBid.setVisibility(View.VISIBLE);
				btnBid2.setVisibility(View.VISIBLE);
		} else {
				btnBid.setVisibility(View.GONE);
				btnBid2.setVisibility(View.GONE);
		}

		// A missing preference counts as true, so prices show until the user turns them off.
		if (settings.getBoolean("show_price", true)) {
			showPrice = true;
		} else {
			showPrice = false;
		}

		settings.getString("view_language",
				Locale.getDefault().getLanguage());
		
		// The custom font is applied on every API level except KitKat.
		if(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT) {
			setFont();
		}
	}

	private void setFont() {
		Typeface tfb = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/YUGOTHB.TTC");

		btnShowAgreement.setTypeface(tfb);
		lblScreenTitle.setTypeface(tfb);
		btnLogSetting.setTypeface(tfb);
		btnPushSetting.setTypeface(tfb);		
		btnLanguage.setTypeface(tfb);		
		btnAucSetting.setTypeface(tfb);
	}

	private View.OnClickListener btnShowPriceClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SharedPreferences settings = getSharedPreferences(
					"RealLuceAuctionSettings", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = settings.edit();
			
			// Flips the cached value, then writes it with commit. Because commit is synchronous,
			// the value reread below is the one just stored: after a flip from true, false is
			// saved and the hide-price image is chosen.
			showPrice = !showPrice;
			
			editor.putBoolean("show_price", showPrice);
			editor.commit();

			if (settings.getBoolean("show_price", true)) {
				btnShowPrice
						.setImageResource(R.drawable.settings_show_price_button_style);
			} else {
				btnShowPrice
						.setImageResource(R.drawable.settings_hide_price_button_style);
			}
		}
	};
	
	private View.OnClickListener btnLogSettingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showActivity(SendLogActivity.class);
		}
	};

	private View.OnClickListener btnPushSettingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showActivity(PushSettingActivity.class);
		}
	};

	private View.OnClickListener btnLanguageSettingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			directToActivity(LanguageSettingActivity.class);
		}
	};
	
	private View.OnClickListener btnAucSettingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			directToActivity(AucSettingActivity.class);
		}
	};
	
	private View.OnClickListener btnShowAgreementClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
    	    // Clears the global flag and passes showAgreeButton false before opening the agreement
    	    // screen from settings.
    	    RealLuceAuctionApplication.isTopAgree = false;
            setActivityParam("showAgreeButton", false);
			showActivity(AgreementActivity.class);
		}
	};

}
