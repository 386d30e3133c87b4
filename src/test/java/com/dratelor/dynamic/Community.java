package com.dratelor.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.server.ContentServer;

import org.json.JSONObject;

import java.util.List;
import java.util.function.Supplier;

/** The community tests' part of the host: the content server replacement, a logged-in user, the main tabs. */
final class Community {
    static final int HOT = 3, QA = 4, SECURITY = 5, NEWS = 6;

    private Community() {
    }

    /**
     * A fresh install pointed at an empty content server. A new process would also have a new event bus and
     * none of the last run's screens, so their subscriptions and the fragments' static instances are dropped.
     */
    static void freshInstall() throws Exception {
        Host.freshInstall();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        JVHotFragment.instance = null;
        JVQAFragment.instance = null;
        JVSecurityEncyclopediaFragment.instance = null;
        NoticeFabulousFragment.instance = null;
        NoticeCommentFragment.instance = null;
        NoticeQAFragment.instance = null;
        ProblemFragment.instance = null;
        FollowFragment.instance = null;
        ContentServer.reset();
        MySharedPreference.putString("SERVER_OVERRIDE", ContentServer.start());
    }

    /** Registers the account, then logs in on the login screen as a user does; waits for the community session. */
    static void login(String mail) throws Exception {
        Host.loggedIn(mail, "secret1");
        JVLoginActivity login = Host.start(JVLoginActivity.class, null);
        ((EditText) Host.view(login, "et_user")).setText(mail);
        ((EditText) Host.view(login, "et_pwd")).setText("secret1");
        Host.click(login, "btn_login");
        until(() -> MySharedPreference.getString("user_sessionid").isEmpty() ? null : true);
        Host.idle(500);
        Host.started();
    }

    /** The main screen on the given tab, its list loaded. */
    static JVMainActivity main(int tab) {
        JVMainActivity main = Host.start(JVMainActivity.class, new Intent());
        main.getFragmentTabHost().setCurrentTab(tab);
        Host.idle(500);
        return main;
    }

    /** A question asked on the ask screen's second step (AddDescribeActivity), as QuestionsActivity opens it. */
    static void ask(String title, String text) {
        Intent intent = new Intent().putExtra("QuestionsActivity", "QuestionsActivity").putExtra("mTitle", title);
        AddDescribeActivity add = Host.start(AddDescribeActivity.class, intent);
        type(add, "add_describe_richText", text);
        Host.click(add, "right_btn");
        until(() -> add.isFinishing() ? true : null);
    }

    /** Types into the rich text editor's text box that has focus. */
    static void type(Activity activity, String editorId, String text) {
        ViewGroup column = (ViewGroup) ((ViewGroup) Host.view(activity, editorId)).getChildAt(0);
        ((EditText) column.getChildAt(column.getChildCount() - 1)).setText(text);
    }

    static int seedInfo(String title, String author) throws Exception {
        return new JSONObject(ContentServer.seed("info", new JSONObject().put("title", title).put("source", "Vendor")
                .put("content", "<p>" + title + " body</p>").put("author", author).toString())).getInt("id");
    }

    /** Runs the main looper until the value shows (not null), at most 15 s of real time. */
    static <T> T until(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            T v = value.get();
            if (v != null) {
                return v;
            }
            Host.idle(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the activity shows the text. */
    static void shows(Activity activity, String text) {
        until(() -> Host.texts(activity).contains(text) ? true : null);
    }

    /** Taps the list row (of the first RecyclerView under the view id) that shows the text. */
    static void tapRow(Activity activity, String listId, String text) {
        RecyclerView list = (RecyclerView) Host.view(activity, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) {
                row.performClick();
                Host.idle(0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean contains(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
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

    /** The screen goes under the one it started (the host does not pause it itself). */
    static void pause(Activity activity) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
    }

    /** The one activity the last tap started, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> cls) {
        List<Activity> started = Host.started();
        if (started.size() != 1 || !cls.isInstance(started.get(0))) {
            throw new AssertionError("started " + started);
        }
        Host.idle(300);
        return (T) started.get(0);
    }
}
