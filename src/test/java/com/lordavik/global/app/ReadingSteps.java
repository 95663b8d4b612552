package com.lordavik.global.app;

import static com.lordavik.global.app.StartAppTest.await;
import static com.lordavik.global.app.StartAppTest.idle;
import static com.lordavik.global.app.StartAppTest.shown;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lordavik.global.app.module.IRouter;
import com.lordavik.global.app.module.article.detail.data.ArticleType;
import com.lordavik.global.app.module.article.detail.ui.AllNowArticleDetailFragment;
import com.lordavik.global.app.module.article.detail.ui.NowArticleWebFragment;
import com.lordavik.global.app.module.web.NowBridgeManager;

import com.alibaba.fastjson.JSON;
import com.bratelor.verifylib.Verify;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.koin.java.KoinJavaComponent;

import stubs.server.StandInServer;

/** Steps the reading job tests share: a finger's tap, the article page opened through the app's router, its web content. */
final class ReadingSteps {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ReadingSteps() { }

    /** A finger's tap on the middle of the view, scrolled into sight first: down and up go through its window as touches do. */
    static void tap(View v) {
        // Asks the parents to scroll the whole view into sight first, because the touch below
        // lands at window coordinates and would otherwise hit whatever sits there.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle(100);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre in window coordinates: a 200 by 80 view placed at (40, 300) is touched at (140,
        // 340).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events go to the root view rather than to v, so parents' interception and click
        // detection run as for a real finger; the up is stamped 50 ms after the down.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click work the tap posted, so callers can check the screen right after tap
        // returns.
        idle(700);
        try { Thread.sleep(600); } catch (InterruptedException e) { throw new AssertionError(e); } // the app takes one tap a view per 600 ms of wall time
    }

    /** Taps the shown view whose text is text. */
    static void tap(String text) {
        // The first TextView in views() order (every window, depth first) whose whole text equals
        // text wins.
        for (View v : StartAppTest.views()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                tap(v);
                return;
            }
        }
        // Lists every shown text so a failed lookup tells what the screen held instead.
        throw new AssertionError("nothing shows " + text + " in " + StartAppTest.texts());
    }

    /**
     * Fails with an exception if the fragment has no view yet or the id is not a TextView.
     */
    static String text(Fragment f, int id) { return ((TextView) f.requireView().findViewById(id)).getText().toString(); }

    static IRouter router() { return KoinJavaComponent.get(IRouter.class); }

    /** Opens an article as a card does, and waits for its detail and web content. */
    static AllNowArticleDetailFragment openArticle(NowHomeActivity a, String id, String title) {
        // Goes through the router as a card does, so the page lands in nav_fragment's child
        // manager where shown finds it.
        router().goArticle(id, null, null, ArticleType.COMMON, null, null, false, false);
        idle(0);
        // The fragment shows before its detail arrives, so the title is awaited separately on the
        // next line.
        await("article page", () -> shown(a) instanceof AllNowArticleDetailFragment);
        AllNowArticleDetailFragment f = (AllNowArticleDetailFragment) shown(a);
        await("article " + title, () -> title.equals(text(f, R.id.tv_article_detail_title)));
        pageLoads(f);
        return f;
    }

    static WebView web(Fragment articlePage) {
        // The web content is a child fragment in frag_webview; if another fragment or none sits
        // there, the cast or call throws.
        return ((NowArticleWebFragment) articlePage.getChildFragmentManager().findFragmentById(R.id.frag_webview)).getWebView();
    }

    /** What the article container page does once loaded: reports progress, then calls the bridge with its height. */
    static void pageLoads(Fragment articlePage) {
        // Robolectric's WebView loads no page, so the page's side is played by hand: progress 100,
        // then the two bridge events with a height of 2000.
        WebView w = web(articlePage);
        w.getWebChromeClient().onProgressChanged(w, 100);
        emit(w, "loadFinish", "{\"height\":2000}");
        emit(w, "webPageHeight", "{\"height\":2000}");
        idle(600);
    }

    /**
     * Calls the object the app registered on the web view as its JavaScript interface under
     * _diamond, as page script would, then runs what it posted.
     */
    static void emit(WebView w, String event, String data) {
        ((NowBridgeManager) shadowOf(w).getJavascriptInterface("_diamond")).emit(event, data, "");
        idle(0);
    }

    /**
     * Only the last evaluated script is kept, so read it right after the step that should produce
     * it.
     */
    static String js(Fragment articlePage) { return shadowOf(web(articlePage)).getLastEvaluatedJavascript(); }

    /** A GET to the stand-in server, signed as the app signs it; gives the envelope's data, a list or an object. */
    static Object data(StandInServer server, String path) throws Exception {
        // Unlike StartAppTest.get, returns data untyped so list answers can be read too; ax
        // carries Verify.verify over the full URL.
        URLConnection u = new URL(server.baseUrl() + path).openConnection();
        u.setRequestProperty("ax", Verify.verify(server.baseUrl() + path));
        try (InputStream in = u.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("data");
        }
    }

    /** The server's count of one kind (view, like, share, comment, collect) for an article. */
    static long stat(StandInServer server, String id, String type) throws Exception {
        // Reads the first entry of data.list, so an empty list throws instead of giving zero.
        return StartAppTest.get(server, "api/now/article/v1/n/stat?id=" + id + "&type=" + type).getJSONArray("list").getJSONObject(0).getLongValue("count");
    }
}
