/*
 * Flattens a list of sections into one ListView. getCount sums the section sizes, getModel maps a
 * flat position back to its section and row, and getView fills a recycled row from that model. The
 * last row of each section is flagged whenever it is looked up. getView shows an extra marker view
 * for flagged rows, and for logout cells it swaps the title and subtitle for a logout view.
 */
package com.syrerex.veltetia.my.setting;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.my.setting.bean.SettingModel;

import java.util.List;

public class SettingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference; after setSections the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    private List<List<SettingModel>> sections;

    public SettingAdapter(Context context, List<List<SettingModel>> sections) {
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
    }

    // maps a flat list position onto its section; the last row of a section gets marked
    public SettingModel getModel(int position) {
        // count is the number of rows in earlier sections. With sizes 3 and 3, position 4 skips
        // section 0 (count becomes 3) and returns row 1 of section 1. Position 5 is row 2, the
        // last row, so it is flagged.
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (position >= count + sections.get(i).size()) {
                count += sections.get(i).size();
            } else {
                SettingModel model = sections.get(i).get(position - count);
                if (position == (count + sections.get(i).size() -1)) {
                model.setChecked(true);
                }
                return model;
            }
        }
        // Reached only when position is at or past the total row count.
        return null;
    }

    public void setSections(List<List<SettingModel>> sections) {
        this.sections = sections;
    }

    @Override
    public int getCount() {
        int count = 0;
        for(List<SettingModel> m : sections){
            count += m.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("method", "getView");
        ViewHolder holder = null;
        // A new row is inflated only when no view is recycled, and its four views are cached in a
        // ViewHolder on the tag so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_setting_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.setting_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.setting_content);
            holder.rectView = (TextView) convertView.findViewById(R.id.setting_list_item_rect);
            holder.logoutView = (TextView) convertView.findViewById(R.id.setting_logout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SettingModel model = getModel(position);
        // Both branches set visibility because a recycled row may still carry the marker state of
        // the row it showed before.
        if (model.getChecked()) {
            holder.rectView.setVisibility(View.VISIBLE);
        } else {
            holder.rectView.setVisibility(View.GONE);
        }
        if (model.getCellType() == SettingModel.SettingCellType.SettingCellTypeLogout) {
            holder.logoutView.setVisibility(View.VISIBLE);
            holder.titleView.setText("");
            holder.contentView.setText("");
        } else {
            holder.logoutView.setVisibility(View.GONE);
            holder.titleView.setText(model.getTitle());
            holder.contentView.setText(model.getSubtitle());
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView rectView;
        public TextView logoutView;
    }
}
