/*
 * Digit-code input that shows one TextView per digit above an underline. A transparent, cursorless
 * numeric edit text stretched over both rows receives the real input. Each text change goes
 * through dispatchVerificationCode, which copies one character into each cell and reports
 * onChange, or onComplete at full length. onInterceptTouchEvent schedules a long-press message on
 * a Handler. When it fires, a popup offers to paste the clipboard's digits through
 * setVerificationCode. The Handler is created in initView, so the view must be built on a thread
 * that has a Looper.
 */
package com.lordavik.global.app.module.usercenter.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils;
import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.bratelor.dls.marble.basesdk.utils.ViewUtils;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;
import com.lordavik.global.app.R;

/**
 * @decription: 验证码view，用户输入和上层回调
 */
public class VerificationCodeView extends FrameLayout {

    /**
     * 验证码输入监听
     */
    public interface VerificationCodeListener {
        /**
         * Called on every text change while the code is shorter than the digit count, including
         * when it becomes empty.
         */
        void onChange(String verificationCode);

        /**
         * 输入完所有验证码回调
         * @param verificationCode
         */
        void onComplete(String verificationCode);
    }

    private ConstraintLayout underLineContainer;
    private ConstraintLayout textViewContainer;
    /**
     * Number of cells and underlines, and the maximum input length. The setup methods read it, so
     * it must be set before they run.
     */
    private int mCodeDigitNum = 6;

    private NoWindowEditTextView editText;
    /**
     * Latest text of the edit text, kept current by dispatchVerificationCode and returned by
     * getVerificationCode.
     */
    private String mVerificationCode = "";
    private VerificationCodeListener mVerificationCodeListener;
    /**
     * Kept in a field so the popup's own click handler can dismiss it.
     */
    private BasePopupWindow pasteWindow;

    private static final float TEXT_SIZE = 23F;
    /**
     * Computed once, at class load, in pixels for the current screen density.
     */
    private static final int LINE_WIDTH = DrawUtils.dip2px(35);
    private static final int LINE_HEIGHT = DrawUtils.dip2px(1);
    private static final int LINE_COLOR = ResUtils.getColor(R.color.text_3);
    private static final int TEXT_COLOR = ResUtils.getColor(R.color.text_3);

    public VerificationCodeView(Context context) {
        this(context,null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Order matters: children added later draw on top and get touches first. The edit text is
     * added last, so it covers the cells and receives taps.
     */
    private void initView() {
        setLongClickable(true);
        setupUnderLines();

        setupTextViews();

        setupEditText();
        mHandler = new LongPressHandler();
    }

    private void setupUnderLines() {
        if (underLineContainer == null) {
            underLineContainer = new ConstraintLayout(getContext());
            addView(underLineContainer,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        }
        underLineContainer.removeAllViews();
        // Ids are generated for every line in a first loop because each line's constraints name
        // the ids of both neighbours.
        View[] underLines = new View[mCodeDigitNum];
        for (int i = 0; i < mCodeDigitNum; i++) {
            View view = new View(getContext());
            view.setBackgroundColor(LINE_COLOR);
            view.setId(View.generateViewId());

            underLines[i] = view;
        }
        for (int i = 0; i < underLines.length; i++) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LINE_WIDTH, LINE_HEIGHT);
            params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            if (i == 0) {
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                params.leftToRight = underLines[i - 1].getId();
            }
            if (i == mCodeDigitNum - 1) {
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                params.rightToLeft = underLines[i+1].getId();
            }
            underLineContainer.addView(underLines[i],params);
        }
    }

    private TextView[] textViewArray;

    private void setupTextViews() {
        if (textViewContainer == null) {
            textViewContainer = new ConstraintLayout(getContext());
            addView(textViewContainer,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        }
        textViewContainer.removeAllViews();
        textViewArray = new TextView[mCodeDigitNum];
        for (int i = 0; i < mCodeDigitNum; i++) {
            TextView view = new TextView(getContext());
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TEXT_SIZE);
            view.setTextColor(TEXT_COLOR);
            view.setId(View.generateViewId());
            view.setGravity(Gravity.CENTER);
            view.setFocusable(false);
            textViewArray[i] = view;
        }
        for (int i = 0; i < textViewArray.length; i++) {
            // A height of 0 with top and bottom tied to the parent makes each cell fill the
            // container's height, so its centred digit sits in the middle.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LINE_WIDTH, 0);
            params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            if (i == 0) {
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                params.leftToRight = textViewArray[i - 1].getId();
            }
            if (i == mCodeDigitNum - 1) {
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                params.rightToLeft = textViewArray[i+1].getId();
            }
            textViewContainer.addView(textViewArray[i],params);
        }
    }

    private void setupEditText() {
        if (editText == null) {
            editText = new NoWindowEditTextView(getContext());
            addView(editText,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setCursorVisible(false);

            editText.setBackgroundColor(Color.TRANSPARENT);
            // Transparent text and background hide the typed characters, so only the cells show
            // the code.
            editText.setTextColor(Color.TRANSPARENT);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit is routed here, whether typed or set through setVerificationCode.
                    dispatchVerificationCode(editText.getText().toString());
                }
            });
            editText.setText(mVerificationCode);
        }
        // Reapplied on every call so the limit follows mCodeDigitNum. The filter also applies to
        // setText, so a longer pasted string is cut short: 12345678 with 6 cells becomes 123456.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeDigitNum)});
    }

    /**
     * 输入的验证码分发
     * @param code
     */
    private void dispatchVerificationCode(final String code) {
        mVerificationCode = code;
        if (textViewArray == null) {
            return;
        }
        // Cell i shows character i, and cells past the end are cleared. For example, code 123 with
        // 6 cells fills cells 0 to 2, empties cells 3 to 5, and onChange then receives 123.
        for (int i = 0; i < textViewArray.length; i++) {
            if (i < mVerificationCode.length()) {
                textViewArray[i].setText(String.valueOf(mVerificationCode.charAt(i)));
            } else {
                textViewArray[i].setText("");
            }
        }
        if (mVerificationCodeListener != null) {
            // At exactly mCodeDigitNum characters only onComplete is called, not onChange.
            if (mVerificationCode.length() == mCodeDigitNum) {
                mVerificationCodeListener.onComplete(mVerificationCode);
            } else {
                mVerificationCodeListener.onChange(mVerificationCode);
            }
        }
    }

    /**
     * 监听器
     * @param listener  回调接口
     */
    public void setVerificationCodeListener(VerificationCodeListener listener) {
        this.mVerificationCodeListener = listener;
    }

    /**
     * 需要输入框
     */
    public void requestInput() {
        // post defers the request until the edit text's message queue runs it, after the work
        // currently running on that thread.
        editText.post(() -> SoftInputUtils.requestInput(editText));
    }

    private class LongPressHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only LONG_PRESS messages are acted on.
            switch (msg.what) {
                case LONG_PRESS:
                    dispatchLongPress();
                    break;
            }
        }
    }

    /**
     * 处理长按响应事件
     */
    private void dispatchLongPress(){
        // Set before the clipboard check, so the release that follows is intercepted even when no
        // popup appears.
        mInLongPress = true;
        final String clipboardContent = ClipboardUtils.getClipboardContent();
        if (TextUtils.isEmpty(clipboardContent)) {
            return;
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.now_popupwindow_paste,VerificationCodeView.this,false);

        contentView.setOnClickListener(v -> {
            // Only the digits taken from the clipboard text are set, and the listener then fires
            // through the text watcher.
            setVerificationCode(StringUtils.getAllDigit(clipboardContent));
            pasteWindow.dismiss();
        });


        // Places the popup 40 dp left of the touch point and 56 dp above the view's top, in window
        // coordinates. For example, at density 2 with downX 200 and the view's left at 20, x is
        // 200 + 20 - 80 = 140.
        int x =((int)downX) + ViewUtils.getViewLeftAtWindow(VerificationCodeView.this) - DrawUtils.dip2px(40f);
        int y = ViewUtils.getViewTopAtWindow(VerificationCodeView.this) - DrawUtils.dip2px(56f);
        pasteWindow = new BasePopupWindow.Builder(getContext(), -2, -2)
                .setContentView(contentView)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.linkPopupwindow)
                .setWindowDarkAlpha(1F)
                .bulid()
                .showAtLocation(this, Gravity.TOP|Gravity.LEFT,x,y);


    }

    private float downX;
    private float downY;
    private boolean mInLongPress;
    private static final int LONG_PRESS = 1;
    /**
     * Distance a finger may drift along either axis before a pending long press is cancelled.
     */
    private static final int TOUCH_SLOT = ViewConfiguration.getTouchSlop();
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only watches touches: the edit text keeps them, except for the up or cancel that ends a
        // long press.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mInLongPress = false;
                mHandler.removeMessages(LONG_PRESS);
                // Any earlier pending message is removed first. The new one is due at the down
                // event's time plus the system long-press timeout, both on the uptime clock
                // Handler uses, so the delay counts from the touch itself.
                mHandler.sendEmptyMessageAtTime(LONG_PRESS,ev.getDownTime() + LONGPRESS_TIMEOUT);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Intercepting after a long press keeps the edit text from treating the release as
                // a tap.
                if (mInLongPress) {
                    return true;
                }
                mHandler.removeMessages(LONG_PRESS);
                mInLongPress = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving beyond the slop along either axis cancels the pending long press.
                if (Math.abs(ev.getX() - downX) > TOUCH_SLOT || Math.abs(ev.getY() - downY) > TOUCH_SLOT) {
                    mHandler.removeMessages(LONG_PRESS);
                    mInLongPress = false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setVerificationCode(String str) {
        // Null is ignored. Any other string goes through setText, and so through the length filter
        // and the text watcher.
        if (str == null) {
            return;
        }
        editText.setText(str);
    }

    public String getVerificationCode(){
        return mVerificationCode;
    }

    /**
     * Returns the hidden edit text itself, so callers can change its state directly.
     */
    public NoWindowEditTextView getEditText() {
        return editText;
    }

    private LongPressHandler mHandler;
    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    /**
     * Reports every platform long click as handled without acting on it; the paste popup comes
     * from the Handler instead.
     */
    @Override
    public boolean performLongClick(float x, float y) {
        return true;
    }
}
