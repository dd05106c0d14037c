package cybevex.auction.crypt;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the personal fields of a preview request with AES-128/CBC and reads them back.
 * encrypt returns the random IV followed by the cipher text; the caller Base64-encodes it for
 * the form. decrypt takes that Base64 text as the server sends it back. The server holds the
 * same key.
 */
public class Crypt {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final byte[] KEY = "cybevexAuction16".getBytes(StandardCharsets.US_ASCII);
	private static final int IV_LENGTH = 16;

	private final SecretKeySpec key = new SecretKeySpec(KEY, "AES");

	public byte[] encrypt(String text) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
		System.arraycopy(body, 0, result, IV_LENGTH, body.length);
		return result;
	}

	public byte[] decrypt(String base64Text) throws Exception {
		// The MIME decoder skips the line breaks that Base64.DEFAULT puts in the text.
		byte[] data = Base64.getMimeDecoder().decode(base64Text);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
		return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}
}
