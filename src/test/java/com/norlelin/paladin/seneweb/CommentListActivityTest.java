/*
 * Opens the comment thread screen directly with an article id, adds the blog flag for blog posts,
 * and waits for an exact number of comments. The tests check the order and fields of the rows, and
 * that answers open beneath their parent with deeper indentation. They also check that a posted
 * comment and a posted answer come back in the thread, and that a post made while the server is
 * stopped ends in the failure toast.
 */
package com.norlelin.paladin.seneweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.norlelin.paladin.seneweb.ui.CommentListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J8: the comment thread of an article or a blog post, its answers, and posting. */
public class CommentListActivityTest extends AppTestCase {

    private static CommentListActivity openThread(String id, boolean blog, int comments) {
        Intent intent = new Intent().putExtra("EXTRA_ARTICLE_ID", id);
        if (blog) {
            intent.putExtra("EXTRA_IS_BLOG", true);
        }
        CommentListActivity activity = launch(CommentListActivity.class, intent);
        // Because the count must be exact, the wait fails if the server returns more comments or
        // fewer.
        waitUntil("the thread", () -> adapter(thread(activity)).getCount() == comments);
        return activity;
    }

    private static ListView thread(CommentListActivity activity) {
        return listFragment(activity, -1).getListView();
    }

    private static void post(CommentListActivity activity, String text, String toast) {
        // Recorded toasts are cleared so that an earlier toast with the same text cannot satisfy
        // the wait.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.comment_edit)).setText(text);
        activity.findViewById(R.id.comment_send).performClick();
        waitUntil("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theThreadShowsNewestFirstAndOpensAnswersUnderTheirParent() {
        CommentListActivity activity = openThread("1", false, 2);
        ListView list = thread(activity);
        View newest = row(list, 0);
        assertEquals("Khady", text(newest, R.id.detail_item_article_comment_author));
        assertEquals("il y a 40 minutes", text(newest, R.id.detail_item_article_comment_time));
        WebView content = newest.findViewById(R.id.detail_item_article_comment_content);
        // Comment bodies are loaded into a WebView as HTML; the shadow keeps the last data passed,
        // and the test checks that for an image reference.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("contaan.gif"));
        // The newest comment has no answers, so its link to see answers is hidden.
        assertEquals(View.GONE, newest.findViewById(R.id.detail_item_article_comment_see_answer).getVisibility());

        View lamine = row(list, 1);
        lamine.findViewById(R.id.detail_item_article_comment_see_answer).performClick();
        // Opening the answers inserts two rows right after their parent, so the count goes from 2
        // to 4 with the answers at positions 2 and 3.
        waitUntil("the answers", () -> adapter(list).getCount() == 4);
        View answer = row(list, 2);
        assertEquals("Binta", text(answer, R.id.detail_item_article_comment_author));
        assertEquals("Réponse à Lamine", text(answer, R.id.detail_item_article_comment_author_parent));
        // Answers are set apart from their parent by a larger left padding.
        assertTrue(answer.getPaddingLeft() > lamine.getPaddingLeft());
        assertEquals("Omar", text(row(list, 3), R.id.detail_item_article_comment_author));
    }

    @Test
    public void postedCommentsAndAnswersComeBackInTheThread() {
        CommentListActivity activity = openThread("5", false, 1);
        ListView list = thread(activity);
        post(activity, "Très beau match :cool:", "Commentaire envoyé");
        waitUntil("the new comment", () -> adapter(list).getCount() == 2);
        View mine = row(list, 0);
        assertEquals("Lecteur", text(mine, R.id.detail_item_article_comment_author));
        WebView content = mine.findViewById(R.id.detail_item_article_comment_content);
        // In the HTML the emoticon code becomes a non-breaking space followed by an img tag.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.startsWith("Très beau match &nbsp;<img"));

        // The new comment pushed the older one to row 1; tapping answer on it makes the next post
        // an answer to that comment.
        row(list, 1).findViewById(R.id.detail_item_article_comment_answer).performClick();
        post(activity, "Merci Modou", "Commentaire envoyé");
        // The parent's link to see answers shows only once its answer exists on the server.
        waitUntil("the answer link", () -> row(list, 1)
                .findViewById(R.id.detail_item_article_comment_see_answer).getVisibility() == View.VISIBLE);
        row(list, 1).findViewById(R.id.detail_item_article_comment_see_answer).performClick();
        waitUntil("the answer", () -> adapter(list).getCount() == 3);
        assertEquals("Réponse à Modou", text(row(list, 2), R.id.detail_item_article_comment_author_parent));
    }

    @Test
    public void aBlogThreadTakesPostsAndAFailedPostSaysSo() {
        CommentListActivity activity = openThread("1", true, 1);
        assertEquals("Aïda", text(row(thread(activity), 0), R.id.detail_item_article_comment_author));
        post(activity, "Beau billet", "Commentaire envoyé");
        waitUntil("the new comment", () -> adapter(thread(activity)).getCount() == 2);

        // With the server stopped the post fails and the failure toast is expected; the
        // after-method restarts the server for the next test.
        stopServer();
        post(activity, "Encore un", "Échec de l'envoi du commentaire");
    }
}
