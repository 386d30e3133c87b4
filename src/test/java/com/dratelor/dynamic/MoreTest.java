package com.dratelor.dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.main.JVMainActivity;
import com.dratelor.server.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The news tab, its menu (More) with My collection and the notices. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Before
    public void setUp() throws Exception {
        Community.freshInstall();
        Community.login("me@example.com");
    }

    /** The news tab's menu button opens More. */
    private static MoreActivity more() {
        JVMainActivity main = Community.main(Community.NEWS);
        Host.click(main, "left_btn");
        return Community.next(MoreActivity.class);
    }

    @Test
    public void newsTabLoadsTheSetPageAndItsMenuOpensMore() throws Exception {
        int id = Community.seedInfo("Company news", null);
        // The page address is built from the seeded article's id, for example id 3 gives the base
        // URL plus /fep/files/info-3.html. It is stored under tab_dynamic before the main screen
        // opens, so the tab loads it.
        String page = ContentServer.baseUrl() + "/fep/files/info-" + id + ".html";
        MySharedPreference.putString("tab_dynamic", page);
        JVMainActivity main = Community.main(Community.NEWS);
        WebView web = (WebView) Host.view(main, "webview");
        // Polls until the WebView shadow has recorded a loaded URL, since the page is loaded only
        // after the screen is created.
        Community.until(() -> shadowOf(web).getLastLoadedUrl());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        Host.click(main, "left_btn");
        MoreActivity more = Community.next(MoreActivity.class);
        Community.shows(more, more.getString(com.retropro.temp.R.string.more_news_notice));
        Community.shows(more, more.getString(com.retropro.temp.R.string.more_my_collection));
    }

    @Test
    public void favouriteArticleShowsInMyCollection() throws Exception {
        Community.seedInfo("Saved article", null);
        Community.seedInfo("Other article", null);
        JVMainActivity main = Community.main(Community.SECURITY);
        Community.shows(main, "Saved article");
        Community.tapRow(main, "security_recyclerView", "Saved article");
        InformationDetailsActivity article = Community.next(InformationDetailsActivity.class);
        Community.shows(article, "Saved article");
        // The favourite tap sends a request, and idling lets it finish before My collection reads
        // the saved list.
        Host.click(article, "ib_collection");
        Host.idle(500);

        Host.click(more(), "me_collection");
        MeCollectionActivity saved = Community.next(MeCollectionActivity.class);
        Community.shows(saved, "Saved article");
        // The second seeded article was never marked, so it must not be listed.
        assertEquals(false, Host.texts(saved).contains("Other article"));
        Community.tapRow(saved, "collection_recyclerView", "Saved article");
        Community.shows(Community.next(InformationDetailsActivity.class), "Saved article");
    }

    @Test
    public void noticesOfLikesCommentsAndAnswers() throws Exception {
        // The second argument is the logged-in account's address, so the comment and like below
        // are made on the user's own article and produce notices.
        Community.seedInfo("My article", "me@example.com");
        JVMainActivity main = Community.main(Community.SECURITY);
        Community.shows(main, "My article");
        Community.tapRow(main, "security_recyclerView", "My article");
        InformationDetailsActivity article = Community.next(InformationDetailsActivity.class);
        Community.shows(article, "My article");
        ArticleTest.comment(article, "Nice one");
        Host.click(article, "ib_fabulous");
        Host.idle(500);
        Community.ask("My question", "Anyone?");
        main = Community.main(Community.QA);
        Community.shows(main, "My question");
        Community.tapRow(main, "dynamic_recyclerView", "My question");
        InterlocutionDetailsActivity question = Community.next(InterlocutionDetailsActivity.class);
        Host.click(question, "write_Answer");
        AddDescribeActivity add = Community.next(AddDescribeActivity.class);
        Community.type(add, "add_answer_richText", "Me, myself");
        Host.click(add, "right_btn");
        // The answer editor finishes only after posting, so waiting on it keeps the notices check
        // from running too early.
        Community.until(() -> add.isFinishing() ? true : null);

        Host.click(more(), "news_notice");
        NewsNoticeActivity notices = Community.next(NewsNoticeActivity.class);
        // The notice fragments are reached through their static instance fields. Like and comment
        // notices are read without switching tabs; answer notices are read only after tapping the
        // Q&A notice tab.
        View likes = NoticeFabulousFragment.instance.getView();
        Community.until(() -> has(likes, "My article") ? true : null);
        View comments = NoticeCommentFragment.instance.getView();
        Community.until(() -> has(comments, "Nice one") ? true : null);
        Host.click(notices, "news_notice_interlocution");
        View answers = NoticeQAFragment.instance.getView();
        Community.until(() -> has(answers, "Me, myself") ? true : null);
        // Tapping the answer notice opens the answer screen, which shows the question that the
        // answer belongs to.
        click(answers, "Me, myself");
        Community.shows(Community.next(AnswerActivity.class), "My question");
    }

    /**
     * Depth-first search in child order for the first TextView whose whole text equals the given
     * text; returns null when nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean has(View root, String text) {
        return find(root, text) != null;
    }

    /** Taps the list row holding the text. */
    private static void click(View root, String text) {
        View v = find(root, text);
        // Climbs from the matched TextView to the ancestor whose parent is the RecyclerView, which
        // is the row itself, so the click goes to the row rather than to the text view.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        Host.idle(0);
    }
}
