/*
 * Builds a section block with an optional title and one PublishOptionView row per option, and
 * combines those rows for validation and submission. createSectionView returns a bound section, or
 * a plain empty View when there is no section or no options. isValid and getOptionValues both scan
 * the options container and consider only its PublishOptionView children.
 */
package com.syrerex.veltetia.photo.publish.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.common.bean.Option;
import com.syrerex.veltetia.mod.common.bean.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PublishSectionView extends LinearLayout {

    private TextView titleView;
    private LinearLayout optionsContainer;
    private Activity activity;

    public PublishSectionView(Activity activity) {
        super(activity);
        initView(activity);
    }

    /**
     * The return type is View, so callers must check the type before calling isValid or
     * getOptionValues on the result.
     */
    public static View createSectionView(Activity activity, Section section, ArrayList<Option> options) {
        View sectionView;
        if (section != null && !com.litesuits.common.assist.Check.isEmpty(options)) {
            sectionView = new PublishSectionView(activity).bind(section, options);
        } else {
            sectionView = new View(activity);
        }
        return sectionView;
    }

    private void initView(Activity activity) {
        this.activity = activity;
        LayoutInflater.from(this.activity).inflate(R.layout.publish_section_row_view, this);
        titleView = (TextView) findViewById(R.id.tv_section_name);
        optionsContainer = (LinearLayout) findViewById(R.id.option_layout);
    }

    /**
     * Each row receives this view's activity, which its dialogs are shown with.
     */
    private void addOptionViews(ArrayList<Option> options) {
        for (Option option : options) {
            PublishOptionView row = PublishOptionView.createWithOption(activity, option);
            optionsContainer.addView(row);
        }
    }

    public PublishSectionView bind(Section section, ArrayList<Option> options) {
        titleView.setText(section.getTitle_edit());
        // An empty edit title hides the title view so that no blank header takes up space.
        int visibility = com.litesuits.common.assist.Check.isEmpty(section.getTitle_edit()) ? GONE : VISIBLE;
        titleView.setVisibility(visibility);

        // Clearing first makes a second bind replace the rows rather than add to them.
        optionsContainer.removeAllViews();
        addOptionViews(options);

        return this;
    }

    public boolean isValid() {
        boolean isValid = true;
        // Stops at the first invalid row. A section with no rows counts as valid.
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            View child = optionsContainer.getChildAt(i);
            if (child instanceof PublishOptionView) {
                isValid = ((PublishOptionView) child).isValid();
                if (!isValid) {
                    break;
                }
            }
        }

        return isValid;
    }

    public Map<String, Object> getOptionValues() {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            View child = optionsContainer.getChildAt(i);
            if (child instanceof PublishOptionView) {
                PublishOptionView row = (PublishOptionView) child;
                // When two rows share a key, the later row overwrites the earlier one in the map.
                map.put(row.getKey(), row.getValue());
            }
        }
        return map;
    }

    public LinearLayout getOptionsLayout() {
        return optionsContainer;
    }
}
