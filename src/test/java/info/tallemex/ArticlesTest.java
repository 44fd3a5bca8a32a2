/*
 * Follows two paths from the home screen's menu: articles, from a category to an article page, and
 * free tips, from the list to a tip's web page. Each test starts the backend, stores login id 1,
 * opens home and waits for its first adapter, then picks a menu entry. tapRow waits for the wanted
 * adapter type and row count before it builds and clicks a row. Robolectric records started
 * intents instead of launching them, so each recorded intent is read back and used to build the
 * next activity by hand.
 */
package info.tallemex;

import static backend.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import backend.Backend;
import info.tallemex.activities.ArticleActivity;
import info.tallemex.activities.ArticleDiscriptionActivity;
import info.tallemex.activities.FreeBitTipsDiscriptionActivity;
import info.tallemex.activities.HomeActivity;
import info.tallemex.adapters.ArticleTipAdapter;
import info.tallemex.adapters.FreeBetTipsAdapter;
import info.tallemex.helper.AppPreference;
import info.tallemex.utility.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Articles and free tips, both from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Written before any activity is built, since every test creates home only after setUp.
        AppPreference.setString(CommonClass.SPF, CommonClass.LOGIN_ID, "1", RuntimeEnvironment.getApplication());
    }

    /** Opens home, waits for its tips (so they cannot replace the list later), then picks the menu entry. */
    static HomeActivity home(int entry) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.lvHome);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        shadowOf(home).clickMenuItem(entry);
        return home;
    }

    /** Waits for rows of the given adapter type and taps row i; returns the row. */
    static View tapRow(Activity a, int listId, Class<?> adapter, int count, int i) throws Exception {
        ListView list = a.findViewById(listId);
        // Both the type and the count are checked, because the list can still hold the previous
        // adapter for a moment. Passing Object.class accepts any adapter, for lists where only the
        // count matters, as with the article list.
        assertTrue(idleUntil(() -> adapter.isInstance(list.getAdapter()) && list.getAdapter().getCount() == count));
        // A null convertView makes the adapter inflate a fresh row. performClick runs a click
        // listener set on the row view itself, not the ListView's item-click listener.
        View row = list.getAdapter().getView(i, null, list);
        row.performClick();
        return row;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void articleCategoryThenArticleShowsPictureTitleAndText() throws Exception {
        HomeActivity home = home(R.id.actionArticles);
        // Of the two categories, row 1 must read Match Previews; tapping it records an intent for
        // ArticleActivity.
        assertEquals("Match Previews", text(tapRow(home, R.id.lvHome, ArticleTipAdapter.class, 2, 1), R.id.tvAtricle));
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity articles = Robolectric.buildActivity(ArticleActivity.class, next).setup().get();
        // The category holds exactly one article. Its title is checked again on the article page,
        // so both screens must agree.
        assertEquals("Derby weekend", text(tapRow(articles, R.id.lvArticle, Object.class, 1, 0), R.id.tvTitle));
        next = shadowOf(articles).getNextStartedActivity();
        Activity article = Robolectric.buildActivity(ArticleDiscriptionActivity.class, next).setup().get();
        assertEquals("Derby weekend", text(article.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Three derbies and what the numbers say about them.", text(article.getWindow().getDecorView(), R.id.tvDiscription));
        ImageView picture = article.findViewById(R.id.ivArticle);
        // The picture arrives asynchronously, so the test waits for a drawable instead of checking
        // right after setup.
        assertTrue(idleUntil(() -> picture.getDrawable() != null));
        // A recorded call for the image file with no parameters shows the picture was fetched from
        // the backend.
        assertTrue(Backend.calls.contains(new Backend.Call("derby.png", Map.of())));
    }

    @Test
    public void freeTipOpensItsPage() throws Exception {
        HomeActivity home = home(R.id.actionFreeTips);
        // Row 1 is the second free tip. Its page address must end in id 2, showing the tip's id
        // was passed on through the intent.
        assertEquals("Benfica v Braga: over 2.5 goals", text(tapRow(home, R.id.lvHome, FreeBetTipsAdapter.class, 2, 1), R.id.tvAtricle));
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity tip = Robolectric.buildActivity(FreeBitTipsDiscriptionActivity.class, next).setup().get();
        assertEquals("https://server.example/app/free_betting_tips_details_app.php?id=2",
                shadowOf((WebView) tip.findViewById(R.id.advanceWebViewTip)).getLastLoadedUrl());
    }
}
