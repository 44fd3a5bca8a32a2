/*
 * Lists packages by name and, on tap, opens MonthlyPackageActivity with the whole tapped item plus
 * a title string fixed at construction. The same title goes out with every row, and the row layout
 * item_package is shared with PurchagePackageAdapter.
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
import info.tallemex.activities.MonthlyPackageActivity;
import info.tallemex.model.ItemPackageList;

import java.util.ArrayList;

public class ItemPackageAdapter extends ArrayAdapter<ItemPackageList> {

    Context context;
    ArrayList<ItemPackageList> itemPackageLists;
    int resource;
    /**
     * Not displayed; it is only forwarded as the title extra on each click.
     */
    String title;

    public ItemPackageAdapter(Context context, int resource, ArrayList<ItemPackageList> itemPackageLists, String title) {
        super(context, resource, itemPackageLists);
        this.context = context;
        this.resource = resource;
        this.itemPackageLists = itemPackageLists;
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_package, null);
        final ItemPackageList list = itemPackageLists.get(position);

        TextView tvPackage = view.findViewById(R.id.tvPackage);
        tvPackage.setText(list.getName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MonthlyPackageActivity.class);
                // The whole item goes in as a single extra. putExtra accepts it only because
                // ItemPackageList is Serializable or Parcelable.
                intent.putExtra("itemPackageDetails", list);
                intent.putExtra("title",title);
                context.startActivity(intent);

            }
        });

        return view;
    }
}
