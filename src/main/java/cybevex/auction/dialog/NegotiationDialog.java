/*
 * Shows a full-width popup with the correction box number, last bid, hold price, rehold price and
 * a hold-flag line. show() calls super.show() first, so that onCreate has inflated the layout and
 * looked up the labels before they are filled. Each price label is filled from a format string
 * resource and hidden when its value is empty or "0". The hold-flag line is expanded or collapsed
 * by changing its height and top margin, given in dp and converted to pixels with
 * convertDpToPixel. Only the back button gets the listener passed in, and touching outside the
 * popup does not cancel it.
 */
package cybevex.auction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cybevex.auction.R;
import cybevex.auction.commons.Utilities;

public class NegotiationDialog extends Dialog {

	private Context context;
	private TextView lblLastBid;
	private Button btnBack;

	private View.OnClickListener backClickListener;
	private TextView lblCorrectionTitle;
	private TextView lblCorrectionBoxTitle;
	private TextView lblCorrectionBox;
	private TextView lblHoldPrice;
	private TextView lblHoldFlg;
	private TextView lblReholdPrice;

	public NegotiationDialog(@NonNull Activity context, View.OnClickListener
			backClickListener) {
		super(context);
		this.context = context;
		this.backClickListener = backClickListener;

		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_kosho);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Setting the width to MATCH_PARENT after setContentView overrides the narrower default
		// width of a dialog window.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		lblLastBid = (TextView) findViewById(R.id.lblLastBidPrice);
		lblCorrectionTitle = (TextView) findViewById(R.id
				.lblCorrectionTitle);
		lblCorrectionBoxTitle = (TextView) findViewById(R.id
				.lblCorrectionBoxTitle);
		lblCorrectionBox = (TextView) findViewById(R.id.lblCorrectionSellNo);
		lblHoldPrice = (TextView) findViewById(R.id.lblHoldPrice);
		lblHoldFlg = (TextView) findViewById(R.id.lblHoldFlg);
		lblReholdPrice = (TextView) findViewById(R.id.lblReholdPrice);
		btnBack = (Button) findViewById(R.id.btnBack);
		// With a null listener the back button is left with no click handler.
		if (backClickListener != null)
			btnBack.setOnClickListener(backClickListener);

		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
			setFont();
	}

	/**
	 * Every argument must be non-null, because length() is called on the prices and on holdFlg.
	 * super.show() must come first: on the first call it triggers onCreate, and until then every
	 * label field is null.
	 */
	public void show(String correctionBox, String lastBid, String holdPrice,
					 String holdFlg, String reholdPrice) {
		super.show();
		lblCorrectionBox.setText(correctionBox);
		Resources resources = context.getResources();
		// The text is formatted and set even when the label is hidden just below, so the
		// visibility check decides only whether it is shown.
		lblLastBid.setText(String.format(resources.getString(R.string
				.neg_popup_lastbid), Utilities.formatPrice(context,
						lastBid)));
		if (lastBid.length() == 0 || lastBid.equals("0"))
			lblLastBid.setVisibility(View.GONE);
		else
			lblLastBid.setVisibility(View.VISIBLE);
		lblHoldPrice.setText(String.format(resources.getString(R.string
				.neg_popup_holdprice), Utilities.formatPrice(context,
						holdPrice)));
		if (holdPrice.length() == 0 || holdPrice.equals("0"))
			lblHoldPrice.setVisibility(View.GONE);
		else
			lblHoldPrice.setVisibility(View.VISIBLE);
		lblReholdPrice.setText(String.format(resources.getString(R.string
				.neg_popup_rehold), Utilities.formatPrice(context,
						reholdPrice)));
		if (reholdPrice.length() == 0 || reholdPrice.equals("0"))
			lblReholdPrice.setVisibility(View.GONE);
		else
			lblReholdPrice.setVisibility(View.VISIBLE);

		// The cast requires the label's parent to be a RelativeLayout. A flag that is non-empty
		// and not "0" gives a 30dp height with a 110dp top margin; otherwise the height is 0 with
		// a 100dp top margin, so the line takes no space. At 480 dpi, 30dp becomes 90px and 110dp
		// becomes 330px.
		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) lblHoldFlg.getLayoutParams();
		if (holdFlg.length() != 0 && !holdFlg.equals("0")) {
			params.height = (int) convertDpToPixel(30f, context);
			params.setMargins((int) convertDpToPixel(20f, context), (int)
					convertDpToPixel(110f, context), 0, 0);
			lblHoldFlg.setLayoutParams(params);
			lblHoldFlg.requestLayout();
		} else {
			params.height = 0;
			params.setMargins((int) convertDpToPixel(20f, context), (int)
					convertDpToPixel(100f, context), 0, 0);
			lblHoldFlg.setLayoutParams(params);
			lblHoldFlg.requestLayout();
		}
	}

	/**
	 * This method converts dp unit to equivalent pixels,
	 * depending on device density.
	 *
	 * @param dp      A value in dp (density independent pixels) unit.
	 *                Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return A float value to represent px equivalent to dp depending on device
	 * density
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The factor is densityDpi divided by DENSITY_DEFAULT (160). At 480 dpi it is 3.0, so 20dp
		// returns 60.0px. Callers cast the result to int, which drops any fraction.
		return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * This method converts device specific pixels to density independent pixels.
	 *
	 * @param px      A value in px (pixels) unit. Which we need to convert into dp
	 * @param context Context to get resources and device specific display metrics
	 * @return A float value to represent dp equivalent to px value
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// This is the inverse of convertDpToPixel: at 480 dpi, 90px returns 30.0dp.
		return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Applies the bold asset font to the back button and every label. It runs from onCreate after
	 * all views are found, so none of them is null here.
	 */
	private void setFont() {
		AssetManager am = this.getContext().getAssets();
		Typeface yGB;
		yGB = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
		Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");


		btnBack.setTypeface(yGB);
		lblCorrectionTitle.setTypeface(yGB);
		lblCorrectionBox.setTypeface(yGB);
		lblCorrectionBoxTitle.setTypeface(yGB);
		lblLastBid.setTypeface(yGB);
		lblHoldPrice.setTypeface(yGB);
		lblReholdPrice.setTypeface(yGB);
		lblHoldFlg.setTypeface(yGB);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
