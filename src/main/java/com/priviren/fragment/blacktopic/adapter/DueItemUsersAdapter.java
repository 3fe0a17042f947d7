/*
 * Serves the users list it is given, without copying it, as grid cells built from item_due_user,
 * with the avatar from coverUrl and the name from displayName. A null list counts as zero items.
 */
package com.priviren.fragment.blacktopic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.gsonbean.topicbean.user.Users;
import com.wmlives.heihei.R;

import java.util.List;

/**
 * Avatars and names of the users queued in the due-chat zone, for the grid on its topic card.
 * getItem gives the Users, which DueItemGrideView opens on a tap.
 */
public class DueItemUsersAdapter extends BaseAdapter {
    private final List<Users> users;
    private final Context context;

    public DueItemUsersAdapter(List<Users> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Users getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The user's id serves as the row id, so ids repeat if a user appears twice.
        return users.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell is reused as is; its avatar and name are overwritten below, so no stale
        // data survives.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_due_user, parent, false);
        }
        Users user = users.get(position);
        // Fresco loads coverUrl into the avatar view asynchronously.
        FrescoImageHelper.loadImage(user.coverUrl, (SimpleDraweeView) view.findViewById(R.id.iv_due_user_avatar));
        ((TextView) view.findViewById(R.id.tv_due_user_name)).setText(user.displayName);
        return view;
    }
}
