/*
 * Robolectric tests of the home tab's swipeable star cards and a star's detail page. They drive
 * the screens with synthetic MotionEvents and taps against the local server. home() builds
 * MainActivity and waits for the card panel's adapter, and topCard reads the card on top. drag
 * replays a horizontal gesture, then advances the main looper so animations settle. background
 * samples the images in the switcher to check the blurred backdrop's colour. Every test calls
 * home() first, since the other helpers read the main and panel fields it sets.
 */
package com.dalbevex.fanscircle.stars;

import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static com.dalbevex.fanscircle.AppTestSupport.login;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.AppTestSupport.open;
import static com.dalbevex.fanscircle.stars.StarsTesting.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dalbevex.fanscircle.MainActivity;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.netentity.HomeIndexEntity;
import com.dalbevex.fanscircle.login.LoginEnterActivity;
import com.dalbevex.fanscircle.stars.activity.GroupDetailActivity;
import com.dalbevex.fanscircle.stars.activity.StarDetailActivity;
import com.dalbevex.fanscircle.stars.view.CardSlidePanel;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab's star cards and a star's detail page, against the server stand-in: the seed's stars
 * are 林夏 (avatar #ef5350, groups 1 and 2), 陈星河 (#5c6bc0) and 苏晓 (#26a69a).
 */
@RunWith(RobolectricTestRunner.class)
public class StarJobsTest {

    /**
     * Null until home() runs.
     */
    private MainActivity main;
    private CardSlidePanel panel;

    @Before
    public void start() throws Exception {
        restart();
    }

    private void home() throws Exception {
        // setup() takes the activity through create, start and resume. The wait ends once the
        // panel has an adapter, which the tests take as the sign that the star list has loaded.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        panel = (CardSlidePanel) main.findViewById(R.id.fragment_star_panel);
        waitFor(() -> panel.getAdapter() != null);
    }

    private View topCard() {
        // Children are drawn in index order, so the last child is the card on top.
        return panel.getChildAt(panel.getChildCount() - 1);
    }

    /** A horizontal drag across the panel, in 10 px moves, then the release and its animations. */
    private void drag(float fromX, float toX) {
        // Every event shares one timestamp and y = 200, so only x changes. For example, drag(300,
        // 60) sends moves at 290, 280 and so on down to 60, 24 in all, then the release at 60.
        long t = SystemClock.uptimeMillis();
        float step = toX < fromX ? -10 : 10;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (float x = fromX + step; step < 0 ? x >= toX : x <= toX; x += step) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 200, 0));
        // Advances the main looper's clock by one second and runs the posted animation frames, so
        // a card that flies off or springs back has settled before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * True when the blurred background holds the solid colour of a star's avatar. Both images of
     * the switcher are looked at, since Robolectric's switcher does not turn to its next image.
     */
    private boolean background(int colour) {
        ImageSwitcher switcher = (ImageSwitcher) main.findViewById(R.id.fragment_star_image_switcher);
        for (int i = 0; i < switcher.getChildCount(); i++) {
            Drawable d = ((ImageView) switcher.getChildAt(i)).getDrawable();
            if (d instanceof GlideBitmapDrawable) {
                Bitmap b = ((GlideBitmapDrawable) d).getBitmap();
                // The seed's avatars are solid colours, so the centre pixel of the blurred image
                // keeps that colour. It is compared as an ARGB int such as 0xffef5350.
                if (b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    private HomeIndexEntity tapTopCard() throws Exception {
        topCard().findViewById(R.id.view_star_card_container).performClick();
        Intent detail = next();
        assertEquals(StarDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Returns the star carried as the Serializable "star_entity" extra, so tests can hand the
        // same object to the detail page.
        return (HomeIndexEntity) detail.getSerializableExtra("star_entity");
    }

    @Test
    public void starCardsComeFromTheServerAndATapOpensTheStarsDetail() throws Exception {
        // The top card's second line counts the star's 3 articles and 2 groups. The background is
        // waited for because its image loads after the cards show.
        home();
        assertEquals(3, panel.getAdapter().getCount());
        assertTrue(shows(topCard(), "林夏"));
        assertTrue(shows(topCard(), "3篇文章 · 2个粉丝群"));
        waitFor(() -> background(0xffef5350));

        assertEquals("林夏", tapTopCard().star.name);
    }

    @Test
    public void swipingLeftShowsTheNextStarAndTheBackgroundFollows() throws Exception {
        home();
        // A 240 px drag to the left sends the top card away, so index 1 and the second star come
        // on top.
        drag(300, 60);
        assertEquals(1, panel.getCurrentTopIndex());
        assertTrue(shows(topCard(), "陈星河"));
        waitFor(() -> background(0xff5c6bc0));
    }

    @Test
    public void draggingRightBringsThePreviousStarBack() throws Exception {
        home();
        drag(300, 60);
        // The same drag to the right brings the first star back. A rotation of 0 within 0.01 shows
        // that the card returned upright rather than tilted from the drag.
        drag(60, 300);
        assertEquals(0, panel.getCurrentTopIndex());
        assertTrue(shows(topCard(), "林夏"));
        assertEquals(0f, topCard().getRotation(), 0.01f);
        waitFor(() -> background(0xffef5350));
    }

    @Test
    public void aShortDragSpringsBackAndTheLastStarStays() throws Exception {
        home();
        // An 80 px drag is too short: the index stays 0 and the card straightens again. With 3
        // stars, three long drags stop at index 2, so a swipe past the last card leaves it on top.
        drag(300, 220);
        assertEquals(0, panel.getCurrentTopIndex());
        assertEquals(0f, topCard().getRotation(), 0.01f);

        drag(300, 60);
        drag(300, 60);
        drag(300, 60);
        assertEquals(2, panel.getCurrentTopIndex());
        assertTrue(shows(topCard(), "苏晓"));
    }

    @Test
    public void starDetailShowsBannerArticlesAndGroupsAndLoadsMoreOnPullUp() throws Exception {
        home();
        HomeIndexEntity star = tapTopCard();
        // As if the home tab had carried only the first page of the star's groups.
        star.groups.remove(1);
        StarDetailActivity detail = open(new Intent(main, StarDetailActivity.class).putExtra("star_entity", star));
        ListView list = (ListView) detail.findViewById(R.id.listview);
        // Position 0 of the list is the header with the article titles and the banner. After the
        // removal the count is 1 header plus 1 group.
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(shows(header, "林夏新专辑《夏日来信》今日上线"));
        assertTrue(shows(header, "林夏出席公益活动探望山区儿童"));
        waitFor(() -> ((ImageView) detail.findViewById(R.id.activity_star_detail_banner)).getDrawable() != null);
        assertEquals(1 + 1, list.getAdapter().getCount());

        SlideViewForListView slide = (SlideViewForListView) detail.findViewById(R.id.slideview);
        long t = SystemClock.uptimeMillis();
        // The pull-up drags 240 px upward in 20 px steps. The page then fetches more groups,
        // giving 1 + 2 rows with the second group at position 2.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= 60; y -= 20) {
            slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 60, 0));
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        assertTrue(shows(list.getAdapter().getView(2, null, list), "夏天的歌迷小组"));
    }

    @Test
    public void tappingAGroupOpensTheLoginEntryThenWhenLoggedInItsDetail() throws Exception {
        home();
        HomeIndexEntity star = tapTopCard();
        StarDetailActivity detail = open(new Intent(main, StarDetailActivity.class).putExtra("star_entity", star));
        ListView list = (ListView) detail.findViewById(R.id.listview);
        // While logged out, a tap on the first group row opens only the login entry; next() being
        // null shows that no group screen started as well.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(LoginEnterActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());

        login("13800000004", "888888");
        // After login the same list, not rebuilt, opens group 2 from position 2, so the login
        // check happens at tap time.
        list.getAdapter().getView(2, null, list).performClick();
        Intent group = next();
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(2L, group.getLongExtra("group_id", -1));
    }
}
