/*
 * Turns a list of message models into list rows, inflating a row only when no recycled view is
 * passed in and caching its child views in a ViewHolder kept as the row's tag. bindItem fills each
 * row. Type 1 messages show a follow button tied to the sender's uid, and other types show a
 * square stream image a quarter of the screen wide. Clicks are caught on each row view and
 * forwarded to the listener set through setOnItemClickListener.
 */
package com.syrerex.veltetia.message.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetia.common.App;
import com.veltetia.common.util.DeviceUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.request.bean.message.MeesageModel;
import com.syrerex.veltetia.utils.FontLoader;
import com.syrerex.veltetia.utils.ImageLoader;
import com.syrerex.veltetia.view.FollowButton;

import java.util.List;

/**  
* @Description: 消息列表adapter
*  
*/

public class MessageAdapter extends BaseAdapter{
    private List<MeesageModel> messages;
    private LayoutInflater inflater;
    // 每个item是否被选中
    private boolean[] itemChecked;
    private Context context;
    /**
     * While this is null, taps on rows are ignored.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public MessageAdapter(Context context, List<MeesageModel> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = data;
        //每一个条目的对应的选中状态
        itemChecked = new boolean[getCount()];
    }

    /**
     * Clears the list object itself, so any other holder of the same list sees it emptied too; a
     * null list is left alone.
     */
    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged afterwards.
     */
    public void setMessages(List<MeesageModel> messages) {
        this.messages = messages;
    }

    public List<MeesageModel> getMessages() {
        return messages;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows rather than failing.
        return this.messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from messages in getView, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    //构造每个条目的复杂view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //优化调用效率，使用holder
        ViewHolder holder;
        Log.d("method", "getView");

        // With no recycled row, one is inflated and its children are cached in a holder, so later
        // reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            //获得convertView
            convertView = inflater.inflate(R.layout.list_message_item, null);
            //实例化组件
            holder.avatar = (ImageView) convertView.findViewById(R.id.message_avartar);
            holder.userName = (TextView) convertView.findViewById(R.id.message_userName);
            holder.content = (TextView) convertView.findViewById(R.id.message_content);
            // The font is applied once per inflated row, not on every bind.
            holder.content.setTypeface(FontLoader.loadFont());
            holder.time = (TextView) convertView.findViewById(R.id.message_time);
            holder.followButton = (FollowButton) convertView.findViewById(R.id.message_attion);
            holder.themeImage = (ImageView) convertView.findViewById((R.id.message_themeImageView));
            //绑定
            convertView.setTag(holder);
        } else {
            //优化点
            holder = (ViewHolder) convertView.getTag();
        }
        //数据绑定
        bindItem(messages.get(position), holder);
        //条目点击事件，点击的是哪一个条目
        final View row = convertView;
        final int pos = position;

        // Set on every bind, because a recycled row may now show a different position; pos
        // captures the current one.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id passed is always 0, matching getItemId.
                if (itemClickListener != null)
                    itemClickListener.onItemClick((AdapterView<?>) parent, row, pos, 0);
            }
        });
        return convertView;
    }

    private void bindItem(MeesageModel model, ViewHolder holder) {
        //抽象模型的数据放置到复杂view
        holder.userName.setText(model.getUser().get("nickname").toString());
        // Content is rendered as HTML, so tags in it format the text.
        holder.content.setText(Html.fromHtml(model.getContent()));
        ImageLoader.showAvatar(model.getUser().get("avatar").toString(), holder.avatar);
        if (model.getType() == 1) {
            holder.themeImage.setVisibility(View.GONE);
            //关注时，显示关注button
            holder.followButton.setVisibility(View.VISIBLE);
            //放置是否被关注的状态
            holder.followButton.setFollow(model.showFollowButton());
            String uid = model.getUser().get("uid").toString();
            // Parsed as a double and then cast, so a uid printing as 42.0 becomes 42.
            holder.followButton.setUid((int) Double.parseDouble(uid));

        } else {
            // Both controls are toggled on every bind, so a recycled row of the other type still
            // shows the right one.
            holder.themeImage.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.GONE);
            if (model.getFishing_stream() != null) {
                String imageUrl = model.getFishing_stream().get("pic").toString();
                // The square edge is a quarter of the screen width, e.g. a 1080 px wide screen
                // gives a 270 by 270 image request.
                int length = DeviceUtil.getScreenWidth(App.getInstance()) / 4;
                imageUrl = ImageLoader.toCdnUrlWithSize(imageUrl, length, length);
                ImageLoader.showImage(imageUrl, holder.themeImage);
            }
        }
        // create_at is shown exactly as received, with no formatting.
        holder.time.setText(model.getCreate_at());
    }

    //重新优化获取到的convertView,减少资源的消耗
    public final class ViewHolder {
        public ImageView avatar;
        public TextView userName;
        public TextView content;
        public TextView time;
        public FollowButton followButton;
        public ImageView themeImage;

    }
}
