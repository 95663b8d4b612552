/*
 * Checks that a subscribe call made through SubscribeModel is published into the shared
 * DataShareViewModel's live data, keyed by interface name plus method. Status is 0 both when the
 * server refuses the call for lack of sign-in and when it answers with a business error after an
 * SMS login. The test puts its own DataShareViewModel into Koin, so it reads the same live data
 * the network layer writes.
 */
package com.lordavik.global.app.module.support.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.lordavik.global.app.module.DataShareViewModel;
import com.lordavik.global.app.module.subscribe.model.SubscribeModel;
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo;
import com.lordavik.global.app.module.usercenter.data.UserManager;
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterModel;

import java.util.Arrays;
import java.util.Collections;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class NetAPIsProxyTest extends ServerRun {
    /**
     * The live data the subscribe method publishes to, fetched once Koin holds the shared view
     * model.
     */
    private MutableLiveData<InterfaceInfo> info;

    @After
    public void tearDown() { UserManager.INSTANCE.logout(); }

    private static void await(Function1<Continuation<? super Object>, Object> call) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.invoke(cont));
    }

    private InterfaceInfo subscribe(String id) throws InterruptedException {
        // Cleared first so a value left by an earlier call cannot pass for this one.
        info.setValue(null);
        await(c -> new SubscribeModel().subscribe(id, 0, c));
        // Publishing posts to the main looper; idling runs it before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        return info.getValue();
    }

    @Test
    public void aRefusedOrFailingFeedbackCallIsPublishedAsAFailure() throws InterruptedException {
        DataShareViewModel shared = new DataShareViewModel();
        Module module = new Module(false, true); // as NowHomeActivity hands out its view model
        // A single definition returning shared, so every Koin lookup of DataShareViewModel gets
        // this instance.
        module.getRootScope().save(Definitions.INSTANCE.createSingle(JvmClassMappingKt.getKotlinClass(DataShareViewModel.class), null,
                (scope, params) -> shared, module.getRootScope(), new Options(false, true), Collections.emptyList()), true);
        ContextFunctionsKt.loadKoinModules(module);
        info = shared.getLiveData(NetAPIs.IAllNow.class.getName() + ".subscribe");
        assertEquals(0, subscribe("101").getStatus()); // refused: not signed in
        UserCenterModel users = new UserCenterModel();
        await(c -> users.sendSmsToAuth("86", "13900002011", c));
        await(c -> users.checkSmsToAuth("86", "13900002011", server.smsCode("86", "13900002011"), c));
        InterfaceInfo missing = subscribe("999"); // the server's business error throws inside the call
        // The published arguments are the interface call's own: 0 first, then the id, and the
        // status is again 0.
        assertEquals(Arrays.asList(0, 0, "999"), Arrays.asList(missing.getStatus(), missing.getMArgs()[0], missing.getMArgs()[1]));
    }
}
