/*
 * Prints the start screen's tab titles and, for each row of tab 0, its title, category, comment
 * and view counts, time and an album or video mark. It then waits one second for images and draws
 * the window into an ARGB bitmap of the decor view's size, written as PNG.
 */
package com.norlelin.paladin.seneweb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.ui.ToReadActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (README): opens the launcher activity against
 * the stub news server, prints the tabs and the shown tab's rows, and saves target/start.png.
 * Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Tab 0 must be loaded before its rows can be printed.
        ToReadActivity activity = launchAppAndWaitForTab(0);
        LinearLayout tabs = (LinearLayout) activity.getSlidingTabLayout().getChildAt(0);
        StringBuilder out = new StringBuilder("Onglets :");
        // The first title gets a space after the label, each later one a bar.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            out.append(i == 0 ? " " : " | ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        ListView list = listFragment(activity, 0).getListView();
        // The adapter count, not the visible child count, bounds the loop.
        for (int i = 0; i < adapter(list).getCount(); i++) {
            View row = row(list, i);
            // A visible video button marks an album or video article.
            boolean badge = row.findViewById(R.id.detail_item_article_video_btn).getVisibility() == View.VISIBLE;
            out.append(String.format("%n- %s — %s — %s commentaires, %s vues, %s%s",
                    text(row, R.id.detail_item_article_title), text(row, R.id.article_category),
                    text(row, R.id.article_comment_Txt), text(row, R.id.article_view_Txt),
                    text(row, R.id.detail_item_article_time), badge ? " [album/vidéo]" : ""));
        }
        System.out.println(out);

        // A fixed one-second wait before the capture gives row images time to arrive.
        long images = System.currentTimeMillis() + 1000;
        waitUntil("the images", () -> System.currentTimeMillis() > images);
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, set by the w360dp-h640dp-xhdpi
        // qualifiers.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 does not change the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Capture : target/start.png");
    }
}
