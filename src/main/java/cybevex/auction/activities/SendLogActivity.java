/*
 * A log upload screen: tapping the send button asks for confirmation, then reads the info and
 * error log files named in the app configuration and posts them with the login id. A server result
 * of "1" is reported as success; any other result or a failed request shows an error dialog. The
 * two bid buttons are shown only when the first known place has a real flag of "1".
 */
package cybevex.auction.activities;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.SendLogInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;

public class SendLogActivity extends BaseActivity {
    TextView lblScreenTitle;
    Button   btnSendLog;
    /**
     * Filled just before each upload from the configured log files.
     */
    String   infoLog, errorLog;

	@Override
	protected void initialization() {
		setContentView(R.layout.activity_sendlog);
		super.initialization();

		lblScreenTitle = (TextView)findViewById(R.id.lblScreenTitle);
		btnSendLog = (Button)findViewById(R.id.btnSendLog);
		btnSendLog.setOnClickListener(btnSendLogClick);
		
		btnBid.setVisibility(View.GONE);
	    btnBid.setEnabled(true);
	    btnBid2.setVisibility(View.GONE);
	    btnBid2.setEnabled(true);
	    // get(0) throws on an empty allPlaces, so at least one place must be loaded before this
	    // screen opens.
	    if (RealLuceAuctionApplication.allPlaces.get(0).getRealFlag().equals("1")) {
	    	btnBid.setVisibility(View.VISIBLE);
	    	btnBid2.setVisibility(View.VISIBLE);
	    } else {
	    	btnBid.setVisibility(View.GONE);
	    	btnBid2.setVisibility(View.GONE);
	    }
	    
	    // The custom font is applied on every API level except KitKat.
	    if(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT) {
			setFont();
		}
	}
		
	private View.OnClickListener btnSendLogClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is sent on the tap itself; sendLog runs only from the dialog's click
			// listener.
			MessageBox.showWithTwoButton(getActivityContext(),
					getString(R.string.sendlog_msg_title), 
					getString(R.string.sendlog_msg_content),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendLog();
						}
					}, "OK", "Cancel");
		}
	};
	
	private void sendLog() {
		// The progress dialog opens before the files are read and is closed first in both
		// callbacks.
		this.showProgressDialog(R.string.please_waiting);
        infoLog = Utilities.readLog(getActivityContext(), 
        		RealLuceAuctionApplication.getConfiguration("info_log_file"));
        errorLog = Utilities.readLog(getActivityContext(), 
        		RealLuceAuctionApplication.getConfiguration("error_log_file"));
		
		HTTPServiceCallback  callBack = new HTTPServiceCallback() {
			
			@Override
			public void onSucessfully(Object value) {
				hideProgressDialog();
				// Only a result of exactly "1" counts as success; any other value shows the
				// send-error dialog.
				if (((SendLogInfo)value).getResult().equals("1")) {
					MessageBox.show(getActivityContext(),
							R.string.sendlog_success_title,
							R.string.sendlog_success_content);
					
				} else {
					MessageBox.show(getActivityContext(),
							R.string.sendlog_error_title,
							R.string.sendlog_error_content);
				}
			}
			
			@Override
			public void onFailed(int errorCode) {
				hideProgressDialog();

				switch (errorCode) {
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
				// A cancelled request closes the dialog without showing a message.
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
		
		HTTPService gateway = new HTTPService(callBack);
		gateway.sendLog(RealLuceAuctionApplication.loginID, infoLog, errorLog);
	}
	
	private void setFont() {
		Typeface tfb = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/YUGOTHB.TTC");

		lblScreenTitle.setTypeface(tfb);
		btnSendLog.setTypeface(tfb);		
	}
}
