package cybevex.auction.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: the private log files, price text, screen units, the pictures
 * the server sends and the device address sent with a login.
 */
public class Utilities {

	/**
	 * Appends one time-stamped line to the private file named by the configuration. Logging never
	 * fails the caller: a missing name or a write error is ignored.
	 */
	public static void writeLog(Context context, String fileName, String message) {
		if (context == null || fileName == null || fileName.length() == 0) {
			return;
		}
		String line = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date())
				+ " " + message + "\n";
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_APPEND)) {
			out.write(line.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the whole content of a log file written by writeLog, or "" when there is none.
	 */
	public static String readLog(Context context, String fileName) {
		if (context == null || fileName == null || fileName.length() == 0) {
			return "";
		}
		try (FileInputStream in = context.openFileInput(fileName)) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int read;
			while ((read = in.read(chunk)) > 0) {
				buffer.write(chunk, 0, read);
			}
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Formats a price the server sent as plain digits, e.g. "1234567" gives "1,234,567 円". Text
	 * that is not a number, such as an empty price, gives "- 円".
	 */
	public static String formatPrice(Context context, String price) {
		try {
			return String.format(Locale.JAPAN, "%,d 円", Long.parseLong(price.trim()));
		} catch (Exception e) {
			return "- 円";
		}
	}

	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * The server keeps lot pictures as the camera took them, turned a quarter to the left. This
	 * turns one back upright and returns it as a JPEG. Bytes that are not a picture are returned
	 * unchanged.
	 */
	public static byte[] rotaledByteArr(byte[] image) {
		if (image == null) {
			return null;
		}
		Bitmap source = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (source == null) {
			return image;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
				matrix, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * The login sends the device's address. It is read from the device's own network interfaces,
	 * since start-up runs on the main thread and may not use the network; "" when there is none.
	 */
	public static String getPublicIPAddress(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
