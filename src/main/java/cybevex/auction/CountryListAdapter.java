/*
 * Supplies an expandable list of country headers, each opening to its list of detail strings.
 * Group order follows the header list, and each header string is the key into the detail map for
 * that group's children. Every header must therefore be a key of the map, or the child lookups
 * throw a NullPointerException. Both row views recycle convertView and only set text, and ids come
 * directly from positions.
 */
package cybevex.auction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CountryListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> lstCountryHeader;
    private HashMap<String, List<String>> lstCountryDetail;
    /**
     * The map is declared as a LinkedHashMap here but is read only by key, so its iteration order
     * has no effect; display order comes from listDataHeader.
     */
    public CountryListAdapter(Context context, List<String> listDataHeader, LinkedHashMap<String, List<String>> listChildData) {
        this.context = context;
        this.lstCountryHeader = listDataHeader;
        this.lstCountryDetail = listChildData;
    }

    @Override
    public int getGroupCount() {
        return this.lstCountryHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.lstCountryDetail.get(this.lstCountryHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.lstCountryHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.lstCountryDetail.get(this.lstCountryHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which shift when the data changes, so they are reported as not
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String listTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.lst_country_header, null);
        }
        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
        listTitleTextView.setText(listTitle);
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // For example, with header "Asia" mapped to ["Japan","Korea"] at group 0, child 1 shows
        // "Korea".
        final String expandedListText = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.lst_country_item, null);
        }
        TextView expandedListTextView = (TextView) convertView.findViewById(R.id.expandedListItem);
        expandedListTextView.setText(expandedListText);
        return convertView;
    }

    /**
     * Returning true lets child rows be selected, so child click listeners on the list receive
     * taps.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
