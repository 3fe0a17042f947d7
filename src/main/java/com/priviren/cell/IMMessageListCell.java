/*
 * Binds one conversation summary to a list row. The child views are looked up once in
 * onFinishInflate, and setData then fills them from a ConversationMessageList: avatar, follow and
 * honour badges, unread counter, title, last-message text and color, time label, and gift/chat
 * icons. Most badges get their visibility set on every call, so a recycled row does not keep
 * badges from the conversation bound before. setData must come after inflation, because it writes
 * to the views found there and uses the context stored at that point.
 */
package com.priviren.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.IMTimeUtils;
import com.base.widget.RoundedImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.google.gson.Gson;
import com.priviren.gsonbean.im.HonourBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.model.msg.ConversationMessageList;
import com.wmlives.heihei.R;

import org.json.JSONArray;

public class IMMessageListCell extends RelativeLayout {

    /**
     * Taken from getContext() in onFinishInflate; the color lookups in setData depend on it being
     * set.
     */
    private Context mContext;
    private SimpleDraweeView miv_avatar;
    private TextView tv_im_title, tv_im_content, tv_im_time, tv_im_num;
    private ImageView im_iv_gift_icon, im_iv_chat_icon, iv_followed, iv_probate;
    /**
     * Last bound conversation; replaced on every non-null setData call.
     */
    private ConversationMessageList mdata;
    private LinearLayout ll_im_msg_icon;
    private SimpleDraweeView iv_im_content_gift, iv_im_content_img, iv_im_content_icon;

    public IMMessageListCell(Context context) {
        super(context);
    }

    public IMMessageListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMMessageListCell(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        initViewParams();
    }

    private void initViewParams() {
        miv_avatar = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        ll_im_msg_icon = (LinearLayout) findViewById(R.id.ll_im_msg_icon);
        tv_im_time = (TextView) findViewById(R.id.tv_im_time);
        im_iv_gift_icon = (ImageView) findViewById(R.id.im_iv_gift_icon);
        im_iv_chat_icon = (ImageView) findViewById(R.id.im_iv_chat_icon);
        tv_im_title = (TextView) findViewById(R.id.tv_im_title);
        tv_im_content = (TextView) findViewById(R.id.tv_im_content);
        iv_followed = (ImageView) findViewById(R.id.iv_followed);
        iv_probate = (ImageView) findViewById(R.id.iv_probate);
        tv_im_num = (TextView) findViewById(R.id.tv_im_num);
        iv_im_content_gift = (SimpleDraweeView) findViewById(R.id.iv_im_content_gift);
        iv_im_content_img = (SimpleDraweeView) findViewById(R.id.iv_im_content_img);
        iv_im_content_icon = (SimpleDraweeView) findViewById(R.id.iv_im_content_icon);
    }

    /**
     * A null argument returns without touching any view, so the row keeps showing the previous
     * conversation.
     */
    public void setData(ConversationMessageList data) {
        if (data != null) {
            mdata = data;
            FrescoParam frescoParam = new FrescoParam(mdata.getCoverUrl());
            // Sets a placeholder avatar shown while loading, and a separate image used if the
            // cover URL fails to load.
            frescoParam.DefaultImageID = RoundedImageView.getDefaultHeaderAvatar();
            frescoParam.setFailsImage(RoundedImageView.getFailsHeaderAvatar());
            FrescoImageHelper.getImage(frescoParam, miv_avatar);

            //没有关注就隐藏，如果关注就显示性别提示

            if (mdata.getIsFollowed()) {
                iv_followed.setVisibility(View.VISIBLE);
                // Gender is compared as the exact string "Female"; any other value, including
                // null, gets the male icon.
                if ("Female".equals(mdata.getGender())) {
                    iv_followed.setImageResource(R.drawable.hh_live_following_female);
                } else {
                    iv_followed.setImageResource(R.drawable.hh_live_following_male);
                }
            } else {
                iv_followed.setVisibility(View.GONE);
            }


            // The badge is hidden first, so an empty honours string, an empty array, or a parse
            // failure swallowed below leaves no badge from a previous binding.
            iv_probate.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mdata.getHonours())) {
                try {
                    // Honours arrive as JSON array text; only the first element is read into a
                    // HonourBean and its image is shown.
                    JSONArray mJsonArray = new JSONArray(mdata.getHonours());
                    if (mJsonArray != null && mJsonArray.length() > 0) {
                        Gson gson = new Gson();
                        HonourBean honourBean = gson.fromJson(mJsonArray.getJSONObject(0).toString(), HonourBean.class);
                        if (honourBean != null) {
                            iv_probate.setVisibility(View.VISIBLE);
                            FrescoParam fp = new FrescoParam(honourBean.getHonour_img());
                            FrescoImageHelper.getImage(fp, iv_probate);
                        }
                    }
                } catch (Exception e) {

                }

            }


            if (mdata.getUnreadCount() > 0) {
                // Counts above 99 collapse to "...". For example, 150 shows "...", 42 shows "42",
                // and 0 or less hides the counter.
                if (mdata.getUnreadCount() > 99) {
                    tv_im_num.setText("...");
                } else {
                    tv_im_num.setText(String.valueOf(mdata.getUnreadCount()));
                }
                tv_im_num.setVisibility(VISIBLE);
            } else {
                tv_im_num.setVisibility(GONE);
            }

            tv_im_title.setText(mdata.getDisplayName());

            tv_im_content.setText(mdata.getLastMessage());
            // Content color depends on type and state: audio with state 2 gets color a, and gift
            // or due-chat with state 1 gets color b. Other states of these three types get color
            // g, and any other message type leaves the text color as it was.
            switch (mdata.getMsgType()) {
                case IMBean.IM_TYPE_AUDIO:
                    if (mdata.getState() == 2) {
                        tv_im_content.setTextColor(mContext.getResources().getColor(R.color.hh_color_a));
                    } else {
                        tv_im_content.setTextColor(mContext.getResources().getColor(R.color.hh_color_g));
                    }
                    break;
                case IMBean.IM_TYPE_GIFT:
                    if (mdata.getState() == 1) {
                        tv_im_content.setTextColor(mContext.getResources().getColor(R.color.hh_color_b));
                    } else {
                        tv_im_content.setTextColor(mContext.getResources().getColor(R.color.hh_color_g));
                    }
                    break;
                case IMBean.IM_TYPE_DUECHAT:
                    if (mdata.getState() == 1) {
                        tv_im_content.setTextColor(mContext.getResources().getColor(R.color.hh_color_b));
                    } else {
                        tv_im_content.setTextColor(mContext.getResources().getColor(R.color.hh_color_g));
                    }
                    break;
            }

            if (TextUtils.isEmpty(String.valueOf(mdata.getCreateTime()))) {
                tv_im_time.setText("刚刚");
            } else {
                // createTime is in seconds; multiplying by 1000L converts it to milliseconds in
                // long arithmetic, so 90 becomes 90000.
                long time = mdata.getCreateTime() * 1000L;
                tv_im_time.setText(IMTimeUtils.getNewChatTime(time));
            }
            // Matching is by substring, so one state string can turn on both the gift and the chat
            // icon. A row bound before to another conversation starts without them.
            im_iv_gift_icon.setVisibility(GONE);
            im_iv_chat_icon.setVisibility(GONE);
            if (!TextUtils.isEmpty(mdata.getIconState())) {
                if (mdata.getIconState().contains("gift")) {
                    im_iv_gift_icon.setVisibility(VISIBLE);
                }
                if (mdata.getIconState().contains("dueChat")) {
                    im_iv_chat_icon.setVisibility(VISIBLE);
                }
            }
        }
    }

}
