/*
 * Limits an EditText by the Shift-JIS byte length of its text, not by its character count. An
 * anonymous TextWatcher saves the text, the edit start and whether the limit was already reached
 * in beforeTextChanged. afterTextChanged then uses that snapshot to roll back a rejected edit.
 * UNLIMITED is a marker value meaning no byte limit is applied.
 */
package cybevex.auction.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LimitedEditText extends EditText {

	/* 入力可能最大バイト数の定数 */
	public static final int UNLIMITED = -100;
	
	/* 入力可能最大バイト数 */
	private int maxLength = UNLIMITED;
	
	public LimitedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents(attrs);
	}

	public LimitedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents(attrs);
	}

	public LimitedEditText(Context context) {
		super(context);
		initComponents(null);
	}
	
	private void initComponents(AttributeSet attrs) {
		if (attrs != null) {
			// The android:maxLength value from XML becomes the byte limit. If the attribute is
			// absent, or the view is built in code, the field stays UNLIMITED.
			maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", UNLIMITED);
		}
		
		super.addTextChangedListener(new TextWatcher() {
			String text;
			int beforeCursorPosition = 0;
			boolean isMaxLength = false;
			
			@Override
			public void afterTextChanged(Editable s) {
				// When the text was already at maxLength bytes before this edit and did not get
				// shorter, or the edit takes it past maxLength bytes, the saved text and cursor are
				// restored, so only deletions go through at the limit.
				if (isMaxLength && s.toString().length() >= text.length()
						|| maxLength != UNLIMITED && s.toString().getBytes(Charset.forName("Shift-JIS")).length > maxLength) {
					// The watcher is detached while restoring. Otherwise setText would run
					// beforeTextChanged and afterTextChanged on itself again and overwrite the
					// snapshot mid-restore.
					LimitedEditText.this.removeTextChangedListener(this);
					LimitedEditText.this.setText(text);
					// The cursor returns to where the rejected edit began, so a paste at position
					// 3 leaves the cursor at 3.
					LimitedEditText.this.setSelection(beforeCursorPosition);
					LimitedEditText.this.addTextChangedListener(this);
					isMaxLength = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// If Shift-JIS is not supported, the exception is dropped and the snapshot from
				// the previous edit stays in place.
				try {
					// In Shift-JIS an ASCII letter counts 1 byte and a full-width kana counts 2.
					// With maxLength 10, five kana reach the limit.
					int bytesCount = s.toString().getBytes("Shift-JIS").length;
					text = s.toString();
					beforeCursorPosition = start;
					// This is true when the text is already at or over the limit, for example 10
					// bytes with maxLength 10.
					isMaxLength = maxLength != UNLIMITED && bytesCount >= maxLength;
				} catch(UnsupportedEncodingException e) {
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
