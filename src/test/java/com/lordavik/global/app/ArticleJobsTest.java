/*
 * Drives the article features end to end under Robolectric and checks each action both on screen
 * and in the server's counters and lists. Tests open articles through ReadingSteps, wait on view
 * state with await, and wrap server reads in server(...), so an exception while fetching fails the
 * wait with its cause. What the app stores per article, such as the reading height and the comment
 * draft, is read from the local database through the IDBRouter that Koin provides. The helpers
 * comments, replies and subscribers fetch up to 50 entries from the server for the assertions.
 */
package com.lordavik.global.app;

import static com.lordavik.global.app.ReadingSteps.data;
import static com.lordavik.global.app.ReadingSteps.js;
import static com.lordavik.global.app.ReadingSteps.openArticle;
import static com.lordavik.global.app.ReadingSteps.stat;
import static com.lordavik.global.app.ReadingSteps.tap;
import static com.lordavik.global.app.ReadingSteps.text;
import static com.lordavik.global.app.StartAppTest.await;
import static com.lordavik.global.app.StartAppTest.click;
import static com.lordavik.global.app.StartAppTest.get;
import static com.lordavik.global.app.StartAppTest.idle;
import static com.lordavik.global.app.StartAppTest.shown;
import static com.lordavik.global.app.StartAppTest.texts;
import static com.lordavik.global.app.StartAppTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.lordavik.global.app.module.Constant;
import com.lordavik.global.app.module.article.detail.ui.AllCommentsBottomFragment;
import com.lordavik.global.app.module.article.detail.ui.AllNowArticleDetailFragment;
import com.lordavik.global.app.module.article.detail.ui.NowArticleWebFragment;
import com.lordavik.global.app.module.article.detail.ui.SendCommentFragment;
import com.lordavik.global.app.module.article.tag.ui.TagDetailFragment;
import com.lordavik.global.app.module.column.detail.ui.ColumnDetailFragment;
import com.lordavik.global.app.module.homepage.ui.AllNowHomeFragment;
import com.lordavik.global.app.module.support.db.IDBRouter;
import com.lordavik.global.app.module.support.db.ResourceRecord;
import com.lordavik.global.app.module.web.SingleWebFragment;

import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Article page, like and save, comments, share panel, tag and column pages, font size, in-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest extends AppRun {
    /**
     * Like BooleanSupplier, but allowed to throw, so server fetches can be written inline in a
     * wait.
     */
    interface Check { boolean ok() throws Exception; }

    /**
     * Adapts a Check for await: any exception becomes an AssertionError that carries the original
     * cause.
     */
    static BooleanSupplier server(Check c) {
        return () -> { try { return c.ok(); } catch (Exception e) { throw new AssertionError(e); } };
    }

    /**
     * Returns the first stored record for the article id, or null if there is none. The DAO is
     * looked up through Koin on every call.
     */
    static ResourceRecord record(String id) {
        List<ResourceRecord> r = KoinJavaComponent.get(IDBRouter.class).resourceRecordDAO().findByID(id);
        return r.isEmpty() ? null : r.get(0);
    }

    @Test
    public void articlePageFromAFeedCard() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002002");
        await("home", () -> shown(a) instanceof AllNowHomeFragment);
        List<String> home = texts();
        JSONObject feed = get(server, "api/m/now/v1/n/home/feed/list?page=1&size=20");
        // Picks the first COMMON article, recommended ones before the rest, that has comments and
        // whose title is on the home screen, so it can be tapped and its comments checked.
        JSONObject card = Stream.concat(feed.getJSONArray("recommendList").stream(), feed.getJSONArray("articleList").stream())
                .map(o -> (JSONObject) o).filter(o -> "COMMON".equals(o.getString("mediaType")) && o.getIntValue("commentNum") > 0 && home.contains(o.getString("title")))
                .findFirst().get();
        String id = card.getString("id"), title = card.getString("title");
        long views = stat(server, id, "view");
        tap(title);
        await("article page", () -> shown(a) instanceof AllNowArticleDetailFragment);
        AllNowArticleDetailFragment f = (AllNowArticleDetailFragment) shown(a);
        await("detail", () -> title.equals(text(f, R.id.tv_article_detail_title)));
        ReadingSteps.pageLoads(f);
        // The article is handed to the page as a template literal that begins with the title as a
        // heading.
        assertTrue(js(f), js(f).startsWith("window.loadArticle(`<h1>" + title + "</h1>"));
        await("share count", server(() -> texts().contains("已分享 " + stat(server, id, "share") + " 次")));
        await("guess you like", server(() -> ((JSONArray) data(server, "api/m/now/search/article/guessulike?articleId=" + id)).stream().anyMatch(o -> texts().contains(((JSONObject) o).getString("title")))));
        await("comments", server(() -> get(server, "api/m/now/article/comment/v1/n/list?size=10&listType=USER_AND_GOOD_COMMENT_FIRST&socialId=" + id)
                .getJSONArray("list").stream().anyMatch(o -> texts().contains(((JSONObject) o).getString("content")))));
        // Opening the article must raise the server's view count by exactly two from the value
        // read before the tap.
        await("browse log", server(() -> stat(server, id, "view") == views + 2));

        // Scrolls to 600 and leaves the page; the app must store that height in the article's
        // record and restore it when the article opens again.
        f.requireView().findViewById(R.id.scrollView).scrollTo(0, 600);
        idle(100);
        click(f, R.id.icon_back);
        await("home", () -> shown(a) instanceof AllNowHomeFragment);
        await("reading position kept", () -> record(id) != null && record(id).getReadHeight() == 600);
        await("feed again", () -> texts().contains(title));
        tap(title);
        // The check shown(a) != f makes sure a new detail fragment is shown, not the old one that
        // is still on screen.
        await("article again", () -> shown(a) instanceof AllNowArticleDetailFragment && shown(a) != f);
        AllNowArticleDetailFragment again = (AllNowArticleDetailFragment) shown(a);
        await("detail again", () -> title.equals(text(again, R.id.tv_article_detail_title)));
        ReadingSteps.pageLoads(again);
        View scroll = again.requireView().findViewById(R.id.scrollView);
        await("position restored", () -> { scroll.computeScroll(); return scroll.getScrollY() == 600; }); // frames draw, and drawing moves the scroll
    }

    @Test
    public void likeAndSaveAreKeptByTheServer() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002003");
        long likes = stat(server, "a001", "like"), saves = stat(server, "a001", "collect");
        AllNowArticleDetailFragment f = openArticle(a, "a001", "城市夜跑的十年变迁");
        assertEquals(String.valueOf(likes), text(f, R.id.tv_like_count));
        tap(f.requireView().findViewById(R.id.btn_like));
        await("liked", server(() -> stat(server, "a001", "like") == likes + 1));
        await("like count", () -> String.valueOf(likes + 1).equals(text(f, R.id.tv_like_count)));
        assertTrue(((Checkable) f.requireView().findViewById(R.id.btn_like)).isChecked());
        tap(f.requireView().findViewById(R.id.btn_collect));
        await("saved", server(() -> stat(server, "a001", "collect") == saves + 1));
        await("save shown", () -> ((Checkable) f.requireView().findViewById(R.id.btn_collect)).isChecked());
        tap(f.requireView().findViewById(R.id.btn_like));
        // A second tap takes the like back, so the server count returns to its starting value.
        await("like taken back", server(() -> stat(server, "a001", "like") == likes));
        await("unliked", () -> !((Checkable) f.requireView().findViewById(R.id.btn_like)).isChecked());
    }

    @Test
    public void likeWithoutLoginAsksToLogIn() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        long likes = stat(server, "a003", "like");
        AllNowArticleDetailFragment f = openArticle(a, "a003", "咖啡馆里的独立书店");
        tap(f.requireView().findViewById(R.id.btn_like));
        // Without login, the tap must open the fragment tagged unionLogin and leave both the
        // button state and the server's like count unchanged.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("unionLogin"));
        assertFalse(((Checkable) f.requireView().findViewById(R.id.btn_like)).isChecked());
        assertEquals(likes, stat(server, "a003", "like"));
    }

    @Test
    public void commentsDraftBlockedWordAndReply() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002004");
        AllNowArticleDetailFragment f = openArticle(a, "a002", "一座老桥的修缮日记");
        tap(f.requireView().findViewById(R.id.bg_comment_bar));
        SendCommentFragment input = f.getCommentFragment();
        await("comment input", () -> input.isResumed());
        EditText box = input.requireView().findViewById(R.id.et_comment);
        box.setText("先记下来");
        // Cancelling keeps the typed text as a draft in the article's record, and opening the
        // input again brings it back.
        click(input, R.id.btn_cancel);
        await("draft kept", () -> record("a002") != null && "先记下来".equals(record("a002").getCommentText()));
        tap(f.requireView().findViewById(R.id.bg_comment_bar));
        // box(input) reads the field again from the input's current view instead of reusing the
        // earlier reference.
        await("draft back", () -> input.isResumed() && "先记下来".equals(box(input).getText().toString()));

        box(input).setText("桥边有广告牌");
        tap(input.requireView().findViewById(R.id.btn_submit));
        // A blocked word must be marked with exactly one background span, the span must cover only
        // that word, and the comment must not reach the server.
        await("blocked word marked", () -> box(input).getText() instanceof Spanned
                && ((Spanned) box(input).getText()).getSpans(0, box(input).length(), BackgroundColorSpan.class).length == 1);
        Spanned marked = (Spanned) box(input).getText();
        BackgroundColorSpan span = marked.getSpans(0, marked.length(), BackgroundColorSpan.class)[0];
        assertEquals("广告", marked.subSequence(marked.getSpanStart(span), marked.getSpanEnd(span)).toString());
        assertFalse(comments("a002").contains("桥边有广告牌"));

        box(input).setText("修得真用心");
        tap(input.requireView().findViewById(R.id.btn_submit));
        await("comment kept", server(() -> comments("a002").contains("修得真用心")));
        await("input closed", () -> !input.isAdded());
        assertTrue(ShadowToast.showedToast("评论成功"));
        // getCommentText is called on the record directly, so after a successful send the record
        // must still exist, with an empty draft.
        await("draft cleared", () -> record("a002").getCommentText().isEmpty());

        // Tapping the first 回复 text opens the same input in reply mode, which shows its reply
        // label.
        tap("回复");
        await("reply input", () -> input.isResumed());
        assertTrue(input.requireView().findViewById(R.id.label_reply).isShown());
        box(input).setText("同感");
        tap(input.requireView().findViewById(R.id.btn_submit));
        await("reply kept", server(() -> replies("a002").contains("同感")));
    }

    @Test
    public void aReplyOnTheSecondPageOfRepliesShowsAfterExpanding() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002004");
        AllNowArticleDetailFragment f = openArticle(a, "a001", "城市夜跑的十年变迁");
        tap(f.requireView().findViewById(R.id.btn_comment));
        AllCommentsBottomFragment sheet = (AllCommentsBottomFragment) f.getChildFragmentManager().findFragmentByTag("comments");
        await("all comments", () -> sheet.isResumed() && sheet.getVm().getAllComments().stream().anyMatch(c -> "c001".equals(c.commentId())));
        int row = 0;
        while (!"c001".equals(sheet.getVm().getAllComments().get(row).commentId())) row++;
        RecyclerView list = sheet.requireView().findViewById(R.id.rv_comments);
        // Scrolls so the row gets laid out; findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        list.scrollToPosition(row);
        idle(100);
        tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_reply_comment)); // c001 has ten replies, one page
        SendCommentFragment input = sheet.getCommentFragment().getValue();
        await("reply input", () -> input.isResumed());
        box(input).setText("第十一条回复");
        tap(input.requireView().findViewById(R.id.btn_submit));
        final int at = row;
        // After sending, the row must show at least ten replies and offer more; the new reply
        // appears only after expanding.
        await("first page of replies again", () -> !input.isAdded() && list.findViewHolderForAdapterPosition(at) != null
                && ((RecyclerView) list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.rv_reply)).getAdapter().getItemCount() >= 10);
        View more = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_expand_more);
        await("more replies offered", more::isShown);
        tap(more);
        await("the reply on page two", () -> texts().contains("第十一条回复"));
    }

    static EditText box(SendCommentFragment input) { return input.requireView().findViewById(R.id.et_comment); }

    /**
     * Fetches up to 50 comments in reply-time order and returns their content; any comment beyond
     * 50 is not seen.
     */
    static List<String> comments(String id) throws Exception {
        return get(server, "api/m/now/article/comment/v1/n/list?size=50&listType=USER_AND_REPLY_TIME_COMMENT&socialId=" + id)
                .getJSONArray("list").stream().map(o -> ((JSONObject) o).getString("content")).collect(Collectors.toList());
    }

    /**
     * Same list, flattened to the content of every reply under every comment; a comment with no
     * reply array makes stream() throw NullPointerException.
     */
    static List<String> replies(String id) throws Exception {
        return get(server, "api/m/now/article/comment/v1/n/list?size=50&listType=USER_AND_REPLY_TIME_COMMENT&socialId=" + id)
                .getJSONArray("list").stream().flatMap(o -> ((JSONObject) o).getJSONArray("reply").stream())
                .map(o -> ((JSONObject) o).getString("content")).collect(Collectors.toList());
    }

    @Test
    public void shareCopyLinkWeiboAndPoster() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // A package under Weibo's name is registered with the shadow package manager before the
        // article opens, so the Weibo share entry can be tapped later.
        shadowOf(a.getPackageManager()).installPackage(weibo);
        long shares = stat(server, "a004", "share");
        AllNowArticleDetailFragment f = openArticle(a, "a004", "年轻人为何爱上露营");
        tap(f.requireView().findViewById(R.id.btn_share));
        tap("复制链接");
        await("share counted", server(() -> stat(server, "a004", "share") == shares + 1));
        await("count shown", () -> ("已分享 " + (shares + 1) + " 次").equals(text(f, R.id.tv_article_shared_count)));
        assertTrue(ShadowToast.showedToast("链接已复制"));
        String link = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link must contain the article id and platform=copy; the link is the failure
        // message.
        assertTrue(link, link.contains("a004") && link.contains("platform=copy"));
        // The share panel must close after copying, so its copy entry is no longer on screen.
        assertFalse(texts().contains("复制链接"));

        tap(f.requireView().findViewById(R.id.btn_share));
        tap("微博");
        await("weibo share ends", () -> ShadowToast.showedToast("分享成功"));
        tap(f.requireView().findViewById(R.id.btn_share));
        tap("海报");
        await("poster", () -> texts().contains("保存图片") && views().stream().anyMatch(v -> v.getId() == R.id.img_allnow_share_poster && ((ImageView) v).getDrawable() != null));
        View poster = views().stream().filter(v -> v.getId() == R.id.img_allnow_share_poster).findFirst().get();
        assertTrue(poster.getRootView().findViewById(R.id.img_header).getBackground() instanceof BitmapDrawable); // the cover Glide got, not the placeholder
    }

    @Test
    public void fontSizeIsKeptAndSentToThePage() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        AllNowArticleDetailFragment f = openArticle(a, "a007", "手机摄影入门的五个建议");
        // The load call ends with the font size and the media type as template-literal arguments;
        // m is the size before any change.
        assertTrue(js(f), js(f).endsWith("`m`, `COMMON`)"));
        tap(f.requireView().findViewById(R.id.btn_font_size));
        Fragment dialog = f.getParentFragmentManager().findFragmentByTag("font");
        click(dialog, R.id.btn_size_max);
        assertEquals("window.setFontSize(\"l\")", js(f));
        // The largest size is stored as 2 in now_config under article_font_size; the 1 passed is
        // only the fallback if the preference is missing.
        assertEquals(2, PreferenceUtils.getIntPreference("now_config", "article_font_size", 1));
        click(f, R.id.icon_back);
        AllNowArticleDetailFragment next = openArticle(a, "a009", "老式相机的回归");
        // The next article opens with l, so the stored size also applies to pages opened later.
        assertTrue(js(next), js(next).endsWith("`l`, `COMMON`)"));
    }

    @Test
    public void tagAndColumnPagesListAndSubscribe() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002001");
        openArticle(a, "a002", "一座老桥的修缮日记");
        // The tag is tapped by its exact on-screen text, spaces included.
        tap(" # 非遗  ");
        await("tag page", () -> shown(a) instanceof TagDetailFragment);
        Fragment tag = shown(a);
        await("tag", () -> "非遗".equals(text(tag, R.id.tv_tag_title)));
        JSONObject topic = get(server, "api/m/now/v1/n/column/topic/detail?id=203&type=TOPIC&page=1&size=10");
        await("tag articles", () -> texts().contains(topic.getJSONArray("list").getJSONObject(0).getString("title")));
        tap(tag.requireView().findViewById(R.id.btn_sub));
        // Subscribing must add reader id 2001 to the topic's subscriber list on the server.
        await("tag subscribed", server(() -> subscribers(203, "TOPIC").contains(2001L)));
        await("tag button", () -> ((Checkable) tag.requireView().findViewById(R.id.btn_sub)).isChecked());

        click(tag, R.id.img_back);
        await("article", () -> shown(a) instanceof AllNowArticleDetailFragment && "一座老桥的修缮日记".equals(text(shown(a), R.id.tv_article_detail_title)));
        tap("影像志");
        await("column page", () -> shown(a) instanceof ColumnDetailFragment);
        Fragment column = shown(a);
        await("column", () -> "影像志".equals(text(column, R.id.name)));
        JSONObject col = get(server, "api/m/now/v1/n/column/topic/detail?id=103&type=COLUMN&page=1&size=10");
        await("column articles", () -> texts().contains(col.getJSONArray("list").getJSONObject(0).getString("title")));
        tap(column.requireView().findViewById(R.id.btn_sub));
        await("column subscribed", server(() -> subscribers(103, "COLUMN").contains(2001L)));
        // The column button shows its state as selected, while the tag button above shows it as
        // checked.
        await("column button", () -> column.requireView().findViewById(R.id.btn_sub).isSelected());
    }

    /**
     * Returns the ids of up to 50 subscribers of the column or topic with the given id and type.
     */
    static List<Long> subscribers(int id, String type) throws Exception {
        return get(server, "api/m/now/v1/n/column/topic/subscribe/user/list?page=1&size=50&id=" + id + "&type=" + type)
                .getJSONArray("list").stream().map(o -> ((JSONObject) o).getLong("id")).collect(Collectors.toList());
    }

    @Test
    public void linkInAnArticleOpensTheInAppWebPage() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        AllNowArticleDetailFragment f = openArticle(a, "a008", "一条胡同的前世今生");
        String url = server.baseUrl() + "public/hybrid/index.html?from=a008";
        // Plays the article page posting navigateTo with a URL on the local server; the app must
        // open it in SingleWebFragment.
        ReadingSteps.emit(ReadingSteps.web(f), "navigateTo", "{\"url\":\"" + url + "\"}");
        await("web page", () -> shown(a) instanceof SingleWebFragment);
        Fragment page = shown(a);
        WebView web = ((NowArticleWebFragment) page.getChildFragmentManager().findFragmentById(R.id.nowArticleWebFragment)).getWebView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // shareInfo is itself a JSON string inside the JSON payload, so it is escaped twice. After
        // this message, the page's share icon must open the share panel.
        ReadingSteps.emit(web, "showShare", "{\"shareType\":1,\"shareInfo\":\"{\\\"title\\\":\\\"城市漫步季\\\",\\\"url\\\":\\\"" + url + "\\\"}\"}");
        tap(page.requireView().findViewById(R.id.icon_share));
        assertTrue(texts().contains("复制链接"));
    }

    @Test
    public void agreementLinkOpensTheWebDialog() {
        NowHomeActivity a = StartAppTest.launch().get();
        TextView content = a.getSupportFragmentManager().findFragmentByTag("privacy").requireView().findViewById(R.id.tv_privacy_content);
        Spanned text = (Spanned) content.getText();
        // Of all the clickable spans in the privacy text, picks the one that starts earliest.
        Stream.of(text.getSpans(0, text.length(), ClickableSpan.class)).min(Comparator.comparingInt(text::getSpanStart)).get()
                .onClick(content); // what a tap on the first link, the user agreement, runs
        idle(0);
        Fragment dialog = a.getSupportFragmentManager().findFragmentByTag("user_agreement");
        WebView web = ((NowArticleWebFragment) dialog.getChildFragmentManager().findFragmentById(R.id.nowArticleWebFragment)).getWebView();
        assertEquals(Constant.Net.INSTANCE.getUSER_AGREEMENT(), shadowOf(web).getLastLoadedUrl());
        click(dialog, R.id.icon_back);
        // Back on the dialog's web page must remove the whole dialog fragment.
        assertFalse(dialog.isAdded());
    }
}
