/*
 * Shows a modal card for a lane's current item with its photo, brand, model, serial number,
 * accessories and current price in the chosen currency. The constructor stores the caller's
 * listener, onCreate inflates the layout and binds the views, and show(LaneInfo, int) opens the
 * dialog before filling those views. The static getDisplayPrice can also be called on its own to
 * format a yen price.
 */
package cybevex.auction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.HTTPInfo.LaneInfo;
import cybevex.auction.R;
import cybevex.auction.commons.Utilities;

public class SuccessfullBitDialog  extends Dialog {
    private View.OnClickListener closeClickListener;
    ImageButton closeBtn;
    RelativeLayout formBgr;
    ImageView imgShuppin;
    TextView brandTxt;
    TextView modelTxt;
    TextView serialTxt;
    TextView accTxt;
    TextView priceTxt;

    public SuccessfullBitDialog(Activity activity, View.OnClickListener closeClickListener){
        super(activity);

        this.closeClickListener = closeClickListener;
        // Touches outside the window do not cancel the dialog; taps on the close button or the
        // form background go to the supplied listener instead (see onCreate).
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_successfull_bit);
        // Swaps the default dialog frame for a transparent background so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // get member
        closeBtn = (ImageButton)findViewById(R.id.closeBtn);
        imgShuppin = (ImageView)findViewById(R.id.imgShuppin);
        brandTxt = (TextView)findViewById(R.id.brandTxt);
        modelTxt = (TextView)findViewById(R.id.ModelTxt);
        serialTxt = (TextView)findViewById(R.id.SerialTxt);
        accTxt = (TextView)findViewById(R.id.AccTxt);
        priceTxt = (TextView)findViewById(R.id.PriceTxt);
        formBgr = (RelativeLayout)findViewById(R.id.formBgr);

        formBgr.setOnClickListener(closeClickListener);
        closeBtn.setOnClickListener(closeClickListener);
        // Custom typefaces are applied on every SDK level except KitKat, where the layout's own
        // typefaces stay.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT)
            setFont();
    }
    private void setFont() {
        AssetManager am = getContext().getAssets();
        Typeface boldFace = Typeface.createFromAsset(am, "fonts/YUGOTHB.TTC");
        Typeface regularFace = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");

        brandTxt.setTypeface(regularFace);
        modelTxt.setTypeface(regularFace);
        serialTxt.setTypeface(regularFace);
        accTxt.setTypeface(regularFace);

        // 値段については太字で表示
        priceTxt.setTypeface(boldFace);
    }

    public void show(LaneInfo laneInfo, int rate){
        // Must come first: Dialog.show() runs onCreate on the first call, which binds the view
        // fields used below; before that they are null.
        show();

        ItemInfo itemInfo = laneInfo.getCurrentItem();

        // Image
        if (itemInfo.getImage1() != null) {
            // Image bytes are passed through Utilities.rotaledByteArr and decoded into a bitmap;
            // with no image data the bundled no-photo drawable is shown.
            Bitmap img1 = BitmapFactory.decodeByteArray(Utilities.rotaledByteArr(itemInfo.getImage1()), 0,
                    Utilities.rotaledByteArr(itemInfo.getImage1()).length);
            imgShuppin.setImageBitmap(img1);
        } else {
            Bitmap noPhoto = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.auction_no_photo)).getBitmap();
            imgShuppin.setImageBitmap(noPhoto);
        }

        // Brand
        brandTxt.setText(itemInfo.getBrand());

        // Model1
        modelTxt.setText(itemInfo.getModel1());

        // Serial No
        serialTxt.setText(itemInfo.getSerialNo());

        // Accessories
        accTxt.setText(itemInfo.getAccessories());

        // price
        priceTxt.setText(getDisplayPrice(rate, laneInfo.getCurrentPrice(),  itemInfo.getRateDollar(), itemInfo.getRateEuro(),
                itemInfo.getRateYuan(), itemInfo.getRateHKD()));
    }

    /**
     * currencyType 1 keeps yen, 2 to 5 multiply the price by the dollar, euro, yuan or HK dollar
     * rate and prefix that symbol, and any other type returns an empty amount. Example: type 2,
     * price 123456, dollar 0.009 gives 1111.104, shown as "＄1,111".
     */
    public static String getDisplayPrice(int currencyType, long price, double dollar, double euro, double yuan, double hkDollar)
    {
        DecimalFormat nyen = new DecimalFormat("#,###,###");

        // A price of exactly 99999999 skips conversion and returns this fixed string for every
        // currencyType.
        if(price == 99999999)
        {
            return "999999999";
        }

        String amount = "";

        switch (currencyType)
        {
            case 1:
            {
                // 円をそのまま表示
                amount = "￥" + nyen.format(price);
                break;
            }
            case 2:
            {
                // $に換算して表示
                double money = price * dollar;
                amount = "＄" + new DecimalFormat("#,###,###").format(money);
                break;
            }
            case 3:
            {
                // ユーロに換算して表示
                double money = price * euro;
                // Only euro keeps two decimals; the other patterns round to whole units, half-even
                // by DecimalFormat's default.
                amount = "€" + new DecimalFormat("#,###,###.00").format(money);
                break;
            }
            case 4:
            {
                // 元に換算して表示
                double money = price * yuan;
                amount = "元" + new DecimalFormat("#,###,###").format(money);
                break;
            }
            case 5:
            {
                // ＨＫドルに換算して表示
                double money = price * hkDollar;
                amount = "HK＄" + new DecimalFormat("#,###,###").format(money);
                break;
            }
        }

        // euro: swap the decimal and grouping separators
        if(currencyType == 3)
        {
            // ':' is a placeholder so the two swaps don't collide, and the default locale's
            // separators are assumed to be '.' and ','. Example: price 1000 at rate 1.2345 gives
            // 1234.5, formatted "€1,234.50" and returned as "€1.234,50".
            return amount.replace('.', ':').replace(',', '.').replace(':', ',');
        }

        return  amount;
    }
}
