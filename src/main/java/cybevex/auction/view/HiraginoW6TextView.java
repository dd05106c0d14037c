/*
 * TextView that loads the Hiragino W6 font from the app assets when it is constructed and applies
 * it on every Android version except KitKat (API 19).
 */
package cybevex.auction.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class HiraginoW6TextView extends TextView {
    public HiraginoW6TextView(Context context) {
        super(context);
        init(context);
    }

    public HiraginoW6TextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HiraginoW6TextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // A new Typeface is created for each instance. Because init runs after super, this font
        // replaces any typeface that was set from XML attributes.
        Typeface font_bold = Typeface.createFromAsset(context.getAssets(), "fonts/hiragino_kakugo_w6.otf");
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            this.setTypeface(font_bold);
        }
    }
}
