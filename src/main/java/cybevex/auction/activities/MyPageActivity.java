/*
 * Shows the my-page screen. The two bid buttons appear only when the first entry of allPlaces has
 * real flag "1". A drop-down of dates from systemInfo lets the user pick a session. A link opens
 * the browser at the MYPAGE_URL setting, filled in with that session number and an HMAC of the
 * login ID. The date list and the session list are read by the same index, so they must stay
 * aligned.
 */
package cybevex.auction.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;

public class MyPageActivity extends BaseActivity {

	TextView descripTxt;
	TextView lblScreenTitle;
	RadioButton btnOK;
	RadioButton btnDeny;
	private TextView seisanLink;
	private TextView kaisaibiTxt;
	private ImageButton btnSelect;
	private ListView kaisaibiList;
	/**
	 * Session number for the date shown in kaisaibiTxt, at the same index in getSessionList.
	 */
	private String CurrentSessionNo;

	@Override
	protected void initialization() {

		super.setContentView(R.layout.activity_mypage);

		super.initialization();

		descripTxt = (TextView) findViewById(R.id.descriptionTxt);
		btnOK = (RadioButton) findViewById(R.id.btnOK);
		btnDeny = (RadioButton) findViewById(R.id.btnDeny);

		lblScreenTitle = (TextView) findViewById(R.id.lblScreenTitle);

		// The inherited buttons start hidden and enabled; the real-flag check below decides
		// whether they show.
		btnBid.setVisibility(View.GONE);
		btnBid.setEnabled(true);
		btnBid2.setVisibility(View.GONE);
		btnBid2.setEnabled(true);

		kaisaibiTxt = (TextView) findViewById(R.id.kaisaibiSearchTxt);
		btnSelect = (ImageButton) findViewById(R.id.selectBtn);
		seisanLink = (TextView) findViewById(R.id.seisanLink);
		kaisaibiList = (ListView) findViewById(R.id.kaisaibiList);

		if (RealLuceAuctionApplication.allPlaces.get(0).getRealFlag().equals("1")) {
			btnBid.setVisibility(View.VISIBLE);
			btnBid2.setVisibility(View.VISIBLE);
		}
		else {
			btnBid.setVisibility(View.GONE);
			btnBid2.setVisibility(View.GONE);
		}

		// Both lists must be non-empty; entry 0 of each sets the initial date and session.
		kaisaibiTxt.setText(RealLuceAuctionApplication.systemInfo.getKaisaibiList().get(0));
		CurrentSessionNo = RealLuceAuctionApplication.systemInfo.getSessionList().get(0);
		
		// Custom fonts are skipped only on KITKAT.
		if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT) {
			setFont();
		}
		
		ArrayAdapter<String> listViewAdpter = new ArrayAdapter<String>(this, R.layout.simple_spinner_row,
				RealLuceAuctionApplication.systemInfo.getKaisaibiList());
		kaisaibiList.setAdapter(listViewAdpter);
		kaisaibiList.setOnItemClickListener(KaisaibiSelect);
		btnSelect.setOnClickListener(btnSelectClickListener);

		seisanLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The format takes the session number and then the HMAC hex of the login ID; if
				// encode fails, an empty string is inserted.
				String url = String.format(RealLuceAuctionApplication.getConfiguration(
						"MYPAGE_URL"), CurrentSessionNo, encode(
						"HMAC_KEY_PLACEHOLDER", RealLuceAuctionApplication.loginID));

				Intent myBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(myBrowser);
			}
		});
	}

	/**
	 * Returns the HMAC-SHA256 of data keyed with key, as lowercase hex of 64 characters. Any
	 * exception yields an empty string.
	 */
	public String encode(String key, String data) {
		String s = "";

		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			SecretKeySpec sk = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
			mac.init(sk);
			byte[] res = mac.doFinal(data.getBytes("UTF-8"));
			// Hex.encodeHex turns the 32-byte digest into 64 hex characters.
			s = new String(Hex.encodeHex(res));

		} catch (Exception e) {
		}

		return s;
	}

	public View.OnClickListener btnSelectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tap toggles the drop-down and flips the arrow icon to match.
			if (kaisaibiList.getVisibility() == View.VISIBLE) {
				kaisaibiList.setVisibility(View.GONE);
				btnSelect.setImageResource(R.drawable.spinner_arr_down);

			}
			else {
				kaisaibiList.setVisibility(View.VISIBLE);
				btnSelect.setImageResource(R.drawable.spinner_arr_up);
			}
		}
	};

	public AdapterView.OnItemClickListener KaisaibiSelect = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			kaisaibiList.setVisibility(View.GONE);
			btnSelect.setImageResource(R.drawable.spinner_arr_down);

			// Tapping the date already shown just closes the list and leaves the session
			// unchanged.
			if (kaisaibiTxt.getText().equals(RealLuceAuctionApplication.systemInfo.getKaisaibiList().get(position))) {
				return;
			}
			
			kaisaibiTxt.setText(RealLuceAuctionApplication.systemInfo.getKaisaibiList().get(position));
			// The same position picks the session, which keeps the date and the session number
			// paired.
			CurrentSessionNo = RealLuceAuctionApplication.systemInfo.getSessionList().get(position);
		}
	};

	private void setFont() {
		AssetManager am = getApplicationContext().getAssets();
		// Both typefaces are loaded from the app's assets folder.
		Typeface boldFont = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
		Typeface regularFont = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");

		lblScreenTitle.setTypeface(boldFont);
		descripTxt.setTypeface(regularFont);
		seisanLink.setTypeface(boldFont);
	}
}
