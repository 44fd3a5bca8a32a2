/*
 * Shows special deal packages with normal and special prices for one and three months, and asks
 * for purchase confirmation when either price block is tapped. getView fills the texts from each
 * SpecialDealsList and gives both the one-month and three-month layouts a listener that calls
 * alertDialogTask, so the two blocks behave the same. The dialog is built from the adapter's
 * context and does not receive the tapped item or period.
 */
package info.tallemex.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.tallemex.R;
import info.tallemex.model.SpecialDealsList;

import java.util.ArrayList;

public class SpecialDealsAdapter extends ArrayAdapter<SpecialDealsList> {

    Context context;
    ArrayList<SpecialDealsList> specialDealsLists;
    int resource;

    public SpecialDealsAdapter(Context context, int resource, ArrayList<SpecialDealsList> specialDealsLists) {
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

        TextView tvPackageName = view.findViewById(R.id.tvPackageName);
        tvPackageName.setText(list.getPackageName());

        TextView tvAmountPerMonth = view.findViewById(R.id.tvAmountPerMonth);
        tvAmountPerMonth.setText("Amount per month: \u00A3" + list.getAmountPerMonth());

        TextView tvSpecialAmountPerMonth = view.findViewById(R.id.tvSpeAmountPerMonth);
        // Only the text before the first comma is shown. For example, "9.99,29.97" becomes "£ 9.99
        // / Month", and a value with no comma is shown whole.
        tvSpecialAmountPerMonth.setText("\u00A3 " + list.getSpecialAmountPerMonth().split(",")[0] + " / Month");

        TextView tvThreeMonth = view.findViewById(R.id.tvAmountThreeMonth);
        tvThreeMonth.setText("Amount per 3 month: \u00A3" + list.getAmountPer3month());


        TextView tvSpecialThreeMonth = view.findViewById(R.id.tvSpeAmountThreeMonth);
        // Uses the same comma cut as the monthly special price, and the suffix here also reads /
        // Month.
        tvSpecialThreeMonth.setText("\u00A3 " + list.getSpecialAmountPer3Month().split(",")[0] + " / Month");

        LinearLayout llThreeMonth = view.findViewById(R.id.llThreeMonth);

        LinearLayout llOneMonth = view.findViewById(R.id.llOneMonth);
        llOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogTask();
            }
        });


        llThreeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogTask();

            }
        });

        return view;
    }

    private void alertDialogTask() {

        // AlertDialog.Builder needs a context that can host a window, normally an Activity, so
        // this adapter must be created with one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back or an outside touch does not close it and the user must press
        // Yes or No.
        builder.setCancelable(false);
        builder.setTitle("Are you sure do you want to Purchage");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes only shows a toast, and pressing the button closes the dialog.
                Toast.makeText(context, "you clicked yes", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
