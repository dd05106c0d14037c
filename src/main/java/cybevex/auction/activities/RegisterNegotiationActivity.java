/*
 * Records the outcome of one auction item's negotiation. On start the screen reads an item and a
 * search mode from its launch parameters and requests the item's negotiation data. It then shows
 * the Jisha, Raku or Saikosho button block, chosen by the mode and by whether a rehold price
 * exists. Each button, once its checks pass, opens a confirmation dialog. The dialog's OK listener
 * calls updateSellingResult with division "1", "2" or "6", or calls updateReholdPrice for
 * Saikosho. The loaded negotiationInfo is state shared by validation, the dialog texts and the
 * sent values, so the load callback must set it before any button can act.
 */
package cybevex.auction.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cybevex.auction.HTTPInfo.BaseInfo;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.HTTPInfo.NegotiationInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;

public class RegisterNegotiationActivity extends BaseActivity {
	private RelativeLayout blockJisha, blockRaku;
	private TextView lblSellNo, lblAskingPrice, lblHoldPrice, lblLastBidPrice,lblDescrip1,lblDescrip2;
	private EditText txtHoldPrice;
	private Button btnHikiByJisha, btnSonomamaRaku, btnKosho, btnHikiByRaku,btnRaku;
	/**
	 * Read from the "SearchMode" launch parameter, defaulting to 8. Value 2 selects the
	 * Jisha/Saikosho layout and the hold-price checks, value 3 makes updates send the loaded hold
	 * price, and value 8 picks the first Hiki confirmation text.
	 */
	private int searchMode;
	/**
	 * Stays null until the load callback stores the server's answer; every price check,
	 * confirmation text and update parameter reads from it.
	 */
	private NegotiationInfo negotiationInfo;
	/**
	 * Supplies the place id, times number and item number for every request, and the box numbers
	 * for the sell-number label.
	 */
	private ItemInfo itemInfo;
	public AssetManager am;

	private CheckBox chkHoldFlg;	


	/**
	 * Bold (yGB) and regular (yGR) faces loaded from the app's assets in initialization; setFonts
	 * applies them.
	 */
	public Typeface yGB, yGR;



	/**
	 * Runs the whole screen setup: binds views and listeners, reads parameters, starts the data
	 * request, then loads and applies fonts.
	 */
	@Override
	protected void initialization() {
		// The layout must be set first, because findViewById returns null for every id until a
		// content view exists.
		setContentView(R.layout.activity_register_negotiation);
		super.initialization();
				            
		blockJisha = (RelativeLayout) findViewById(R.id.blockJisha);
		blockRaku = (RelativeLayout) findViewById(R.id.blockRaku);


		this.getTextView(R.id.lblScreenTitle);
		lblSellNo = (TextView) findViewById(R.id.lblSellNo);
		lblLastBidPrice = (TextView) findViewById(R.id.lblLastBidPrice);
		lblAskingPrice = (TextView) findViewById(R.id.lblAskingPrice);
		txtHoldPrice = (EditText) findViewById(R.id.txtHoldPrice);
		
		lblHoldPrice = (TextView) findViewById(R.id.lblHoldPrice);
		
		btnHikiByJisha = (Button) findViewById(R.id.btnHikiByJisha);	
		btnSonomamaRaku = (Button) findViewById(R.id.btnSonomamaRaku);
		btnKosho = (Button) findViewById(R.id.btnKosho);
		btnHikiByRaku = (Button) findViewById(R.id.btnHikiByRaku);
		btnRaku = (Button)findViewById(R.id.btnRaku); 
		chkHoldFlg = (CheckBox)findViewById(R.id.chkBoxHoldFlg);
		
		// btnHikiClick serves three buttons here and at btnHikiSaikosho below, so all Hiki
		// variants share one confirmation and send division "2".
		btnHikiByJisha.setOnClickListener(btnHikiClick);
		btnSonomamaRaku.setOnClickListener(btnRakuClick);
		btnKosho.setOnClickListener(btnKoshoClick);
		btnHikiByRaku.setOnClickListener(btnHikiClick);
		btnRaku.setOnClickListener(btnRaku2Click); 

		btnSaikosho = (Button) findViewById(R.id.btnSaiKosho);				
		btnSaikosho.setOnClickListener(btnSaikoshoClick);
		btnHikiSaikosho = (Button)findViewById(R.id.btnHikiSaikosho);
		btnHikiSaikosho.setOnClickListener(btnHikiClick);		
		
		
		btnRakuSaikosho = (Button) findViewById(R.id.btnRakuSaikosho);				
		btnRakuSaikosho.setOnClickListener(btnRaku3Click);
		
		
		
		//Saikosho
		blockSaikosho = (RelativeLayout)findViewById(R.id.blockSaikosho);
		
		lblHoldPrice2= (TextView)findViewById(R.id.lblHoldPrice2);
		lblReholdPrice= (TextView)findViewById(R.id.lblReHoldPrice);
		txtReHoldPrice= (EditText)findViewById(R.id.txtReHoldPrice);		  										  			
		lblDescrip1= (TextView)findViewById(R.id.lblDescrip1);
		lblDescrip2= (TextView)findViewById(R.id.lblDescrip2);
		lblLastBidPrice2 =(TextView)findViewById(R.id.lblLastBidPrice2);
		lblFuzai =(TextView)findViewById(R.id.lblFuzai);
		
		memoTitle = (TextView)findViewById(R.id.memoTitle);
		memoContent = (TextView)findViewById(R.id.memoContent);
		blockMemo =  (RelativeLayout) findViewById(R.id.blockMemo);
		
		
		
		
		btnFastKosho = (Button)findViewById(R.id.btnFastKosho);
	    btnFastKosho.setOnClickListener(btnFastKoshoClick);
	    
	    memoContent.setMovementMethod(new ScrollingMovementMethod());
	    
		// Order matters: initializeParameter fills itemInfo, which the request in
		// getNegotiationInfo and the label in initializeText both read. The request runs
		// asynchronously, so the code after it runs before its result arrives.
		this.initializeParameter();
		this.getNegotiationInfo();
		this.initializeText();

		// Fonts are created only after the request starts, and setFonts must follow this step
		// because it reads yGB and yGR.
		this.am= this.getApplicationContext().getAssets();
		yGB=Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
		yGR= Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");

		setFonts();


	}

	/**
	 * Gives labels and buttons the bold face and the memo text the regular face. btnHikiByJisha,
	 * btnFastKosho and the edit fields keep their default face.
	 */
	void setFonts()
	{
		// custom fonts are skipped on API level 19
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
		{
			lblSellNo.setTypeface(yGB);
			lblAskingPrice.setTypeface(yGB);
			lblHoldPrice.setTypeface(yGB);
			lblLastBidPrice.setTypeface(yGB);
			
			btnHikiByRaku.setTypeface(yGB);
			btnRaku.setTypeface(yGB);
			btnSaikosho.setTypeface(yGB);
			btnSonomamaRaku.setTypeface(yGB);
			btnKosho.setTypeface(yGB);
			btnHikiSaikosho.setTypeface(yGB);
			btnRakuSaikosho.setTypeface(yGB);
			
			lblHoldPrice2.setTypeface(yGB);
			lblReholdPrice.setTypeface(yGB);
			lblDescrip1.setTypeface(yGB);
			lblDescrip2.setTypeface(yGB);
			
			lblLastBidPrice2.setTypeface(yGB);
			lblFuzai.setTypeface(yGB);
			memoTitle.setTypeface(yGB);
			memoContent.setTypeface(yGR);
		}

	}

	/**
	 * The cast to int requires the stored "SearchMode" value to be an Integer. A missing item
	 * gives an empty ItemInfo rather than null, so later getters do not fail on a null receiver.
	 */
	private void initializeParameter() {
		this.searchMode = (int) this.getActivityParam("SearchMode", 8);
		this.itemInfo = (ItemInfo) this.getActivityParam("ItemInfo",
				new ItemInfo());
	}

	/**
	 * Splits the layout the same way the load callback does for modes other than 2, but without
	 * the rehold-price case that switches to the Saikosho block.
	 */
	@SuppressWarnings("unused")
	private void initializeVisibleControls() {
		if (this.searchMode == 2) {
			blockJisha.setVisibility(View.VISIBLE);
			lblAskingPrice.setVisibility(View.VISIBLE);
			blockRaku.setVisibility(View.GONE);
		} else {
			blockJisha.setVisibility(View.GONE);
			lblAskingPrice.setVisibility(View.GONE);
			blockRaku.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the sell number as box number and sub number joined by a hyphen, so box 12, sub 3
	 * reads "12-3".
	 */
	private void initializeText() {
		lblSellNo.setText(itemInfo.getBoxNo() + "-"
				+ itemInfo.getBoxSubNo());
	}

	/**
	 * Returns the view findViewById gives for the id, or null when the layout has no such view.
	 */
	private TextView getTextView(int id) {
		TextView lbl = (TextView) findViewById(id);
		if (lbl == null) {
			return null;
		} else {
			return lbl;
		}
	}

	/**
	 * Checks the price typed for a registration and shows one message box for the first rule that
	 * fails. Type 1 checks the hold-price field; any other type checks the rehold field. Both
	 * fields are trimmed before checking.
	 */
	private boolean validateBeforeRegister(int type) 
	{
		String upperLimit;

		String strBidPrice =
				txtHoldPrice.getText().toString().trim();
		
		String strReholdPrice =
				txtReHoldPrice.getText().toString().trim();
		
		// An empty field or the exact text "0" is rejected with the no-hold-price message; a text
		// such as "00" is not equal to "0", so it goes on to the numeric checks.
		String targetVar="";
		if (type == 1)
		{
			targetVar=strBidPrice;
		}else{
			targetVar=strReholdPrice;
		}
				
						// holdPrice
		if (targetVar.equals("")|| targetVar.equals("0"))
		{
			MessageBox
			.show(getActivityContext(),
					getActivityContext()
							.getString(R.string.register_negotiation_message_title),
					getActivityContext()
							.getString(
									R.string.register_negotiation_message_no_holdPrice));
			return false;			
			
			
		}
		
		
		// Type 1 accepts the range lastPrice to askingPrice, with both ends included. With last
		// price 1000 and asking price 5000, an entry of 800 fails holdPrice_check, 6000 fails
		// holdPrice_check2, and 1000, 3000 or 5000 pass.
		if (type==1)
		{

			// holdPrice
			if (Integer.parseInt(targetVar) < Integer
					.parseInt(this.negotiationInfo.getLastPrice())) 
			{
				MessageBox
						.show(getActivityContext(),
								getActivityContext()
										.getString(R.string.register_negotiation_message_title),
								getActivityContext()
										.getString(
												R.string.register_negotiation_message_holdPrice_check));
				return false;
			}
	
			upperLimit = this.negotiationInfo.getAskingPrice();
			if (Integer.parseInt(targetVar) > Integer
					.parseInt(upperLimit)) {
				MessageBox
						.show(getActivityContext(),
								getActivityContext()
										.getString(R.string.register_negotiation_message_title),
								getActivityContext()
										.getString(
												R.string.register_negotiation_message_holdPrice_check2));
	
				return false;
			}
		}else{ //type 2 Saikosho
			
				// Saikosho uses the same lower bound but caps the price at the loaded hold price
				// and reports holdPrice_check3 above it. With last price 1000 and hold price 4000,
				// an entry of 4500 fails and 4000 passes.
				if (Integer.parseInt(targetVar) < Integer
						.parseInt(this.negotiationInfo.getLastPrice())) 
				{
					MessageBox
							.show(getActivityContext(),
									getActivityContext()
											.getString(R.string.register_negotiation_message_title),
									getActivityContext()
											.getString(
													R.string.register_negotiation_message_holdPrice_check));
					return false;
				}
			
			
			
			upperLimit = this.negotiationInfo.getHoldPrice();

			if (Integer.parseInt(targetVar) > Integer
					.parseInt(upperLimit)) {
				MessageBox
						.show(getActivityContext(),
								getActivityContext()
										.getString(R.string.register_negotiation_message_title),
								getActivityContext()
										.getString(
												R.string.register_negotiation_message_holdPrice_check3));
				return false;
			}

     	}
		
		return true;
	}

	/**
	 * Shows the progress dialog and requests the negotiation data for the item. The success
	 * callback stores the result and arranges the layout from it; a failure disables every action.
	 */
	private void getNegotiationInfo() {
		HTTPService httpService = new HTTPService(new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object returnObject) {
				// Saved into the field before anything else, so the buttons can read it once this
				// callback has run.
				negotiationInfo = (NegotiationInfo) returnObject;
				if (negotiationInfo != null) {
					String lastBidPrice = String.valueOf(negotiationInfo
							.getLastPrice());
					
					String askingPrice = String.valueOf(negotiationInfo
							.getAskingPrice());
					
					
					
					lblAskingPrice
							.setText(String.format(
									"%s%s",
									getActivityContext()
											.getString(
													R.string.register_negotiation_askingPrice_title),
									Utilities.formatPrice(getActivityContext(),
											askingPrice)));
					// In mode 2 the hold price is typed by the user, so the field gets focus and
					// the check box takes the server's hold flag ("1" ticks it). Other modes only
					// display the stored hold price.
					if (searchMode == 2) {
						txtHoldPrice.requestFocus();
						chkHoldFlg.setChecked(negotiationInfo.getHoldFlg().equals("1"));
						
										
						
					} else {
						lblHoldPrice.setText(Utilities.formatPrice(getActivityContext(),
												negotiationInfo.getHoldPrice()));
					}
					
					
					
					//Saikosho
					String reholdPrice = negotiationInfo.getReholdPrice();
					// Mode 2 shows the Saikosho block when a rehold price other than empty or "0"
					// exists, and the Jisha block otherwise. Every other mode shows the Raku block
					// with the second last-bid title.
					if (searchMode == 2) {
						
					if (reholdPrice!=null && (!reholdPrice.equals("")) && !reholdPrice.equals("0"))
					{
								lblDescrip1.setVisibility(View.GONE);
								blockJisha.setVisibility(View.GONE);								
							
							lblAskingPrice.setVisibility(View.VISIBLE);
							  										  				
								blockRaku.setVisibility(View.GONE);
								blockSaikosho.setVisibility(View.VISIBLE);
								
								lblLastBidPrice.setVisibility(View.VISIBLE);
								lblLastBidPrice							
								.setText(String.format(
										"%s%s",
										getActivityContext()
												.getString(
														R.string.register_negotiation_lastBidPrice_title),
										Utilities.formatPrice(getActivityContext(),
												lastBidPrice)));
							
							
												
							
					}else{
								blockJisha.setVisibility(View.VISIBLE);
								lblDescrip1.setVisibility(View.VISIBLE);
								lblLastBidPrice.setVisibility(View.GONE);
								lblAskingPrice.setVisibility(View.VISIBLE);
								
								blockRaku.setVisibility(View.GONE);
								blockSaikosho.setVisibility(View.GONE);
						}
					}else	
					{
							lblDescrip1.setVisibility(View.GONE);
							blockJisha.setVisibility(View.GONE);
							lblAskingPrice.setVisibility(View.GONE);
							blockRaku.setVisibility(View.VISIBLE);
							blockSaikosho.setVisibility(View.GONE);
							lblLastBidPrice.setVisibility(View.VISIBLE);
						lblLastBidPrice							
						.setText(String.format(
								"%s%s",
								getActivityContext()
										.getString(
												R.string.register_negotiation_lastBidPrice_title2),
								Utilities.formatPrice(getActivityContext(),
										lastBidPrice)));
								
					}
				} else {
					// No data: the blocks stay hidden, as after a failed load.
					hideProgressDialog();
					return;
				}
				
				 // These Saikosho, last-bid and absence-bid labels are filled in every mode, even
				 // when their block is hidden. The string resources act as format patterns that
				 // receive the formatted price.
				 lblHoldPrice2.setText(String.format(
							getActivityContext().getString(R.string.saikosho_holdprice)
							, Utilities.formatPrice(getActivityContext(),negotiationInfo.getHoldPrice())));
				 
				 lblReholdPrice.setText(String.format(
							getActivityContext().getString(R.string.saikosho_reholdprice)
							, Utilities.formatPrice(getActivityContext(),negotiationInfo.getReholdPrice())));
				 lblLastBidPrice2 .setText(String.format(
						 getActivityContext().getString(R.string.neg_lastbidprice2)
						 , Utilities.formatPrice(getActivityContext(),negotiationInfo.getLastPrice())));
				 
				 
				hideProgressDialog();
				lblFuzai.setText(String.format(
					getActivityContext().getString(R.string.neg_fuzai)
					, Utilities.formatPrice(getActivityContext(),negotiationInfo.getAbsenceBidPrice())));
				
				//Memo ari nashi
				memoContent.setText(negotiationInfo.getMemo());
				
				// The memo block is only ever made visible here, never hidden, so an empty memo
				// leaves it as the layout defines it.
				if (negotiationInfo.getMemo().length()>0)
				{
					blockMemo.setVisibility(View.VISIBLE);
				}
				
				
				
			}

			// Load failure disables every action button, because all of them read negotiationInfo,
			// which was never set. ERROR_CANCEL closes the dialog without any message.
			@Override
			public void onFailed(int errorCode) {
				hideProgressDialog();
				setEnableControls(false);
				switch (errorCode) {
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
				case HTTPService.ERROR_CANCEL:
					break;
				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}

		});
		
		
		// The progress dialog goes up before the request starts; each success and failure path in
		// the callback takes it down again.
		this.showProgressDialog(R.string.please_waiting);
		httpService.getNegotiationInfo(itemInfo.getPlaceId(),
				itemInfo.getTimesNo(), String.valueOf(itemInfo.getItemNo()));
		
	
		
	}

	/**
	 * Sends the final result for the item. "1" comes from Kosho, "2" from Hiki and "6" from any
	 * Raku button; the hold price and hold flag sent with it are derived below from the mode and
	 * the loaded data.
	 */
	private void updateSellingResult(String bidWinDivision) {
		HTTPService httpService = new HTTPService(new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object returnObject) {
				BaseInfo baseInfo = (BaseInfo) returnObject;
				hideProgressDialog();
				// Only status 0 counts as success. Any other status shows the server error, and
				// the buttons keep their state.
				if (baseInfo.getStatus() == 0) {
					setEnableControls(false);
					
					
					
					//kokachi
					RealLuceAuctionApplication.isUpdatedKosho = true;

					// The screen closes only after the user dismisses the success message, which
					// goes to the dismiss listener rather than a button.
					MessageBox
							.show(getActivityContext(),
									getString(R.string.register_negotiation_message_title),
									getString(R.string.register_negotiation_message_success),
									new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(
												DialogInterface dialog) {
											closeActivity();
										}
									});
					
					
					
				} else {
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_server_error);
				}
			}

			// Unlike a load failure, an update failure re-enables the buttons so the user can send
			// again.
			@Override
			public void onFailed(int errorCode) {
				hideProgressDialog();
				setEnableControls(true);
				switch (errorCode) {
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
				case HTTPService.ERROR_CANCEL:
					break;
				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}
		});
		this.showProgressDialog(R.string.please_waiting);
		
		// In mode 2, division "6" sends the rehold price only when one exists, so rehold "4000"
		// sends "4000" while rehold "0" sends "". Division "1" sends the trimmed field text, and
		// "2" sends "". Mode 3 always sends the loaded hold price; other modes send "".
		String holdPrice="";
		
		String reholdPrice= negotiationInfo.getReholdPrice();
		
		//jisha
		if (searchMode==2)
		{
		
			// The Raku buttons differ only in the price their dialog shows. All three reach this
			// point with "6", so the price sent depends on the mode and rehold price, not on which
			// button was pressed.
			if (bidWinDivision.equals("6") && (reholdPrice!=null)&&(reholdPrice.length()>0)	&&!reholdPrice.equals("0"))
			{
				holdPrice=reholdPrice;
			}
			else if (searchMode ==2 && bidWinDivision.equals("1"))
			{
				holdPrice=txtHoldPrice.getText().toString().trim();
			}
		}else if (searchMode == 3)
		{
			//saiketsu
			holdPrice=negotiationInfo.getHoldPrice();
		}
		
		
		
		// The flag is "1" only for a Kosho in mode 2 with the check box ticked; all other cases
		// send "0".
		String holdflag="0";
		
		if (bidWinDivision.equals("1") && this.searchMode==2) //kosho
		{
			if (this.chkHoldFlg.isChecked())
			{
				holdflag="1";
			}
			
		}			
		
		httpService.updateSellingResult(itemInfo.getPlaceId(),
				itemInfo.getTimesNo(), String.valueOf(itemInfo.getItemNo()),
				holdPrice, holdflag, bidWinDivision);
	}
	
	
	/**
	 * Sends the rehold field's text as the item's new rehold price. btnSaikoshoClick validates
	 * that text as type 2 before its dialog leads here. The result is handled the same way as in
	 * updateSellingResult, including the flag, closing on success and re-enabling on failure.
	 */
	private void updateReholdPrice() 
	{
		
		HTTPService httpService = new HTTPService(new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object returnObject) {
				BaseInfo baseInfo = (BaseInfo) returnObject;
				hideProgressDialog();
				if (baseInfo.getStatus() == 0) {
					setEnableControls(false);
					
					
					
					//kokachi
					RealLuceAuctionApplication.isUpdatedKosho = true;

					MessageBox
							.show(getActivityContext(),
									getString(R.string.register_negotiation_message_title),
									getString(R.string.register_negotiation_message_success),
									new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(
												DialogInterface dialog) {
											closeActivity();
										}
									});
					
					
					
				} else {
					MessageBox.show(getActivityContext(), R.string.error_title_webservice,
							R.string.error_message_server_error);
				}
			}

			@Override
			public void onFailed(int errorCode) {
				hideProgressDialog();
				setEnableControls(true);
				switch (errorCode) {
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
				case HTTPService.ERROR_CANCEL:
					break;
				default:
					MessageBox.show(getActivityContext(),
							R.string.error_title_webservice,
							R.string.error_message_unknow);
					break;
				}
			}
		});
		this.showProgressDialog(R.string.please_waiting);
		
		
		
		httpService.updateReholdPrice(itemInfo.getPlaceId(),
				itemInfo.getTimesNo(), String.valueOf(itemInfo.getItemNo()),
				txtReHoldPrice.getText().toString());
		
		
	}	

	/**
	 * The five main buttons, the Saikosho, Hiki/Raku Saikosho and fast Kosho buttons: all of them
	 * read the loaded data.
	 */
	private void setEnableControls(boolean isEnable) {
		// Called with false after a failed load or a successful update, and with true after a
		// failed update.
		btnHikiByJisha.setEnabled(isEnable);
		btnSonomamaRaku.setEnabled(isEnable);
		btnKosho.setEnabled(isEnable);
		btnHikiByRaku.setEnabled(isEnable);
		btnRaku.setEnabled(isEnable);
		btnSaikosho.setEnabled(isEnable);
		btnHikiSaikosho.setEnabled(isEnable);
		btnRakuSaikosho.setEnabled(isEnable);
		btnFastKosho.setEnabled(isEnable);
	}

	/**
	 * Builds a two-button confirmation whose message is a string resource id. It cannot be
	 * cancelled, so the user has to choose one of the two buttons.
	 */
	private void confirmMessage(int titleMessage, int contentMessage,
			String positiveTitle, String negativeTitle,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(contentMessage);
		alertDialog.setTitle(titleMessage);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(positiveTitle, positiveListener);
		alertDialog.setNegativeButton(negativeTitle, negativeListener);
		this.createAlertDialog(alertDialog);
	}

	/**
	 * Same as confirmMessage, but the message is an already formatted string, so callers can
	 * insert a price into it.
	 */
	private void confirmMessageByFormat(int titleMessage,
			String contentMessage, String positiveTitle, String negativeTitle,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(contentMessage);
		alertDialog.setTitle(titleMessage);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(positiveTitle, positiveListener);
		alertDialog.setNegativeButton(negativeTitle, negativeListener);
		this.createAlertDialog(alertDialog);
	}

	/**
	 * The dialog is shown before its views are looked up, because an AlertDialog creates its
	 * content views only when it is shown.
	 */
	private void createAlertDialog(AlertDialog.Builder alertDialog) {
		AlertDialog dialog = alertDialog.create();
		dialog.show();
		
		
		TextView dialogBaseTxtView =
				 (TextView) dialog.findViewById(android.R.id.message);

				dialogBaseTxtView.setGravity(Gravity.CENTER);
			 
			//set center text alertTitle
	       int textViewId = getResources()
	       .getIdentifier("alertTitle", "id", "android");
	       
	         // The title view is found by its framework resource name. getIdentifier returns 0
	         // when that name does not exist, findViewById then gives null, and the title keeps
	         // its default alignment.
	         TextView alertTitle = (TextView)dialog.findViewById(textViewId);
	             
	       if(alertTitle != null){
	     	  alertTitle.setGravity(Gravity.CENTER);
	       }		
		
	}

	/**
	 * Kosho flow: hides the keyboard, checks the hold price as type 1 and, if it passes, asks for
	 * confirmation. A ticked hold-flag box adds an extra dialog before the price confirmation.
	 */
	private void setKoshoClick() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(txtHoldPrice.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		
		// The formatted price is only used in the confirmation text; validation and the request
		// read the field's raw text.
		String strBidPrice = Utilities.formatPrice(getActivityContext(),txtHoldPrice.getText().toString().trim());

		boolean valid;
		
		int type=1;
		
		valid =this.validateBeforeRegister(type );
		
		if (valid) 
				{			
				
				if (chkHoldFlg.isChecked())
				{
					confirmMessageByFormat(R.string.register_negotiation_message_title,
							getString(R.string.neg_confirm_chkbox),
							getString(R.string.register_negotiation_ok),
							getString(R.string.register_negotiation_cancel),
							okButtonOfConfirmChkbox,
							cancelClick);					
					
				}else
				{
					confirmMessageByFormat(R.string.register_negotiation_message_title,
						String.format(getString(R.string.register_negotiation_message_confirm_kosho),
								strBidPrice),
						getString(R.string.register_negotiation_ok),
						getString(R.string.register_negotiation_cancel),
						okButtonOfKoshoClick, cancelClick);	
				}
				
		}


	}
	
	/**
	 * Same flow as setKoshoClick, but the hold field is first filled with the asking price. The
	 * upper bound is then met exactly, so only the lower bound or an empty or "0" asking price can
	 * stop it. The field keeps that value even if the user cancels.
	 */
	private void setFastKoshoClick() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(txtHoldPrice.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		
		txtHoldPrice.setText(negotiationInfo.getAskingPrice());

		
		
		String strBidPrice = Utilities.formatPrice(getActivityContext(),txtHoldPrice.getText().toString().trim());

		boolean valid;
		
		int type=1;
		
		valid =this.validateBeforeRegister(type );
		
		if (valid) 
				{
			if (chkHoldFlg.isChecked())
			{
				confirmMessageByFormat(R.string.register_negotiation_message_title,
						getString(R.string.neg_confirm_chkbox),
						getString(R.string.register_negotiation_ok),
						getString(R.string.register_negotiation_cancel),
						okButtonOfConfirmChkbox,
						cancelClick);
			}else
			{
				confirmMessageByFormat(R.string.register_negotiation_message_title,
					String.format(getString(R.string.register_negotiation_message_confirm_kosho),
							strBidPrice),
					getString(R.string.register_negotiation_ok),
					getString(R.string.register_negotiation_cancel),
					okButtonOfKoshoClick, cancelClick);
			}
			
			
				}


	}	
	

	/**
	 * Confirms a Hiki. Mode 8 uses the first confirmation text and every other mode the second; OK
	 * sends division "2" with no hold price.
	 */
	private View.OnClickListener btnHikiClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(txtHoldPrice.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			confirmMessage(
					R.string.register_negotiation_message_title,
					searchMode == 8 ? R.string.register_negotiation_message_confirm_hiki
							: R.string.register_negotiation_message_confirm_hiki2,
					getString(R.string.register_negotiation_ok),
					getString(R.string.register_negotiation_cancel),
					okButtonOfHikiClick, cancelClick);
		
		}
	};

	
	/**
	 * Checks the rehold field as type 2 and confirms it with the formatted price; OK calls
	 * updateReholdPrice instead of updateSellingResult.
	 */
	private View.OnClickListener btnSaikoshoClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			{
			   	//CLICK TO REMOVE SOFTKEY
			
		         	InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		inputMgr.hideSoftInputFromWindow(txtReHoldPrice.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		    	  
		    		String strBidPrice =Utilities.formatPrice(getActivityContext(),txtReHoldPrice.getText().toString().trim());
		    		
		    		boolean valid= validateBeforeRegister(2);
		    		if (valid)
		    		{
		    			confirmMessageByFormat(R.string.register_negotiation_message_title,
		    					String.format(getString(R.string.register_negotiation_message_confirm_saikosho),strBidPrice)
		    					,
		    						getString(R.string.register_negotiation_ok),
		    						getString(R.string.register_negotiation_cancel),
		    						okButtonOfSaikoshoClick,
		    						cancelClick);
		    		
		    		}
		       
		    }
		}
 };	
 	
private DialogInterface.OnClickListener okButtonOfSaikoshoClick = new DialogInterface.OnClickListener() {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		updateReholdPrice();
		
			}

	};	 	
	
	
	
	/**
	 * Raku confirmation showing the loaded last price; OK sends division "6".
	 */
	private View.OnClickListener btnRakuClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			
			
			String strBidPrice = Utilities.formatPrice(getActivityContext(),negotiationInfo.getLastPrice());
			confirmMessageByFormat(R.string.register_negotiation_message_title,
					String.format(getActivityContext().getString(R.string.register_negotiation_message_confirm_raku),
							strBidPrice),
							getString(R.string.register_negotiation_ok),
						getString(R.string.register_negotiation_cancel),
						okButtonOfRakuClick, cancelClick);
		
		}
	};

	
	/*
	From Hold
	*/
	private View.OnClickListener btnRaku2Click = new View.OnClickListener() {

		// Shows the loaded hold price with the raku2 text, but OK runs the same division "6"
		// update as the other Raku buttons.
		@Override
		public void onClick(View view) {
					
			String strBidPrice = Utilities.formatPrice(getActivityContext(),negotiationInfo.getHoldPrice());
			confirmMessageByFormat(R.string.register_negotiation_message_title,
					String.format(getActivityContext().getString(R.string.register_negotiation_message_confirm_raku2),strBidPrice),
							getString(R.string.register_negotiation_ok),
						getString(R.string.register_negotiation_cancel),
						okButtonOfRakuClick, cancelClick);
		
		}
	};
	
	/*
	From Resale
	*/		
private View.OnClickListener btnRaku3Click = new View.OnClickListener() {

		// Shows the loaded rehold price with the same text as btnRakuClick; OK again sends
		// division "6".
		@Override
		public void onClick(View view) {
			
			
			
			String strBidPrice = Utilities.formatPrice(getActivityContext(),negotiationInfo.getReholdPrice());
			confirmMessageByFormat(R.string.register_negotiation_message_title,
					String.format(getActivityContext().getString(R.string.register_negotiation_message_confirm_raku),
							strBidPrice),
							getString(R.string.register_negotiation_ok),
						getString(R.string.register_negotiation_cancel),
						okButtonOfRakuClick, cancelClick);
		
		}
	};		
	
	

	private View.OnClickListener btnKoshoClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			setKoshoClick();

		}
	};
	
private View.OnClickListener btnFastKoshoClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			setFastKoshoClick();

		}
	};	
	

	private DialogInterface.OnClickListener okButtonOfHikiClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			updateSellingResult("2");
		}

	};
	
	private DialogInterface.OnClickListener okButtonOfKoshoClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			updateSellingResult("1");
		}

	};
	
	/**
	 * Second step of the Kosho flow when the hold-flag box is ticked. It reads the hold field
	 * again and opens the price confirmation, whose OK sends division "1".
	 */
	private  DialogInterface.OnClickListener okButtonOfConfirmChkbox = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			
			String strBidPrice = Utilities.formatPrice(getActivityContext(),txtHoldPrice.getText().toString().trim());
			confirmMessageByFormat(R.string.register_negotiation_message_title,
				String.format(getString(R.string.register_negotiation_message_confirm_kosho),
						strBidPrice),
				getString(R.string.register_negotiation_ok),
				getString(R.string.register_negotiation_cancel),
				okButtonOfKoshoClick, cancelClick);

			
		}
		
	};
	

	private DialogInterface.OnClickListener okButtonOfRakuClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			updateSellingResult("6");
		}

	};

	/**
	 * Every confirmation shares this cancel listener; it only dismisses the dialog and sends
	 * nothing.
	 */
	private DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * The Saikosho and memo views are declared down here but assigned in initialization, which
	 * runs before any listener can use them.
	 */
	private RelativeLayout blockSaikosho, blockMemo;
	private TextView lblHoldPrice2;
	private TextView lblReholdPrice, lblLastBidPrice2, lblFuzai, memoTitle,
			memoContent;

	private Button btnSaikosho, btnHikiSaikosho, btnRakuSaikosho, btnFastKosho;
	private EditText txtReHoldPrice;

	private TextView.OnEditorActionListener txtPriceAction = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView view, int actionId,
				KeyEvent event) {

			// Any editor action on a field using this listener starts the Kosho flow; returning
			// true marks the action as handled.
			setKoshoClick();

			return true;
		}

	};

}
