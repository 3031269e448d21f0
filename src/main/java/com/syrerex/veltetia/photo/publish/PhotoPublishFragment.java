/*
 * Publishes a new fishing stream from local pictures. A horizontal list shows the pictures with
 * one preselected, next to a description input, a location row and config-driven option sections.
 * Changes to the picture selection update the location row from the first located selected
 * picture, and tapping the row lets the user pick another picture location or clear it. On publish
 * the fragment checks login, the picture selection and the sections, builds a PublishBody through
 * Gson, and hands it with the selected pictures to PhotoPublisher. PhotoPublisher reports back
 * through the PublishView methods. OptionChangeEvent adds or removes follow-up sections found by
 * their view tag.
 */
package com.syrerex.veltetia.photo.publish;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.litesuits.common.assist.Check;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.dialog.ListDialog;
import com.veltetia.common.util.RecyclerItemClickSupport;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.database.entity.PictureEntity;
import com.syrerex.veltetia.event.fishstream.OptionChangeEvent;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.mod.common.bean.Option;
import com.syrerex.veltetia.mod.common.bean.Section;
import com.syrerex.veltetia.login.helper.LoginHelper;
import com.syrerex.veltetia.photo.publish.widget.PublishOptionView;
import com.syrerex.veltetia.photo.publish.widget.PublishPictureAdapter;
import com.syrerex.veltetia.photo.publish.widget.PublishSectionView;
import com.syrerex.veltetia.request.body.PublishBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.qiujuer.genius.ui.widget.Button;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements PublishView so that PhotoPublisher can show and hide loading and call
 * onPublishSuccess on this fragment.
 */
public class PhotoPublishFragment extends BaseFragment implements PublishView {
    private PublishPictureAdapter pictureAdapter;
    private EditText descInput;
    private RecyclerView pictureList;
    private Button publishButton;
    private LinearLayout sectionsLayout;


    /**
     * Location row configured from the "location" option. Its value decides which picture's
     * coordinates buildBody sends.
     */
    private PublishOptionView locationOption;

    /**
     * Created in initViews with this fragment as its view, and used by the publish click.
     */
    private PhotoPublisher publisher;
    private ArrayList<PictureEntity> pictureEntities;

    /**
     * "pictureEntities" and "position" are read back in initViews. position is the picture that
     * starts selected and is scrolled to.
     */
    public static PhotoPublishFragment newInstance(ArrayList<PictureEntity> pictureEntities, int position) {
        Bundle args = new Bundle();

        args.putParcelableArrayList("pictureEntities", pictureEntities);
        args.putInt("position", position);
        PhotoPublishFragment fragment = new PhotoPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one view per section in map order, tags each with its key, and returns whether any
     * was added. A null or empty map returns false.
     */
    private boolean addSections(LinkedHashMap<Section, ArrayList<Option>> sectionsOptions) {
        boolean added = false;
        if (!Check.isEmpty(sectionsOptions)) {
            for (Section section : sectionsOptions.keySet()) {
                // replace a section view already shown under the same key
                removeSection(section.getKey());
                View sectionView = PublishSectionView.createSectionView(activity, section, sectionsOptions.get(section));
                sectionView.setTag(section.getKey());
                sectionsLayout.addView(sectionView);
                added = true;
            }
        }
        return added;
    }

    /**
     * Removes the first view tagged with the key, if there is one. An unknown key changes nothing.
     */
    private void removeSection(String key) {
        View sectionView = sectionsLayout.findViewWithTag(key);
        if (sectionView != null) {
            sectionsLayout.removeView(sectionView);
        }
    }

    private void initViews(View view) {
        // The publisher is created before setListeners, whose click handler uses it.
        publisher = new PhotoPublisher(this);
        initToolbar(R.id.toolbar);
        setBackEnabled(true);
        publishButton = (Button) view.findViewById(R.id.btn_publish);
        sectionsLayout = (LinearLayout) view.findViewById(R.id.sections_layout);
        sectionsLayout.removeAllViews();
        descInput = (EditText) view.findViewById(R.id.et_input_desc);
        locationOption = (PublishOptionView) view.findViewById(R.id.option_location_layout);
        locationOption.setActivity(activity);
        locationOption.setOption(ModuleRegistry.getFishingConfig().getOption("location"));
        // The location value is shown in a fixed color on a single line.
        locationOption.getTvValue().setTextColor(Color.parseColor("#576b95"));
        locationOption.getTvValue().setLines(1);
        pictureList = (RecyclerView) view.findViewById(R.id.recycler_view);
        pictureList.setHasFixedSize(true);
        pictureList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pictureEntities = getArguments().getParcelableArrayList("pictureEntities");
        pictureAdapter = new PublishPictureAdapter(pictureEntities);
        int position = getArguments().getInt("position");
        // The picture at position starts selected, so hasSelection passes until the user deselects
        // it.
        pictureAdapter.addSelection(position);
        pictureList.setAdapter(pictureAdapter);
        pictureList.scrollToPosition(position);
    }

    private void setListeners(View view) {
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ModuleRegistry.getUserSession().isLoggedIn()) {
                    LoginHelper.startLogin(activity);
                } else if (!pictureAdapter.hasSelection()) {
                    ToastUtil.showToast("至少选择一张图片");
                } else if (!validateSections()) {
                    ToastUtil.showToast("渔讯信息填写不全");
                } else {
                    publisher.start(pictureAdapter.getSelectedPictures(), buildBody());
                }
            }
        });

        // The publish button is enabled only while the description is non-empty. Before the first
        // edit it keeps whatever state the layout gives it.
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                publishButton.setEnabled(!Check.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        pictureAdapter.setOnSelectionChangedListener(new PublishPictureAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                // The location row follows the first located selected picture. If no selected
                // picture has a location, the row is cleared.
                PictureEntity pictureEntity = pictureAdapter.getFirstLocatedPicture();
                if (pictureEntity != null) {
                    locationOption.setInputValue(pictureEntity.getLocation());
                } else {
                    locationOption.setInputValue("");

                }
            }
        });
        locationOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocationDialog();
            }
        });
    }

    /**
     * The adapter's location labels get an extra entry at index 0, which clears the row. Every
     * other index shifts by one. For example, labels ["A","B"] become [clear,"A","B"], and picking
     * index 2 sets "B".
     */
    private void showLocationDialog() {
        List<CharSequence> labels = pictureAdapter.getLocationLabels();
        labels.add(0, "不显示位置");
        ListDialog.showSingleChoice(activity, "照片位置", new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (which == 0) {
                    locationOption.setInputValue("");
                } else {
                    locationOption.setInputValue(text.toString());
                }
                return false;
            }
        }, labels.toArray(new CharSequence[labels.size()])).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the click support from the picture list when the view goes away.
        RecyclerItemClickSupport.detach(pictureList);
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
        // initViews must run first because it finds the views and creates the adapter and
        // publisher that the listeners and sections use.
        initViews(view);
        setListeners(view);
        loadOptions();
    }

    private void loadOptions() {
        LinkedHashMap<Section, ArrayList<Option>> sectionsOptions = ModuleRegistry.getFishingConfig().groupRootOptions();
        addSections(sectionsOptions);
    }

    /**
     * Children that are not PublishSectionView are skipped. The loop stops at the first invalid
     * section, so an empty layout is valid.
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

    private PublishBody buildBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("desc", descInput.getText().toString());
        // The place chosen in the location row (empty when hidden), with the coordinates of the
        // first selected picture taken there. Until the row is set, the first located picture's.
        String location = (String) locationOption.getValue();
        // Pictures with an empty location are skipped. For example, with location "L" and selected
        // pictures [p1 with no location, p2 at "L", p3 at "L"], p2's location and coordinates are
        // sent. If no picture matches, no location keys are put.
        for (PictureEntity pictureEntity : pictureAdapter.getSelectedPictures()) {
            if (!Check.isEmpty(pictureEntity.getLocation()) && (location == null || TextUtils.equals(location, pictureEntity.getLocation()))) {
                params.put("location", pictureEntity.getLocation());
                params.put("lng", pictureEntity.getLng());
                params.put("lat", pictureEntity.getLat());
                break;
            }
        }
        // The fishing time comes from the adapter, not from the user.
        params.put("fishing_time", pictureAdapter.getCreatedTime());
        for (int i = 0; i < sectionsLayout.getChildCount(); i++) {
            View view = sectionsLayout.getChildAt(i);
            if (view instanceof PublishSectionView) {
                PublishSectionView section = (PublishSectionView) view;
                // Section values are merged last, so a section key equal to "desc", "location",
                // "lng", "lat" or "fishing_time" overwrites it.
                params.putAll(section.getOptionValues());
            }
        }
        // The Gson round-trip maps the map's keys onto PublishBody fields by name. Keys with no
        // matching field are dropped.
        Gson gson = new Gson();
        String json = gson.toJson(params);
        return gson.fromJson(json, PublishBody.class);
    }

    /**
     * The chosen value at getWhich lists follow-up section keys. An empty list removes the section
     * named by next_section. Otherwise those sections are added, replacing any already shown under
     * the same key.
     */
    @Subscribe
    public void optionChange(OptionChangeEvent event) {
        // For example, if the value at getWhich has options ["k1","k2"], the sections grouped from
        // k1 and k2 are added.
        List<String> values = event.getOption().getValues().get(event.getWhich()).getOptions();
        if (Check.isEmpty(values)) {
            removeSection(event.getOption().getNext_section());
        } else {
            LinkedHashMap<Section, ArrayList<Option>> sections = ModuleRegistry.getFishingConfig().groupOptionsByKeys(values);
            addSections(sections);
        }
    }

    /**
     * PhotoPublisher hides loading before calling this, so this method only shows a toast and pops
     * the fragment.
     */
    @Override
    public void onPublishSuccess() {
        ToastUtil.showToast("发布成功");
        pop();

    }
}
