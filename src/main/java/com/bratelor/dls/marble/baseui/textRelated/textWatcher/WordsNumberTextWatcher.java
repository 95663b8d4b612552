/*
 * Shows the count of remaining characters in a TextView once input gets within 20 characters of
 * the limit, and hides the TextView before that.
 */
package com.bratelor.dls.marble.baseui.textRelated.textWatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Description: 用于编辑框算字数
 */
public class WordsNumberTextWatcher implements TextWatcher {

    private TextView view;
    private int maxWordsNumber;

    public WordsNumberTextWatcher(TextView view, int maxWordsNumber) {
        this.view = view;
        this.maxWordsNumber = maxWordsNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        // With a limit of 100, lengths up to 79 hide the counter, a length of 85 shows 15, and
        // text longer than the limit shows a negative number.
        if (length < maxWordsNumber - 20) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(String.valueOf(maxWordsNumber - length));
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
