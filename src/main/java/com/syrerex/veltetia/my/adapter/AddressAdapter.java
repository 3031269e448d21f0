/*
 * Feeds a ListView with one row per address model, reusing the profile-style row layout but
 * showing only each address's name. getView inflates a row only when no recycled view is offered,
 * caches its child views in a ViewHolder kept in the view's tag, and refills that holder on every
 * call. setAddresses swaps the list the row count and binding read, and a null list yields zero
 * rows.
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
import com.syrerex.veltetia.request.bean.common.AddressModel;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private List<AddressModel> addresses;

    private LayoutInflater inflater;

    public void setAddresses(List<AddressModel> addresses) {
        this.addresses = addresses;
    }

    public AddressAdapter(Context context, List<AddressModel> addresses) {
        this.inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until addresses are supplied.
        return this.addresses == null ? 0: this.addresses.size();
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
        // findViewById runs only for a newly inflated row; recycled rows get their views back from
        // the tag, which skips repeated lookups.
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


        // Both views are hidden on every call, recycled rows included, so a reused row never shows
        // a stale divider or avatar.
        holder.rect.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);

        // The row text comes straight from the list by position, so the list must hold at least
        // getCount() items.
        AddressModel item=addresses.get(position);
        holder.title.setText(item.getName());

        return convertView;
    }

    public final class ViewHolder{
        public TextView title;
        public TextView content;
        public TextView rect;
        public ImageView avatar;
    }
}
