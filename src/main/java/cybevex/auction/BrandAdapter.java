/*
 * Backs a checkbox-style list. lstValue holds the shown strings, lstCheck holds a "1" or "0" flag
 * for each position, and lstSession is a second list used only when building the session string.
 * Callers must set the context, which loads the typeface, and the value list. They must then call
 * resetChkList or updateChkList before the list is drawn, because lstCheck starts null and has no
 * setter. The join methods walk the flags in order to build comma-separated strings of the checked
 * entries, either plain or single-quoted.
 */
package cybevex.auction;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BrandAdapter extends BaseAdapter {
    Context mContext;
    AssetManager am;
    Typeface yGR;
    ArrayList<String> lstValue;
    ArrayList<String> lstSession;
    ArrayList<String> lstCheck;

    public ArrayList<String> getLstValue() {
        return lstValue;
    }

    public void setLstValue(ArrayList<String> lstValue) {
        this.lstValue = lstValue;
    }

    public ArrayList<String> getLstSession() {
        return lstSession;
    }

    public void setLstSession(ArrayList<String> lstSession) {
        this.lstSession = lstSession;
    }

    public ArrayList<String> getLstCheck() {
        return lstCheck;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
        am = mContext.getAssets();
        yGR = Typeface.createFromAsset(am, "fonts/YUGOTHR.TTC");
    }

    /**
     * Builds a fresh list of "0" flags the size of lstValue, so it must be rerun whenever lstValue
     * changes length.
     */
    public void resetChkList() {
        lstCheck = new ArrayList<>();
        for (int i=0; i< lstValue.size(); ++i) {
            lstCheck.add("0");
        }
    }

    /**
     * Clears all flags, then checks each listed value. Every string must occur in lstValue, since
     * indexOf otherwise returns -1 and set then throws. For duplicate values, only the first
     * occurrence is flagged.
     */
    public void updateChkList(ArrayList<String> cList) {
        resetChkList();
        for (String str : cList) {
            int idx = lstValue.indexOf(str);
            lstCheck.set(idx, "1");
        }
    }

    /**
     * Sets one flag without clearing the others; only "1" counts as checked in the join methods
     * and getView.
     */
    public void updateChkList(String val, String chk) {
        int idx = lstValue.indexOf(val);
        lstCheck.set(idx, chk);
    }

    /**
     * Joins checked values with commas: values A,B,C with flags 1,0,1 give "A,C", and no checks
     * give an empty string.
     */
    public String getCurrentValue() {
        String result = "";
        for (int i=0; i< lstValue.size(); ++i) {
            if (lstCheck.get(i).equals("1")) {
                if (result.length() ==0) {
                    result += (lstValue.get(i));
                } else {
                    result += ("," + lstValue.get(i));
                }
            }
        }
        return result;
    }

    /**
     * Same walk, but each value is single-quoted: the example above gives "'A','C'".
     */
    public String getUpdateableValue() {
        String result = "";
        for (int i=0; i< lstValue.size(); ++i) {
            if (lstCheck.get(i).equals("1")) {
                if (result.length() ==0) {
                    result += ("'" + lstValue.get(i) + "'");
                } else {
                    result += (",'" + lstValue.get(i) + "'");
                }
            }
        }
        return result;
    }

    /**
     * Like getUpdateableValue but with a space after each comma, giving "'A', 'C'".
     */
    public String getUpdateableSpaceValue() {
        String result = "";
        for (int i=0; i< lstValue.size(); ++i) {
            if (lstCheck.get(i).equals("1")) {
                if (result.length() ==0) {
                    result += ("'" + lstValue.get(i) + "'");
                } else {
                    result += (", " + "'" + lstValue.get(i) + "'");
                }
            }
        }
        return result;
    }

    /**
     * Pairs lstSession with lstCheck by position, so lstSession must be no longer than lstCheck.
     */
    public String getUpdateableSessionValue() {
        String result = "";
        for (int i=0; i< lstSession.size(); ++i) {
            if (lstCheck.get(i).equals("1")) {
                if (result.length() ==0) {
                    result += ("'" + lstSession.get(i) + "'");
                } else {
                    result += (",'" + lstSession.get(i) + "'");
                }
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return lstValue.size();
    }

    @Override
    public Object getItem(int i) {
        return lstValue.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        BrandViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lst_item_checkbox, parent, false);
            holder = new BrandViewHolder();
            holder.valueTxt = view.findViewById(R.id.valueTxt);
            holder.itemCB = view.findViewById(R.id.itemCB);
            view.setTag(holder);
        } else {
            holder = (BrandViewHolder) view.getTag();
        }
        // yGR stays null until setmContext runs, which leaves the row in the default font.
        holder.valueTxt.setTypeface(yGR);
        holder.valueTxt.setText(lstValue.get(i));
        if (lstCheck.get(i).equals("1")) {
            holder.itemCB.setImageResource(R.drawable.mn_search_check);
        } else {
            holder.itemCB.setImageResource(R.drawable.mn_search_un);
        }

        return view;
    }

    class BrandViewHolder {
        TextView valueTxt;
        ImageView itemCB;
    }
}
