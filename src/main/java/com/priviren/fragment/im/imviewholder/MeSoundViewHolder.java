/*
 * Shows an own voice clip: its length, its send state, and a tap listener for playing it. The play
 * animation is started and stopped from outside; each bind resets it. Its static helpers are
 * shared with the other holders: OtherSoundViewHolder uses the length and animation helpers, and
 * MeCommonViewHolder uses the state display.
 */
package com.priviren.fragment.im.imviewholder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.model.msg.IMMessageDetails;
import com.wmlives.heihei.R;

/**
 * 我：语音消息，带发送状态；点击播放
 */
public class MeSoundViewHolder extends RecyclerView.ViewHolder {
    private View mLl_sound;
    private TextView mTv_length;
    private ImageView mIv_anim;
    private TextView mTv_state;
    private Gson mGson = new Gson();

    public MeSoundViewHolder(View itemView) {
        super(itemView);
        mLl_sound = itemView.findViewById(R.id.ll_im_detail_me_sound);
        mTv_length = (TextView) itemView.findViewById(R.id.tv_im_detail_me_sound_length);
        mIv_anim = (ImageView) itemView.findViewById(R.id.iv_im_detail_me_sound_anim);
        mTv_state = (TextView) itemView.findViewById(R.id.tv_im_detail_me_state);
    }

    public void setItemData(IMMessageDetails itemData, View.OnClickListener playListener) {
        mTv_length.setText(getSoundLength(mGson, itemData));
        showSendState(mTv_state, itemData.getState());
        mLl_sound.setOnClickListener(playListener);
        // A recycled holder may still be animating another clip, so each bind stops the animation
        // and shows the first frame.
        stopRecordAndPlayerAnimation();
    }

    public void startRecordAndPlayerAnimation() {
        ((AnimationDrawable) mIv_anim.getDrawable()).start();
    }

    public void stopRecordAndPlayerAnimation() {
        stopAnimation(mIv_anim);
    }

    static void stopAnimation(ImageView view) {
        // The image's drawable must be an AnimationDrawable, or the cast throws.
        AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
        animation.stop();
        // Going back to frame 0 makes a stopped clip look the same as one never played.
        animation.selectDrawable(0);
    }

    /**
     * The clip's length in seconds as 12", from the content; "" when it has none.
     */
    static String getSoundLength(Gson gson, IMMessageDetails itemData) {
        try {
            ContentBean contentBean = gson.fromJson(itemData.getContent(), ContentBean.class);
            // A content length of "12" shows as 12"; a null bean, a null or empty length, or
            // malformed JSON gives "".
            if (contentBean != null && contentBean.getLength() != null && contentBean.getLength().length() > 0) {
                return contentBean.getLength() + "\"";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * An own message shows "发送中" while pending (3), "发送失败" when the send failed (4), and
     * nothing once sent.
     */
    static void showSendState(TextView stateView, int state) {
        if (state == IMBean.IM_STATUS_SENDING) {
            stateView.setText(R.string.im_details_sending);
            stateView.setVisibility(View.VISIBLE);
        } else if (state == IMBean.IM_STATUS_SENDFAIL) {
            stateView.setText(R.string.im_details_send_fail);
            stateView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a sent message leaves no blank space where the state
            // was.
            stateView.setVisibility(View.GONE);
        }
    }
}
