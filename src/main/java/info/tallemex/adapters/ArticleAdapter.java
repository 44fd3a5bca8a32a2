/*
 * Fills a list with one row per ArticleList that shows its article name, and opens ArticleActivity
 * when a row is tapped. Each getView call inflates item_article, reads the item at that position
 * from the list given to the constructor, and attaches a click listener that carries the item's
 * name and id as extras.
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
import info.tallemex.activities.ArticleActivity;
import info.tallemex.model.ArticleList;

import java.util.ArrayList;

public class ArticleAdapter extends ArrayAdapter<ArticleList> {

    Context context;
    /**
     * getView indexes this field with positions that the superclass counts from the same list
     * passed to super.
     */
    ArrayList<ArticleList> articleLists;
    int resource;

    public ArticleAdapter(Context context, int resource, ArrayList<ArticleList> articleLists) {
        super(context, resource, articleLists);
        this.context = context;
        this.resource = resource;
        this.articleLists = articleLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_article, null);
        final ArticleList list = articleLists.get(position);

        TextView tvArticle = view.findViewById(R.id.tvAtricle);
        tvArticle.setText(list.getArticleName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleActivity.class);
                // The article name and id travel under the category keys, the same pair
                // ArticleTipAdapter sends to ArticleActivity.
                intent.putExtra("categoryName", list.getArticleName());
                intent.putExtra("categoryId", list.getId());

                context.startActivity(intent);
            }
        });

        return view;
    }
}
