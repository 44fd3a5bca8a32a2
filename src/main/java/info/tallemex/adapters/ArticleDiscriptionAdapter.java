/*
 * Shows one card per ArticleDiscriptionList with a title, description text and an image, and opens
 * ArticleDiscriptionActivity for the tapped card. The category string given to the constructor is
 * the same for every row. It is not displayed, but it is forwarded with each click so the detail
 * screen gets the category along with the article's own fields.
 */
package info.tallemex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import info.tallemex.R;
import info.tallemex.activities.ArticleDiscriptionActivity;
import info.tallemex.model.ArticleDiscriptionList;

import java.util.ArrayList;

public class ArticleDiscriptionAdapter extends ArrayAdapter<ArticleDiscriptionList> {

    Context context;
    ArrayList<ArticleDiscriptionList> articleDiscriptionLists;
    int resource;
    /**
     * Held only to be passed on as the categoryName extra, so every row sends the same value.
     */
    String category;

    public ArticleDiscriptionAdapter(Context context, int resource, ArrayList<ArticleDiscriptionList> articleDiscriptionLists, String category) {
        super(context, resource, articleDiscriptionLists);
        this.context = context;
        this.resource = resource;
        this.articleDiscriptionLists = articleDiscriptionLists;
        this.category = category;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_article_discriptions, null);
        final ArticleDiscriptionList list = articleDiscriptionLists.get(position);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(list.getTitle());

        TextView tvDiscription = view.findViewById(R.id.tvDiscriptions);
        tvDiscription.setText(list.getDiscriptions());

        ImageView civImage = view.findViewById(R.id.civUserImage);
        // Picasso loads the image in the background and fills the view when it is done, so getView
        // returns the row before the picture appears.
        Picasso.with(context).load(list.getImage()).into(civImage);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDiscriptionActivity.class);
                // Id, image, title and description all go into extras, so the detail screen
                // receives the fields the card showed as well as the id.
                intent.putExtra("articleid", list.getId());
                intent.putExtra("articleimage",list.getImage());
                intent.putExtra("articletitle",list.getTitle());
                intent.putExtra("articlediscrip",list.getDiscriptions());
                intent.putExtra("categoryName", category);

                context.startActivity(intent);
            }
        });

        return view;
    }
}
