package cybevex.auction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import cybevex.auction.HTTPInfo.ItemInfo;

/**
 * Takes a lot's pictures with the device camera, one per press of its shutter button, into the
 * picture slots from the given one up to the tenth, handing each JPEG to the callback with its
 * slot number.
 */
@SuppressWarnings("deprecation")
public class CameraDialog extends Dialog {

	public enum ShootingType {
		Continuous
	}

	public interface PictureCallback {
		void onPictureReady(int no, byte[] data);
	}

	private static final int LAST_SLOT = 10;

	private final PictureCallback callback;
	private Camera camera;
	private int slot;

	public CameraDialog(Activity activity, PictureCallback callback) {
		super(activity);
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Button shutter = new Button(getContext());
		shutter.setText("Shoot");
		shutter.setOnClickListener(v -> shoot());
		setContentView(shutter);
	}

	public void show(ShootingType type, int startNo, ItemInfo item) {
		slot = startNo;
		try {
			camera = Camera.open();
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		show();
	}

	private void shoot() {
		camera.takePicture(null, null, (data, cam) -> {
			callback.onPictureReady(slot, data);
			slot++;
			if (slot > LAST_SLOT) {
				dismiss();
			} else {
				cam.startPreview();
			}
		});
	}

	@Override
	public void dismiss() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.dismiss();
	}
}
