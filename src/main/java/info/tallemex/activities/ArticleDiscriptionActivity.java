/*
 * Displays one article in full from intent extras alone: category name as the toolbar title, plus
 * the image URL, title and description. The only network work is Picasso fetching the image into
 * the image view. Up and back close the screen with a slide animation.
 */
package info.tallemex.activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import info.tallemex.R;

public class ArticleDiscriptionActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    ImageView ivArticle;
    TextView tvTitle, tvDiscription;
    String categoryName, articleImage, articleTitle, articleDiscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_discription);
        initialize();
        categoryName = getIntent().getStringExtra("categoryName");
        // The extra keys are lower-case and differ from the field names ("articleimage",
        // "articletitle", "articlediscrip"); the starting screen must use exactly these keys, or
        // the values come back null.
        articleImage = getIntent().getStringExtra("articleimage");
        articleTitle = getIntent().getStringExtra("articletitle");
        articleDiscription = getIntent().getStringExtra("articlediscrip");
        getSupportActionBar().setTitle(categoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Picasso loads in the background, so the title and description below appear before the
        // image does.
        Picasso.with(ArticleDiscriptionActivity.this).load(articleImage).into(ivArticle);
        tvTitle.setText(articleTitle);
        tvDiscription.setText(articleDiscription);
    }

    private void initialize() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        ivArticle = (ImageView) findViewById(R.id.ivArticle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDiscription = (TextView) findViewById(R.id.tvDiscription);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass has finished the activity, so back and up share one
        // transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }
}
