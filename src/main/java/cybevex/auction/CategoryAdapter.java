/*
 * Shows a plain list of category strings in black-text rows, using a font loaded from the app
 * assets. setmContext must run before the list is drawn, since getView inflates from mContext and
 * applies the font that setmContext loads. The strings come from setLstCat, and getItem returns
 * the string at a position.
 */
package cybevex.auction;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    Context mContext;
    AssetManager am;
    Typeface yGR;
    ArrayList<String> lstCat;

    public ArrayList<String> getLstCat() {
        return lstCat;
    }

    public void setLstCat(ArrayList<String> lstCat) {
        this.lstCat = lstCat;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
        am = mContext.getAssets();
        yGR = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");
    }

    @Override
    public int getCount() {
        return lstCat.size();
    }

    @Override
    public Object getItem(int i) {
        return lstCat.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        CatHolder holder;
        // Rows are reused through a holder stored as the view tag, so findViewById runs only when
        // a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lst_item_blacktext, parent, false);
            holder = new CatHolder();
            holder.contentTxt = view.findViewById(R.id.contentTxt);
            view.setTag(holder);
        } else {
            holder = (CatHolder) view.getTag();
        }
        holder.contentTxt.setTypeface(yGR);
        holder.contentTxt.setText(lstCat.get(i));


        return view;
    }

    class CatHolder {
        TextView contentTxt;
    }
}
