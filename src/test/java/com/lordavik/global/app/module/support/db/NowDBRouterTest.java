/*
 * Checks, through the Koin-supplied IDBRouter, how the resource and comment record tables follow
 * the signed-in user. Records written as a guest move to the user who logs in, vanish from view on
 * logout and return on that user's next login. Records updated more than three days ago are
 * deleted once UserManager starts. Suspending DAO and login calls are driven to completion with
 * runBlocking, while find and getAll are plain calls. Each test starts as a guest and logs out at
 * the end, so UserManager's shared state does not carry over.
 */
package com.lordavik.global.app.module.support.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordavik.global.app.module.support.utils.TimeExtensionsKt;
import com.lordavik.global.app.module.usercenter.data.UserManager;
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowDBRouterTest {
    /**
     * Looked up from Koin when the test instance is built.
     */
    private final IDBRouter db = KoinJavaComponent.get(IDBRouter.class);

    private static void await(Function1<Continuation<? super Object>, Object> call) throws InterruptedException {
        // Hands runBlocking's continuation to the suspend call, so the block ends when that call
        // completes.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.invoke(cont));
    }

    private static ResourceRecord record(String id, String type) {
        // Filler title and author text; only id, type and the date matter to these tests.
        return new ResourceRecord(id, type, "t", "a", new Date());
    }

    private static SelfInfo user(String id) {
        SelfInfo info = new SelfInfo();
        info.setUserId(id);
        return info;
    }

    @Before
    public void asGuest() { if (UserManager.INSTANCE.isAuthedFully()) UserManager.INSTANCE.logout(); }

    @After
    public void tearDown() { UserManager.INSTANCE.logout(); }

    @Test
    public void readingPositionsAndDraftsStayWithTheirUserAndAGuestsMoveOnLogin() throws InterruptedException {
        // One id under two media types makes two records, both later found under a1.
        ResourceRecord article = record("a1", "ARTICLE"), video = record("a1", "VIDEO");
        article.setReadHeight(0.25);
        video.setCurrentTime("40");
        await(c -> db.resourceRecordDAO().insertOrUpdate(article, c));
        await(c -> db.resourceRecordDAO().insertOrUpdate(video, c));
        article.setReadHeight(0.5);
        // A second write for the same id and type replaces the first: only the 0.5 read height is
        // found later.
        await(c -> db.resourceRecordDAO().insertOrUpdate(article, c));
        await(c -> UserManager.INSTANCE.userLogin(user("7"), c));
        List<ResourceRecord> moved = db.resourceRecordDAO().findByID("a1");
        // Sorted so findByID's order does not matter; the article has no current time and the
        // video keeps a read height of 0.0.
        assertEquals(Arrays.asList("ARTICLE 0.5 ", "VIDEO 0.0 40"),
                moved.stream().map(r -> r.getMediaType() + " " + r.getReadHeight() + " " + r.getCurrentTime()).sorted().collect(Collectors.toList()));
        CommentRecord draft = new CommentRecord("c1");
        draft.setDraft("mine");
        await(c -> db.commentRecordDAO().insertOrUpdate(draft, c));
        UserManager.INSTANCE.logout();
        // After logout nothing shows, not even the draft written as user 7.
        assertEquals(Collections.emptyList(), db.resourceRecordDAO().getAll());
        assertEquals(Collections.emptyList(), db.commentRecordDAO().findByID("c1"));
        await(c -> UserManager.INSTANCE.userLogin(user("7"), c));
        // Logging in again as the same id brings back the draft and both records.
        assertEquals("mine", db.commentRecordDAO().findByID("c1").get(0).getDraft());
        assertEquals(2, db.resourceRecordDAO().findByID("a1").size());
    }

    @Test
    public void recordsOlderThanThreeDaysArePrunedAtStart() throws InterruptedException {
        // Dates sit relative to now: four days back is past the three-day limit, two days back is
        // inside it.
        long now = System.currentTimeMillis(), day = TimeExtensionsKt.getDAY();
        ResourceRecord oldRead = record("old", "ARTICLE"), newRead = record("new", "ARTICLE");
        CommentRecord oldDraft = new CommentRecord("old"), newDraft = new CommentRecord("new");
        oldRead.setUpdateTime(new Date(now - 4 * day));
        oldDraft.setUpdateTime(new Date(now - 4 * day));
        newRead.setUpdateTime(new Date(now - 2 * day));
        newDraft.setUpdateTime(new Date(now - 2 * day));
        await(c -> db.resourceRecordDAO().insertALL(Arrays.asList(oldRead, newRead), c));
        await(c -> db.commentRecordDAO().insertAll(Arrays.asList(oldDraft, newDraft), c));
        // init starts the pruning, which finishes off the test thread, so the loop polls up to 100
        // times at 100 ms for both old rows to go.
        UserManager.INSTANCE.init();
        for (int i = 0; i < 100 && !(db.resourceRecordDAO().findByID("old").isEmpty() && db.commentRecordDAO().findByID("old").isEmpty()); i++) {
            Thread.sleep(100);
        }
        // Only this test's records: an app left open by an earlier test may still write its own into this database.
        List<String> mine = Arrays.asList("old", "new");
        assertEquals(Collections.singletonList("new"), db.resourceRecordDAO().getAll().stream().map(ResourceRecord::getResourceID).filter(mine::contains).collect(Collectors.toList()));
        assertEquals(Collections.singletonList("new"), db.commentRecordDAO().getAll().stream().map(CommentRecord::getCommentID).filter(mine::contains).collect(Collectors.toList()));
    }
}
