package com.priviren.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.model.User;
import com.wmlives.heihei.R;

/**
 * A user row (layout cell_user): avatar, nickname and signature. The list handles the tap.
 */
public class UserCell extends LinearLayout implements ListCell {

    private SimpleDraweeView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_sign;

    public UserCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iv_avatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
    }

    /**
     * data is a User.
     */
    @Override
    public void setData(Object data, int position, BaseAdapter adapter) {
        User user = (User) data;
        FrescoImageHelper.loadImage(user.avatar, iv_avatar, R.drawable.home_avatar_default);
        tv_nickname.setText(user.nickname);
        tv_sign.setText(user.sign);
    }
}
