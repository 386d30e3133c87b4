/*
 * Drives the community article screen against the content server replacement, with a fresh install
 * and a logged-in reader before each test. Each test seeds an article, and open() finds it on the
 * main screen's security tab, taps its row and waits for the article screen. comment() then posts
 * through the comment dialog and waits for both the success toast and the raised comment count.
 * The tests check that a like counts once, that a comment can be liked, the share panel, and that
 * comments load in pages.
 */
package com.dratelor.dynamic;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.main.JVMainActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** An article opened from the encyclopedia tab; comment, like (once), like a comment, comment pages. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * Kept in a field so the second test can tap the same list row again after finishing the
     * article.
     */
    private JVMainActivity main;

    @Before
    public void setUp() throws Exception {
        Community.freshInstall();
        Community.login("reader@example.com");
    }

    /**
     * Waiting for the title first matters: the list loads from the server, and tapRow fails at
     * once if no row shows the text.
     */
    private InformationDetailsActivity open(String title) {
        main = Community.main(Community.SECURITY);
        Community.shows(main, title);
        Community.tapRow(main, "security_recyclerView", title);
        // Paused by hand, because the host does not pause the screen a tap starts from.
        Community.pause(main);
        InformationDetailsActivity article = Community.next(InformationDetailsActivity.class);
        Community.shows(article, title);
        return article;
    }

    static void comment(InformationDetailsActivity article, String text) {
        TextView count = (TextView) Host.view(article, "tv_commentCnt");
        // The expected count is worked out before posting, e.g. "0" becomes "1"; parseInt throws
        // if the view does not hold a plain number.
        String next = String.valueOf(Integer.parseInt(count.getText().toString()) + 1);
        Host.click(article, "fl_comment");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.tv_commit).performClick();
        // the screen says so, then reloads the article (its comment count) and its comments
        Community.until(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast())
                && next.equals(count.getText().toString()) ? true : null);
        Host.idle(500);
        // Cleared so the next comment's wait cannot match this comment's toast.
        ShadowToast.reset();
    }

    @Test
    public void commentLikeOnceAndLikeAComment() throws Exception {
        Community.seedInfo("Keeping lenses clean", "reader@example.com");
        InformationDetailsActivity article = open("Keeping lenses clean");

        comment(article, "Use a soft cloth");
        Community.shows(article, "Use a soft cloth");
        // the count comes with the article's details, reloaded beside the comments
        Community.until(() -> "1".equals(((TextView) Host.view(article, "tv_commentCnt")).getText().toString()) ? true : null);

        Host.click(article, "ib_fabulous");
        TextView likes = (TextView) Host.view(article, "tv_fabulousCnt");
        Community.until(() -> "1".equals(likes.getText().toString()) ? true : null);
        // A second tap on the same article only brings the toast, and the count stays at 1.
        Host.click(article, "ib_fabulous");
        Community.until(() -> "已点赞".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals("1", likes.getText().toString());

        Host.click(article, "information_item_fabulous");
        Community.until(() -> "1".equals(((TextView) Host.view(article, "tv_information_item_fabulous")).getText()
                .toString()) ? true : null);
        // the share button opens the share panel, a tap on it closes it
        Host.click(article, "right_btn");
        assertEquals(View.VISIBLE, Host.view(article, "share_layout").getVisibility());
        Host.click(article, "share_layout");
        assertEquals(View.GONE, Host.view(article, "share_layout").getVisibility());
    }

    @Test
    public void commentPagesLoadInTheArticleAlone() throws Exception {
        Community.seedInfo("Busy article", null);
        InformationDetailsActivity article = open("Busy article");
        // Twelve comments fill one page of 10 with 2 left over.
        for (int i = 1; i <= 12; i++) {
            comment(article, "Comment " + i);
        }
        // opened again, the first page holds 10 comments and the rest come on scrolling
        article.finish();
        Community.tapRow(main, "security_recyclerView", "Busy article");
        article = Community.next(InformationDetailsActivity.class);
        RecyclerView comments = (RecyclerView) Host.view(article, "information_recyclerView");
        // The adapter holds one item more than the comments it shows, so 11 means the first page
        // of 10 and 13 means all 12.
        Community.until(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 11 ? true : null);
        comments.scrollToPosition(10);
        Community.until(() -> comments.getAdapter().getItemCount() == 13 ? true : null);
        Host.idle(500);

        RecyclerView list = (RecyclerView) Host.view(main, "security_recyclerView");
        // The main list still shows only the one seeded article, so paging the comments did not
        // touch it.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
