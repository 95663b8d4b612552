/*
 * Robolectric tests that drive the media pages against the test server. They cover the video page
 * with its recommendation list and auto-advance, and the audio page playing through
 * NowAudioService with its foreground notification and EasyFloat window. They also cover the
 * pictures gallery and the image viewer, including saving an image through DownloadManager. Each
 * test starts from LoginSteps.home(), opens pages through the app's router or by tapping, and
 * waits with await and idle for the looper to settle. deliver() hands recorded start intents to
 * the service, because Robolectric only records them and never calls onStartCommand.
 */
package com.lordavik.global.app;

import static com.lordavik.global.app.ReadingSteps.data;
import static com.lordavik.global.app.ReadingSteps.openArticle;
import static com.lordavik.global.app.ReadingSteps.router;
import static com.lordavik.global.app.ReadingSteps.tap;
import static com.lordavik.global.app.ReadingSteps.text;
import static com.lordavik.global.app.StartAppTest.await;
import static com.lordavik.global.app.StartAppTest.click;
import static com.lordavik.global.app.StartAppTest.idle;
import static com.lordavik.global.app.StartAppTest.shown;
import static com.lordavik.global.app.StartAppTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lordavik.global.app.module.article.detail.data.ArticleType;
import com.lordavik.global.app.module.article.detail.data.MediaInfo;
import com.lordavik.global.app.module.article.detail.ui.AllNowArticleDetailFragment;
import com.lordavik.global.app.module.article.detail.ui.NowArticleWebFragment;
import com.lordavik.global.app.module.article.gallery.PicsStoryFragment;
import com.lordavik.global.app.module.homepage.ui.AllNowHomeFragment;
import com.lordavik.global.app.module.video.NowAudioFragment;
import com.lordavik.global.app.module.video.NowAudioService;
import com.lordavik.global.app.module.video.data.AudioPlayCommand;
import com.lordavik.global.app.module.video.NowVideoFragment;
import com.lordavik.global.app.module.video.views.AudioContentFragment;
import com.lordavik.global.app.module.video.views.NowMediaPlayer;
import com.lzf.easyfloat.EasyFloat;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Pictures, video page, audio page with its service and float window. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest extends AppRun {
    @Test
    public void videoPagePlaysListsAndPlaysNext() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        router().goArticle("a076", null, null, ArticleType.VIDEO, null, null, false, false);
        idle(0);
        await("video page", () -> shown(a) instanceof NowVideoFragment);
        NowVideoFragment f = (NowVideoFragment) shown(a);
        // The first item of the server's recommendation list for a076 serves twice: its title is
        // expected in the list, and its id is the video the player must advance to.
        JSONObject next = ((JSONArray) data(server, "api/m/now/v1/n/media/recommend/list?mediaType=VIDEO&articleId=a076")).getJSONObject(0);
        await("recommend list", () -> texts().contains(next.getString("title")));
        NowMediaPlayer player = f.requireView().findViewById(R.id.detail_player);
        // Any state other than CURRENT_STATE_NORMAL means the player has begun preparing or
        // playing.
        await("player started", () -> player.getCurrentState() != NowMediaPlayer.CURRENT_STATE_NORMAL);

        ((GSYMediaPlayerListener) player.getGSYVideoManager()).onAutoCompletion(); // the engine reports the end of the video
        idle(0);
        // After completion, and before it moves on, the player shows the next video's title in its
        // play-next panel.
        assertEquals(next.getString("title"), ((TextView) player.findViewById(R.id.tv_play_next_title)).getText().toString());
        // idle(6000) runs the looper six seconds ahead so the delayed move fires. The new page
        // must be a different NowVideoFragment instance, and its view model must carry the next
        // id.
        idle(6000);
        await("next video", () -> shown(a) instanceof NowVideoFragment && shown(a) != f);
        assertEquals(next.getString("id"), ((NowVideoFragment) shown(a)).getVm().getArticleId());
    }

    @Test
    public void audioPagePlaysInTheServiceWithItsNotificationAndFloatWindow() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        router().goArticle("a051", null, null, ArticleType.AUDIO, null, null, false, false);
        idle(0);
        await("audio page", () -> shown(a) instanceof NowAudioFragment && texts().contains("播客：聊聊城市更新"));
        NowAudioService service = a.getAuidoService();
        // The fragment asks for playback by starting the service with an intent. Each poll
        // delivers those intents until the service opens a session.
        await("play asked of the service", () -> { deliver(service); return service.getCurSession() != null; });
        assertEquals("a051", service.getCurSession().getId());
        assertEquals(33, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a real view so that the title can be
        // read as the shade would show it.
        View shade = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("播客：聊聊城市更新", ((TextView) shade.findViewById(R.id.tv_remote_audio_name)).getText().toString());

        AudioContentFragment content = (AudioContentFragment) shown(a).getChildFragmentManager().findFragmentById(R.id.frag_audio_content);
        // Emits webPageHeight with a height of 2000 on the web view so the content grows tall
        // enough to scroll the inline player out of view.
        ReadingSteps.emit(((NowArticleWebFragment) content.getChildFragmentManager().findFragmentById(R.id.frag_web)).getWebView(), "webPageHeight", "{\"height\":2000}");
        NestedScrollView scroll = content.requireView().findViewById(R.id.scrollView);
        idle(100);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight()); // the inline player scrolls out of view
        idle(0);
        // The float window is looked up by its tag "audioFloat" and must show the audio's title.
        View floatWindow = EasyFloat.getFloatView(a, "audioFloat");
        assertTrue(floatWindow.isShown());
        assertEquals("播客：聊聊城市更新", ((TextView) floatWindow.findViewById(R.id.tv_audio_title)).getText().toString());
        assertTrue(floatWindow.findViewById(R.id.btn_back_to_top).performClick()); // its close button
        idle(0);
        // Closing the float window starts the service again, and that recorded start must carry
        // the PAUSE action.
        assertEquals(AudioPlayCommand.PAUSE.name(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertFalse(floatWindow.isShown());

        // startId 2 follows the 1 that deliver uses. A CLOSE command must take the service out of
        // the foreground.
        service.onStartCommand(new Intent(AudioPlayCommand.CLOSE.name()).setClass(a, NowAudioService.class), 0, 2); // the notification's close button
        assertTrue(shadowOf(service).isForegroundStopped());

        a.getOnBackPressedDispatcher().onBackPressed();
        // idle(1000) lets the back navigation and its transitions finish before the home page is
        // expected.
        idle(1000);
        await("home page again", () -> shown(a) instanceof AllNowHomeFragment);
    }

    /** Hands the service the commands the app started it with, as Android does. */
    static void deliver(NowAudioService service) {
        // Drains every start intent Robolectric recorded for the application, in order, and gives
        // each one startId 1. idle(0) then runs whatever the service posted.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) service.onStartCommand(i, 0, 1);
        idle(0);
    }

    @Test
    public void galleryRestoredAfterTheProcessWasKilledShowsItsPictures() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        AllNowArticleDetailFragment f = openArticle(a, "a026", "图集：秋日银杏大道");
        tap(f.requireView().findViewById(R.id.img_gallery));
        // The gallery lives in the article's child fragment manager under the tag "pic story", and
        // the restored copy reuses that tag.
        Fragment gallery = f.getChildFragmentManager().findFragmentByTag("pic story");
        // As Android restores it: the arguments come back out of a parcel and go to a new instance.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(gallery.requireArguments());
        parcel.setDataPosition(0);
        // Reading with MediaInfo's class loader lets the restored bundle unparcel the app's own
        // parcelable types. The parcel is recycled once it has been read.
        Bundle restored = parcel.readBundle(MediaInfo.class.getClassLoader());
        parcel.recycle();
        // The first gallery is closed before the rebuilt one is shown, so only one fragment holds
        // the tag.
        click(gallery, R.id.btn_close);
        PicsStoryFragment again = new PicsStoryFragment();
        again.setArguments(restored);
        again.show(f.getChildFragmentManager(), "pic story");
        idle(100);
        // A total of five proves the picture list survived the parcel round trip.
        assertEquals(" / 5", text(again, R.id.tv_num_pics_total));
    }

    @Test
    public void picturesGalleryAndSavingOneImage() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        AllNowArticleDetailFragment f = openArticle(a, "a026", "图集：秋日银杏大道");
        tap(f.requireView().findViewById(R.id.img_gallery));
        Fragment gallery = f.getChildFragmentManager().findFragmentByTag("pic story");
        assertEquals(" / 5", text(gallery, R.id.tv_num_pics_total));
        ((ViewPager2) gallery.requireView().findViewById(R.id.vp)).setCurrentItem(2, false);
        idle(100);
        assertEquals("3", text(gallery, R.id.tv_num_pics_cur));
        click(gallery, R.id.btn_close);

        String first = server.baseUrl() + "media/a026.png", second = server.baseUrl() + "media/a026-1.png";
        // An imagePreview message with index 1 over two images opens the viewer on the second
        // image. The viewer then shows page "2" and that image's text.
        ReadingSteps.emit(ReadingSteps.web(f), "imagePreview", "{\"index\":1,\"list\":[{\"src\":\"" + first + "\"},{\"src\":\"" + second + "\",\"text\":\"第二张\"}]}");
        Fragment viewer = f.getChildFragmentManager().findFragmentByTag("image viewer");
        assertEquals("2", text(viewer, R.id.tv_page_num));
        assertEquals("第二张", text(viewer, R.id.tv_desc_single_img));
        // ViewPager2's first child is its internal RecyclerView, which gives access to each page's
        // views by adapter position.
        RecyclerView pages = (RecyclerView) ((ViewPager2) viewer.requireView().findViewById(R.id.vp)).getChildAt(0);
        // The storage write permission is granted in advance, so saving does not stop to ask for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Position 1 is the second image, the one on screen. The long press opens the menu whose
        // save entry is tapped next by its text.
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo).performLongClick(); // a long press
        idle(0);
        tap("保存图片");
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // Uses request 0 when it is present, otherwise request 1.
        DownloadManager.Request saved = shadowOf(dm).getRequest(0) != null ? shadowOf(dm).getRequest(0) : shadowOf(dm).getRequest(1);
        // The URI is included as the failure message. It must name the second image, the one that
        // was long-pressed.
        assertTrue(shadowOf(saved).getUri().toString(), shadowOf(saved).getUri().toString().contains("/media/a026-1.png"));
    }
}
