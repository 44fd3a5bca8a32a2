/*
 * Produces rows from the item_sepcial_deals layout, the same one SpecialDealsAdapter fills, and
 * returns each row as inflated, with no text or click handling set. The list is still indexed at
 * the given position, so it must hold as many items as the ListView asks for.
 */
package info.tallemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import info.tallemex.R;
import info.tallemex.model.SpecialDealsList;

import java.util.ArrayList;

public class SpecialDealSubAdapter extends ArrayAdapter<SpecialDealsList> {

    Context context;
    ArrayList<SpecialDealsList> specialDealsLists;
    int resource;

    public SpecialDealSubAdapter(Context context, int resource, ArrayList<SpecialDealsList> specialDealsLists) {
        super(context, resource, specialDealsLists);
        this.context = context;
        this.resource = resource;
        this.specialDealsLists = specialDealsLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_sepcial_deals, null);
        SpecialDealsList list = specialDealsLists.get(position);

        return view;
    }
}
