package cybevex.auction.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import cybevex.auction.HTTPInfo.AnnounceInfo;
import cybevex.auction.HTTPInfo.BannerInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.LoginInfo;
import cybevex.auction.HTTPInfo.MailsendInfo;
import cybevex.auction.HTTPInfo.PosterInfo;
import cybevex.auction.HTTPInfo.SystemInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;

public class LoginActivity extends BaseActivity{
    /**
     * Request code matched in onRequestPermissionsResult; any other code falls through its switch
     * and is ignored.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;
	public static final String SETTINGS_SHOW_AGREEMENT = "login_show_agreement";

	private Button btnLogin = null;
	private EditText txtLoginID = null;
	private EditText txtPassword = null;
	private CheckBox chkSavePassword = null;
	/**
	 * Last login response; loginSuccessful reads its agreement flag, so it is only valid after a
	 * login success callback has assigned this field.
	 */
	private LoginInfo loginInfo = null;
	/**
	 * Error latch for the follow-up requests: reset to 0 before loadAnnounce starts, set to -1000
	 * by the first failure; any negative value means an error dialog has already been shown.
	 */
	private int serviceCount = 0;
	private LinearLayout imgBackground = null;
	private RelativeLayout blockHeader = null;
	private RelativeLayout blockBody = null;
	private LinearLayout bannerArea;
	RelativeLayout toiawaseArea;
	TelephonyManager tm;
	private Button requestPasswordBtn;
	private TextView txtVersion;
	/**
	 * Stays null until getBanner succeeds; the banner and password-request click handlers read
	 * URLs from it.
	 */
	BannerInfo bannerInfo = null;
	MailsendInfo mailsendInfo = null;

	@Override
	protected void initialization() {
		// The layout is inflated first so every findViewById below can resolve its view.
		setContentView(R.layout.activity_login);
		super.initialization();

		// The same preferences file name is used in the login callback and in loginSuccessful; all
		// three must match for saved values to be read back here.
		SharedPreferences settings = getSharedPreferences("RealLuceAuctionSettings", MODE_PRIVATE);

		txtLoginID = (EditText) findViewById(R.id.txtLoginID);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtPassword.setOnEditorActionListener(this.txtPasswordEditorAction);
		chkSavePassword = (CheckBox) findViewById(R.id.chkBoxSavePassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(btnLoginClick);

		imgBackground = (LinearLayout) findViewById(R.id.bgrLayout);
		blockHeader = (RelativeLayout) findViewById(R.id.blockHeader);
		blockBody = (RelativeLayout) findViewById(R.id.blockBody);

        // Field declared further down; getBanner later fills its bitmap.
        bannerImg = findViewById(R.id.bannerTop);
        bannerImg.setOnClickListener(btnBannerClick);

		// Taps on the background or either block only close the soft keyboard.
		imgBackground.setOnClickListener(backgroundClick);
		blockHeader.setOnClickListener(backgroundClick);
		blockBody.setOnClickListener(backgroundClick);
		toiawaseArea = findViewById(R.id.toiawaseArea);

		// With nothing saved the defaults are false and "", so a first launch shows an unchecked
		// box and empty fields.
		chkSavePassword.setChecked(settings.getBoolean("save_password", false));

		txtLoginID.setText(settings.getString("username", ""));
		txtPassword.setText(settings.getString("password", ""));

		this.bannerArea = (LinearLayout) findViewById(R.id.blockBanners);
		txtLoginID.requestFocus();

		requestPasswordBtn = (Button) findViewById(R.id.requestPassBtn);
		requestPasswordBtn.setOnClickListener(requestPasswordOnClick);
		findViewById(R.id.btnRegister).setOnClickListener(btnRegisterClick);

		txtVersion = (TextView) findViewById(R.id.versionTxt);
		// Each of the first three characters becomes one digit of the label, e.g. "123" gives "ver
		// 1.2.3" and "1204" gives "ver 1.2.0", with the fourth character dropped; anything shorter
		// falls back to the fixed text. The same key is read as an integer for the version gate in
		// the login chain.
		String versionNo = RealLuceAuctionApplication.getConfiguration("app_version");
		if (versionNo.length() >= 3){
			txtVersion.setText("ver " + versionNo.charAt(0) + "." + versionNo.charAt(1) + "." + versionNo.charAt(2));
		}else {
			txtVersion.setText("ver 1.0.0");
		}


		// The custom fonts are applied on every SDK level except KitKat (API 19).
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT){
			setFont();
		}

		// Requested on every initialization; only its success callback changes the visibility of
		// the banner areas.
		getBanner();
	}

	/**
	 * Loads the font files from assets; the bold face goes to the inputs, buttons and checkbox,
	 * and the regular face goes to the version label.
	 */
	private void setFont(){
		AssetManager mgr=this.getApplicationContext().getAssets();
		Typeface tfBold=Typeface.createFromAsset(mgr, "fonts/YUGOTHB.TTC");
		Typeface.createFromAsset(mgr, "fonts/YUGOTHL.TTC");
		Typeface.createFromAsset(mgr, "fonts/YUGOTHM.TTC");
		Typeface tfRegular=Typeface.createFromAsset(mgr, "fonts/YUGOTHR.TTC");

		txtLoginID.setTypeface(tfBold);
		txtPassword.setTypeface(tfBold);
		btnLogin.setTypeface(tfBold);
		chkSavePassword.setTypeface(tfBold);
		requestPasswordBtn.setTypeface(tfBold);
		txtVersion.setTypeface(tfRegular);

	}

	private View.OnClickListener backgroundClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The focus check avoids calling getWindowToken on a null view when nothing on screen
			// has focus.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(LoginActivity.this.INPUT_METHOD_SERVICE);
			if (getActivityContext().getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(getActivityContext().getCurrentFocus().getWindowToken(), 0);
			}
		}
	};

	private View.OnClickListener btnLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(txtLoginID.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(txtPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The log entry is written before validation, so every press is recorded even when it
			// is rejected.
			Utilities.writeLog(getActivityContext(),
					RealLuceAuctionApplication.getConfiguration("info_log_file"),
					"[LoginScreen] LoginButton Pressed");
			// validateLogin shows its own dialog and focuses the empty field, so this path just
			// stops.
			if (!validateLogin()) {
				return;
			}

			// Only the button path checks connectivity first; the keyboard action path below calls
			// login without it.
			if (isOnline()) {
				login();
			} else {
				MessageBox.show(getActivityContext(), R.string.login_error_title,
						R.string.error_message_internet_error);
			}
		}
	};

	private View.OnClickListener btnRegisterClick = new View.OnClickListener() {

		public void onClick(View v) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(txtLoginID.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(txtPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// The registration address comes from configuration and opens in whatever app handles
			// a VIEW intent for it.
			Intent goUrl = new Intent(
					"android.intent.action.VIEW",
					Uri.parse(RealLuceAuctionApplication.getConfiguration("register_url")));
			startActivity(goUrl);
		}
	};

    private View.OnClickListener btnBannerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			// The URL is read from the banner response stored by getBanner.
			String bannerUrl = bannerInfo.getBannerUrl1();

            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(txtLoginID.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(txtPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            Intent goUrl = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(bannerUrl));
            startActivity(goUrl);
        }
    };

    /**
     * Handles the keyboard action on the password field; it returns true on every path, so the
     * action is always consumed whether or not login starts.
     */
    private TextView.OnEditorActionListener txtPasswordEditorAction = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView view, int actionId,
				KeyEvent event) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(txtLoginID.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(txtPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (!validateLogin()) {
				return true;
			}
			login();
			return true;
		}
	};

	/**
	 * Checks the ID before the password, so when both are empty only the ID is reported and
	 * focused. Only length is tested: a single space counts as filled in.
	 */
	private boolean validateLogin() {
		String loginId = txtLoginID.getText().toString();
		String password = txtPassword.getText().toString();

		if (loginId.length() == 0) {
			txtLoginID.requestFocus();
			MessageBox.show(getActivityContext(), R.string.login_error_title,
					R.string.login_error_message_username_required);
			return false;
		}
		if (password.length() == 0) {
			txtPassword.requestFocus();
			MessageBox.show(getActivityContext(), R.string.login_error_title,
					R.string.login_error_message_password_required);
			return false;
		}
		return true;
	}

	private void login() {
		// The inputs are disabled to block a second submission while requests are pending; every
		// failure branch below turns them back on, while the success chain leaves them disabled
		// through the move to the next screen.
		btnLogin.setEnabled(false);
		txtLoginID.setEnabled(false);
		txtPassword.setEnabled(false);
		chkSavePassword.setEnabled(false);

		HTTPServiceCallback callback = new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object data) {
				loginInfo = (LoginInfo) data;
				// Member name and number are published to the application before the result code
				// is checked, so a rejected attempt also overwrites them.
				RealLuceAuctionApplication.memberName = loginInfo
						.getMemberName();
				RealLuceAuctionApplication.member_no = loginInfo.getMemberNo();
				// Result "1" or "3" continues the chain; "8" is a blocked account; "9" and any
				// other code both show the wrong ID/password message and write the error log.
				if (loginInfo.getResult().equalsIgnoreCase("1")
						|| loginInfo.getResult().equalsIgnoreCase("3")) {
					SharedPreferences settings = getSharedPreferences("RealLuceAuctionSettings", MODE_PRIVATE);
					SharedPreferences.Editor e = settings.edit();
					String newLanguage = "";
					// 1: en, otherwise ja
					if(loginInfo.getLanFlg().equals("1")){
						newLanguage = "en";
					}else {
						newLanguage = "ja";
					}
			    	// The chosen code is applied to the UI now and saved as view_language, so the
			    	// language persists across launches.
			    	setLocale(newLanguage);
			    	if(newLanguage.equals("ja")){
			    		e.putString("view_language", "ja");
			    	}else
			    	{
			    		e.putString("view_language", "en");
			    	}
					// commit writes synchronously, so the preference is stored before the next
					// request starts.
					e.commit();

					// Second step: system info, whose callback stores the result in the
					// application before checking it; a non-zero status is treated as a server
					// error.
					HTTPService service = new HTTPService(
							new HTTPServiceCallback() {

								@Override
								public void onSucessfully(Object data) {
									RealLuceAuctionApplication.systemInfo = (SystemInfo) data;
									if (RealLuceAuctionApplication.systemInfo
											.getStatus() != 0) {
                                        MessageBox.show(getActivityContext(),
                                                R.string.error_title_webservice,
                                                R.string.error_message_server_error);
										btnLogin.setEnabled(true);
										txtLoginID.setEnabled(true);
										txtPassword.setEnabled(true);
										chkSavePassword.setEnabled(true);
									} else {
										// The server version must be a non-empty integer string no
										// greater than the local app_version, e.g. server "120"
										// with local 121 continues, while "122" shows the update
										// dialog. A non-numeric value makes parseInt throw.
										if (RealLuceAuctionApplication.systemInfo
												.getAppVersion().length() > 0
												&& Integer
														.parseInt(RealLuceAuctionApplication.systemInfo
																.getAppVersion()) <= RealLuceAuctionApplication.getIntConfiguration("app_version")) {
											// Resetting the latch ensures an announce failure is
											// reported even if an earlier chain left it at -1000.
											serviceCount = 0;
											// The announce request always passes member type "1"
											// on this path.
											loadAnnounce("1");
										} else {
                                            MessageBox.show(
                                                    getActivityContext(),
                                                    R.string.login_error_message_wrong_app_version_title,
                                                    R.string.login_error_message_wrong_app_version);
											btnLogin.setEnabled(true);
											txtLoginID.setEnabled(true);
											txtPassword.setEnabled(true);
											chkSavePassword.setEnabled(true);
										}
									}
								}

								@Override
								public void onFailed(int errCode) {
									btnLogin.setEnabled(true);
									txtLoginID.setEnabled(true);
									txtPassword.setEnabled(true);
									chkSavePassword.setEnabled(true);
									switch (errCode) {
									case HTTPService.ERROR_NETWORK:
										MessageBox
										.show(getActivityContext(),
												R.string.error_title_webservice,
												R.string.error_message_xml_connect_gateway);
										break;
									case HTTPService.ERROR_XMLPARSER:
										MessageBox
										.show(getActivityContext(),
												R.string.error_title_webservice,
												R.string.error_message_xml_parser);
										break;
									case HTTPService.ERROR_RETURN_DATA_INVALID:
										MessageBox
										.show(getActivityContext(),
												R.string.error_title_webservice,
												R.string.error_message_return_data_invalid);
										break;
									case HTTPService.ERROR_SERVER_ERROR:
										MessageBox
										.show(getActivityContext(),
												R.string.error_title_webservice,
												R.string.error_message_server_error);
										break;
									// A cancelled request shows nothing, but the inputs were
									// already re-enabled above.
									case HTTPService.ERROR_CANCEL:
										break;
									default:
										MessageBox
										.show(getActivityContext(),
												R.string.error_title_webservice,
												R.string.error_message_unknow);
										break;
									}
									// Clearing the stored system info leaves no partial result
									// behind after a failed fetch.
									RealLuceAuctionApplication.systemInfo = null;
								}
							});
					service.getSystemInfo();
				} else if (loginInfo.getResult().equalsIgnoreCase("8")) {
					btnLogin.setEnabled(true);
					txtLoginID.setEnabled(true);
					txtPassword.setEnabled(true);
					chkSavePassword.setEnabled(true);
                    MessageBox.show(getActivityContext(),
                            R.string.login_error_title,
                            R.string.login_error_message_blocked_account);
				} else if (loginInfo.getResult().equalsIgnoreCase("9")) {
					btnLogin.setEnabled(true);
					txtLoginID.setEnabled(true);
					txtPassword.setEnabled(true);
					chkSavePassword.setEnabled(true);
                    MessageBox.show(getActivityContext(),
                            R.string.login_error_title,
                            R.string.login_error_message_wrong_username_password);
					Utilities.writeLog(
							getActivityContext(),
							RealLuceAuctionApplication
									.getConfiguration("error_log_file"),
							"[LoginScreen] ID or Password is invalid");
				} else {
					btnLogin.setEnabled(true);
					txtLoginID.setEnabled(true);
					txtPassword.setEnabled(true);
					chkSavePassword.setEnabled(true);
                    MessageBox.show(getActivityContext(),
                            R.string.login_error_title,
                            R.string.login_error_message_wrong_username_password);
					Utilities.writeLog(
							getActivityContext(),
							RealLuceAuctionApplication
									.getConfiguration("error_log_file"),
							"[LoginScreen] ID or Password is invalid");
				}
			}

			@Override
			public void onFailed(int errCode) {
				btnLogin.setEnabled(true);
				txtLoginID.setEnabled(true);
				txtPassword.setEnabled(true);
				chkSavePassword.setEnabled(true);
				// This switch has no ERROR_CANCEL case, so a cancelled login falls to the default
				// branch and shows the unknown-error message.
				switch (errCode) {
				case HTTPService.ERROR_NETWORK:
					MessageBox
							.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_xml_connect_gateway);
					break;
				case HTTPService.ERROR_XMLPARSER:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_parser);
					break;
				case HTTPService.ERROR_RETURN_DATA_INVALID:
					MessageBox
							.show(getActivityContext(),
									R.string.error_title_webservice,
									R.string.error_message_return_data_invalid);
					break;
				case HTTPService.ERROR_SERVER_ERROR:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_server_error);
					break;
				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}
		};
		// Sends the typed ID and password, a fixed device string, and the public IP and country
		// code held in application statics.
		HTTPService service = new HTTPService(callback);
		service.login(txtLoginID.getText().toString(),
				txtPassword.getText().toString(),
				"02-00-00-00-00-00",
				"0",
				RealLuceAuctionApplication.publicIPAddress,
				"",
				"0",
				RealLuceAuctionApplication.countryCode);
	}

	/**
	 * The request is created with a null callback; nothing on this screen waits for or reacts to
	 * its outcome.
	 */
	private void registToken(){
		HTTPService service = new HTTPService(null);
		service.registerNotification(RealLuceAuctionApplication.loginID,
		RealLuceAuctionApplication.fireBaseToken);
	}

	/**
	 * When phone-state permission is granted, runs the same login, system info and announce chain
	 * as login(), but sends the device ID from tm and neither applies a language nor stores the
	 * member number. A denied or empty grant result re-enables only the login button.
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			@NonNull String permissions[],
			@NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_READ_PHONE_STATE:
				// grantResults can be empty when the permission request is interrupted, so its
				// length is checked before index 0 is read.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					HTTPServiceCallback callback = new HTTPServiceCallback() {

						@Override
						public void onSucessfully(Object data) {
							loginInfo = (LoginInfo) data;
							RealLuceAuctionApplication.memberName = loginInfo
									.getMemberName();
							// Same result-code handling as in login(): "1" or "3" continue, "8" is
							// blocked, and everything else is reported as wrong credentials.
							if (loginInfo.getResult().equalsIgnoreCase("1") || loginInfo.getResult().equalsIgnoreCase("3")) {
								HTTPService service = new HTTPService(
										new HTTPServiceCallback() {

											@Override
											public void onSucessfully(Object data) {
												RealLuceAuctionApplication.systemInfo = (SystemInfo) data;
												if (RealLuceAuctionApplication.systemInfo
														.getStatus() != 0) {
                                                    MessageBox.show(getActivityContext(),
                                                            R.string.error_title_webservice,
                                                            R.string.error_message_server_error);
													btnLogin.setEnabled(true);
													txtLoginID.setEnabled(true);
													txtPassword.setEnabled(true);
													chkSavePassword.setEnabled(true);
												} else {
													// Same version gate as in login(): the server
													// version must parse to an integer no greater than
													// the local app_version.
													if (RealLuceAuctionApplication.systemInfo.getAppVersion().length() > 0
															&& (Integer.parseInt(RealLuceAuctionApplication.systemInfo.getAppVersion()) <= RealLuceAuctionApplication.getIntConfiguration("app_version"))) {
														// The latch is cleared before the announce step so
														// that step's failure is not silenced.
														serviceCount = 0;
														loadAnnounce("1");
													} else {
                                                        MessageBox.show(getActivityContext(),
                                                                R.string.login_error_message_wrong_app_version_title,
                                                                R.string.login_error_message_wrong_app_version);
														btnLogin.setEnabled(true);
														txtLoginID.setEnabled(true);
														txtPassword.setEnabled(true);
														chkSavePassword.setEnabled(true);
													}
												}
											}

											@Override
											public void onFailed(int errCode) {
												btnLogin.setEnabled(true);
												txtLoginID.setEnabled(true);
												txtPassword.setEnabled(true);
												chkSavePassword.setEnabled(true);
												switch (errCode) {
													case HTTPService.ERROR_NETWORK:
														MessageBox
																.show(getActivityContext(),
																		R.string.error_title_webservice,
																		R.string.error_message_xml_connect_gateway);
														break;
													case HTTPService.ERROR_XMLPARSER:
														MessageBox
																.show(getActivityContext(),
																		R.string.error_title_webservice,
																		R.string.error_message_xml_parser);
														break;
													case HTTPService.ERROR_RETURN_DATA_INVALID:
														MessageBox
																.show(getActivityContext(),
																		R.string.error_title_webservice,
																		R.string.error_message_return_data_invalid);
														break;
													case HTTPService.ERROR_SERVER_ERROR:
														MessageBox
																.show(getActivityContext(),
																		R.string.error_title_webservice,
																		R.string.error_message_server_error);
														break;
													case HTTPService.ERROR_CANCEL:
														break;
													default:
														MessageBox
																.show(getActivityContext(),
																		R.string.error_title_webservice,
																		R.string.error_message_unknow);
														break;
												}
												// System info is cleared after a failure so no stale
												// value stays in the application.
												RealLuceAuctionApplication.systemInfo = null;
											}
										});
								service.getSystemInfo();
							} else if (loginInfo.getResult().equalsIgnoreCase(
									"8")) {
								btnLogin.setEnabled(true);
								txtLoginID.setEnabled(true);
								txtPassword.setEnabled(true);
								chkSavePassword.setEnabled(true);
                                MessageBox.show(getActivityContext(),
                                        R.string.login_error_title,
                                        R.string.login_error_message_blocked_account);
							} else if (loginInfo.getResult().equalsIgnoreCase(
									"9")) {
								btnLogin.setEnabled(true);
								txtLoginID.setEnabled(true);
								txtPassword.setEnabled(true);
								chkSavePassword.setEnabled(true);
                                MessageBox.show(getActivityContext(),
                                        R.string.login_error_title,
                                        R.string.login_error_message_wrong_username_password);
								Utilities
										.writeLog(
												getActivityContext(),
												RealLuceAuctionApplication
														.getConfiguration("error_log_file"),
												"[LoginScreen] ID or Password is invalid");
							} else {
								btnLogin.setEnabled(true);
								txtLoginID.setEnabled(true);
								txtPassword.setEnabled(true);
								chkSavePassword.setEnabled(true);
                                MessageBox.show(getActivityContext(),
                                        R.string.login_error_title,
                                        R.string.login_error_message_wrong_username_password);
								Utilities
										.writeLog(
												getActivityContext(),
												RealLuceAuctionApplication
														.getConfiguration("error_log_file"),
												"[LoginScreen] ID or Password is invalid");
							}
						}

						@Override
						public void onFailed(int errCode) {
							btnLogin.setEnabled(true);
							txtLoginID.setEnabled(true);
							txtPassword.setEnabled(true);
							chkSavePassword.setEnabled(true);
							switch (errCode) {
								case HTTPService.ERROR_NETWORK:
                                    MessageBox
                                            .show(getActivityContext(),
                                                    R.string.error_title_webservice,
                                                    R.string.error_message_xml_connect_gateway);
									break;
								case HTTPService.ERROR_XMLPARSER:
                                    MessageBox.show(getActivityContext(),
                                            R.string.error_title_webservice,
                                            R.string.error_message_xml_parser);
									break;
								case HTTPService.ERROR_RETURN_DATA_INVALID:
                                    MessageBox
                                            .show(getActivityContext(),
                                                    R.string.error_title_webservice,
                                                    R.string.error_message_return_data_invalid);
									break;
								case HTTPService.ERROR_SERVER_ERROR:
                                    MessageBox.show(getActivityContext(),
                                            R.string.error_title_webservice,
                                            R.string.error_message_server_error);
									break;
								default:
                                    MessageBox.show(getActivityContext(),
                                            R.string.error_title_webservice,
                                            R.string.error_message_unknow);
									break;
							}
						}
					};
					HTTPService service = new HTTPService(callback);
					service.login(txtLoginID.getText().toString(),
							txtPassword.getText().toString(),
							tm.getDeviceId(),
							"0",
							RealLuceAuctionApplication.publicIPAddress,
							"",
							"0",
							RealLuceAuctionApplication.countryCode);
				} else {
					// Only the button is turned back on here; the other inputs keep whatever state
					// they had.
					btnLogin.setEnabled(true);
				}
				break;
		}
	}

	/**
	 * Fetches the member type for the typed ID and passes it to loadAnnounce. On failure it shows
	 * the error through the shared latch but does not re-enable the inputs.
	 */
	private void loadMemberType() {
		HTTPServiceCallback callback = new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object data) {
				LoginInfo info = (LoginInfo) data;
				loadAnnounce(info.getMemberType());
			}

			@Override
			public void onFailed(int errCode) {
				// A negative latch means another step already showed an error, so this failure
				// stays silent.
				if (serviceCount < 0) {
					return;
				}
				// Any negative value works as the flag; -1000 stays negative even if the counter
				// is changed elsewhere.
				serviceCount = -1000;
				switch (errCode) {
				case HTTPService.ERROR_NETWORK:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_connect_gateway);
					break;
				case HTTPService.ERROR_XMLPARSER:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_parser);
					break;
				case HTTPService.ERROR_RETURN_DATA_INVALID:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_return_data_invalid);
					break;
				case HTTPService.ERROR_SERVER_ERROR:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_server_error);
					break;
				case HTTPService.ERROR_CANCEL:
					break;
				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}
		};
		HTTPService service = new HTTPService(callback);
		service.getMemberType(txtLoginID.getText().toString());
	}

	/**
	 * Fetches the places list for the typed ID, passing 5 as the second argument, stores it in the
	 * application, then requests announcements with member type "0".
	 */
	private void loadPlaces() {
		HTTPServiceCallback callback = new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object data) {
				RealLuceAuctionApplication.allPlaces = (ArrayList) data;
				loadAnnounce("0");
			}

			@Override
			public void onFailed(int errCode) {
				if (serviceCount < 0) {
					return;
				}
				serviceCount = -1000;
				switch (errCode) {
				case HTTPService.ERROR_NETWORK:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_connect_gateway);
					break;
				case HTTPService.ERROR_XMLPARSER:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_parser);
					break;
				case HTTPService.ERROR_RETURN_DATA_INVALID:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_return_data_invalid);
					break;
				case HTTPService.ERROR_SERVER_ERROR:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_server_error);
					break;
				case HTTPService.ERROR_CANCEL:
					break;
				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}
		};
		HTTPService service = new HTTPService(callback);
		service.getPlacesByLoginID(txtLoginID.getText().toString(), 5);
	}

	/**
	 * Stores the poster image and URL in the application, then requests announcements for the same
	 * member type that was passed in.
	 */
	private void loadPoster(final String _memberType) {

		HTTPServiceCallback callback = new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object data) {
				PosterInfo posterInfo = (PosterInfo) data;
				RealLuceAuctionApplication.posterImage = posterInfo.getImage();
				RealLuceAuctionApplication.posterURL = posterInfo.getURL();
				loadAnnounce(_memberType);
			}

			@Override
			public void onFailed(int errCode) {
				if (serviceCount < 0) {
					return;
				}
				serviceCount = -1000;
				switch (errCode) {
				case HTTPService.ERROR_NETWORK:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_connect_gateway);
					break;
				case HTTPService.ERROR_XMLPARSER:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_parser);
					break;
				case HTTPService.ERROR_RETURN_DATA_INVALID:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_return_data_invalid);
					break;
				case HTTPService.ERROR_SERVER_ERROR:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_server_error);
					break;
				case HTTPService.ERROR_CANCEL:
					break;
				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}
		};
		HTTPService service = new HTTPService(callback);
		service.getPoster(_memberType);
	}

	/**
	 * Last step of the chain: on success it stores the announce text and calls loginSuccessful.
	 */
	private void loadAnnounce(String _memberType) {
		HTTPServiceCallback callback = new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object data) {
				AnnounceInfo info = (AnnounceInfo) data;
				RealLuceAuctionApplication.announceInfo = info.getInfo();
				loginSuccessful();
			}

			@Override
			public void onFailed(int errCode) {
				// The inputs are re-enabled before the latch check, so the user can retry even
				// when the error message is suppressed.
				btnLogin.setEnabled(true);
				txtLoginID.setEnabled(true);
				txtPassword.setEnabled(true);
				chkSavePassword.setEnabled(true);
				if (serviceCount < 0) {
					return;
				}
				serviceCount = -1000;
				switch (errCode) {
				case HTTPService.ERROR_NETWORK:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_connect_gateway);
					break;
				case HTTPService.ERROR_XMLPARSER:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_xml_parser);
					break;
				case HTTPService.ERROR_RETURN_DATA_INVALID:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_return_data_invalid);
					break;
				case HTTPService.ERROR_SERVER_ERROR:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_server_error);
					break;
				case HTTPService.ERROR_CANCEL:
					break;
				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
				// The error log is written only when this callback was the one that showed the
				// message; the early return above skips it.
				Utilities.writeLog(getActivityContext(),
						RealLuceAuctionApplication
								.getConfiguration("error_log_file"),
						"[LoginScreen] Cannot connect to Server");
			}
		};
		HTTPService service = new HTTPService(callback);
		service.getAnnounce(_memberType);
	}

	/**
	 * Must run after a login callback has set loginInfo, because it reads loginInfo's agreement
	 * flag to pick the next screen.
	 */
	public void loginSuccessful() {
		SharedPreferences settings = getSharedPreferences("RealLuceAuctionSettings", MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		// Unchecking removes both keys, so the next launch falls back to false and an empty
		// password; the username is saved in both cases.
		if (chkSavePassword.isChecked()) {
			e.putBoolean("save_password", true);
			e.putString("password", txtPassword.getText().toString());
		} else {
			e.remove("save_password");
			e.remove("password");
		}
		e.putString("username", txtLoginID.getText().toString());

		e.commit();

		// The typed credentials are kept in application statics; registToken reads loginID from
		// there.
		RealLuceAuctionApplication.loginID = txtLoginID.getText().toString();
		RealLuceAuctionApplication.password = txtPassword.getText().toString();
		// The push token is sent only if one has already been received; without it, registration
		// is skipped for this sign-in.
		if (RealLuceAuctionApplication.fireBaseToken != null) {
			registToken();
		}

		// Douiフラグチェック
		if(loginInfo.getDouiFlg().equalsIgnoreCase("1")){
			//TopSearchActivityに遷移(Mode 5)
			setTransitAnimationType(TRANSIT_ANIMATION_NONE);
			setActivityParam("Mode", 5);
			directToActivity(TopSearchActivity.class);
		}else{
			//同意確認画面に遷移
			setTransitAnimationType(TRANSIT_ANIMATION_NONE);
			// Any flag value other than "1" (compared case-insensitively) comes here, and
			// showAgreeButton true is passed to AgreementActivity.
			setActivityParam("showAgreeButton", true);
			directToActivity(AgreementActivity.class);
		}

	}

    /**
     * Assigned in initialization; getBanner sets its bitmap, and btnBannerClick opens the first
     * banner URL.
     */
    ImageView bannerImg;

	/**
	 * Fetches banner settings once per initialization; the result decides whether each of the two
	 * areas is visible.
	 */
	private void getBanner(){
		HTTPServiceCallback callback = new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object data) {
				bannerInfo = (BannerInfo) data;
				// The first banner is shown only when its delete flag is "0" and both the image
				// bytes and the URL are non-null; INVISIBLE hides it but keeps its space in the
				// layout.
				if(bannerInfo.getBannerUrlDelFlag1().equals("0")){
					if(bannerInfo.getBannerImage1() != null && bannerInfo.getBannerUrl1()!=null){
						bannerArea.setVisibility(View.VISIBLE);
                        // The whole byte array, from offset 0 to its length, is decoded into the
                        // bitmap.
                        bannerImg.setImageBitmap(BitmapFactory.decodeByteArray(bannerInfo.getBannerImage1(), 0, bannerInfo.getBannerImage1().length));
                    }else{
						bannerArea.setVisibility(View.INVISIBLE);
                    }
                }else{
                    bannerArea.setVisibility(View.INVISIBLE);
                }

                // The second area follows the same rule; its content text replaces the
                // password-request button label, and requestPassword opens its URL.
                if(bannerInfo.getBannerUrlTopDelFlg().equals("0")){
                	if(bannerInfo.getBannerUrlTop()!=null && bannerInfo.getBannerUrlTopContent() != null){
						toiawaseArea.setVisibility(View.VISIBLE);
						requestPasswordBtn.setText(bannerInfo.getBannerUrlTopContent());
					}else{
						toiawaseArea.setVisibility(View.INVISIBLE);
					}

				}else {
					toiawaseArea.setVisibility(View.INVISIBLE);
				}
			}

			// Failures are ignored: both areas keep their layout visibility and bannerInfo stays
			// null.
			@Override
			public void onFailed(int errCode) {
			}
		};
		HTTPService service = new HTTPService(callback);
		service.getBanner();
	}

	//パスワードリクエストボタンonclick
	private View.OnClickListener requestPasswordOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestPassword();
		}
	};

	/**
	 * Closes the keyboard and opens the URL from the banner response in whatever app handles a
	 * VIEW intent.
	 */
	public void requestPassword(){
		String bannerUrl = bannerInfo.getBannerUrlTop();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(txtLoginID.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(txtPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		Intent goUrl = new Intent(
				"android.intent.action.VIEW",
				Uri.parse(bannerUrl));
		startActivity(goUrl);
	}

	/**
	 * Counts a network that is only connecting as online, so login can still end with a network
	 * error from the service.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
	}
}
