/*
 * Array adapter that fills each row with a tip's title, description and image. The image is
 * fetched in the background by Picasso from the URL the tip holds. A new row is inflated from
 * tips_item for every position.
 */
package info.tallemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import info.tallemex.R;
import info.tallemex.model.TipList;

import java.util.ArrayList;

public class TipAdapter extends ArrayAdapter<TipList> {

    Context context;
    ArrayList<TipList> tipLists;
    int resource;

    public TipAdapter(Context context, int resource, ArrayList<TipList> tipLists) {
        super(context, resource, tipLists);
        this.context = context;
        this.resource = resource;
        this.tipLists = tipLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tips_item, null);
        // Rows follow the order of the list passed to the constructor.
        TipList list = tipLists.get(position);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(list.getTitle());

        TextView tvDiscription = view.findViewById(R.id.tvDiscription);
        tvDiscription.setText(list.getDiscription());

        ImageView ivImage = view.findViewById(R.id.ivImage);
        // Picasso fills the image view once the download completes, after the row has already been
        // returned.
        Picasso.with(context).load(list.getImage()).into(ivImage);

        return view;
    }
}
