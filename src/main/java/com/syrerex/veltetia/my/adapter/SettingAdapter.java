/*
 * Backs a settings ListView of grouped models presented as one flat list, using the profile-style
 * row layout. getCount sums group sizes and getModel maps a flat position to a model, checking the
 * last model of each group. getView shows a divider after those checked rows and picks between a
 * subtitle and an avatar: a null subtitle means the row shows the model's avatar image instead of
 * text. setGroups replaces the groups both counting and lookup read.
 */
package com.syrerex.veltetia.my.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.my.setting.bean.SettingModel;
import com.syrerex.veltetia.utils.ImageLoader;

import java.util.List;

public class SettingAdapter extends BaseAdapter {

    private List<List<SettingModel>> groups;

    private LayoutInflater inflater;

    // Maps a flat position onto the grouped list; the last model of each group is marked
    public SettingModel getModel(int position) {

        SettingModel ret = null;
        int p = 0;
        int k = 0;
        // Example with group sizes 3 and 1 and position 2: 2 < 3, so group 0 index 2 is returned
        // and, since 2 == 3 + 0 - 1, it is checked; position 3 moves past group 0 with k = 3 and
        // returns group 1 index 0, also checked. Positions beyond the total return null.
        while (p < this.groups.size()) {
            if (position >= this.groups.get(p).size() + k) {
                k += this.groups.get(p).size();
                p++;
                continue;
            }
            ret = this.groups.get(p).get(position - k);
            if (position == this.groups.get(p).size() + k - 1){
                // Setting the flag on the model itself means the mark stays set once the model has
                // ended a group.
                ret.setChecked(true);
            }

            break;
        }
        return ret;
    }

    /**
     * Later counts and lookups read the new groups; getModel's checked marks are applied to the
     * new models as their positions are fetched.
     */
    public void setGroups(List<List<SettingModel>> groups) {
        this.groups = groups;
    }

    public SettingAdapter(Context context, List<List<SettingModel>> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        int count = 0;

        // The total must match getModel's walk, which visits the groups in the same order.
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
            convertView = inflater.inflate(R.layout.list_setting_profile_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.profile_title);
            holder.content = (TextView) convertView.findViewById(R.id.profile_content);
            holder.rect = (TextView) convertView.findViewById(R.id.profile_list_item_rect);
            holder.avatar = (ImageView) convertView.findViewById(R.id.profile_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        SettingModel item=getModel(position);
        // The rect shows only below a group's last row, because getModel checks no other models.
        if (item.getChecked()) {
            holder.rect.setVisibility(View.VISIBLE);
        } else {
            holder.rect.setVisibility(View.GONE);
        }
        holder.title.setText(item.getTitle());

        // A null subtitle, unlike an empty one, selects the avatar layout: the content text is
        // cleared and the model's avatar is loaded into the visible image view.
        if (item.getSubtitle() == null) {
            holder.content.setText("");
            holder.avatar.setVisibility(View.VISIBLE);
            ImageLoader.showAvatar(item.avatar, holder.avatar);

        } else {
            // The avatar is hidden explicitly because a recycled row may have shown one for an
            // earlier avatar model.
            holder.avatar.setVisibility(View.GONE);
            holder.content.setText(item.getSubtitle());
        }

        return convertView;
    }

    public final class ViewHolder{
        public TextView title;
        public TextView content;
        public TextView rect;
        public ImageView avatar;
    }
}
