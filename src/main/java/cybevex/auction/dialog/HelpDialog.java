/*
 * Shows a help dialog whose body is a layout resource chosen by the caller and inflated into the
 * dialog_help layout in onCreate, so each instance displays one fixed help page. The window has a
 * transparent background, a strong dim behind it, and a back button wired to the caller's
 * listener.
 */
package cybevex.auction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cybevex.auction.R;

public class HelpDialog extends Dialog {

	private Button btnBack = null;

	private int helpContentResourceId;

	private View.OnClickListener backClickListener;

	private RelativeLayout helpContentLayout;

	public HelpDialog(Activity activity, View.OnClickListener back_click_listener,
					  int helpContentId) {
		super(activity);
		backClickListener = back_click_listener;
		setCanceledOnTouchOutside(false);

		helpContentResourceId = helpContentId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトル非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_help);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(0, 0, 0, 0)));

		WindowManager.LayoutParams objWindowParam = getWindow().getAttributes();
		//背景色の透明度
		objWindowParam.dimAmount = 0.90f;
		getWindow().setAttributes(objWindowParam);

		// Touches outside the dialog's bounds are passed to the windows behind it instead of being
		// consumed by the dialog.
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		btnBack = (Button) findViewById(R.id.btnBack);
		if (backClickListener != null) {
			btnBack.setOnClickListener(backClickListener);
		}

		helpContentLayout = (RelativeLayout) findViewById(R.id.helpContent);

		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because the root is not null, inflate attaches the help layout to the textContent group
		// itself, so no addView call follows.
		layoutInflater.inflate(helpContentResourceId,
				(ViewGroup) findViewById(R.id.textContent));

	}
}
