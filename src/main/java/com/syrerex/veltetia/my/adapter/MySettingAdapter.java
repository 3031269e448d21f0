/*
 * Backs a settings ListView whose data is a list of groups, presented as one flat list. getCount
 * sums the group sizes and getModel turns a flat position into a group and an index, marking each
 * group's last model as checked. getView reads that mark to show the divider rect, and turns the
 * logout cell type into a row with only the logout label.
 */
package com.syrerex.veltetia.my.adapter;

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

public class MySettingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<List<SettingModel>> groups;

    // Maps a flat position onto the grouped list; the last model of each group is marked
    public SettingModel getModel(int position) {

        SettingModel ret = null;
        int p = 0;
        int k = 0;
        // Example with group sizes 2 and 3 and position 4: group 0 is skipped since 4 >= 2,
        // leaving k = 2; in group 1, 4 < 5, so index 4 - 2 = 2 is returned, and because 4 == 3 + 2
        // - 1 it is the group's last model and gets checked. A position past the end leaves ret
        // null.
        while (p < this.groups.size()) {
            if (position >= this.groups.get(p).size() + k) {
                k += this.groups.get(p).size();
                p++;
                continue;
            }
            ret = this.groups.get(p).get(position - k);
            if (position == this.groups.get(p).size() + k - 1){
                // The mark is only ever set, never cleared, so a model stays checked once it has
                // ended a group.
                ret.setChecked(true);
            }

            break;
        }
        return ret;
    }

    public MySettingAdapter(Context context, List<List<SettingModel>> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        int count = 0;

        // The row count is the sum of all group sizes; it must agree with getModel, which walks
        // the groups in the same order.
        for (List models: this.groups) {
            count += models.size();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_setting_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.setting_title);
            holder.content = (TextView) convertView.findViewById(R.id.setting_content);
            holder.rect = (TextView) convertView.findViewById(R.id.setting_list_item_rect);
            holder.logout = (TextView) convertView.findViewById(R.id.setting_logout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        SettingModel item = getModel(position);
        // Only the last model of each group is marked by getModel, so the rect appears after the
        // final row of a group.
        if (item.getChecked()) {
            holder.rect.setVisibility(View.VISIBLE);
        } else {
            holder.rect.setVisibility(View.GONE);
        }

        // Title and content are cleared for the logout row because recycled holders may still show
        // text from an ordinary setting.
        if (item.getCellType() == SettingModel.SettingCellType.SettingCellTypeLogout) {
            holder.logout.setVisibility(View.VISIBLE);
            holder.title.setText("");
            holder.content.setText("");
        } else {
            holder.logout.setVisibility(View.GONE);
            holder.title.setText(item.getTitle());
            holder.content.setText(item.getSubtitle());
        }

        return convertView;
    }

    public final class ViewHolder{
        public TextView title;
        public TextView content;
        public TextView rect;
        public TextView logout;
    }
}
