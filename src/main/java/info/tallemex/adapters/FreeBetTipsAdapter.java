/*
 * Shows free betting tips as single-line rows and opens FreeBitTipsDiscriptionActivity for the
 * tapped tip. It reuses the item_article layout and its tvAtricle text view from ArticleAdapter,
 * so a change to that layout affects both lists.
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
import info.tallemex.activities.FreeBitTipsDiscriptionActivity;
import info.tallemex.model.FreeTipsList;

import java.util.ArrayList;

public class FreeBetTipsAdapter extends ArrayAdapter<FreeTipsList> {

    Context context;
    ArrayList<FreeTipsList> freeTipsLists;
    int resource;

    public FreeBetTipsAdapter(Context context, int resource, ArrayList<FreeTipsList> freeTipsLists) {
        super(context, resource, freeTipsLists);
        this.context = context;
        this.resource = resource;
        this.freeTipsLists = freeTipsLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_article, null);
        // get throws IndexOutOfBoundsException if the position is outside the list, so the list
        // must not shrink without the adapter being notified.
        final FreeTipsList list = freeTipsLists.get(position);

        TextView tvArticle = view.findViewById(R.id.tvAtricle);
        tvArticle.setText(list.getArticleName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tip's id and name are sent, under bitId and article, and the detail
                // screen gets nothing else from this adapter.
                Intent intent = new Intent(context, FreeBitTipsDiscriptionActivity.class);
                intent.putExtra("bitId", list.getId());
                intent.putExtra("article",list.getArticleName());

                context.startActivity(intent);
            }
        });

        return view;
    }
}
