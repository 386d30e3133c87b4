/*
 * Drives the main screen's hot, Q&A and security tabs and the hot topics list against a seeded
 * content server. It checks that seeded articles and questions appear, and that tapping a row
 * opens the matching detail screen. Each test starts from a fresh install logged in as one
 * account. Content is seeded before the tab is opened, so the first load already sees it. Two
 * tests scroll lists past their first ten rows to make them fetch more pages, then count the rows
 * that result.
 */
package com.dratelor.dynamic;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.main.JVMainActivity;
import com.dratelor.server.ContentServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

/** The hot posts, Q&A feed, security encyclopedia and hot topic lists of the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    @Before
    public void setUp() throws Exception {
        Community.freshInstall();
        Community.login("feeds@example.com");
    }

    /**
     * Every question asked through this helper gets the same body, so tests can tell questions
     * apart by title only.
     */
    private static void ask(String title) {
        Community.ask(title, "why?");
    }

    @Test
    public void hotPostsListArticlesAndQuestionsAndOpenThem() throws Exception {
        Community.seedInfo("Door locks explained", null);
        ask("Which camera for a garage?");
        JVMainActivity main = Community.main(Community.HOT);
        Community.shows(main, "Door locks explained");
        Community.shows(main, "Which camera for a garage?");

        // Questions and articles share one list here, and each row must open its own kind of
        // detail screen: a question screen for the first tap, an article screen for the second.
        Community.tapRow(main, "hot_recyclerView", "Which camera for a garage?");
        InterlocutionDetailsActivity question = Community.next(InterlocutionDetailsActivity.class);
        Community.shows(question, "Which camera for a garage?");
        Community.tapRow(main, "hot_recyclerView", "Door locks explained");
        InformationDetailsActivity article = Community.next(InformationDetailsActivity.class);
        Community.shows(article, "Door locks explained");
    }

    @Test
    public void qaFeedShowsQuestionsAndTheAdBanner() throws Exception {
        // A real 40 by 20 PNG is encoded so the banner has decodable bytes; keep stores it on the
        // content server and returns the path that the ad JSON then points at.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = ContentServer.keep("ad.png", "image/png", png.toByteArray());
        ContentServer.seed("ad", new JSONObject().put("placeId", 1).put("name", "Spring sale").put("filePath", picture)
                .put("linkUrl", "ad/1.html").toString());
        ask("Night vision range?");

        JVMainActivity main = Community.main(Community.QA);
        Community.shows(main, "Night vision range?");
        ImageView banner = (ImageView) Host.view(main, "iv_banner");
        // The lambda returns the drawable, which stays null until the banner picture has been
        // fetched and set, and null tells until to keep polling.
        Community.until(() -> banner.getDrawable());
        // With a single ad seeded, the ad grid is expected to stay hidden.
        assertEquals(View.GONE, Host.view(main, "gv_ad").getVisibility());

        Community.tapRow(main, "dynamic_recyclerView", "Night vision range?");
        Community.shows(Community.next(InterlocutionDetailsActivity.class), "Night vision range?");
    }

    @Test
    public void encyclopediaShowsAOneArticlePageAndOpensIt() throws Exception {
        Community.seedInfo("Only article", null);
        JVMainActivity main = Community.main(Community.SECURITY);
        Community.shows(main, "Only article");
        Community.tapRow(main, "security_recyclerView", "Only article");
        Community.shows(Community.next(InformationDetailsActivity.class), "Only article");
    }

    @Test
    public void encyclopediaPagesPastTenWithoutRepeats() throws Exception {
        // Twelve articles fill a first page of ten and leave two rows for a second page.
        for (int i = 1; i <= 12; i++) {
            Community.seedInfo("Article " + i, null);
        }
        JVMainActivity main = Community.main(Community.SECURITY);
        RecyclerView list = (RecyclerView) Host.view(main, "security_recyclerView");
        Community.until(() -> list.getAdapter());
        // Row 9 is the tenth and last row of the first page, and showing it makes the list request
        // the next page.
        list.scrollToPosition(9);
        Host.idle(300);
        // The lambda returns null until more than ten rows exist, that is, until the second page
        // has arrived.
        Community.until(() -> list.getAdapter().getItemCount() > 10 ? true : null);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.idle(1000);
        Community.shows(main, "Article 1");
        // Exactly twelve rows after scrolling to the end means the second page added only its two
        // new articles and no row came twice.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void hotTopicsOpenTheTappedQuestionAfterRefreshAndPaging() throws Exception {
        for (int i = 1; i <= 12; i++) {
            ask("Topic " + i);
        }
        JVMainActivity main = Community.main(Community.QA);
        Community.shows(main, "Hot topics");
        Host.click(main, "rl_head_qa_topic");
        MeReplyActivity topics = Community.next(MeReplyActivity.class);
        Community.shows(topics, "Topic 12");
        // a next-page request that gets no answer doesn't keep paging off once the list is refreshed
        RecyclerView list = (RecyclerView) Host.view(topics, "answer_recyclerView");
        // The real server address is saved so it can be restored once the failing next-page
        // request has been made.
        String server = MySharedPreference.getString("SERVER_OVERRIDE");
        MySharedPreference.putString("SERVER_OVERRIDE", "http://127.0.0.1:1");
        list.scrollToPosition(9);
        Host.idle(500);
        MySharedPreference.putString("SERVER_OVERRIDE", server);
        ((com.dratelor.refresh.PtrFrameLayout) Host.view(topics, "listview_frame")).autoRefresh();
        Host.idle(500);
        list.scrollToPosition(9);
        Community.until(() -> list.getAdapter().getItemCount() == 12 ? true : null);
        // Row 11 may not be laid out right after the scroll, so tapRow's AssertionError is caught
        // and null is returned, which makes until try again.
        Community.until(() -> {
            list.scrollToPosition(11);
            try {
                Community.tapRow(topics, "answer_recyclerView", "Topic 1");
                return true;
            } catch (AssertionError notLaidOutYet) {
                return null;
            }
        });
        Community.shows(Community.next(InterlocutionDetailsActivity.class), "Topic 1");
    }
}
