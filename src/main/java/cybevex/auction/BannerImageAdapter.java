/*
 * Feeds a ViewPager with banner images held as encoded byte arrays in a list of ImageModel
 * entries. For each page it shows, the pager calls instantiateItem, which inflates a layout,
 * decodes that entry's bytes into a bitmap and returns the page view as the page key.
 * isViewFromObject matches views against that key, and destroyItem removes the view. ImageModel
 * also stores a banner URL, to which setBannerUrl may append a hex HMAC-SHA256 of the shared login
 * ID.
 */
package cybevex.auction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class BannerImageAdapter extends PagerAdapter {

    private ArrayList<? extends ImageModel> imageModelArrayList;
    private LayoutInflater inflater;
    private Context context;


    public BannerImageAdapter(Context context, ArrayList<? extends ImageModel> imageModelArrayList) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list without notifying the pager. A change in its size takes effect
     * only after notifyDataSetChanged.
     */
    public void setImageModelArrayList(ArrayList<? extends ImageModel> imageModelArrayList) {
        this.imageModelArrayList = imageModelArrayList;
    }


    @Override
    public int getCount() {
        return imageModelArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);
        ImageView imgBrandBG = imageLayout.findViewById(R.id.image);
        // The entry's byte array must be set before its page is shown. decodeByteArray returns
        // null for bytes it cannot decode, which leaves the image empty.
        byte[] img = imageModelArrayList.get(position).getByteArr();
        Bitmap bMap = BitmapFactory.decodeByteArray(img, 0, img.length);
        imgBrandBG.setImageBitmap(bMap);

        // The inflated view is returned as the page key, so isViewFromObject and destroyItem can
        // treat the key as the view itself.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public static class ImageModel {

        private byte[] byteArr;
        private String bannerUrl;

        public byte[] getByteArr() {
            return byteArr;
        }
        public String getBannerUrl() {
            return bannerUrl;
        }

        // HMAC-SHA256 of data with key, hex encoded; empty string on failure
        public String encode(String key, String data) {
            String encodedStr = "";
            try {
                Mac sk256 = Mac.getInstance("HmacSHA256");
                SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
                sk256.init(secret_key);

                byte[] hashedByte = sk256.doFinal(data.getBytes("UTF-8"));
                // Hex.encodeHex yields two lowercase characters per byte, so the 32-byte SHA-256
                // MAC becomes a 64-character string.
                encodedStr = new String(Hex.encodeHex(hashedByte));
            } catch (Exception ex) {
            }
            return encodedStr;
        }

        public void setBannerUrl(String bannerUrl) {
            // When the URL contains "?loginId=", the 64-character hex MAC of the current login ID
            // is appended to the end of the URL, so a URL ending in "?loginId=" gains the MAC as
            // that parameter's value. If loginID is null, encode fails and returns "", so the URL
            // is stored unchanged. The URL itself must not be null.
            if(bannerUrl.contains("?loginId=")) {
                this.bannerUrl = bannerUrl + encode("BANNER_HMAC_KEY_PLACEHOLDER", RealLuceAuctionApplication.loginID);
            } else {
                this.bannerUrl = bannerUrl;
            }
        }

        public void setByteArr(byte[] bytes) {
            this.byteArr = bytes;
        }
    }
}
