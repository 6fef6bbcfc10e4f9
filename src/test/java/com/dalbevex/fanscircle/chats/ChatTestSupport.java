/*
 * Gives the chat tests their shared steps: restarting and logging in the app, acting as the other
 * chat user through its own IM client, building activities under Robolectric, answering pickers
 * and menus, and reading what the screens show. There are two kinds of wait. until drives the main
 * looper's clock itself in 100 ms steps, while the callbacks of await and oneToOne rely on
 * AppTestSupport.waitFor. Screen readers such as all and find walk the view tree recursively, and
 * all first lays the tree out at a fixed size so that list-backed views have created their rows.
 * Activities the app starts are taken one at a time with next or awaitNext and then built with
 * open, so a test follows a screen flow start by start.
 */
package com.dalbevex.fanscircle.chats;

import static com.dalbevex.fanscircle.AppTestSupport.login;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Response;

/** Helpers of the chat job tests: the app's login, the other user's side and the screens. */
final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /** Runs the main looper, its clock moving on, until the condition holds (ten seconds at most). */
    static void until(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, not the looper's clock. Each pass advances the looper
        // by 100 ms and also sleeps 10 ms, so a condition that never holds fails after ten real
        // seconds however much looper time has passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advancing the paused main looper runs the posted and delayed work that falls due
            // within the next 100 ms. Without this step, delayed posts would never fire and the
            // loop could only time out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static NetWorkService.ApiList api() {
        // The return value is dropped; the call is made only so that the static apiList read on
        // the next line has been set up first.
        NetWorkService.getsInstance();
        return NetWorkService.apiList;
    }

    /** The body of the app's own call, waited for. */
    static <T> T await(AppCall<T> call) throws Exception {
        // One-element arrays let the anonymous callback write results that the enclosing method
        // then reads, because captured locals must be effectively final.
        final Object[] body = new Object[1];
        final boolean[] done = new boolean[1];
        call.enqueue(new AppCallBack<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                body[0] = response.body();
                done[0] = true;
            }

            @Override
            public void onFailure(Call<T> call, Resp resp, int httpCode) {
                // A failure also ends the wait but leaves body[0] null, so await returns null for
                // a failed call.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // The unchecked cast holds because body[0] is only ever assigned response.body() of a
        // Response<T>.
        @SuppressWarnings("unchecked")
        T result = (T) body[0];
        return result;
    }

    /** A fresh app (AppTestSupport.restart) with the seed user logged in and its IM client open. */
    static void start(String mobile, String password) throws Exception {
        // Restarting first means the login below runs against a fresh app rather than the state an
        // earlier test left behind.
        restart();
        login(mobile, password);
    }

    /** The unique one-to-one conversation of the two ids, as the other user's client makes it. */
    static String oneToOne(String peer, String me) throws Exception {
        final String[] id = new String[1];
        // The conversation is created from the peer's client, with me as the only member listed,
        // an empty name and null attributes. The callback stores its id, and waitFor below polls
        // until that id is non-null.
        AVIMClient.getInstance(peer, null).createConversation(Arrays.asList(me), "", null, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        id[0] = conversation.getConversationId();
                    }
                });
        waitFor(() -> id[0] != null);
        return id[0];
    }

    /** What the other user receives, as it arrives. */
    static List<AVIMMessage> listen(String peer) {
        final List<AVIMMessage> got = new ArrayList<>();
        // Every message the hub routes to the peer is appended to the returned list as it arrives,
        // so a test can hold on to the list and check it later. The conversation id is ignored.
        AVIMHub.setPeerListener(peer, (message, conversationId) -> got.add(message));
        return got;
    }

    static AVIMTextMessage text(String text) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        return message;
    }

    static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through creation to a visible, resumed state; idle() then
        // runs whatever those lifecycle callbacks posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static ChatActivity chatWith(long uid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // The uid goes in as a String extra, so a uid of 7 is put as "7".
        intent.putExtra(ChatActivity.KEY_USER_ID, "" + uid);
        return (ChatActivity) open(intent);
    }

    /** The group chat as the group detail opens it (group, conversation id and group id). */
    static ChatActivity groupChat(long groupId) throws Exception {
        // The group is fetched from the server first, so the intent carries the same bean and
        // convId that the group detail screen would pass.
        GroupBean group = await(api().getGroupDetail(groupId));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.KEY_GROUP, group);
        intent.putExtra(ChatActivity.KEY_CONVERSATION_ID, group.convId);
        intent.putExtra(ChatActivity.KEY_GROUP_ID, groupId);
        return (ChatActivity) open(intent);
    }

    /** Hands the result the child activity set back to the parent that started it. */
    static void returnTo(Activity parent, Intent started, Activity child) {
        // The child's result code and data are read from its shadow after it has set them, and are
        // delivered to the parent as the result for the started intent. idle() then runs what that
        // delivery posted.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** A small PNG file, as the picture picker would return it. */
    static File picture(String name) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 ARGB bitmap compressed as PNG gives a real, decodable file in the app's
            // cache dir. Reusing a name overwrites the earlier file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Answers the picture picker the activity started with the file. */
    static void pickPicture(Activity activity, File picture) {
        // The picker's intent is taken from the started-activity queue, so this call must follow
        // the click that launched the picker. The answer carries the single path in a list extra
        // under "select_result".
        Intent picker = next();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        idle();
    }

    /** The next activity started, once one is. */
    static Intent awaitNext() throws Exception {
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the non-null intent that ended the wait, so
        // next() is not called again afterwards.
        until(() -> (started[0] = next()) != null);
        return started[0];
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Types the text into the chat's input box. */
    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.view_chat_bottom_bar_edittext)).append(text);
    }

    /** Picks the item of the menu (a context menu shows as a list dialog). */
    static void pick(String title) {
        // The latest dialog Robolectric saw is taken to be the context menu. Its list items are
        // MenuItem objects, matched by the exact string of their titles.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
                // The click goes through the list view's shadow at the matching position, and
                // idle() then runs the menu's handling before returning.
                shadowOf(items).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The views of the type under the root, once it is laid out. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        // Measuring and laying out at a fixed 1080 by 1920 makes lists and recyclers create rows
        // for what fits on such a screen. A list with more rows than that shows only the ones laid
        // out, so callers scroll before looking for later rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A view is checked before its children, so results come depth-first in pre-order, the
        // order in which the tree is drawn.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The first text view under the view whose text contains the text, or null. */
    static TextView find(View view, String text) {
        // Only visible text views match, and matching is by substring, so find(root, "1") also
        // matches a view showing "21". A ViewGroup's own visibility is not checked, so the
        // children of a hidden group are still searched.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
