/*
 * Lists the user's packages by name using item_your_package, and opens PurchagePackageTipsActivity
 * with the tapped PackageList as the packageDetails extra. The item is looked up before inflation,
 * so a bad position fails before any view is built.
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
import info.tallemex.activities.PurchagePackageTipsActivity;
import info.tallemex.model.PackageList;

import java.util.ArrayList;

public class PackageAdapter extends ArrayAdapter<PackageList> {

    Context context;
    ArrayList<PackageList> packageLists;
    int resource;

    public PackageAdapter(Context context, int resource, ArrayList<PackageList> packageLists) {
        super(context, resource, packageLists);
        this.context = context;
        this.resource = resource;
        this.packageLists = packageLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PackageList list = packageLists.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_your_package, null);

        TextView tvPackageName = view.findViewById(R.id.tvPackageName);
        tvPackageName.setText(list.getPackageName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PurchagePackageTipsActivity.class);
                // Passing the whole PackageList compiles only because it is Serializable or
                // Parcelable. No other extras go with it, so the next screen works from this
                // object alone.
                intent.putExtra("packageDetails", list);
                context.startActivity(intent);

            }
        });

        return view;
    }
}
