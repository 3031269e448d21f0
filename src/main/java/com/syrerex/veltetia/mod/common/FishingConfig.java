/*
 * Parses a JSON asset of fishing photo options once through load(), then answers queries against
 * the parsed tree. It turns option and section entries into beans with Gson, maps value ids to
 * display names or list positions, and groups options under their sections in insertion order.
 * Every query reads jsonRoot, so load() must have parsed the file first; before that, or after a
 * failed first parse, jsonRoot is null. Grouping relies on Section equality by key, so options
 * whose section strings match share one list.
 */
package com.syrerex.veltetia.mod.common;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.litesuits.common.assist.Check;
import com.veltetia.common.util.DeviceUtil;
import com.syrerex.veltetia.mod.common.bean.Option;
import com.syrerex.veltetia.mod.common.bean.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FishingConfig {

    private final String configFileName = "FishingPhotoInfoConfig.json";
    /**
     * Becomes true only after load() yields a non-null root object.
     */
    private boolean loaded = false;

    private JsonObject jsonRoot;

    public FishingConfig() {
    }

    /**
     * Looks up the option's section and appends the option to that section's list, creating the
     * list the first time the section is seen. getSection builds a new Section on every call, so
     * the lookup works only through Section's key-based equals and hashCode. A null map or option
     * is ignored.
     */
    private void addOptionToSection(LinkedHashMap<Section, ArrayList<Option>> map, Option option) {
        if (map == null || option == null) return;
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
        Gson gson = new Gson();

        // Reads options.<key>; an absent key gives a null element, which Gson converts to a null
        // Option.
        JsonElement jsonOption = jsonRoot.get("options").getAsJsonObject().get(key);
        return gson.fromJson(jsonOption, Option.class);
    }

    /**
     * Scans the option's values array for the entry whose id matches and returns its name, or ""
     * when none matches; TextUtils.equals treats two nulls as equal.
     */
    public String getOptionValueName(String key, String id) {
        JsonArray jsonElements = jsonRoot.get("options").getAsJsonObject().get(key).getAsJsonObject().get("values").getAsJsonArray();
        for (int i = 0; i < jsonElements.size(); i++) {
            String valueId = jsonElements.get(i).getAsJsonObject().get("id").getAsString();
            if (TextUtils.equals(valueId, id)) {
                return jsonElements.get(i).getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    public String joinValueNames(String key, List<String> values) {
        // An empty key or list returns "" before any lookup.
        if (Check.isEmpty(key) || Check.isEmpty(values)) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            result.append(getOptionValueName(key, values.get(i))).append("、");
        }
        // Each name is followed by "、", so deleting the last character drops only the final
        // separator: ids ["a","b"] with names X and Y give "X、Y". An unknown id adds an empty
        // name, giving for example "、Y".
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    public String getFishSpeciesNames(List<String> values) {
        return joinValueNames("fish_species", values);
    }

    public void load() {
        String jsonString = DeviceUtil.readAssetText(configFileName);
        // Removes every carriage return, newline and space before parsing, including spaces inside
        // JSON string values such as names.
        jsonString = jsonString.replace("\r", "").replace("\n", "").replace(" ", "");
        // Text that is empty after stripping leaves jsonRoot untouched and loaded false.
        if (!Check.isEmpty(jsonString)) {
            try {
                JsonParser parser = new JsonParser();
                jsonRoot = parser.parse(jsonString).getAsJsonObject();
            } catch (JsonSyntaxException exception) {
                // A syntax error is only printed; jsonRoot keeps its earlier value, so a failed
                // first load leaves loaded false.
                exception.printStackTrace();
            }
            if (jsonRoot != null) {
                loaded = true;
            }
        }
    }

    /**
     * Returns the position of the value with the matching id and falls back to 0, so a missing id
     * looks the same as the first value.
     */
    public int indexOfOptionValue(String optionKey, String valueId) {
        JsonArray jsonElements = jsonRoot.get("options").getAsJsonObject().get(optionKey).getAsJsonObject().get("values").getAsJsonArray();
        for (int i = 0; i < jsonElements.size(); i++) {
            String id = jsonElements.get(i).getAsJsonObject().get("id").getAsString();
            if (TextUtils.equals(id, valueId)) {
                return i;
            }
        }
        return 0;
    }

    public Section getSection(String key) {
        // Reads sections.<key>; an unknown key yields a null Section.
        JsonElement jsonSection = jsonRoot.get("sections").getAsJsonObject().get(key);
        Gson gson = new Gson();
        return gson.fromJson(jsonSection, Section.class);
    }

    public String joinValueNamesOrEmpty(String key, List<String> values) {
        // Unlike joinValueNames this does not check the key, so only an empty list returns "".
        if (Check.isEmpty(values)) return "";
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

    /**
     * Walks the "root" array of option keys in order, so sections appear in the order of their
     * first option: root [a,b,c] with sections S1, S2, S1 gives S1→[a,c], S2→[b].
     */
    public LinkedHashMap<Section, ArrayList<Option>> groupRootOptions() {
        LinkedHashMap<Section, ArrayList<Option>> sectionMap = new LinkedHashMap<Section, ArrayList<Option>>();
        JsonArray jsonElements = jsonRoot.get("root").getAsJsonArray();
        if (jsonElements != null && jsonElements.size() != 0) {
            for (int i = 0; i < jsonElements.size(); i++) {
                String key = jsonElements.get(i).getAsString();
                addOptionToSection(sectionMap, getOption(key));
            }
        }
        return sectionMap;
    }

    /**
     * Same grouping for keys the caller supplies; a null or empty list gives an empty map.
     */
    public LinkedHashMap<Section, ArrayList<Option>> groupOptionsByKeys(List<String> keys) {
        LinkedHashMap<Section, ArrayList<Option>> sectionMap = new LinkedHashMap<Section, ArrayList<Option>>();
        if (!Check.isEmpty(keys)) {
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                addOptionToSection(sectionMap, getOption(key));
            }
        }
        return sectionMap;
    }

}
