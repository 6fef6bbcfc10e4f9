/*
 * Helpers that drive Robolectric screens the way a user would and set up shared state. tap runs
 * the main looper after each click so handlers and posted work have run before the next step,
 * while type and text act on views found by id and do not idle. find walks a view tree
 * depth-first, and choose uses it to pick a row in the newest MaterialDialog. login turns an
 * AppCall into a stored session with a connected chat client. picture and picked build the file
 * and the result Intent that an image picker would return.
 */
package com.dalbevex.fanscircle.profile;

import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.netentity.UserEntity;
import com.dalbevex.fanscircle.chats.im.ChatClientEventHandler;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Steps the login, profile and settings tests share: following the screens the app starts,
 * tapping and typing, a login as the app keeps it, and a picture for the pickers.
 */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Taps the view and lets the main looper run (ButterKnife debounces taps until then). */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // A compound password widget keeps its EditText under view_pwd_widget_edittext, so an id
        // that is not an EditText is searched for that child. If the child is missing, setText
        // throws a NullPointerException; if it is some other view, the cast throws a
        // ClassCastException.
        EditText edit = view instanceof EditText ? (EditText) view
                : (EditText) view.findViewById(R.id.view_pwd_widget_edittext);
        // Unlike tap, this does not run the looper; the next tap or idle does.
        edit.setText(text);
    }

    public static String text(Activity activity, int id) {
        // Throws a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view showing exactly this text inside the view, or null. */
    public static View find(View view, String text) {
        // contentEquals compares characters, so a styled (Spanned) text still matches its plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched in index order and the first match wins, so with two equal labels
        // the earlier child is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item of the dialog's list that shows this text. */
    public static void choose(String item) {
        // Idling first lets the dialog be shown and its list laid out; before that the
        // RecyclerView may have no children.
        idle();
        ViewGroup list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Only rows attached to the RecyclerView are searched, so an item that is not laid out is
        // reported as missing. The latest dialog must be a MaterialDialog, or the cast fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), item) != null) {
                // The row itself is tapped, not the TextView inside it that matched.
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    public static void login(AppCall<UserEntity> call) throws Exception {
        // A one-slot array lets the anonymous callback hand the body back, since a captured local
        // must be effectively final.
        final UserEntity[] entity = new UserEntity[1];
        call.enqueue(new AppCallBack<UserEntity>() {
            @Override
            public void onSuccess(Call<UserEntity> call, Response<UserEntity> response) {
                entity[0] = response.body();
            }

            @Override
            public void onFailure(Call<UserEntity> call, Resp resp, int httpCode) {
                // A failed login becomes an AssertionError carrying the server's message, thrown
                // on whichever thread delivers the callback.
                throw new AssertionError(resp.message);
            }
        });
        // Polls until onSuccess has stored a non-null body; a success with an empty body would
        // leave this waiting.
        waitFor(() -> entity[0] != null);
        // After the entity is stored, the second wait returns only once the chat client reports a
        // connection, so callers start with IM up as well as the stored login.
        UserManager.getInstance().setLoginEntity(entity[0]);
        waitFor(() -> ChatClientEventHandler.getInstance().isConnect());
    }

    /** A small JPEG the pickers can hand back, as a picked file would be. */
    public static File picture(String name) throws Exception {
        // The file lives in the app's cache dir, and a repeated name overwrites the earlier
        // picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 8x8 ARGB pixels filled red and encoded as JPEG at quality 90 give a real, decodable
        // image while keeping the file tiny.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The picker's answer with the picked file. */
    public static Intent picked(File file) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The result carries the absolute path as a one-element string list under select_result.
        return new Intent().putStringArrayListExtra("select_result", paths);
    }
}
