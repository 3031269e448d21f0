package com.syrerex.veltetia.mod.common;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.d;
import com.google.gson.f;
import com.google.gson.i;
import com.google.gson.k;
import com.google.gson.l;
import com.litesuits.common.assist.b;
import com.veltetia.common.util.DeviceUtil;
import com.syrerex.veltetia.mod.common.bean.Option;
import com.syrerex.veltetia.mod.common.bean.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads FishingPhotoInfoConfig.json from assets. "options" maps option keys to their definitions,
 * "sections" maps section keys, and "root" lists option keys. Every lookup reads jsonRoot, so
 * load() must have succeeded first.
 */
public class FishingConfig {

    private final String configFileName = "FishingPhotoInfoConfig.json";
    private boolean loaded = false;

    private k jsonRoot;

    public FishingConfig() {
    }

    private void addOptionToSection(LinkedHashMap<Section, ArrayList<Option>> map, Option option) {
        if (map == null || option == null) return;
        // Sections compare by key only, so options naming the same section share one list. The
        // LinkedHashMap keeps sections in the order they are first seen.
        Section section = getSection(option.getSection());
        if (map.containsKey(section)) {
            map.get(section).add(option);
        } else {
            ArrayList<Option> options = new ArrayList<Option>();
            options.add(option);
            map.put(section, options);
        }
    }

    public Option getOption(String key) {
        d gson = new d();

        i jsonOption = jsonRoot.a("options").l().a(key);
        Option option = gson.a(jsonOption, Option.class);
        return option;
    }

    public String getOptionValueName(String key, String id) {
        f jsonElements = jsonRoot.a("options").l().a(key).l().a("values").m();
        for (int i = 0; i < jsonElements.a(); i++) {
            String valueId = jsonElements.a(i).l().a("id").c();
            if (TextUtils.equals(valueId, id)) {
                return jsonElements.a(i).l().a("name").c();
            }
        }
        // An unknown id yields "", which still gets a separator when joined. For example, a known
        // name A followed by an unknown id gives "A".
        return "";
    }

    /**
     * Same as joinValueNamesOrEmpty, except key is also checked first.
     */
    public String joinValueNames(String key, List<String> values) {
        if (b.a(key) || b.a(values)) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            result.append(getOptionValueName(key, values.get(i))).append("、");
        }
        // Drops the trailing "、" left by the loop. For example, ids 1 and 2 give "name1、name2".
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    public String getFishSpeciesNames(List<String> values) {
        return joinValueNames("fish_species", values);
    }

    public void load() {
        String jsonString = DeviceUtil.readAssetText(configFileName);
        // Strips every space, including spaces inside string values, so names in the file lose any
        // spaces they contain.
        jsonString = jsonString.replace("\r", "").replace("\n", "").replace(" ", "");
        if (!b.a(jsonString)) {
            try {
                l parser = new l();
                jsonRoot = parser.a(jsonString).l();
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
            }
            // loaded stays false when the file text is empty or fails to parse.
            if (jsonRoot != null) {
                loaded = true;
            }
        }
    }

    public int indexOfOptionValue(String optionKey, String valueId) {
        f jsonElements = jsonRoot.a("options").l().a(optionKey).l().a("values").m();
        for (int i = 0; i < jsonElements.a(); i++) {
            String id = jsonElements.a(i).l().a("id").c();
            if (TextUtils.equals(id, valueId)) {
                return i;
            }
        }
        // Returns 0 when nothing matches, which is the same result as a match at the first
        // position.
        return 0;
    }

    public Section getSection(String key) {
        i jsonSection = jsonRoot.a("sections").l().a(key);
        d gson = new d();
        Section section = gson.a(jsonSection, Section.class);
        return section;
    }

    public String joinValueNamesOrEmpty(String key, List<String> values) {
        if (b.a(values)) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            result.append(getOptionValueName(key, values.get(i))).append("、");
        }
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    public String getFishingTypeNames(List<String> values) {
        return joinValueNames("fishing_type", values);
    }

    public LinkedHashMap<Section, ArrayList<Option>> groupRootOptions() {
        LinkedHashMap<Section, ArrayList<Option>> sectionMap = new LinkedHashMap<Section, ArrayList<Option>>();
        f jsonElements = jsonRoot.a("root").m();
        if (jsonElements != null && jsonElements.a() != 0) {
            for (int i = 0; i < jsonElements.a(); i++) {
                String key = jsonElements.a(i).c();
                addOptionToSection(sectionMap, getOption(key));
            }
        }
        return sectionMap;
    }

    public LinkedHashMap<Section, ArrayList<Option>> groupOptionsByKeys(List<String> keys) {
        LinkedHashMap<Section, ArrayList<Option>> sectionMap = new LinkedHashMap<Section, ArrayList<Option>>();
        if (!b.a(keys)) {
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                addOptionToSection(sectionMap, getOption(key));
            }
        }
        return sectionMap;
    }

}
