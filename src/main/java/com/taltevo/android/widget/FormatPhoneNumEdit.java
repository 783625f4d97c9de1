/*
 * Phone-number field that keeps the typed digits grouped as 3-4-4 with '-' separators while the
 * user types or deletes. The watcher rebuilds the whole text on each change, puts the cursor back
 * near the edit point, and getFormatText returns the digits without separators.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 格式化手机编辑框
 */
public class FormatPhoneNumEdit extends EditText {

    private String separator = "-";

    public FormatPhoneNumEdit(Context context) {
        super(context);
        initView();
    }

    public FormatPhoneNumEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FormatPhoneNumEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // 13 fits 11 digits plus the two separators the watcher inserts after the 3rd and 7th
        // digits.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new PhoneTextWatcher(this));
    }

    public String getFormatText() {
        // Strips every separator, for example "138-1234-5678" becomes "13812345678".
        return super.getText().toString().replaceAll(separator, "");
    }

    public class PhoneTextWatcher implements TextWatcher {

        private EditText editText;

        public PhoneTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (null != s && s.length() != 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // A '-' already at position 3 or 8 is kept and any other '-' is dropped; after
                    // each append, a non-dash character landing at length 4 or 9 gets a '-'
                    // inserted in front of it.
                    if (i != 3 && i != 8 && s.charAt(i) == '-') {
                        continue;
                    } else {
                        builder.append(s.charAt(i));

                        if ((builder.length() == 4 || builder.length() == 9) &&
                                builder.charAt(builder.length() - 1) != '-') {
                            builder.insert(builder.length() - 1, '-');
                        }
                    }
                }

                if (!builder.toString().equals(s.toString())) {
                    // Cursor goes after the edited char, moved past a newly inserted dash or back
                    // for a deletion; for example typing "4" into "123" gives start 3 and before
                    // 0, builder "123-4" has '-' at 3, so the index is 5.
                    int index = start + 1;
                    if (count > 1) {
                        index = start + count + builder.length() - s.length();
                    } else if (start < builder.length() && builder.charAt(start) == '-') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    editText.setText(builder.toString());
                    editText.setSelection(Math.min(index, editText.length()));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
