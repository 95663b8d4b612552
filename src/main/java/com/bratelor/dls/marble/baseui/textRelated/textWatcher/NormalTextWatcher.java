/*
 * Shows every given view while an EditText holds text and hides it with GONE when the text is
 * empty, reacting on each change.
 */
package com.bratelor.dls.marble.baseui.textRelated.textWatcher;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Description: 监听某一个EditText输入框,通过输入是否为空来控制其他视图显示隐藏
 */
public class NormalTextWatcher implements TextWatcher {

    private View[] views;

    public NormalTextWatcher(View... views) {
        this.views = views;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        for (int i = 0; i < views.length; i++) {
            // The same emptiness test is applied to each view, so all of them switch together;
            // called with no views, this loop does nothing.
            views[i].setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
