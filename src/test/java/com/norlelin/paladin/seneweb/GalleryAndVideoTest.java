/*
 * Follows an album article's image tap into its thumbnail grid and full-screen pager, and a video
 * article's tap into VideoPlayerActivity. tapImageOfPage opens the first Politique article, moves
 * its pager to a page and taps the image of that page's first item; the intent it returns decides
 * which screen comes next. A YouTube video is handed to a registered YouTube app, while a
 * Dailymotion video loads into DMWebVideoView, whose loaded URL is checked.
 */
package com.norlelin.paladin.seneweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dailymotion.websdk.DMWebVideoView;
import com.norlelin.paladin.seneweb.ui.ArticleDetailsActivity;
import com.norlelin.paladin.seneweb.ui.GalleryActivity;
import com.norlelin.paladin.seneweb.ui.ImageGalleryPagerActivity;
import com.norlelin.paladin.seneweb.ui.VideoPlayerActivity;

import org.junit.Test;

/** J9 the photo gallery of an album article, J10 its videos. */
public class GalleryAndVideoTest extends AppTestCase {

    /** Taps the image of page i of the Politique articles, opened from its first one. */
    private static Intent tapImageOfPage(int i, int rows) {
        // Each call opens a fresh details screen, so the page index is counted from the first
        // Politique article.
        ArticleDetailsActivity details = ArticleDetailsTest.openFirstPolitiqueArticle();
        ((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(i);
        // The page's list is read only after the pager has moved to it.
        ListView page = ArticleDetailsTest.page(details, i, rows);
        // The image stretcher of the first item is what starts the gallery or the player.
        ArticleDetailsTest.item(page, 0).findViewById(R.id.detail_article_image_stretcher).performClick();
        // Returns the recorded intent, or null when the tap started nothing.
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void anAlbumShowsItsThumbnailsAndOpensThePagerOnTheTappedOne() {
        // Page 1 is the album article.
        Intent intent = tapImageOfPage(1, 7);
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = launch(GalleryActivity.class, intent);
        ListView thumbnails = (ListView) gallery.findViewById(R.id.collection_view);
        // 4 images, 3 a row
        waitUntil("the thumbnails", () -> thumbnails.getAdapter() != null && thumbnails.getAdapter().getCount() == 2);
        // Polling until the first thumbnail has a drawable ensures the row views exist before a
        // cell is clicked.
        waitUntil("the first thumbnail", () -> thumbnails.getChildCount() > 0
                && ((ImageView) ((ViewGroup) thumbnails.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        // The second cell of the first row is image index 1.
        View second = ((ViewGroup) thumbnails.getChildAt(0)).getChildAt(1);
        second.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The tapped image's URL travels in EXTRA_IMAGE_URL.
        assertEquals("http://127.0.0.1:8089/img/g2.png", open.getStringExtra("EXTRA_IMAGE_URL"));

        ImageGalleryPagerActivity pager = launch(ImageGalleryPagerActivity.class, open);
        ViewPager images = (ViewPager) pager.findViewById(R.id.pager);
        // The pager holds all four images and starts on index 1, the tapped thumbnail.
        assertEquals(4, images.getAdapter().getCount());
        assertEquals(1, images.getCurrentItem());
        pager.findViewById(R.id.close_pager).performClick();
        assertTrue(pager.isFinishing());

        // An intent carrying only an empty image URL and no article leaves the grid without an
        // adapter.
        GalleryActivity noArticle = launch(GalleryActivity.class, new Intent().putExtra("EXTRA_IMAGE_URL", ""));
        assertEquals(null, ((ListView) noArticle.findViewById(R.id.collection_view)).getAdapter());
    }

    @Test
    public void aYoutubeVideoGoesToTheYoutubeAppAndADailymotionOnePlaysInItsView() {
        // Registering an activity for the vnd.youtube scheme in the YouTube package gives the
        // player an app to hand the video to.
        ResolveInfo youtubeApp = new ResolveInfo();
        youtubeApp.activityInfo = new ActivityInfo();
        youtubeApp.activityInfo.packageName = "com.google.android.youtube";
        youtubeApp.activityInfo.name = "Player";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:")).setPackage("com.google.android.youtube"),
                youtubeApp);
        // Page 2 is the YouTube video article.
        Intent intent = tapImageOfPage(2, 7);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = launch(VideoPlayerActivity.class, intent);
        // The player starts the YouTube intent and finishes at once, without showing its own view.
        Intent youtube = shadowOf(player).getNextStartedActivity();
        assertEquals(Uri.parse("vnd.youtube:dQw4w9WgXcQ"), youtube.getData());
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertTrue(player.isFinishing());

        // EXTRA_VIDEO_TYPE 1 with a video id takes the Dailymotion branch, which stays on screen.
        VideoPlayerActivity dailymotion = launch(VideoPlayerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_TYPE", 1).putExtra("EXTRA_VIDEO_ID", "x8abc12"));
        DMWebVideoView view = (DMWebVideoView) dailymotion.findViewById(R.id.dm_video_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // DMWebVideoView reloads on both setVideoId and setAutoPlay, so a last URL ending in
        // autoplay=1 means autoplay was set to true with this id.
        assertEquals("https://www.dailymotion.com/embed/video/x8abc12?autoplay=1", shadowOf(view).getLastLoadedUrl());
        // Back is passed to the view, which blanks the page and finishes the activity.
        dailymotion.onBackPressed();
        assertTrue(dailymotion.isFinishing());
    }
}
