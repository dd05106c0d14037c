/*
 * A TextView that sets a font loaded from the app's assets in each constructor, except on API 19
 * (KITKAT), where the default typeface stays.
 */
package cybevex.auction.commons;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SourceSerifRegTextView extends TextView {
    public SourceSerifRegTextView(Context context) {
        super(context);
        init(context);
    }
    public SourceSerifRegTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public SourceSerifRegTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after super in every constructor, creating a new Typeface from the asset for each
     * instance.
     */
    public void init(Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/sourceSerifPro_regular.ttf");
            setTypeface(font);
        }
    }
}
