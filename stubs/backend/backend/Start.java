package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import info.tallemex.R;
import info.tallemex.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app against the backend stand-in: the splash, then the screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Backend.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            String tip = Backend.db.getJSONObject("day_tip").getString("description");
            TextView text = splash.findViewById(R.id.tvSplashText);
            Ui.idleUntil(() -> tip.contentEquals(text.getText()));
            show(splash, "1-splash");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("next: " + next);
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity second = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(second, "2-" + type.getSimpleName());
        } finally {
            Backend.stop();
        }
    }

    static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> target/start-" + name + ".png");
    }

    static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView t) {
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[hint] " + t.getHint();
            if (!s.isEmpty()) System.out.println("  " + t.getClass().getSimpleName() + ": " + s);
        }
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i));
        }
    }
}
