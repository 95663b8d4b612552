package com.lordavik.global.app.module.support.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle.ResponeThrowable;
import com.bratelor.dls.marble.basesdk.common.rx.FuntionsKt;
import com.bratelor.dls.marble.basesdk.common.rx.RxERROR;
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager;
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result;
import com.brimemex.dls.marble.common.net.retrofit.fastjsonConverter.FastJsonConverterFactory;
import com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter.RemoteCallFactory;
import com.brimemex.dls.marble.common.util.UploadUtilsKt;
import com.brimemex.dls.marble.manager.BaseUrlManager;
import com.lordavik.global.app.NowHomeActivity;
import com.lordavik.global.app.module.DataShareViewModel;
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel;
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleDetailViewModel;
import com.lordavik.global.app.module.homepage.model.AllNowHomePageModel;
import com.lordavik.global.app.module.homepage.model.bean.AllNowHomeResult;
import com.lordavik.global.app.module.subscribe.model.SubscribeModel;
import com.lordavik.global.app.module.subscribe.model.bean.Module;
import com.lordavik.global.app.module.subscribe.model.bean.UpdateItem;
import com.lordavik.global.app.module.subscribe.vm.SubscribeViewModel;
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo;
import com.lordavik.global.app.module.support.network.exceptions.AuditException;
import com.lordavik.global.app.module.support.network.exceptions.BackendException;
import com.lordavik.global.app.module.support.network.bean.MultiPage;
import com.lordavik.global.app.module.trace.model.bean.TraceRequest;
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterModel;
import com.lordavik.global.app.module.video.NowAudioService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import stubs.server.ServerRun;

/** The app's network layer (NowApplication's client, RepositoryManager) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobTest extends ServerRun {
    /**
     * Used both to send and to check the code, since the server's smsCode looks it up by country
     * code and number.
     */
    private static final String PHONE = "13900002002";

    /**
     * Lets a Java lambda call a Kotlin suspend function with an explicit continuation.
     */
    interface Suspended { Object call(Continuation<Object> c); }

    @SuppressWarnings("unchecked")
    private static Object run(Suspended s) throws InterruptedException {
        // Blocks the test thread until the suspend call returns its value; the cast only narrows
        // the continuation's wildcard type.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> s.call((Continuation<Object>) c));
    }

    /**
     * Throws ClassCastException when the call succeeded, failing the test right there.
     */
    private static ResponeThrowable error(Object r) { return ((Result.Error) r).getException(); }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static void login() throws InterruptedException {
        UserCenterModel m = new UserCenterModel();
        assertTrue(run(c -> m.sendSmsToAuth("86", PHONE, c)) instanceof Result.Success);
        Object r = run(c -> m.checkSmsToAuth("86", PHONE, server.smsCode("86", PHONE), c));
        // On failure the message carries the error's cause.
        assertTrue(r instanceof Result.Error ? String.valueOf(error(r).getCause()) : "", r instanceof Result.Success);
    }

    @Test
    public void callsReachTheServerThroughRemoteCallCoroutineRxAndUpload() throws Exception {
        // syncOrThrow runs the call on the test thread and throws on failure.
        List<Module> modules = new SubscribeModel().getModuleList().syncOrThrow();
        assertFalse(modules.isEmpty());
        assertTrue(modules.get(0).moduleKey.length() > 0);

        assertTrue(run(c -> new UserCenterModel().sendSmsToAuth("86", PHONE, c)) instanceof Result.Success);
        // The server issues six-digit codes.
        assertTrue(server.smsCode("86", PHONE).matches("\\d{6}"));

        AtomicReference<Object> feed = new AtomicReference<>();
        // Both callbacks store into feed, so the wait ends on success or failure, and the
        // assertion below prints whatever arrived.
        FuntionsKt.exsb(new AllNowHomePageModel().getHomeFeedList(false, 0, 1, 10),
                e -> { feed.set(e); return Unit.INSTANCE; }, d -> { feed.set(d); return Unit.INSTANCE; });
        await("home feed", () -> feed.get() != null);
        assertTrue(String.valueOf(feed.get()), feed.get() instanceof AllNowHomeResult && !((AllNowHomeResult) feed.get()).getArticleList().isEmpty());

        byte[] picture = {1, 2, 3, 4};
        // The upload gives back a URL; fetching it with the app's own client must return the same
        // bytes.
        String url = UploadUtilsKt.uploadJEPGPic(picture);
        try (Response r = OkHttpClientManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(picture, r.body().bytes());
        }
    }

    @Test
    public void refusedCallsAuditAndBusinessErrorsComeBackAsTheAppExpects() throws Exception {
        UserCenterModel m = new UserCenterModel();
        // Logs out first so the calls that follow go unsigned.
        run(m::logout);
        assertEquals(RxERROR.UNAUTHORIZED_ERROR, error(run(m::getSelfInfo)).errorCode);
        AtomicReference<ResponeThrowable> refused = new AtomicReference<>();
        // sync calls the lambda with the error when the call fails.
        new SubscribeModel().getMySubscribeUpdate(0, 1, 10).sync(e -> { refused.set(e); return Unit.INSTANCE; });
        assertEquals(RxERROR.UNAUTHORIZED_ERROR, refused.get().errorCode);

        // The same client plus an interceptor, added after the app's own, that overwrites the ax
        // header they set, so the server's signature check fails.
        OkHttpClient forged = OkHttpClientManager.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("ax", "0000000000000000").build())).build();
        // A fresh Retrofit with the app's call adapter and converter, so only the header differs
        // from the app's calls.
        new Retrofit.Builder().baseUrl(BaseUrlManager.getInstance().getNormalBaseUrl()).client(forged)
                .addCallAdapterFactory(RemoteCallFactory.create()).addConverterFactory(FastJsonConverterFactory.create()).build()
                .create(NetAPIs.ISubscribe.class).getModuleList().sync(e -> { refused.set(e); return Unit.INSTANCE; });
        assertEquals(RxERROR.HTTP_ERROR, refused.get().errorCode);
        // The cause is Retrofit's HttpException carrying the server's 403.
        assertEquals(403, ((HttpException) refused.get().getCause()).code());

        // A wrong code comes back as errorCode 10000 on the wrapper, while the BackendException
        // cause keeps the server's own 100102.
        ResponeThrowable wrongCode = error(run(c -> m.checkSmsToAuth("86", PHONE, "x", c)));
        assertEquals(10000, wrongCode.errorCode);
        assertEquals(100102, ((BackendException) wrongCode.getCause()).getErrorCode());
        // Here the server's code is the wrapper's errorCode itself.
        assertEquals(100404, error(run(c -> new ArticleDetailModel().getArticleDetail("missing", c))).errorCode);

        login();
        ArticleDetailModel article = new ArticleDetailModel();
        // The first text is held for review (5503) and the second rejected; each AuditException
        // lists the word that was flagged.
        ResponeThrowable review = error(run(c -> article.doComment("求代购", "a001", 1, null, null, c)));
        ResponeThrowable reject = error(run(c -> article.doComment("赌博", "a001", 1, null, null, c)));
        assertEquals(5503, review.errorCode);
        assertEquals(List.of("代购"), ((AuditException) review.getCause()).getErrorAudit().auditWords());
        assertEquals(List.of("赌博"), ((AuditException) reject.getCause()).getErrorAudit().auditWords());
    }

    @Test
    public void aReadArticleIsLoggedAndTheUpdateFeedShowsItRead() throws Exception {
        // Binds the audio service as StartAppTest.launch does, before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NowAudioService.class),
                Robolectric.buildService(NowAudioService.class).create().get().onBind(null));
        Robolectric.buildActivity(NowHomeActivity.class).setup();
        login();

        SubscribeViewModel updates = new SubscribeViewModel();
        // Argument 1 asks for unread updates only: the first item has read 0, and after reading it
        // leaves this list.
        updates.refreshSubscribeUpdate(1);
        await("unread updates", () -> updates.getSubscribeUpdateLiveData().getValue() != null);
        UpdateItem first = updates.getSubscribeUpdateLiveData().getValue().getList().get(0);
        assertEquals(0, first.read);

        ArticleDetailViewModel reader = new ArticleDetailViewModel();
        reader.setArticleId(first.id);
        // Loading the detail also reports a browse trace, which the shared live data below
        // receives.
        reader.queryData();
        DataShareViewModel shared = KoinJavaComponent.get(DataShareViewModel.class);
        String traced = NetAPIs.ITrace.class.getName() + ".reportTrace";
        await("browse log reported", () -> shared.getLiveData(traced).getValue() != null);
        InterfaceInfo info = (InterfaceInfo) shared.getLiveData(traced).getValue();
        assertEquals(1, info.getStatus());
        // status 1 marks success; argument 1 of reportTrace is the TraceRequest holding the
        // browsed article.
        assertEquals(first.id, ((TraceRequest) info.getMArgs()[1]).getArticles().get(0).getBrowseId());

        // Cleared before each refresh so the wait sees the new answer, not the previous one.
        updates.getSubscribeUpdateLiveData().setValue(null);
        updates.refreshSubscribeUpdate(0);
        await("all updates", () -> updates.getSubscribeUpdateLiveData().getValue() != null);
        MultiPage<UpdateItem> all = updates.getSubscribeUpdateLiveData().getValue();
        assertEquals(1, all.getList().stream().filter(u -> u.id.equals(first.id)).findFirst().get().read);
        updates.getSubscribeUpdateLiveData().setValue(null);
        updates.refreshSubscribeUpdate(1);
        await("unread updates again", () -> updates.getSubscribeUpdateLiveData().getValue() != null);
        // The article read above is now missing from the unread list.
        assertTrue(updates.getSubscribeUpdateLiveData().getValue().getList().stream().noneMatch(u -> u.id.equals(first.id)));
    }
}
