/*
 * Array adapter that shows each special deal as a row with only its package name. A tap opens
 * SpecialWeeklyMonthyDetailsActivity with the whole deal object and this adapter's title as
 * extras. The title is fixed per adapter, so every row in one list passes the same title.
 */
package info.tallemex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.tallemex.R;
import info.tallemex.activities.SpecialWeeklyMonthyDetailsActivity;
import info.tallemex.model.SpecialDealsList;

import java.util.ArrayList;

public class SpecialDealsWeeklyMonthlyAdapter extends ArrayAdapter<SpecialDealsList> {

    Context context;
    ArrayList<SpecialDealsList> specialDealsLists;
    int resource;
    String title;

    public SpecialDealsWeeklyMonthlyAdapter(Context context, int resource, ArrayList<SpecialDealsList> specialDealsLists, String title) {
        super(context, resource, specialDealsLists);
        this.context = context;
        this.resource = resource;
        this.specialDealsLists = specialDealsLists;
        // The title is stored once and forwarded unchanged by every row's click handler.
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row from item_package on every call.
        View view = inflater.inflate(R.layout.item_package, null);
        // Final so that the click listener below captures this position's deal.
        final SpecialDealsList list = specialDealsLists.get(position);

        TextView tvPackage = view.findViewById(R.id.tvPackage);
        tvPackage.setText(list.getPackageName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpecialWeeklyMonthyDetailsActivity.class);
                // Passing the deal itself as an extra requires SpecialDealsList to be Serializable
                // or Parcelable.
                intent.putExtra("SpecialDeals", list);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
