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

public class HiraginoW3TextView extends TextView {
    public HiraginoW3TextView(Context context) {
        super(context);
        init(context);
    }
    public HiraginoW3TextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HiraginoW3TextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this after super, so every instance builds its own Typeface from the
     * asset; nothing is cached here.
     */
    public void init(Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/hiragino_kakugo_w3.otf");
            setTypeface(font);
        }
    }
}
