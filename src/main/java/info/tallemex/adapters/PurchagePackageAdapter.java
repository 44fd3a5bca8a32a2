/*
 * Shows purchased packages by name and sends a tap to one of three screens, chosen by the title
 * given at construction. The title acts as a mode shared by all rows: userProfile opens
 * PackageDetailsActivity, purchagePackage opens TipsCategoryActivity and abc opens
 * PuchageBetTipsDetailActivity, and each of them receives the tapped item as allDetails.
 */
package info.tallemex.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.tallemex.R;
import info.tallemex.activities.PackageDetailsActivity;
import info.tallemex.activities.PuchageBetTipsDetailActivity;
import info.tallemex.activities.TipsCategoryActivity;
import info.tallemex.model.PurchagePackageList;

import java.util.ArrayList;

public class PurchagePackageAdapter extends ArrayAdapter<PurchagePackageList> {

    private static final String TAG = "PurchagePackageAdapter";
    Context context;
    ArrayList<PurchagePackageList> purchagePackageLists;
    int resource;
    /**
     * Mode string checked on every click; userProfile, purchagePackage or abc each select a target
     * screen.
     */
    String title;

    public PurchagePackageAdapter(Context context, int resource, ArrayList<PurchagePackageList> purchagePackageLists, String title) {
        super(context, resource, purchagePackageLists);
        this.context = context;
        this.resource = resource;
        this.purchagePackageLists = purchagePackageLists;
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_package, null);
        final PurchagePackageList list = purchagePackageLists.get(position);

        TextView tvPackage = view.findViewById(R.id.tvPackage);
        tvPackage.setText(list.getPackageName());
        // Logs each bound package name at error level, one line per getView call.
        Log.e(TAG, "PackageName: " + list.getPackageName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches are exact and case-sensitive, and for any other title the tap starts
                // nothing. For example, a title of UserProfile matches none of the branches, so
                // the row does nothing.
                if(title.equals("userProfile")){
                Intent intent = new Intent(context, PackageDetailsActivity.class);
                intent.putExtra("allDetails", list);
                context.startActivity(intent);
                }else if(title.equals("purchagePackage")){
                    Intent intent = new Intent(context, TipsCategoryActivity.class);
                    intent.putExtra("allDetails", list);
                    context.startActivity(intent);
                }
                else if (title.equals("abc")){
                    Intent intent = new Intent(context, PuchageBetTipsDetailActivity.class);
                    intent.putExtra("allDetails", list);
                    // Only this route adds a second extra, with title set to b.
                    intent.putExtra("title","b");
                    context.startActivity(intent);
                }

            }
        });

        return view;
    }
}
