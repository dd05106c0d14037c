/*
 * Shows one photo of a lot in a full-width dialog with a pinch-zoom view, fetched over HTTP each
 * time show(sellNo, index, localNo) is called. That method opens the dialog and a separate
 * progress dialog, clears the old image and asks HTTPService for the images. The callback picks
 * the image numbered by index, decodes it or falls back to a no-photo drawable, and hides the
 * progress dialog. On failure it hides the progress dialog and shows a message for the failure
 * type. dismiss closes and recreates the progress dialog so the next show has one ready.
 */
package cybevex.auction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.ImageInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.commons.MessageBox;
import cybevex.auction.commons.Utilities;
import cybevex.auction.view.PinchImageView;

public class ImageViewDialog extends Dialog {

	private Context context;
	private Button btnBack;

	private PinchImageView imvImage;
	/**
	 * Owned by this dialog: built in onCreate, rebuilt in dismiss, and shown and hidden around
	 * each image request.
	 */
	private ProgressDialog progressDialog;

	private View.OnClickListener backClickListener;
	RelativeLayout rlayout;

	public ImageViewDialog(Activity activity, View.OnClickListener back_click_listener) {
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
		setContentView(R.layout.dialog_image_view);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		makeProgressDialog();

		WindowManager.LayoutParams objWindowParam = getWindow().getAttributes();
		// Full screen width.
		objWindowParam.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(objWindowParam);

		rlayout = (RelativeLayout)findViewById(R.id.layoutParent);
		btnBack = (Button) findViewById(R.id.btnBack);
		if (backClickListener != null) {
			btnBack.setOnClickListener(backClickListener);
		}

		imvImage = (PinchImageView) findViewById(R.id.imvImage);

		// The back button's font is set on every API level except exactly KITKAT.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
			this.setFont();
		}

	}

	private void setFont() {
		AssetManager assets = getContext().getAssets();
		Typeface typefaceb = Typeface
				.createFromAsset(assets, "fonts/YUGOTHB.TTC");
		btnBack.setTypeface(typefaceb);
	}

	public void show(final String sellNo, final String index, final String localNo) {
		// On first display show() runs onCreate, which assigns imvImage and progressDialog before
		// they are used below.
		this.show();
		progressDialog.show();
		// Clears the image from an earlier request so it does not stay visible while the new one
		// loads.
		imvImage.setImageBitmap(null);
		HTTPServiceCallback cb = new HTTPServiceCallback() {

			@Override
			public void onSucessfully(Object info) {
				ImageInfo imgInfo = (ImageInfo) info;
				// index is parsed as a decimal integer, and a non-numeric value throws
				// NumberFormatException here. Values 1 to 10 select getImg1 to getImg10. For
				// example, "3" takes getImg3, passes its bytes through Utilities.rotaledByteArr
				// and decodes the returned array from offset 0 to its full length.
				switch (Integer.parseInt(index)) {
					case 1:
						if (imgInfo.getImg1() != null) {
							// A null result from getImg shows the auction_no_photo drawable
							// instead, and the progress dialog is hidden in both branches.
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg1()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg1()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;
					case 2:
						if (imgInfo.getImg2() != null) {
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg2()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg2()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;
					case 3:
						if (imgInfo.getImg3() != null) {
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg3()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg3()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;
					case 4:
						if (imgInfo.getImg4() != null) {
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg4()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg4()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;
					case 5:
						if (imgInfo.getImg5() != null) {
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg5()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg5()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;
					case 6:
						if (imgInfo.getImg6() != null) {
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg6()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg6()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;
					case 7:
						if (imgInfo.getImg7() != null) {
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg7()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg7()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;
					case 8:
						if (imgInfo.getImg8() != null) {
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg8()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg8()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;
					case 9:
						if (imgInfo.getImg9() != null) {
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg9()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg9()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;
					case 10:
						if (imgInfo.getImg10() != null) {
							imvImage.setImageBitmap(BitmapFactory.decodeByteArray(
									Utilities.rotaledByteArr(imgInfo.getImg10()),
									0,
									Utilities.rotaledByteArr(imgInfo.getImg10()).length));
						} else {
							imvImage.setImageResource(R.drawable.auction_no_photo);
						}
						progressDialog.hide();
						break;

				}
			}

			@Override
			public void onFailed(int failureTyoe) {
				// Hidden for every failure type, including ERROR_CANCEL, which shows no message.
				progressDialog.hide();
				switch (failureTyoe) {
					// Each known failure code maps to its own message under the same web-service
					// title; any other code falls through to the unknown-error message.
					case HTTPService.ERROR_NETWORK:
						MessageBox
								.show(
										context,
										R.string.error_title_webservice,
										R.string.error_message_xml_connect_gateway);
						break;
					case HTTPService.ERROR_XMLPARSER:
						MessageBox.show(context,
								R.string.error_title_webservice,
								R.string.error_message_xml_parser);
						break;
					case HTTPService.ERROR_RETURN_DATA_INVALID:
						MessageBox.show(context,
								R.string.error_title_webservice,
								R.string.error_message_return_data_invalid);
						break;
					case HTTPService.ERROR_SERVER_ERROR:
						MessageBox.show(context,
								R.string.error_title_webservice,
								R.string.error_message_server_error);
						break;
					case HTTPService.ERROR_CANCEL:
						break;
					default:
						MessageBox.show(context,
								R.string.error_title_webservice, R.string.error_message_unknow);

						break;
				}
			}
		};
		HTTPService service = new HTTPService(cb);
		// The request uses the id of the first entry in RealLuceAuctionApplication.allPlaces, so
		// that list must not be empty when show is called.
		service.getImage(RealLuceAuctionApplication.allPlaces.get(0).getIdNo(), localNo, sellNo, index);
	}

	private void makeProgressDialog() {
		// Built on the dialog's own context and made non-cancelable, so the back key does not
		// close it while an image loads.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(getContext().getText(R.string.please_waiting));
		progressDialog.setCancelable(false);
	}

	@Override
	public void dismiss() {
		// The progress dialog is dismissed and replaced before this dialog closes, so the next
		// show(sellNo, index, localNo) call uses a new instance rather than the dismissed one.
		progressDialog.dismiss();
		makeProgressDialog();
		super.dismiss();
	}
}
