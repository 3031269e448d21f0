/*
 * Edits an existing fishing stream that arrives as a Parcelable argument. The screen is built from
 * the fishing config's root option groups and then pre-filled from the stream's info. On publish
 * it checks login, the description and every section, merges their values into an UpdateFishBody
 * through a Gson round-trip, and sends it with the stream id. OptionChangeEvent adds or removes
 * follow-up sections, which are looked up by their view tag. On success the fragment pops and
 * posts an UpdateEvent carrying the returned stream. onViewCreated must set the stream and load
 * the sections before fillOptions walks them.
 */
package com.syrerex.veltetia.photo.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.litesuits.common.assist.Check;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.fishstream.OptionChangeEvent;
import com.syrerex.veltetia.event.fishstream.UpdateEvent;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.mod.common.bean.Option;
import com.syrerex.veltetia.mod.common.bean.Section;
import com.syrerex.veltetia.login.helper.LoginHelper;
import com.syrerex.veltetia.photo.publish.widget.PublishOptionView;
import com.syrerex.veltetia.photo.publish.widget.PublishSectionView;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStream;
import com.syrerex.veltetia.request.bean.fishingstream.PublishResult;
import com.syrerex.veltetia.request.body.UpdateFishBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.qiujuer.genius.ui.widget.Button;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FishingStreamEditFragment extends BaseFragment {

    private Button publishButton;
    private LinearLayout sectionsLayout;
    /**
     * Description row configured from the "desc" option. Its validity gates publishing, and its
     * value is sent under "desc".
     */
    private PublishOptionView descOption;

    /**
     * The stream is stored under "fishingStream", the same key onViewCreated reads back, so the
     * two must stay in step.
     */
    public static FishingStreamEditFragment newInstance(FishingStream fishingStream) {
        Bundle args = new Bundle();
        args.putParcelable("fishingStream", fishingStream);
        FishingStreamEditFragment fragment = new FishingStreamEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true once at least one section view was added. A null or empty map adds nothing and
     * returns false. The views are appended in the map's insertion order, which sets their order
     * on screen.
     */
    private boolean addSections(LinkedHashMap<Section, ArrayList<Option>> sectionsOptions) {
        boolean added = false;
        if (!Check.isEmpty(sectionsOptions)) {
            for (Section section : sectionsOptions.keySet()) {
                // replace a section view already shown under the same key
                removeSection(section.getKey());
                View sectionView = PublishSectionView.createSectionView(activity, section, sectionsOptions.get(section));
                // The key tag is what removeSection and later replacements use to find this view.
                sectionView.setTag(section.getKey());
                sectionsLayout.addView(sectionView);
                added = true;
            }
        }
        return added;
    }

    /**
     * findViewWithTag searches sectionsLayout and its descendants and returns only the first
     * match. A key with no view shown is a no-op.
     */
    private void removeSection(String key) {
        View sectionView = sectionsLayout.findViewWithTag(key);
        if (sectionView != null) {
            sectionsLayout.removeView(sectionView);
        }
    }

    /**
     * Shows the message as a toast and also writes it to the debug log.
     */
    private void showError(String error) {
        ToastUtil.showToast(error);
        com.orhanobut.logger.Logger.d(error);
    }

    private void initViews(View view) {
        initToolbar(R.id.toolbar);
        setBackEnabled(true);
        publishButton = (Button) view.findViewById(R.id.btn_publish);
        sectionsLayout = (LinearLayout) view.findViewById(R.id.sections_layout);
        // Clears any children from the layout so that only the sections added by loadOptions are
        // shown.
        sectionsLayout.removeAllViews();
        descOption = (PublishOptionView) view.findViewById(R.id.option_desc);
        descOption.setActivity(activity);
        descOption.setOption(ModuleRegistry.getFishingConfig().getOption("desc"));
    }

    // fills the option views with the values of the stream being edited
    private void fillOptions() {
        // info maps option keys to stored values. An option whose key is absent keeps its empty
        // state.
        JsonObject info = stream.getInfo().toJsonObject();
        descOption.setInputValue(stream.getInfo().getDesc());
        for (int i = 0; i < sectionsLayout.getChildCount(); i++) {
            // The cast relies on every child of sectionsLayout being a PublishSectionView, and
            // likewise on every child of its options layout being a PublishOptionView.
            PublishSectionView sectionView = (PublishSectionView) sectionsLayout.getChildAt(i);
            for (int j = 0; j < sectionView.getOptionsLayout().getChildCount(); j++) {
                PublishOptionView optionView = (PublishOptionView) sectionView.getOptionsLayout().getChildAt(j);
                JsonElement optionValue = info.get(optionView.getOption().getKey());
                if (optionValue != null) {
                    if (TextUtils.equals(optionView.getOption().getEdit_type(), "input")) {
                        optionView.setInputValue(optionValue.getAsString());
                    } else if (TextUtils.equals(optionView.getOption().getEdit_type(), "single_select")) {
                        // A single-select value is stored as an array whose first element is the
                        // value key. The config turns that key into the list index and display
                        // name, so ["k"] selects the entry whose key is "k".
                        String singleValueKey = optionValue.getAsJsonArray().get(0).getAsString();
                        optionView.onSingleSelected(ModuleRegistry.getFishingConfig().indexOfOptionValue(optionView.getKey(), singleValueKey), ModuleRegistry.getFishingConfig().getOptionValueName(optionView.getKey(), singleValueKey));
                    } else if (TextUtils.equals(optionView.getOption().getEdit_type(), "multi_select")) {
                        // A multi-select value is an array of value keys. Each key becomes its
                        // index in the option's values, and the names are joined for display. For
                        // example, ["a","c"] yields indices of "a" and "c" plus their joined
                        // names.
                        JsonArray valuesArray = optionValue.getAsJsonArray();
                        Integer[] valueIndices = new Integer[valuesArray.size()];
                        ArrayList<String> valueKeys = new ArrayList<>();
                        if (valuesArray != null) {
                            for (int k = 0; k < valuesArray.size(); k++) {
                                valueIndices[k] = ModuleRegistry.getFishingConfig().indexOfOptionValue(optionView.getKey(), valuesArray.get(k).getAsString());
                                valueKeys.add(valuesArray.get(k).getAsString());
                            }
                            optionView.onMultiSelected(valueIndices, ModuleRegistry.getFishingConfig().joinValueNamesOrEmpty(optionView.getKey(), valueKeys));
                        }
                    }
                }
            }
        }

    }

    /**
     * The checks run in order, and only the first failing one acts. If the user is not logged in,
     * login starts. Otherwise an invalid description or an incomplete section shows a toast. Only
     * when all pass is the body built and submitted.
     */
    private void setListeners(View view) {
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ModuleRegistry.getUserSession().isLoggedIn()) {
                    LoginHelper.startLogin(activity);
                } else if (!descOption.isValid()) {
                    ToastUtil.showToast("请填写渔讯描述");
                } else if (!validateSections()) {
                    ToastUtil.showToast("渔讯信息填写不全");
                } else {
                    submitUpdate(buildBody());
                }
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. All views are wired in onViewCreated once the view exists.
        return inflater.inflate(R.layout.fragment_fs_edit_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment leaves the foreground.
        hideSoftInput();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stream must be read before fillOptions and submitUpdate use it. The calls then run
        // in a fixed order: initViews finds the views the listeners need, and loadOptions adds the
        // sections that fillOptions walks.
        stream = getArguments().getParcelable("fishingStream");
        initViews(view);
        setListeners(view);
        loadOptions();
        fillOptions();
    }

    private void loadOptions() {
        // The root options are grouped by section, and the LinkedHashMap keeps the config's order.
        LinkedHashMap<Section, ArrayList<Option>> sectionsOptions = ModuleRegistry.getFishingConfig().groupRootOptions();
        addSections(sectionsOptions);
    }

    /**
     * Children that are not PublishSectionView are skipped. The loop stops at the first invalid
     * section, so an empty layout counts as valid.
     */
    private boolean validateSections() {
        boolean valid = true;
        for (int i = 0; i < sectionsLayout.getChildCount(); i++) {
            View view = sectionsLayout.getChildAt(i);
            if (view instanceof PublishSectionView) {
                PublishSectionView section = (PublishSectionView) view;
                valid = section.isValid();
                if (!valid) {
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * The description goes in first, then each section's option values. Because putAll is used, a
     * later section overwrites an earlier one on a shared key. The Gson round-trip maps keys onto
     * UpdateFishBody fields by name, and by default Gson drops keys that match no field.
     */
    private UpdateFishBody buildBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("desc", descOption.getValue());
        for (int i = 0; i < sectionsLayout.getChildCount(); i++) {
            View view = sectionsLayout.getChildAt(i);
            if (view instanceof PublishSectionView) {
                PublishSectionView section = (PublishSectionView) view;
                params.putAll(section.getOptionValues());
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(params);
        return gson.fromJson(json, UpdateFishBody.class);
    }

    /**
     * getWhich indexes the option's values, and that value's options list names the follow-up
     * section keys. An empty list removes the section under next_section. Otherwise the sections
     * grouped from those keys are added and replace any shown under the same key.
     */
    @Subscribe
    public void optionChange(OptionChangeEvent event) {
        List<String> values = event.getOption().getValues().get(event.getWhich()).getOptions();
        if (Check.isEmpty(values)) {
            removeSection(event.getOption().getNext_section());
        } else {
            LinkedHashMap<Section, ArrayList<Option>> sections = ModuleRegistry.getFishingConfig().groupOptionsByKeys(values);
            addSections(sections);
        }
    }

    /**
     * The fragment pops first, then posts an UpdateEvent built from the stream in the result so
     * other screens can refresh.
     */
    public void onPublished(PublishResult result) {
        ToastUtil.showToast("编辑渔讯成功");
        pop();
        EventBus.getDefault().post(new UpdateEvent(result.getFishing_stream()));
    }

    /**
     * Set in onViewCreated from the arguments. fillOptions reads its info, and submitUpdate reads
     * its id.
     */
    private FishingStream stream;

    /**
     * A successful response goes from onNext to onResult and then to onPublished. An error shows
     * its message through showError. onCompleted does nothing.
     */
    public void submitUpdate(UpdateFishBody body) {
        ApiClient.getInstance().updateFishingStream(stream.getFishing_stream_id(), body, new rx.Subscriber<PublishResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e.getMessage());
            }

            public void onResult(PublishResult result) {
                onPublished(result);
            }

            @Override
            public void onNext(PublishResult result) {
                onResult(result);
            }
        });
    }
}
