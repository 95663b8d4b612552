/*
 * Robolectric tests of the people and subscription features: the Discover page, hot rank, author
 * and user pages, follower lists, search, and the subscribe centre with its updates. The helpers
 * list, names and titles read the server's own JSON pages through StartAppTest.get, so the
 * expected texts follow the server's data. views reads an article's view counter. Tests log in
 * through LoginSteps.phoneLogin where a feature needs a user, drive pages by clicks or the router,
 * and wait with await until the server and the screen agree.
 */
package com.lordavik.global.app;

import static com.lordavik.global.app.LoginSteps.awaitText;
import static com.lordavik.global.app.StartAppTest.await;
import static com.lordavik.global.app.StartAppTest.click;
import static com.lordavik.global.app.StartAppTest.get;
import static com.lordavik.global.app.StartAppTest.idle;
import static com.lordavik.global.app.StartAppTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.lordavik.global.app.module.article.detail.ui.AllNowArticleDetailFragment;
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment;
import com.lordavik.global.app.module.author.ui.AuthorDetailFragment;
import com.lordavik.global.app.module.author.ui.AuthorFollowerListFragment;
import com.lordavik.global.app.module.discover.ui.DiscoverFragment;
import com.lordavik.global.app.module.hotrank.HotRankFragment;
import com.lordavik.global.app.module.search.ui.SearchFragment;
import com.lordavik.global.app.module.subscribe.model.bean.UpdateItem;
import com.lordavik.global.app.module.subscribe.ui.FollowFragment;
import com.lordavik.global.app.module.subscribe.ui.MySubscribeFragment;
import com.lordavik.global.app.module.subscribe.ui.SubscribeCenterFragment;
import com.lordavik.global.app.module.support.ui.AllNowAdapter;
import com.lordavik.global.app.module.usercenter.ui.UserCenterFragment;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Author page, follower lists, follow and unsubscribe, Discover, hot rank, search, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends AppRun {
    /** One field of each item of a page the server gives. */
    private static List<String> list(String path, String field) {
        // Any I/O or parse failure becomes an AssertionError, so callers, lambdas passed to await
        // among them, need not handle checked exceptions.
        try {
            // The response must hold a "list" array of objects. An item without the field
            // contributes null.
            return get(server, path).getJSONArray("list").stream().map(o -> ((JSONObject) o).getString(field)).collect(Collectors.toList());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> names(String path) { return list(path, "username"); }

    private static List<String> titles(String path) { return list(path, "title"); }

    /** The article's view count: its page and its browse-log report each add one. */
    private static long views(String id) {
        try {
            // Reads the count of the first entry in the view-type stat list for the article.
            return get(server, "api/now/article/v1/n/stat?id=" + id + "&type=view").getJSONArray("list").getJSONObject(0).getLongValue("count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void discoverShowsColumnsHotListTopicsAndAuthorsAndATopicCardSubscribes() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002004");
        // The navbar subscript image opens the Discover page.
        assertTrue(a.findViewById(R.id.img_allnow_home_navbar_subscript).performClick());
        idle(0);
        assertTrue(shown(a) instanceof DiscoverFragment);
        // The first hot article, taken from the server's page of size 5, must be shown.
        awaitText(titles("api/m/now/home/discover/v1/n/hot/more?page=1&size=5").get(0));
        for (String shown : new String[] {"城市漫步", "城市更新", "林一舟"}) awaitText(shown);

        // Finds the topic title view by its text, then climbs through its parents to the card that
        // holds the subscribe button.
        View card = StartAppTest.views().stream().filter(v -> v.getId() == R.id.txt_title && "非遗".equals(((TextView) v).getText().toString()))
                .findFirst().get();
        while (card.findViewById(R.id.btn_topic_subscribe) == null) card = (View) card.getParent();
        // The server's subscriber list for topic 203 must name the logged-in user after
        // subscribing and must be empty after unsubscribing.
        String subscribers = "api/m/now/v1/n/column/topic/subscribe/user/list?id=203&type=TOPIC";
        assertTrue(card.findViewById(R.id.btn_topic_subscribe).performClick());
        await("subscribed", () -> names(subscribers).contains("晓雨"));
        View topic = card;
        // The card's own count text must update to show one subscriber.
        await("count", () -> "1 人订阅".equals(((TextView) topic.findViewById(R.id.tv_followCount)).getText().toString()));
        // Sleeps in real time, which idle does not advance, before clicking the same button a
        // second time. That second click brings up the unsubscribe sheet.
        Thread.sleep(700);
        assertTrue(card.findViewById(R.id.btn_topic_subscribe).performClick());
        idle(0);
        // The sheet is added to the parent fragment manager of the Discover page, so it is found
        // there by its type.
        DialogFragment sheet = (DialogFragment) shown(a).getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UnsubscribeBottomFragment).findFirst().get();
        click(sheet, R.id.btn_unsubscribe);
        await("unsubscribed", () -> names(subscribers).isEmpty());
    }

    @Test
    public void hotRankListsArticlesByHeat() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        assertTrue(a.findViewById(R.id.img_allnow_home_navbar_subscript).performClick());
        // Waits until the hot list section's more link exists in the view tree.
        await("hot list", () -> a.findViewById(R.id.tv_more) != null);
        click(shown(a), R.id.tv_more);
        assertTrue(shown(a) instanceof HotRankFragment);
        // The first two titles of the server's page of size 10 must both appear, in any position.
        List<String> hot = titles("api/m/now/home/discover/v1/n/hot/more?page=1&size=10");
        awaitText(hot.get(0));
        awaitText(hot.get(1));
    }

    @Test
    public void authorPageFromDiscoverShowsWorksAndFollowsAfterConfirmingUnfollow() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002003");
        assertTrue(a.findViewById(R.id.img_allnow_home_navbar_subscript).performClick());
        idle(0);
        awaitText("周野");
        RecyclerView authors = a.findViewById(R.id.recyclerview_author);
        // Child 1 of the author strip must be the expected author, and the whole card is tapped.
        View card = authors.getChildAt(1);
        assertEquals("周野", ((TextView) card.findViewById(R.id.title_name)).getText().toString());
        assertTrue(card.performClick());
        idle(0);
        assertTrue(shown(a) instanceof AuthorDetailFragment);
        // The author's first work, from the server's list for user 1003, must appear on the author
        // page.
        awaitText(titles("api/m/now/article/v1/n/user/list?userId=1003&page=1&size=10").get(0));

        click(shown(a), R.id.cb_column_subscribe);
        // A follow counts only when the server's follower list for 1003 names the user and the
        // checkbox is checked.
        await("followed", () -> names("api/now/user/v1/n/follow/1003").contains("老李") && ((Checkable) a.findViewById(R.id.cb_column_subscribe)).isChecked());
        Thread.sleep(700);
        click(shown(a), R.id.cb_column_subscribe);
        // Clicking a followed author opens a confirm sheet tagged "unsub" in the page's child
        // manager. Only its button unfollows.
        DialogFragment sheet = (DialogFragment) shown(a).getChildFragmentManager().findFragmentByTag("unsub");
        click(sheet, R.id.btn_unsubscribe);
        await("unfollowed", () -> !names("api/now/user/v1/n/follow/1003").contains("老李"));

        // Opens user 2002's page directly. Its second tab lists that user's root comments.
        a.getRouter().goUserDetail("2002", false);
        idle(0);
        TabLayout tabs = a.findViewById(R.id.ly_tab);
        await("tabs", () -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        awaitText(list("api/m/now/article/comment/user/v1/n/list?userId=2002&onlyRootComment=true&page=1&size=10", "content").get(0));
        // The comment count is read from the tab's custom view, not from the tab text.
        assertEquals("8", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void followingAndFollowerListsFromTheUserCentreAndAnAuthorPage() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        // The test goes to the user centre, logs in, and then waits to be back on the user centre.
        LoginSteps.go(a, R.id.UserCenterFragment);
        LoginSteps.phoneLogin(server, a, "13900002001");
        await("user centre", () -> shown(a) instanceof UserCenterFragment);
        click(shown(a), R.id.bg_center_concern);
        assertTrue(shown(a) instanceof AuthorFollowerListFragment);
        // The list page titles itself with the user's name. Every account the server lists as
        // followed must appear.
        awaitText("读者小王 的关注");
        for (String n : names("api/now/user/v1/n/following/2001")) awaitText(n);

        a.getRouter().goUserDetail("1001", false);
        idle(0);
        // The author page's following count must read "1" before it is tapped.
        await("author stats", () -> "1".equals(((TextView) a.findViewById(R.id.tv_attention_num)).getText().toString()));
        Thread.sleep(700);
        click(shown(a), R.id.tv_attention_num);
        assertTrue(shown(a) instanceof AuthorFollowerListFragment);
        awaitText("林一舟 的关注");
        awaitText("陈岚");
        // Only this author's followings are listed, so a name followed only by another user must
        // be absent.
        assertFalse(StartAppTest.texts().contains("老李"));
    }

    @Test
    public void searchFromTheSubscribeCentreFindsArticlesOrSaysNone() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.go(a, R.id.SubscribeCenterFragment);
        assertTrue(shown(a) instanceof SubscribeCenterFragment);
        click(shown(a), R.id.txt_subscribeCenter_search);
        assertTrue(shown(a) instanceof SearchFragment);
        EditText box = a.findViewById(R.id.et_search);
        box.setText("老桥");
        // IME_ACTION_SEARCH runs the search just as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitText("一座老桥的修缮日记");
        box.setText("没有这样的文章");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no hits shows the empty view and hides the result list.
        await("none", () -> a.findViewById(R.id.tv_search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rv_search_result).getVisibility());
    }

    @Test
    public void mySubscriptionsInTheSubscribeCentreStayAfterOpeningOneAndComingBack() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002001");
        LoginSteps.go(a, R.id.SubscribeCenterFragment);
        assertTrue(shown(a) instanceof SubscribeCenterFragment);
        RecyclerView mine = a.findViewById(R.id.recyclerview_mySubscribe);
        // Bound child rows show the list has loaded, and the first row is then tapped.
        await("my subscriptions", () -> mine.getAdapter() != null && mine.getChildCount() > 0);
        ReadingSteps.tap(mine.getChildAt(0));
        await("detail", () -> !(shown(a) instanceof SubscribeCenterFragment));
        a.getRouter().popBack();
        idle(0);
        assertTrue(shown(a) instanceof SubscribeCenterFragment);
        // The list is looked up again after popBack because the page's view may be a new one.
        RecyclerView again = a.findViewById(R.id.recyclerview_mySubscribe);
        await("my subscriptions again", () -> again.getAdapter() != null && again.getAdapter().getItemCount() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subscriptionUpdatesTurnReadAfterOpeningAndMySubscriptionsList() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002001");
        a.getRouter().goSubscribeUpdate();
        idle(0);
        assertTrue(shown(a) instanceof FollowFragment);
        RecyclerView list = a.findViewById(R.id.recyclerView_follow);
        await("updates", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The id comes from the first item in the adapter's data, and the title from the first
        // bound row.
        String id = ((AllNowAdapter<UpdateItem>) list.getAdapter()).getItemList().get(0).id;
        String title = ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString();
        // Until it is read, the title is shown twice: once in the all list and once in the unread
        // list.
        await("in all and unread", () -> Collections.frequency(StartAppTest.texts(), title) == 2);
        long views = views(id);
        ReadingSteps.tap(title);
        await("article page", () -> shown(a) instanceof AllNowArticleDetailFragment);
        AllNowArticleDetailFragment article = (AllNowArticleDetailFragment) shown(a);
        await("detail", () -> title.equals(((TextView) a.findViewById(R.id.tv_article_detail_title)).getText().toString()));
        ReadingSteps.pageLoads(article);
        // For example, 10 views before the visit must become 12 once pageLoads has run.
        await("browse log", () -> views(id) == views + 2);
        a.getRouter().popBack();
        idle(0);
        await("read", () -> {
            RecyclerView all = a.findViewById(R.id.recyclerView_follow);
            // A read item's title is drawn in now_allNow_text_96. The first row of the list,
            // looked up afresh, is checked.
            return all.getChildCount() > 0 && ((TextView) all.getChildAt(0).findViewById(R.id.txt_title)).getCurrentTextColor() == a.getColor(R.color.now_allNow_text_96);
        });
        // Once read, the title leaves the unread list and appears only once.
        await("gone from unread", () -> Collections.frequency(StartAppTest.texts(), title) == 1);

        // The my-subscriptions button leads to MySubscribeFragment, which must list the subscribed
        // column.
        click(shown(a), R.id.img_follow_myFollow);
        assertTrue(shown(a) instanceof MySubscribeFragment);
        awaitText("城市漫步");
    }
}
