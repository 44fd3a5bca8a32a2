/*
 * Lists article tips as rows of name, date and image, logging each bound name, and opens
 * ArticleActivity with the tip's name and id on tap. getView inflates item_article_tips, binds the
 * item at the given position, starts an asynchronous Picasso image load and then sets the click
 * listener.
 */
package info.tallemex.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import info.tallemex.R;
import info.tallemex.activities.ArticleActivity;
import info.tallemex.model.ArticlesTipsList;

import java.util.ArrayList;

public class ArticleTipAdapter extends ArrayAdapter<ArticlesTipsList> {

    /**
     * Log tag for the per-row trace written in getView.
     */
    private static final String TAG = "ArticleTipAdapter";
    Context context;
    ArrayList<ArticlesTipsList> articlesTipsLists;
    int resource;

    public ArticleTipAdapter(Context context, int resource, ArrayList<ArticlesTipsList> articlesTipsLists) {
        super(context, resource, articlesTipsLists);
        this.context = context;
        this.resource = resource;
        this.articlesTipsLists = articlesTipsLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_article_tips, null);
        final ArticlesTipsList list = articlesTipsLists.get(position);

        TextView tvArticle = view.findViewById(R.id.tvAtricle);
        tvArticle.setText(list.getArticleName());

        TextView tvDate = view.findViewById(R.id.tvDate);
        tvDate.setText(list.getArticleDate());

        ImageView ivImage = view.findViewById(R.id.ivImage);
        Picasso.with(context).load(list.getArticleImage()).into(ivImage);
        // Logged at error level once per getView call, so scrolling writes a line each time a row
        // is bound.
        Log.e(TAG, "getView: "+list.getArticleName() );

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ArticleActivity.class);
                // These are the same extras keys ArticleAdapter uses, so ArticleActivity gets a
                // tip's name as categoryName and its id as categoryId.
                intent.putExtra("categoryName", list.getArticleName());
                intent.putExtra("categoryId", list.getId());

                context.startActivity(intent);

            }
        });

        return view;
    }
}
