/*
 * Shows a modal dialog with two states: a confirmation state with both buttons enabled, and a
 * connecting state with a progress indicator and both buttons disabled. onCreate attaches the
 * caller's back and connect listeners to the buttons. showConfirmConnecting and showConnecting
 * switch between the states and open the dialog first if it is not visible.
 */
package cybevex.auction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cybevex.auction.R;

public class ConnectionDialog extends Dialog {

	private Button btnBack;
	private Button btnConnect;

	/**
	 * The buttons get these listeners only in onCreate, so replacing a field after first display
	 * changes what the back key does but not what the buttons do.
	 */
	public View.OnClickListener backClickListener;
	public View.OnClickListener connectListener;

	private TextView lblLabelConfirm;
	private TextView lblLabelConnecting;

	@SuppressWarnings("unused")
	private TextView lblScreenTitle;
	private ProgressBar pgbIndicator;

	public ConnectionDialog(Activity context, View.OnClickListener back_click_listener,
							View.OnClickListener connect_listener) {
		super(context);
		backClickListener = back_click_listener;
		connectListener = connect_listener;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトル非表示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_connect);

		btnBack = findViewById(R.id.btnBack);
		if (backClickListener != null) {
			btnBack.setOnClickListener(backClickListener);
		}

		btnConnect = findViewById(R.id.btnConnect);
		if (connectListener != null) {
			btnConnect.setOnClickListener(connectListener);
		}
		lblScreenTitle = findViewById(R.id.lblScreenTitle);
		lblLabelConfirm = findViewById(R.id.lblLabelConfirm);
		lblLabelConnecting = findViewById(R.id.lblLabelConnecting);
		pgbIndicator = findViewById(R.id.pgbIndicator);
	}

	@Override
	public void onBackPressed() {
		// The back key runs the back listener with btnBack as its view instead of cancelling the
		// dialog. With no listener it does nothing, and it still fires while btnBack is disabled
		// in the connecting state.
		if (backClickListener != null) {
			backClickListener.onClick(btnBack);
		}
	}

	public void showConfirmConnecting() {
		// On first display show() runs onCreate, which assigns the label, button and indicator
		// fields used below, so they are not null when touched.
		if (!this.isShowing())
			this.show();

		lblLabelConfirm.setVisibility(View.VISIBLE);
		lblLabelConnecting.setVisibility(View.INVISIBLE);
		pgbIndicator.setVisibility(View.INVISIBLE);

		// 接続開始ボタン活性化
		// 戻るボタン活性化
		btnBack.setEnabled(true);
		btnConnect.setEnabled(true);

	}

	public void showConnecting() {
		if (!this.isShowing())
			this.show();

		lblLabelConfirm.setVisibility(View.INVISIBLE);
		lblLabelConnecting.setVisibility(View.VISIBLE);
		pgbIndicator.setVisibility(View.VISIBLE);

		// 接続開始ボタン非活性化
		// 戻るボタン非活性化

		btnBack.setEnabled(false);
		btnConnect.setEnabled(false);
	}
}
