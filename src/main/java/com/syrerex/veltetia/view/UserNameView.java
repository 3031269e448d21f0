package com.syrerex.veltetia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.syrerex.veltetia.R;

public class UserNameView extends IconFountTextView {

    public UserNameView(Context context) {
        super(context);
    }

    public UserNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserNameView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    /**
     * Certified names are escaped, formatted into the string resource and parsed as HTML; other
     * names are set as plain text with no HTML parsing.
     */
    public void setUserName(String name, boolean certified) {
        if(certified) {
            setIconText(getContext().getString(R.string.user_name_cert_success, TextUtils.htmlEncode(name)));
        }else {
            setText(name);
        }
    }
}
