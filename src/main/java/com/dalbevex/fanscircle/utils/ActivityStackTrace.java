/*
 * Keeps an in-memory list of the app's open BaseActivity screens and holds static helpers that
 * build Intents to open each screen. Screens register through getInstance().push and leave through
 * remove, so isMainActivityStarted and clearAll see only what has been pushed and not yet removed.
 * The goto helpers share the extra-key constants declared here with the screens they open. Helpers
 * that start a screen for a result use the REQUEST_CODE values or literal codes, which the calling
 * Activity's onActivityResult must match. A few helpers consult UserManager first, to check login
 * or flip the notification setting.
 */
package com.dalbevex.fanscircle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalbevex.fanscircle.GuideActivity;
import com.dalbevex.fanscircle.MainActivity;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.netentity.HomeIndexEntity;
import com.dalbevex.fanscircle.chats.activity.ChatQuestionActivity;
import com.dalbevex.fanscircle.chats.activity.ChooseGroupMemberActivity;
import com.dalbevex.fanscircle.chats.activity.CollectedMsgActivity;
import com.dalbevex.fanscircle.chats.activity.ContactsActivity;
import com.dalbevex.fanscircle.chats.activity.EditPostActivity;
import com.dalbevex.fanscircle.chats.activity.GroupFileActivity;
import com.dalbevex.fanscircle.chats.activity.GroupFuncActivity;
import com.dalbevex.fanscircle.chats.activity.GroupInviteMsgActivity;
import com.dalbevex.fanscircle.chats.activity.GroupMembersActivity;
import com.dalbevex.fanscircle.chats.activity.MentionMeActivity;
import com.dalbevex.fanscircle.chats.activity.MyGroupActivity;
import com.dalbevex.fanscircle.chats.activity.NewFriendsActivity;
import com.dalbevex.fanscircle.chats.activity.PostDescActivity;
import com.dalbevex.fanscircle.chats.activity.PostListActivity;
import com.dalbevex.fanscircle.chats.activity.PostPreviewActivity;
import com.dalbevex.fanscircle.chats.activity.SearchUserForAddFriendActivity;
import com.dalbevex.fanscircle.login.LoginEnterActivity;
import com.dalbevex.fanscircle.login.MobileLoginActivity;
import com.dalbevex.fanscircle.login.RegistActivity;
import com.dalbevex.fanscircle.login.ResetPwdActivity;
import com.dalbevex.fanscircle.profile.activity.AboutActivity;
import com.dalbevex.fanscircle.profile.activity.AccountSercurityActivity;
import com.dalbevex.fanscircle.profile.activity.BindPhoneActivity;
import com.dalbevex.fanscircle.profile.activity.FeedbackActivity;
import com.dalbevex.fanscircle.profile.activity.SetBioActivity;
import com.dalbevex.fanscircle.profile.activity.SetGenderActivity;
import com.dalbevex.fanscircle.profile.activity.SetJobActivity;
import com.dalbevex.fanscircle.profile.activity.SetNickActivity;
import com.dalbevex.fanscircle.profile.activity.SettingsActivity;
import com.dalbevex.fanscircle.profile.activity.UpdateProfileActivity;
import com.dalbevex.fanscircle.profile.activity.UserHomeActivity;
import com.dalbevex.fanscircle.profile.activity.WebViewActivity;
import com.dalbevex.fanscircle.stars.activity.GroupDetailActivity;
import com.dalbevex.fanscircle.stars.activity.ReportGroupActivity;
import com.dalbevex.fanscircle.stars.activity.StarDetailActivity;

import java.io.File;
import java.util.LinkedList;

public class ActivityStackTrace {
    /**
     * Request codes handed to startActivityForResult; mobile login and registration both use
     * REQUEST_CODE_LOGIN, so the code alone does not tell the caller which of the two screens
     * returned.
     */
    public static final int REQUEST_CODE_LOGIN = 100;
    public static final int REQUEST_CODE_MENTION_USER = 101;
    public static final int REQUEST_CODE_EDIT_QUESTION = 102;
    public static final int REQUEST_CODE_EDIT_POST_DEST = 103;
    public static final int REQUEST_CODE_EDIT_POST = 104;
    public static final int REQUEST_CODE_PREVIEW_POST = 105;
    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static ActivityStackTrace sInstance;

    /**
     * Static, yet assigned in the private constructor, so it stays null until getInstance has run
     * once; push, remove and the scans all depend on that first call. Entries keep push order.
     */
    private static LinkedList<BaseActivity> activities;

    private ActivityStackTrace() {
        activities = new LinkedList<>();
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two instances,
     * which would also replace the shared list a second time.
     */
    public static synchronized ActivityStackTrace getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStackTrace();
        }
        return sInstance;
    }

    /**
     * No duplicate check: pushing the same activity twice leaves two entries in the list.
     */
    public void push(BaseActivity activity) {
        activities.add(activity);
    }

    /**
     * LinkedList.remove drops only the first matching entry and does nothing if the activity was
     * never pushed.
     */
    public void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * Linear scan over the list in push order; returns true at the first MainActivity, and false
     * for an empty list.
     */
    public boolean isMainActivityStarted(){
        boolean started =  false;
        for (int i=0;i<activities.size();i++){
            Activity ac = activities.get(i);
            if (ac instanceof MainActivity){
                started = true;
                break;
            }
        }
        return started;
    }

    /**
     * Calls finish on each non-null entry that is not already finishing, then empties the list in
     * one step, so the list is cleared even though finish only asks the screens to close.
     */
    public void clearAll() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static final String KEY_USER_WEIBO = "user_weibo";

    /**
     * Opens the file path with the APK MIME type so the system installer handles it; any exception
     * from startActivity is caught and printed, so a failed start leaves the user on the current
     * screen.
     */
    public static void gotoInstallUpdate(String fileName, Context context) {
        File file = new File(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gotoMainActivity(Activity context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, an existing MainActivity in the task has the
        // screens above it finished and receives this intent through onNewIntent instead of being
        // recreated; NEW_TASK is added as well.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }

    /**
     * Plain start with no result expected; gotoGroupDetail falls back to this screen for guests.
     */
    public static void gotoLoginEnterActivity(Activity context) {
        Intent intent = new Intent(context, LoginEnterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Started for a result so the caller learns when login finishes; gotoRegist below reuses the
     * same request code.
     */
    public static void gotoMobileLogin(Activity context) {
        Intent intent = new Intent(context, MobileLoginActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public static void gotoRegist(Activity context) {
        Intent intent = new Intent(context, RegistActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * The four profile editors here use the literal request codes 113, 114, 116 and 118 instead of
     * named constants; the caller's onActivityResult must compare against these same numbers.
     */
    public static void gotoSetNick(Activity context, String oldNick, int maxLen) {
        Intent intent = new Intent(context, SetNickActivity.class);
        intent.putExtra("nick", oldNick);
        intent.putExtra("max_length", maxLen);
        context.startActivityForResult(intent, 113);
    }

    public static void gotoSetGender(Activity context, int oldGener) {
        Intent intent = new Intent(context, SetGenderActivity.class);
        intent.putExtra("gender", oldGener);
        context.startActivityForResult(intent, 114);
    }

    public static void gotoSetBio(Activity context, String oldBio) {
        Intent intent = new Intent(context, SetBioActivity.class);
        intent.putExtra("bio", oldBio);
        context.startActivityForResult(intent, 116);
    }

    public static void gotoSetJob(Activity context, String oldJob) {
        Intent intent = new Intent(context, SetJobActivity.class);
        intent.putExtra("job", oldJob);
        context.startActivityForResult(intent, 118);
    }

    public static void gotoUpdateUserInfo(Context context) {
        Intent intent = new Intent(context, UpdateProfileActivity.class);
        context.startActivity(intent);
    }

    public static void gotoSettingsActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    public static void gotoSetAccountSercerity(Activity activity){
        Intent intent = new Intent(activity,AccountSercurityActivity.class);
        activity.startActivity(intent);
    }
    /**
     * Notifications have no screen of their own: this turns them off when on, and on when off.
     */
    public static void gotoSetNotification(Activity activity){
        UserManager.getInstance().setNotificationEnable(!UserManager.getInstance().isNotificationEnable());
    }

    public static void gotoFeedBack(Activity activity){
        Intent intent = new Intent(activity,FeedbackActivity.class);
        activity.startActivity(intent);
    }

    public static void gotoAbout(Activity activity){
        Intent intent = new Intent(activity,AboutActivity.class);
        activity.startActivity(intent);
    }

    public static void gotoBindPhone(Activity activity) {
        Intent intent = new Intent(activity,BindPhoneActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Title and URL travel under the keys key_title and key_url, which the web view screen must
     * read with the same strings.
     */
    public static void gotoWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    /**
     * Shared extra key for the group id, put into the intent by every group-related helper below,
     * from group detail through group files.
     */
    public static final String GROUP_ID = "group_id";

    public static void gotoGroupDetail(Context context, long groupId) {
        // Guests are sent to the login entry screen instead; that path casts the context to
        // Activity, so a non-Activity context throws ClassCastException here when nobody is logged
        // in.
        if (!UserManager.getInstance().isLogin()) {
            gotoLoginEnterActivity((Activity) context);
            return;
        }
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

    public static void gotoReportGroup(Context mActivity, long mGroupId) {
        Intent intent = new Intent(mActivity, ReportGroupActivity.class);
        intent.putExtra(GROUP_ID, mGroupId);
        mActivity.startActivity(intent);
    }

    public static final String USER_ID = "user_id";

    /**
     * 去查看用户主页
     *
     * @param context
     * @param userId
     */
    public static void gotoUserHome(Context context, long userId) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }

    public static final String KEY_IS_MENTION_USER = "key_mention_user";

    /**
     * 去查看群成员
     *
     * @param context
     * @param groupId
     * @param forMention
     */
    public static void gotoViewGroupMembers(Context context, long groupId, boolean forMention) {
        Intent intent = new Intent(context, GroupMembersActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(KEY_IS_MENTION_USER, forMention);
        // Only mention mode with an Activity waits for a result under REQUEST_CODE_MENTION_USER;
        // mention mode from a non-Activity context still opens the list, but no chosen member
        // comes back.
        if (forMention && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_MENTION_USER);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 去查看联系人
     *
     */
    public static void gotoContacts(Context context) {
        Intent intent = new Intent(context, ContactsActivity.class);
        context.startActivity(intent);
    }

    public static void gotoSearchUser(Context context) {
        Intent intent = new Intent(context, SearchUserForAddFriendActivity.class);
        context.startActivity(intent);
    }

    public static void gotoNewFriend(Context context) {
        Intent intent = new Intent(context, NewFriendsActivity.class);
        context.startActivity(intent);
    }
    public static void gotoGroupInviteMsg(Context context) {
        Intent intent = new Intent(context, GroupInviteMsgActivity.class);
        context.startActivity(intent);
    }

    /**
     * 邀请群成员
     *  @param context
     * @param groupId
     */
    public static void gotoInviteGroupMembers(Context context, long groupId) {
        Intent intent = new Intent(context, ChooseGroupMemberActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

    public static void gotoMyGroup(Context context) {
        Intent intent = new Intent(context, MyGroupActivity.class);
        context.startActivity(intent);
    }

    public static void gotoPublishQuestionMsg(Context context) {
        // Nothing opens for a non-Activity context, since only an Activity can start a screen for
        // a result.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, ChatQuestionActivity.class);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_EDIT_QUESTION);
        }
    }

    public static final String KEY_POST_DESC = "post_desc";

    public static void gotoEditPostDesc(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PostDescActivity.class);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_EDIT_POST_DEST);
        }
    }

    /**
     * 编辑帖子
     *
     * @param context
     * @param groupId
     */
    public static void gotoPublishPost(Context context, long groupId) {
        Intent intent = new Intent(context, EditPostActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        // The intent is built first, but the editor opens only for an Activity context; otherwise
        // the call returns without doing anything.
        if (context instanceof Activity) {

            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_EDIT_POST);
        }
    }

    public static final String KEY_POST_PREVIEW_FOR_SEND = "for_send";
    public static final String KEY_POST_TITLE = "title";
    public static final String KEY_POST_URL = "url";

    /**
     * The by argument is stored under KEY_POST_DESC; as with the other post screens, the preview
     * opens only for an Activity context, under REQUEST_CODE_PREVIEW_POST.
     */
    public static void gotoPreViewPost(Context context, String url, String title, String by, boolean forSend) {

        Intent intent = new Intent(context, PostPreviewActivity.class);
        intent.putExtra(KEY_POST_PREVIEW_FOR_SEND, forSend);
        intent.putExtra(KEY_POST_TITLE, title);
        intent.putExtra(KEY_POST_DESC, by);
        intent.putExtra(KEY_POST_URL, url);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PREVIEW_POST);
        }
    }

    public static void gotoGroupFunc(Context context, long groupId) {
        Intent intent = new Intent(context, GroupFuncActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

    public static void gotoViewMentionMe(Context context, long groupId) {
        Intent intent = new Intent(context, MentionMeActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }
    public static void gotoViewCollectedMsg(Context context) {
        Intent intent = new Intent(context, CollectedMsgActivity.class);
        context.startActivity(intent);
    }

    public static void gotoViewPostList(Context context) {
        Intent intent = new Intent(context, PostListActivity.class);
        context.startActivity(intent);
    }

    public static final String HOME_STAR_ENTITY = "star_entity";
    /**
     * The entity is passed whole as an extra, which needs HomeIndexEntity to be Serializable or
     * Parcelable for putExtra to accept it.
     */
    public static void gotoStarDetail(Context mContext, HomeIndexEntity item) {
        Intent intent = new Intent(mContext, StarDetailActivity.class);
        intent.putExtra(HOME_STAR_ENTITY,item);
        mContext.startActivity(intent);
    }

    public static void gotoGuideActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    public static void gotoResetPwd(Context context) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        context.startActivity(intent);
    }

    public static void gotoViewFiles(Context context, long groupId) {
        Intent intent = new Intent(context, GroupFileActivity.class);
        intent.putExtra(GROUP_ID,groupId);
        context.startActivity(intent);
    }
}
