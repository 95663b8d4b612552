package com.bratelor.dls.marble.basesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.bratelor.dls.marble.basesdk.utils.graph.Rect;
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.module.homepage.model.HomePushConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSdkRulesTest {

    @Before
    public void register() {
        ApplicationManager.registerApplicationContext(RuntimeEnvironment.getApplication());
    }

    /** The day of {@code days} from today at 08:05; {@code sameYear} is the expected format within this year. */
    private static void assertDay(int days, String sameYear) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 5);
        boolean thisYear = c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(String.format(thisYear ? sameYear : "%tF 08:05", c), TimeUtils.getExperienceTimeDescribe(c.getTimeInMillis()));
    }

    @Test
    public void relativeTimesReadTheBasesdkStrings() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // local time is noon, so two hours ago is still today
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        try {
            long now = System.currentTimeMillis();
            assertEquals("刚刚", TimeUtils.getExperienceTimeDescribe(now + 600_000));
            assertEquals("刚刚", TimeUtils.getExperienceTimeDescribe(now - 30_000));
            assertEquals("5 分钟前", TimeUtils.getExperienceTimeDescribe(now - 305_000));
            assertEquals("2 小时前", TimeUtils.getExperienceTimeDescribe(now - 7_260_000));
            assertDay(-1, "昨天08:05");
            assertDay(-2, "前天08:05");
            assertDay(-5, "%tm-%<td 08:05");
            assertDay(-400, "%tF 08:05");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void stringCleaners() {
        assertEquals("a\\\"b\\\\c\\nd\\u2028\\u0001", StringUtils.escapeJSON("a\"b\\c\nd\u2028\u0001"));
        assertEquals("a b", StringUtils.trimLine("\r\n  a b \n"));
        assertEquals("a bc", StringUtils.trimAllLine("a b\r\nc\n"));
        assertEquals("one two three", StringUtils.trimToSingleLine("one \n\n  two\r\nthree"));
        assertEquals("\"q\" 中\n\\/ \\", StringUtils.unescapeJavaTag("\\\"q\\\" \\u4e2d\\n\\\\\\/ \\"));
        assertEquals("<b> &lt; \"x\" ''", StringUtils.unescapeHtmlTag_normal("&lt;b&gt; &amp;lt; &quot;x&quot; &#39;&apos;"));
        assertEquals("图 1 说明", StringUtils.unescapeAndDelHTMLTag_normal("<p>图 1</p>&nbsp;&lt;i&gt;说明&lt;/i&gt;"));
        assertNull(StringUtils.trimLine(null));
    }

    @Test
    public void diagonalRectsAreAsFarApartAsTheirNearestCorners() {
        Rect ri = new Rect(0, 10, 10, 0);
        assertEquals(5, Rect.distanceOfRects(ri, new Rect(13, -4, 20, -10)), 1e-9); // below right
        assertEquals(5, Rect.distanceOfRects(ri, new Rect(13, 20, 20, 14)), 1e-9); // above right
        assertEquals(5, Rect.distanceOfRects(ri, new Rect(-10, 20, -3, 14)), 1e-9); // above left
        assertEquals(5, Rect.distanceOfRects(ri, new Rect(-10, -4, -3, -10)), 1e-9); // below left
    }

    @Test
    public void preferencesRoundTripByFileAndKey() {
        PreferenceUtils.saveStringPreference("now_config", "k", "v");
        PreferenceUtils.saveIntPreference("now_config", "article_font_size", 2);
        PreferenceUtils.saveBooleanPreference("sp_file", "k", true);
        PreferenceUtils.saveLongPreference("now_config", "t", Long.MAX_VALUE);
        assertEquals("v", PreferenceUtils.getStringPreference("now_config", "k", "d"));
        assertEquals("d", PreferenceUtils.getStringPreference("sp_file", "x", "d"));
        assertEquals(2, PreferenceUtils.getIntPreference("now_config", "article_font_size", 1));
        assertTrue(PreferenceUtils.getBooleanPreference("sp_file", "k", false));
        assertFalse(PreferenceUtils.getBooleanPreference("now_config", "b", false));
        assertEquals(Long.MAX_VALUE, PreferenceUtils.getLongPreference("now_config", "t", 0));

        HomePushConfig config = new HomePushConfig(100, "1.4.2", 1);
        PreferenceUtils.saveObjectPreference("now_config", "home_push_config", config);
        assertEquals(config, PreferenceUtils.getObjectPreference("now_config", "home_push_config"));
        PreferenceUtils.saveObjectPreference("now_config", "home_push_config", null);
        assertNull(PreferenceUtils.getObjectPreference("now_config", "home_push_config"));
        PreferenceUtils.saveStringPreference("now_config", "home_push_config", "not an object");
        assertNull(PreferenceUtils.getObjectPreference("now_config", "home_push_config"));
    }

    private static void entry(ByteArrayOutputStream tar, String name, String prefix, char type, String body) {
        byte[] h = new byte[512], b = body.getBytes(StandardCharsets.UTF_8);
        put(h, 0, name);
        put(h, 124, String.format("%011o", b.length));
        h[156] = (byte) type;
        put(h, 257, "ustar");
        put(h, 345, prefix);
        tar.write(h, 0, 512);
        tar.write(b, 0, b.length);
        tar.write(new byte[(512 - b.length % 512) % 512], 0, (512 - b.length % 512) % 512);
    }

    private static void put(byte[] h, int off, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, h, off, b.length);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void tarUnpacksIntoTheResourceDir() throws Exception {
        char[] page = new char[700];
        Arrays.fill(page, 'p');
        String longName = "public/" + new String(new char[120]).replace('\0', 'n') + ".css";
        String pax = " path=public/js/app.js\n";
        ByteArrayOutputStream tar = new ByteArrayOutputStream();
        entry(tar, "public/img/", "", '5', "");
        entry(tar, "index.html", "public", '0', new String(page));
        entry(tar, "././@LongLink", "", 'L', longName + "\0");
        entry(tar, longName.substring(0, 99), "", '0', "css");
        entry(tar, "PaxHeaders/app.js", "", 'x', (pax.length() + 2) + pax);
        entry(tar, "app.js", "", '0', "js");
        entry(tar, "../escaped.txt", "", '0', "out");
        tar.write(new byte[1024], 0, 1024);

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline_web/resource");
        File index = new File(dir, "public/index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        FileUtils.Tar.decompTarInputstream(new ByteArrayInputStream(tar.toByteArray()), dir.getAbsolutePath(), false);
        assertEquals("old", read(index));
        assertTrue(new File(dir, "public/img").isDirectory());
        assertEquals("css", read(new File(dir, longName)));
        assertEquals("js", read(new File(dir, "public/js/app.js")));
        assertFalse(new File(dir.getParentFile(), "escaped.txt").exists());

        FileUtils.Tar.decompTarInputstream(new ByteArrayInputStream(tar.toByteArray()), dir.getAbsolutePath(), true);
        assertEquals(new String(page), read(index));
    }
}
