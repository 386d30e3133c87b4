/*
 * Lists saved login accounts in a dropdown and turns taps into UserEvent posts on the default
 * EventBus. getView reuses row views through ViewHolder and colours the account that equals
 * mCurrentName. It also attaches fresh click listeners on every bind, because they capture that
 * row's account and position. Both the colour and the event type depend on the name last passed to
 * setCurrentName.
 */
package com.dratelor.login;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.bean.User;
import com.dratelor.bean.UserEvent;
import com.retropro.temp.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页已保存帐号的下拉列表。点击行发UserEvent: 0 选择另一个帐号(带用户名), 1 点击当前帐号,
 * 2 删除该行帐号(带下标)
 */
public class UserAdapter extends BaseAdapter {

    private List<User> mList;
    private String mCurrentName;

    public UserAdapter(List<User> userList) {
        mList = userList;
    }

    /**
     * 不刷新列表, 调用者自己notifyDataSetChanged
     */
    public void setUserList(List<User> list) {
        mList = list;
    }

    public void setCurrentName(String currentName) {
        mCurrentName = currentName;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public User getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        if (view != null) {
            // Reused rows already carry the holder stored in their tag below.
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_dropdown_lan_conn, viewGroup, false);

            holder = new ViewHolder(view);

            view.setTag(holder);
        }

        final User item = getItem(i);
        holder.name.setText(item.getUserName());

        // 当前输入框中的帐号高亮
        if (TextUtils.equals(item.getUserName(), mCurrentName)) {
            holder.name.setTextColor(view.getResources().getColor(R.color.main1));
        } else {
            holder.name.setTextColor(view.getResources().getColor(R.color.tab_text));
        }

        // Set again on every bind, so a reused row never reports the account it showed before.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEvent event;
                // TextUtils.equals is null-safe. With no current name set, every row posts type 0
                // with its name and index.
                if (!TextUtils.equals(item.getUserName(), mCurrentName)) {
                    event = new UserEvent(0);
                    event.setUserName(item.getUserName());
                    event.setUserIndex(i);
                } else {
                    event = new UserEvent(1);
                }
                EventBus.getDefault().post(event);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete always posts type 2 with both name and index, whether or not the row is
                // the current account.
                UserEvent event = new UserEvent(2);
                event.setUserName(item.getUserName());
                event.setUserIndex(i);
                EventBus.getDefault().post(event);
            }
        });

        return view;
    }

    static class ViewHolder {

        TextView name;
        ImageView delete;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_user);
            delete = (ImageView) view.findViewById(R.id.iv_del);
        }
    }
}
