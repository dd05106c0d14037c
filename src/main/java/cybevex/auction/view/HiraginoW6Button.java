/*
 * Button that loads the Hiragino W6 font from the app assets in every constructor and applies it,
 * except on Android KitKat (API 19), where the default typeface is kept.
 */
package cybevex.auction.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class HiraginoW6Button extends Button {
    public HiraginoW6Button(Context context) {
        super(context);
        init(context);
    }

    public HiraginoW6Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HiraginoW6Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // The asset is read on every construction, even on KitKat where the result is unused. If
        // the file is missing, createFromAsset throws.
        Typeface font_bold = Typeface.createFromAsset(context.getAssets(), "fonts/hiragino_kakugo_w6.otf");
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            this.setTypeface(font_bold);
        }
    }
}
