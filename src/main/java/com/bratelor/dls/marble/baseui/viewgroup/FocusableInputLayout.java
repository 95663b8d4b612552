/*
 * Wraps an EditText with an underline and a clear icon. The underline is recolored on focus, and
 * the icon shows only while the field is focused and non-empty. Text edits flow through
 * mTextWatcher to OnInputChangeListener.onTextChange, and focus changes go to onFocusChange.
 * setTextQuietly raises isTmpChange so the next text change is not reported. Attributes are read
 * before initView so that the hint and focus color exist when the views are set up.
 */
package com.bratelor.dls.marble.baseui.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratelor.dls.marble.baseui.R;

public class FocusableInputLayout extends LinearLayout implements View.OnClickListener {

    private EditText et_input;
    private View line;
    private ImageView img_delete;
    private String hint;
    private boolean isTmpChange;
    /**
     * Stays 0, a fully transparent color, when FIL_focusColor is not set or the context-only
     * constructor is used. In that case the focused underline draws nothing.
     */
    private int focusColor = 0;

    public interface OnInputChangeListener {
        void onTextChange(String text);

        void onFocusChange(boolean isFocus);
    }

    private OnInputChangeListener mOnInputChangeListener;

    public void setInputChangeListener(OnInputChangeListener onInputChangeListener) {
        mOnInputChangeListener = onInputChangeListener;
    }

    public FocusableInputLayout(Context context) {
        super(context);
        initView(context);
    }

    public FocusableInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        initView(context);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FocusableInputLayout);
        // Only attributes present in the XML are visited, so an absent one leaves its field at its
        // initial value.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.FocusableInputLayout_FIL_hint) {
                hint = typedArray.getString(R.styleable.FocusableInputLayout_FIL_hint);
            }
            if (attr == R.styleable.FocusableInputLayout_FIL_focusColor) {
                focusColor = typedArray.getColor(R.styleable.FocusableInputLayout_FIL_focusColor,
                        Color.GRAY);
            }
        }
        typedArray.recycle();
    }


    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence text, int i, int i1, int i2) {


            // This check runs on every change, including the clear from the delete icon, so the
            // icon hides again once the text is empty.
            if (et_input.isFocused()) {
                img_delete.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            } else {
                img_delete.setVisibility(GONE);
            }
            if (mOnInputChangeListener != null) {

                // Consumes the flag set by setTextQuietly, so that one change goes unreported and
                // later edits are reported again.
                if (isTmpChange) {
                    isTmpChange = false;
                } else {
                    mOnInputChangeListener.onTextChange(text.toString());
                }
            }
        }


        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_focusable_input_group, this, true);
        img_delete = view.findViewById(R.id.img_delete);
        et_input = view.findViewById(R.id.et_input);
        line = view.findViewById(R.id.line);

        img_delete.setOnClickListener(this);
        if (!TextUtils.isEmpty(hint)) {
            et_input.setHint(hint);
        }
        // The watcher is attached before setText(""), so the initial empty text already passes
        // through it. No listener can be set yet at this point, so nothing is reported.
        et_input.addTextChangedListener(mTextWatcher);
        et_input.setText("");
        et_input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (mOnInputChangeListener != null) {
                    mOnInputChangeListener.onFocusChange(isFocus);
                }
                if (isFocus) {
                    line.setBackgroundColor(focusColor);
                    img_delete.setVisibility(TextUtils.isEmpty(getText()) ? GONE : VISIBLE);

                } else {
                    // The unfocused underline is always this light gray, regardless of focusColor.
                    line.setBackgroundColor(0xfff2f2f2);
                    img_delete.setVisibility(GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_delete) {
            if (et_input != null) {
                // The clear goes through mTextWatcher, so a listener is told of the empty text
                // like any other edit.
                et_input.setText("");
            }
        }
    }

    public EditText getEditText() {
        return et_input;
    }

    public void setText(String text) {
        if (et_input != null) {
            et_input.setText(text);
            // Moves the cursor to the end of the new text; after "abc" the caret sits at index 3.
            et_input.setSelection(et_input.length());
        }
    }

    public void setHint(String hintStr) {
        if (et_input != null) {
            et_input.setHint(hintStr);
        }
    }

    /**
     * Works like setText, but the flag makes the watcher swallow the resulting change, so the
     * listener is not called. The delete icon visibility is still updated.
     */
    public void setTextQuietly(String text) {
        if (et_input != null) {
            isTmpChange = true;
            et_input.setText(text);
            et_input.setSelection(et_input.length());
        }
    }


    /**
     * Returns null only when the EditText is missing; otherwise returns the current text, possibly
     * empty.
     */
    public String getText() {
        if (et_input != null) {
            return et_input.getText().toString();
        } else {
            return null;
        }
    }


}
