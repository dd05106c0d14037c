/*
 * Shows a full-width dialog with a title in its box field, a scrollable block of text, and a back
 * button wired to a caller-supplied listener. onCreate builds the window and looks up the views.
 * show(title, content) opens the dialog, fills both fields and resets the text's scroll position
 * to the top.
 */
package cybevex.auction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cybevex.auction.R;

public class CorrectionDialog extends Dialog {

	private Context context;
	private Button btnBack;

	private TextView lblCorrectionContent;
	private TextView lblCorrectionTitle;
	private TextView lblCorrectionBoxTitle;
	private TextView lblCorrectionBox;

	private TextView lblCorrectionContentTitle;

	private View.OnClickListener backClickListener;

	public CorrectionDialog(@NonNull Activity activity, View.OnClickListener back_click_listener) {
		super(activity);
		context = activity.getApplicationContext();
		backClickListener = back_click_listener;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトル非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_correction);
		// A color value of 0 has alpha 0, so the window's default background is not drawn around
		// the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		WindowManager.LayoutParams objWindowParam = getWindow().getAttributes();
		// Widens the window to the screen width; the changed attributes take effect only once they
		// are written back with setAttributes.
		objWindowParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(objWindowParam);

		lblCorrectionContent = findViewById(R.id.lblCorrectionContent);
		lblCorrectionTitle = findViewById(R.id.lblCorrectionTitle);
		lblCorrectionBoxTitle = findViewById(R.id.lblCorrectionBoxTitle);
		// lblCorrectionBox is bound to the lblCorrectionSellNo view, so the title argument of show
		// ends up there.
		lblCorrectionBox = findViewById(R.id.lblCorrectionSellNo);
		lblCorrectionContentTitle = findViewById(R.id.lblCorrectionContentTitle);
		lblCorrectionContent.setMovementMethod(new ScrollingMovementMethod());


		btnBack = findViewById(R.id.btnBack);
		if (backClickListener != null)
			btnBack.setOnClickListener(backClickListener);

		// Custom fonts are applied on every API level except exactly KITKAT.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
			this.setFont();
		}

	}

	/**
	 * 修正内容を表示
	 *
	 * @param strTitle   ボックス欄に表示する文字列
	 * @param strContent 表示する内容
	 */
	public void show(String strTitle, String strContent) {
		// Showing first makes sure onCreate has run and the label fields are assigned before their
		// text is set.
		this.show();

		lblCorrectionBox.setText(strTitle);
		lblCorrectionContent.setText(strContent);
		// The scroll reset is posted so that it runs after the new text is laid out. Without it, a
		// scroll offset left over from earlier content would remain.
		lblCorrectionContent.post(new Runnable() {

			@Override
			public void run() {
				lblCorrectionContent.scrollTo(0, 0);
			}
		});
	}

	/**
	 * Loads two typefaces from the app assets each time it runs. The first goes on the back button
	 * and the title labels, the second on the content text.
	 */
	private void setFont() {
		AssetManager assets = getContext().getAssets();
		Typeface typefaceb = Typeface
				.createFromAsset(assets, "fonts/YUGOTHB.TTC");
		Typeface typefaceR = Typeface
				.createFromAsset(assets, "fonts/YUGOTHR.TTC");

		btnBack.setTypeface(typefaceb);
		lblCorrectionTitle.setTypeface(typefaceb);
		lblCorrectionBox.setTypeface(typefaceb);
		lblCorrectionBoxTitle.setTypeface(typefaceb);
		lblCorrectionContentTitle.setTypeface(typefaceb);
		lblCorrectionContent.setTypeface(typefaceR);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
