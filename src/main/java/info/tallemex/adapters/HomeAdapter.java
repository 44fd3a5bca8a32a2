/*
 * Builds home feed rows, each showing a date and text above a nested list of sub-items. For every
 * row, getView creates a new HomeSubItemAdapter over that row's getHomeSubItemLists and attaches
 * it to the inner ExpandableHeightListView, so the two adapters form a two-level list.
 */
package info.tallemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;

import info.tallemex.R;
import info.tallemex.model.HomeList;

import java.util.ArrayList;

public class HomeAdapter extends ArrayAdapter<HomeList> {

    Context context;
    ArrayList<HomeList> homeLists;
    int resource;

    public HomeAdapter(Context context, int resource, ArrayList<HomeList> homeLists) {
        super(context, resource, homeLists);
        this.context = context;
        this.resource = resource;
        this.homeLists = homeLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_home_list, null);
        final HomeList list = homeLists.get(position);

        TextView tvDate = view.findViewById(R.id.tvDate);
        tvDate.setText(list.getDate());

        TextView tvText = view.findViewById(R.id.tvText);
        tvText.setText(list.getText());

        ExpandableHeightListView expandableHeightListView = view.findViewById(R.id.lItem);
        // The inner adapter is built fresh on every getView call. The layout id passed here is the
        // same one HomeSubItemAdapter inflates itself.
        HomeSubItemAdapter adapter = new HomeSubItemAdapter(context, R.layout.item_sub_list_home, list.getHomeSubItemLists());

        expandableHeightListView.setAdapter(adapter);

        // Expanded mode makes the inner list measure all of its rows, so it does not scroll inside
        // the outer row.
        expandableHeightListView.setExpanded(true);

        return view;
    }
}
