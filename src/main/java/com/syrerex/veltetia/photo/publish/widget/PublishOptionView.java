/*
 * Renders one publish option as a row showing its title and value, and edits that value through a
 * dialog chosen by the option's edit type when the row is tapped. setOption fills the row and
 * shows placeholder text. The click listener sends input options to a text dialog and select or
 * location options to list dialogs. Dialog results come back through setInputValue,
 * onSingleSelected or onMultiSelected, which store inputText or selectedIndices and update the
 * value text. Only a changed single selection posts an OptionChangeEvent on the default EventBus.
 * isValid and getValue read this stored state back for submission, so setOption must come first
 * because both dereference option.
 */
package com.syrerex.veltetia.photo.publish.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltetia.common.dialog.ListDialog;
import com.veltetia.common.dialog.MultiChoiceDialog;
import com.veltetia.common.dialog.SimpleDialog;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.fishstream.OptionChangeEvent;
import com.syrerex.veltetia.mod.common.bean.Option;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishOptionView extends LinearLayout {

    private TextView nameView;
    private TextView valueView;
    private Option option;
    private String inputText;
    /**
     * Positions into option.getValues(). A single select keeps at most one entry, and a multi
     * select keeps the entries in the order the dialog reports them.
     */
    private List<Integer> selectedIndices = new ArrayList<>();
    /**
     * Only the Activity constructor and setActivity assign this field, and every dialog is shown
     * with it.
     */
    private Activity activity;

    public PublishOptionView(Activity activity) {
        super(activity);
        this.activity = activity;
        initView(activity);
    }

    public PublishOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PublishOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static PublishOptionView createWithOption(Activity activity, Option option) {
        PublishOptionView optionView = new PublishOptionView(activity);
        optionView.setOption(option);
        return optionView;
    }

    /**
     * Appends each label followed by the one-character separator, then deletes the trailing
     * separator, so {A, B} gives A、B. Null or empty input gives an empty string.
     */
    private String joinSequences(CharSequence[] values) {
        String result;
        if (com.litesuits.common.assist.Check.isEmpty(values)) {
            result = "";
        } else {
            StringBuilder labelBuilder = new StringBuilder();
            for (CharSequence value : values) {
                labelBuilder.append(value)
                        .append("、");
            }
            labelBuilder.deleteCharAt(labelBuilder.length() - 1);
            result = labelBuilder.toString();
        }
        return result;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.publish_option_row_view, this);
        nameView = (TextView) findViewById(R.id.name);
        valueView = (TextView) findViewById(R.id.value);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOption, or after setOption(null), do nothing. Location options
                // open the same single-choice list as single select, and unknown edit types are
                // ignored.
                if (option != null) {
                    String type = option.getEdit_type();
                    if (TextUtils.equals(type, "input")) {
                        showInputDialog();
                    } else if (TextUtils.equals(type, "multi_select")) {
                        showMultiSelectDialog();
                    } else if (TextUtils.equals(type, "single_select")) {
                        showSingleSelectDialog();
                    } else if (TextUtils.equals(type, "location")) {
                        showSingleSelectDialog();
                    }
                }
            }
        });
    }

    private void setValueText(String text) {
        this.valueView.setText(text);
    }

    private void showSingleSelectDialog() {
        MaterialDialog dialog = ListDialog.showListChoice(activity, "选择" + option.getTitle(),
                option.getValues(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        onSingleSelected(position, text);
                        return true;
                    }
                });
        // Preselects the stored entry so that reopening the dialog shows the current choice.
        if (!com.litesuits.common.assist.Check.isEmpty(selectedIndices)) {
            dialog.setSelectedIndex(selectedIndices.get(0));
        }
        dialog.show();
    }

    private void showMultiSelectDialog() {
        MaterialDialog dialog = MultiChoiceDialog.showMultiChoice(activity, "选择" + option.getTitle(),
                option.getValues(), new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        onMultiSelected(which, joinSequences(text));
                        return true;
                    }
                });
        if (!com.litesuits.common.assist.Check.isEmpty(selectedIndices)) {
            Integer[] indices = selectedIndices.toArray(new Integer[selectedIndices.size()]);
            dialog.setSelectedIndices(indices);
        }
        dialog.show();
    }

    private void showInputDialog() {
        // The current inputText is passed as the prefilled value, so the dialog opens with
        // whatever was entered last.
        SimpleDialog.showSimpleDialog(activity, option.getTitle(), "", inputText, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                setInputValue(input.toString());
            }
        }).show();
    }

    public void onSingleSelected(int position, CharSequence text) {
        // Picking the already stored position does nothing, so no repeat event is posted. For
        // example, with stored [2], position 2 is skipped, while position 3 replaces it with [3],
        // updates the text and posts.
        if (com.litesuits.common.assist.Check.isEmpty(selectedIndices)
                || selectedIndices.get(0) != position) {
            selectedIndices.clear();
            selectedIndices.add(position);
            setValueText(text.toString());

            EventBus.getDefault().post(new OptionChangeEvent(option, position));
        }
    }

    /**
     * Replaces the whole selection and posts no event. An empty result puts the select placeholder
     * back instead of an empty label.
     */
    public void onMultiSelected(Integer[] indices, CharSequence label) {
        selectedIndices.clear();
        selectedIndices.addAll(Arrays.asList(indices));
        String newValueText = com.litesuits.common.assist.Check.isEmpty(selectedIndices) ? "选择" : label.toString();
        setValueText(newValueText);
    }

    /**
     * Options that are not required always pass. Location and unknown types also pass even when
     * they are required.
     */
    public boolean isValid() {
        boolean isValid = true;
        boolean isRequired = option.getRequire();
        if (isRequired) {
            if (TextUtils.equals(option.getEdit_type(), "input")) {
                isValid = !com.litesuits.common.assist.Check.isEmpty(inputText);
            } else if (TextUtils.equals(option.getEdit_type(), "single_select")
                    || TextUtils.equals(option.getEdit_type(), "multi_select")) {
                isValid = !com.litesuits.common.assist.Check.isEmpty(selectedIndices);
            }
        }
        return isValid;
    }

    public String getKey() {
        return option.getKey();
    }

    public Option getOption() {
        return option;
    }

    public TextView getTvValue() {
        return valueView;
    }

    /**
     * Input text for input and location options, ids of the selected values for select options,
     * else null.
     */
    public Object getValue() {
        Object value = null;
        if (TextUtils.equals(option.getEdit_type(), "input") || TextUtils.equals(option.getEdit_type(), "location")) {
            value = inputText;
        } else if (TextUtils.equals(option.getEdit_type(), "single_select")
                || TextUtils.equals(option.getEdit_type(), "multi_select")) {

            // Each stored index is an index into option.getValues(). Ids come out in the order of
            // selectedIndices.
            List<Object> idList = new ArrayList<>(selectedIndices.size());
            for (int index : selectedIndices) {
                idList.add(option.getValues().get(index).getId());
            }
            value = idList;
        }
        return value;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the raw value, but an empty value shows the placeholder for the option's type rather
     * than blank text.
     */
    public void setInputValue(String value) {
        inputText = value;

        String displayValue = value;
        if (com.litesuits.common.assist.Check.isEmpty(value)) {
            if (TextUtils.equals(option.getEdit_type(), "input")) {
                displayValue = "说点什么吧";
            } else {
                displayValue = "选择";
            }
        }
        setValueText(displayValue);
    }

    public void setOption(Option option) {
        // A null option hides the row and keeps any previously set option.
        if (option == null) {
            this.setVisibility(GONE);
            return;
        }
        this.option = option;
        this.nameView.setText(option.getTitle());

        if (TextUtils.equals(this.option.getEdit_type(), "input")) {
            setValueText("说点什么吧");
        } else {
            setValueText("选择");
        }
    }
}
