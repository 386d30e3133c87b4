package com.dratelor.dynamic;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.main.JVMainActivity;
import com.dratelor.server.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ask with a picture, open the question, answer it, follow it, my answers and follows. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /** The phone's picture gallery: one picture, found by its row's _data path as the ask screen reads it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; the test sets it to the
         * picture file before the pick result is delivered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI or selection, returns a single row whose _data column
            // holds path, so any gallery URI resolves to the one picture.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        Community.freshInstall();
        Community.login("asker@example.com");
    }

    @Test
    public void askWithAPictureThenFindItInTheFeed() throws Exception {
        JVMainActivity main = Community.main(Community.QA);
        Community.shows(main, "Ask a question");
        Host.click(main, "rl_head_qa_ask");
        QuestionsActivity ask = Community.next(QuestionsActivity.class);
        ((EditText) Host.view(ask, "questions_editText")).setText("Where to mount a doorbell camera?");
        Host.click(ask, "right_btn");
        AddDescribeActivity describe = Community.next(AddDescribeActivity.class);

        // The picture is written into the app's cache directory so that a real 8 by 8 PNG exists
        // at the path the gallery row reports.
        File picture = new File(describe.getCacheDir(), "door.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        Host.click(describe, "add_describe_album");
        // The album button must start a pick for a result. The result is then fed back by hand
        // with the gallery URI, in place of a real gallery app.
        ShadowActivity.IntentForResult pick = shadowOf(describe).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(describe).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        // The rich text editor's first child is the column of parts, and the uploaded picture
        // appears there as its second child with its address as the tag. The lambda returns null
        // until then, and returns that address as the value of until.
        ViewGroup column = (ViewGroup) ((ViewGroup) Host.view(describe, "add_describe_richText")).getChildAt(0);
        String url = Community.until(() -> column.getChildAt(1) instanceof ImageView ? (String) column.getChildAt(1).getTag() : null);
        // The tag must point at the test content server, showing that the picture was uploaded
        // there.
        assertTrue(url, url.startsWith(ContentServer.baseUrl() + "/"));
        Community.type(describe, "add_describe_richText", "By the door, at eye level?");
        Host.click(describe, "right_btn");
        Community.until(() -> describe.isFinishing() ? true : null);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JVMainActivity again = Community.main(Community.QA);
        Community.shows(again, "Where to mount a doorbell camera?");
        ImageView shown = (ImageView) Host.view(again, "imageView");
        // The picture's parent container must be visible, not only the image, for the feed row to
        // show it.
        assertEquals(View.VISIBLE, ((View) shown.getParent()).getVisibility());

        // the question shows its own text and picture under its title (the gallery pick was answered above)
        assertEquals(Intent.ACTION_PICK, shadowOf(Host.app()).getNextStartedActivity().getAction());
        Community.tapRow(again, "dynamic_recyclerView", "Where to mount a doorbell camera?");
        InterlocutionDetailsActivity question = Community.next(InterlocutionDetailsActivity.class);
        Community.shows(question, "Where to mount a doorbell camera?");
        WebView description = (WebView) Host.view(question, "details_content_webView");
        // The description is loaded as HTML: an img tag with the uploaded address, followed
        // directly by the typed text with no separator.
        assertEquals("<img src=\"" + url + "\"/>By the door, at eye level?",
                shadowOf(description).getLastLoadDataWithBaseURL().data);
    }

    /** The question screen as the Q&A feed opens it. */
    private static InterlocutionDetailsActivity openQuestion(String title) {
        JVMainActivity main = Community.main(Community.QA);
        Community.shows(main, title);
        Community.tapRow(main, "dynamic_recyclerView", title);
        InterlocutionDetailsActivity question = Community.next(InterlocutionDetailsActivity.class);
        Community.shows(question, title);
        return question;
    }

    /**
     * Opens the answer editor from the question screen and posts the text. Empty text must be
     * refused with a toast and leave the editor open. Any other text must make the editor finish,
     * which the caller takes to mean the answer was saved.
     */
    private static void answer(InterlocutionDetailsActivity question, String text) {
        Host.click(question, "write_Answer");
        AddDescribeActivity add = Community.next(AddDescribeActivity.class);
        Community.type(add, "add_answer_richText", text);
        Host.click(add, "right_btn");
        if (text.isEmpty()) {
            assertEquals("请添加文字或图片内容再发布", ShadowToast.getTextOfLatestToast());
            assertTrue(!add.isFinishing());
            return;
        }
        Community.until(() -> add.isFinishing() ? true : null);
    }

    @Test
    public void answerAQuestionAndOpenTheAnswer() throws Exception {
        Community.ask("Best storage card?", "For a 4K camera");
        InterlocutionDetailsActivity question = openQuestion("Best storage card?");
        // The empty attempt leaves an unfinished editor behind, and the next call opens a fresh
        // one from the same question screen.
        answer(question, "");
        answer(question, "A high endurance one");

        // The question screen is closed and reopened so its answer list loads again, and this time
        // it must contain the new answer.
        question.finish();
        question = openQuestion("Best storage card?");
        Community.shows(question, "A high endurance one");
        Community.tapRow(question, "details_recyclerView", "A high endurance one");
        AnswerActivity answer = Community.next(AnswerActivity.class);
        Community.shows(answer, "Best storage card?");
        Community.shows(answer, "asker@example.com");
    }

    @Test
    public void followShowsFollowedAndListsTheQuestion() throws Exception {
        Community.ask("Is PoE worth it?", "For two cameras");
        InterlocutionDetailsActivity question = openQuestion("Is PoE worth it?");
        // with an expired session the server saves nothing, so the screen doesn't show it followed
        String session = MySharedPreference.getString("user_sessionid");
        // The real session id is kept and put back afterwards, so the later follow taps run with a
        // valid session.
        MySharedPreference.putString("user_sessionid", "expired");
        Host.click(question, "clickFollow");
        Host.idle(1000);
        assertFalse(Host.texts(question).contains("已关注"));
        MySharedPreference.putString("user_sessionid", session);
        Host.click(question, "clickFollow");
        // Each tap toggles the follow: followed with the count at one, then unfollowed, then
        // followed again. This leaves the question followed for the My Q&A check.
        Community.shows(question, "已关注");
        Community.shows(question, "1 关注");
        Host.click(question, "clickFollow");
        Community.shows(question, "+ 关注");
        Host.click(question, "clickFollow");
        Community.shows(question, "已关注");

        JVMainActivity main = Community.main(Community.QA);
        Community.shows(main, "My Q&A");
        Host.click(main, "rl_head_qa_answer");
        InterlocutionActivity mine = Community.next(InterlocutionActivity.class);
        ((android.support.v4.view.ViewPager) Host.view(mine, "pager")).setCurrentItem(1);
        Host.idle(300);
        View follows = FollowFragment.instance.getView();
        // The follows list loads after the page is shown, so its view is searched repeatedly until
        // the question title appears.
        Community.until(() -> contains(follows, "Is PoE worth it?") ? true : null);
    }

    @Test
    public void myAnswersOpenTheAnswerTapped() throws Exception {
        Community.ask("Cloud or card?", "Which is safer");
        InterlocutionDetailsActivity question = openQuestion("Cloud or card?");
        answer(question, "Card, no fees");

        JVMainActivity main = Community.main(Community.QA);
        Community.shows(main, "My Q&A");
        Host.click(main, "rl_head_qa_answer");
        InterlocutionActivity mine = Community.next(InterlocutionActivity.class);
        Community.shows(mine, "Cloud or card?");
        // The question just answered must appear in this list, and tapping it opens the answer
        // screen.
        Community.tapRow(mine, "problem_recyclerView", "Cloud or card?");
        AnswerActivity answer = Community.next(AnswerActivity.class);
        Community.shows(answer, "Cloud or card?");
    }

    /**
     * Depth-first search that returns true at the first TextView whose whole text equals the given
     * text; partial matches do not count.
     */
    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
