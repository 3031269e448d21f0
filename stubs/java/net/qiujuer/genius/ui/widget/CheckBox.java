// Stand-in for Genius UI's CheckBox (net.qiujuer.genius, not served): a plain Android CheckBox.
package net.qiujuer.genius.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {
    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
