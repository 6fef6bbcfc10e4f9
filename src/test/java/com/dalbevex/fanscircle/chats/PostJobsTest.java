/*
 * Drives the post list and preview screens end to end. A logged-in user publishes 21 posts through
 * peer calls. The list loads a first page, and a footer refresh fetches the rest. The newest row
 * then opens the preview, whose share is started and picked, and the test checks the toast that
 * the share leaves.
 */
package com.dalbevex.fanscircle.chats;

import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.peer;
import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static com.dalbevex.fanscircle.AppTestSupport.login;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.open;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.pick;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.row;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.activity.PostListActivity;
import com.dalbevex.fanscircle.chats.activity.PostPreviewActivity;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My posts: the list, paged by 20, and a post's page with its share. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    @Test
    public void myPostsPageOnPullUpAndAPostOpensInThePreviewWhoseShareIsCancelled() throws Exception {
        restart();
        login("13800000001", "123456");
        // Twenty-one posts are one more than the 20 rows the first page is expected to hold, so
        // the count goes from 20 to 21 only after the pull-up.
        for (int i = 1; i <= 21; i++) {
            // Each body is JSON with a title and one paragraph. It is URL-encoded so its quotes,
            // braces and Chinese text survive as one form value.
            String post = "{\"title\":\"帖子" + i + "\",\"contents\":[{\"p\":\"第" + i + "段\"}]}";
            peer("13800000001", "123456", "post/preview", "groupId=1&post=" + URLEncoder.encode(post, "UTF-8"));
        }
        PostListActivity screen = open(PostListActivity.class);
        ListView posts = (ListView) screen.findViewById(R.id.listview);
        // The list fills only when the load completes, so the count is polled rather than asserted
        // at once.
        waitFor(() -> posts.getAdapter().getCount() == 20);
        // The footer-refresh callback is called directly with the list's SlideViewForListView, as
        // a pull-up would call it, to request the next page.
        screen.onFooterRefresh((SlideViewForListView) screen.findViewById(R.id.slideview));
        waitFor(() -> posts.getAdapter().getCount() == 21);
        // Row 0 must hold post 21, the last one posted, so the list puts the newest first and both
        // its title and paragraph must show.
        assertTrue(shows(row(posts, 0), "帖子21") && shows(row(posts, 0), "第21段"));

        row(posts, 0).performClick();
        // next() returns the intent the row click started, so the preview opens with the same
        // extras the list passed.
        Intent preview = next();
        PostPreviewActivity page = open(PostPreviewActivity.class, preview);
        assertTrue(shows(page.findViewById(R.id.titlebar), "帖子21"));
        WebView web = (WebView) page.findViewById(R.id.activity_post_preview_webview);
        // The web view must have loaded an http URL whose path ends in /posts/ followed by digits,
        // that is, the post's page by id.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("http://.*/posts/\\d+"));
        page.findViewById(R.id.view_title_bar_right_image).performClick();
        // After the share entry is picked, idle runs the queued main-thread work so the toast
        // exists before it is read.
        pick("微信");
        idle();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }
}
