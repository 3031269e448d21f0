/*
 * A TextView that draws its text with the cached icon typeface and turns bare hex code points into
 * HTML character entities. Text that comes from the layout is converted when the view is built.
 */
package com.syrerex.veltetia.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.litesuits.common.assist.Check;
import com.syrerex.veltetia.utils.FontCache;

public class IconFountTextView extends TextView {

    public IconFountTextView(Context context) {
        super(context);

        applyTypeface( context );
    }

    public IconFountTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyTypeface( context );
    }

    public IconFountTextView(Context context, AttributeSet attributeSet, int defStyleRes) {
        super(context, attributeSet, defStyleRes);
        applyTypeface( context );
    }


    /**
     * Runs text that was already set, such as from XML, through setIconText so that it becomes a
     * glyph.
     */
    public void applyTypeface( Context context ){
        setTypeface( FontCache.getTypeface() );
        if( !Check.isEmpty( getText() ) ){
            setIconText( getText().toString() );
        }
    }

    public void setIconText( String html){
        // Null or empty input leaves the current text unchanged.
        if( !Check.isEmpty( html ) ){
            // a bare code point becomes an HTML hex entity for the icon font
            if( !html.contains( "&#x" ) ){
                // No closing semicolon is added, e.g. "abc" becomes "&#xabc".
                html = "&#x" + html;
            }
            super.setText( Html.fromHtml( html ) );
        }
    }
}
