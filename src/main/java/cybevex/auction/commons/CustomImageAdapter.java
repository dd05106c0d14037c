package cybevex.auction.commons;

import android.content.Context;

import java.util.ArrayList;

import cybevex.auction.BannerImageAdapter;

/**
 * The lot picture pager: one page per picture, shown as the banner pager shows its images. The
 * screens refill the same list for the next lot, so every page is rebuilt when they notify.
 */
public class CustomImageAdapter extends BannerImageAdapter {

    public CustomImageAdapter(Context context, ArrayList<ImageModel> imageModelArrayList) {
        super(context, imageModelArrayList);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public static class ImageModel extends BannerImageAdapter.ImageModel {
    }
}
