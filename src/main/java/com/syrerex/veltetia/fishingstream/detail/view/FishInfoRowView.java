/*
 * Builds a horizontal label row from an inflated layout that holds a name TextView and a value
 * TextView. Each constructor runs initView, which inflates the layout into the view itself and
 * caches both TextViews; setRowTexts then fills them, and createRow wraps both steps for callers.
 * Clicks are taken only on the value text: setOnClickListener stores the listener, and the value
 * view's own listener forwards to it.
 */
package com.syrerex.veltetia.fishingstream.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litesuits.common.assist.Check;
import com.syrerex.veltetia.R;

/**
 * 显示一行名称和值。
 */
public class FishInfoRowView extends LinearLayout {

    private TextView nameView;
    private TextView valueView;
    private OnClickListener clickListener;

    public FishInfoRowView(Context context) {
        super(context);
        initView(context);
    }

    public FishInfoRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FishInfoRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 值为空时返回一个空的 View，否则返回填好名称和值的一行。
     */
    public static View createRow(Context context, CharSequence name, CharSequence value) {
        View rowView;
        FishInfoRowView view = new FishInfoRowView(context);
        // When Check.isEmpty(value) holds, a plain View is returned instead and the row built above is
        // dropped, so callers always get a non-null View to add.
        if (Check.isEmpty(value)) {
            rowView = new View(context);
        } else {
            view.setRowTexts(name, value);
            rowView = view;
        }
        return rowView;
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to the row, so the
        // two findViewById lookups below depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.fish_info_raw_view, this);
        nameView = (TextView) findViewById(R.id.name);
        valueView = (TextView) findViewById(R.id.value);
        // The stored listener is read at click time, so setOnClickListener may be called at any
        // point, and while it is null clicks are ignored.
        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public FishInfoRowView setRowTexts(CharSequence name, CharSequence value) {
        nameView.setText(name);
        valueView.setText(value);
        return this;
    }

    public TextView getName() {
        return nameView;
    }

    public TextView getValue() {
        return valueView;
    }

    /**
     * 仅监听value的值.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        // The row itself gets no click handler; the stored listener fires only through the value
        // view, with that view as the argument.
        this.clickListener = clickListener;
    }
}
