/*
 * Robolectric tests for base UI widgets: an expandable text view that collapses to a set number of
 * lines and reports its height changes, the internal link parser, a subscribe button, a list
 * layout manager that must honour scroll requests, and a birthday picker whose day wheel is
 * bounded by the month. Each test builds a real Activity, places the widget in it and then runs
 * the paused main looper with frames(), so posted layout, animation and scroll work has finished
 * before anything is asserted.
 */
package com.bratelor.dls.marble.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkParser;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkHelper;
import com.bratelor.dls.marble.baseui.view.ExpandableTextView2;
import com.bratelor.dls.marble.baseui.view.SubscribeButton;
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.bratelor.dls.marble.baseui.viewgroup.BirthdayPicker;
import com.brimemex.dls.marble.common.recyclerview.layoutmanager.FindAllPositionLinearLayoutManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUiViewsTest {

    /**
     * Advances the main looper by 500 ms of fake time, running every message and animation frame
     * due in that span; the smooth-scroll test calls it twice in a row.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void expandableTextCollapsesLongTextAndTogglesOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes give the id of the child TextView the view manages and a collapsed limit
        // of 2 lines.
        ExpandableTextView2 view = new ExpandableTextView2(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.expandable_textViewId, "@id/tv_content")
                .addAttribute(R.attr.expandable_collapseLine, "2").build());
        TextView text = new TextView(activity);
        text.setId(R.id.tv_content);
        view.addView(text);
        // as the inflater does once the children are added
        java.lang.reflect.Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true);
        // onFinishInflate is protected on View, so it is reached by reflection; Method.invoke
        // still dispatches to the ExpandableTextView2 override.
        finish.invoke(view);
        activity.setContentView(view);
        List<Boolean> full = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        // Both listeners are Kotlin function types, so each lambda has to return Unit.INSTANCE.
        view.setFullLineChange(f -> { full.add(f); return Unit.INSTANCE; });
        view.setHeightChangedListener(h -> { changes.add(h); return Unit.INSTANCE; });

        frames();
        view.setText("1\n2\n3\n4\n5");
        frames();
        int line = text.getLineHeight();
        int collapsed = text.getHeight();
        // Five lines against a two-line limit hide 3 lines, so the only height change recorded is
        // -3 line heights.
        assertEquals(Arrays.asList(true, false), full);
        assertEquals(2, text.getMaxLines());
        assertEquals(Arrays.asList(-3 * line), changes);

        // A tap on the text expands it: maxLines becomes unlimited and the height grows by the 3
        // hidden lines.
        text.performClick();
        frames();
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        assertEquals(collapsed + 3 * line, text.getHeight());
        // Collapsing sets the layout height to the collapsed height at once, before any frame
        // runs; maxLines is back to 2 only after the frames.
        view.toggleState(false);
        assertEquals(collapsed, text.getLayoutParams().height);
        frames();
        assertEquals(2, text.getMaxLines());
        assertEquals(collapsed, text.getHeight());
        assertEquals(Arrays.asList(-3 * line, 3 * line, -3 * line), changes);

        // Text that fits in two lines adds another true flag, and a tap then changes neither
        // maxLines nor the recorded heights.
        view.setText("short");
        frames();
        text.performClick();
        frames();
        assertEquals(Arrays.asList(true, false, true), full);
        assertEquals(2, text.getMaxLines());
        assertEquals(Arrays.asList(-3 * line, 3 * line, -3 * line), changes);
    }

    @Test
    public void linkTextWithADollarSignKeepsItsText() {
        // The link text begins with a dollar sign; the pure content must keep it, and the link
        // must start at offset 6, the length of "price ".
        LinkHelper links = LinkParser.parseInternalLink("price <a href=\"/detail/1\">$5 off</a>");
        assertEquals("price $5 off", links.getPureContent());
        assertEquals(6, links.getLinkItems().get(0).getPositionStart());
    }

    @Test
    public void subscribeButtonChangesStateOnlyFromCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating an app list-item layout gives a SubscribeButton with the attributes it has in
        // real use.
        View item = LayoutInflater.from(activity).inflate(com.lordavik.global.app.R.layout.now_item_column, null);
        SubscribeButton button = item.findViewById(R.id.btn_column_subscribe);
        // A one-element array lets the lambda increment the count.
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        assertEquals("订阅", button.getText().toString());
        // The click reaches the listener but leaves the checked state and the text unchanged; only
        // setChecked switches the text to "已订阅".
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals("订阅", button.getText().toString());
        button.setChecked(true);
        button.performClick();
        assertTrue(button.isChecked());
        assertEquals("已订阅", button.getText().toString());
        assertEquals(2, clicks[0]);
    }

    @Test
    public void findAllPositionListScrollsToAskedPositionsAsAPlainListDoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        FindAllPositionLinearLayoutManager layout = new FindAllPositionLinearLayoutManager(activity);
        list.setLayoutManager(layout);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { ((TextView) holder.itemView).setText("row " + position); }
            public int getItemCount() { return 50; }
        });
        list.scrollToPosition(20); // asked before the list is first laid out
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        frames();
        // Rows are 100 px high in a 500 px list, so five rows show and row 20 sits at the top.
        assertEquals(0, layout.findViewByPosition(20).getTop());
        list.smoothScrollToPosition(30);
        frames();
        frames();
        // Scrolling forward to row 30 ends with it just fully visible at the bottom edge.
        assertEquals(30, layout.findLastCompletelyVisibleItemPosition());
        // Row 45 lies well below the visible rows, yet the manager still returns a view for it,
        // measured at the 100 px row height.
        assertEquals(100, layout.findViewByPosition(45).getMeasuredHeight());
    }

    @Test
    public void birthdayPickerConfirmsNoDayPastTheEndOfTheGivenMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> years = new ArrayList<>();
        for (int i = 1; i <= 2200; i++) {
            years.add(i);
        }
        // The year list 1 to 2200 feeds the year wheel; the start date is parsed from the
        // "yyyy年MM月dd日" form.
        BirthdayPicker picker = new BirthdayPicker(activity, null, 0, years, "1990年02月10日");
        activity.setContentView(picker);
        frames();
        List<Integer> confirmed = new ArrayList<>();
        picker.setConfirmListener((y, m, d) -> { confirmed.addAll(Arrays.asList(y, m, d)); return Unit.INSTANCE; });

        // the user drags only the day wheel all the way to its last day
        WheelPicker day = picker.findViewById(R.id.picker_day);
        long t = SystemClock.uptimeMillis();
        // Down at y 150, a move to y -5000 within 50 ms and the release there make a long, fast
        // upward drag that flings the day wheel past its end.
        day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, -5000, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, -5000, 0));
        frames();
        // The two calls push the wheel's scroller forward so the wheel settles on a final day
        // before the confirm tap.
        day.computeScroll();
        day.computeScroll();
        picker.findViewById(R.id.tv_confirm).performClick();

        // 1990 is not a leap year, so the last day the wheel allows for February is 28.
        assertEquals(Arrays.asList(1990, 2, 28), confirmed);
    }
}
