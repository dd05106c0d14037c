package cybevex.auction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import cybevex.auction.R;

/**
 * The "verified" popup shown while the app signs in after the right code is entered. The caller
 * sets its window background and dismisses it.
 */
public class AuthSuccessDialog extends Dialog {

	public AuthSuccessDialog(Activity activity) {
		super(activity);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_auth_success);
	}
}
