/*
 * Shows the other side's voice clip with its length and a tap listener for playing it. A red dot
 * stays until the clip is played. The bound row is kept so that updateOtherSoundViewStatus, called
 * once playback starts, can hide the dot and store the row as played.
 */
package com.priviren.fragment.im.imviewholder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.host.HostApplication;
import com.google.gson.Gson;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.model.msg.IMMessageDetails;
import com.wmlives.heihei.R;

/**
 * 对方：语音消息；未播放的带红点，点击播放
 */
public class OtherSoundViewHolder extends RecyclerView.ViewHolder {
    private View mLl_sound;
    private TextView mTv_length;
    private ImageView mIv_anim;
    private View mViewBgRed;
    /**
     * The row from the last bind; updateOtherSoundViewStatus changes it in place, so the adapter's
     * list sees the played state too.
     */
    private IMMessageDetails sourceData;
    private Gson mGson = new Gson();

    public OtherSoundViewHolder(View itemView) {
        super(itemView);
        mLl_sound = itemView.findViewById(R.id.ll_im_detail_other_sound);
        mTv_length = (TextView) itemView.findViewById(R.id.tv_im_detail_other_sound_length);
        mIv_anim = (ImageView) itemView.findViewById(R.id.iv_im_detail_other_sound_anim);
        mViewBgRed = itemView.findViewById(R.id.view_im_details_red_bg);
    }

    public void setItemData(IMMessageDetails itemData, View.OnClickListener playListener) {
        sourceData = itemData;
        mTv_length.setText(MeSoundViewHolder.getSoundLength(mGson, itemData));
        // INVISIBLE keeps the dot's space, so a row's layout does not shift once it is played.
        mViewBgRed.setVisibility(itemData.getState() == IMBean.IM_STATUS_PLAYED ? View.INVISIBLE : View.VISIBLE);
        mLl_sound.setOnClickListener(playListener);
        // Resets any animation left on a recycled holder.
        stopRecordAndPlayerAnimation();
    }

    public void startRecordAndPlayerAnimation() {
        ((AnimationDrawable) mIv_anim.getDrawable()).start();
    }

    public void stopRecordAndPlayerAnimation() {
        MeSoundViewHolder.stopAnimation(mIv_anim);
    }

    /**
     * The clip started playing: it is played (2) from now on and its red dot goes.
     */
    public void updateOtherSoundViewStatus() {
        mViewBgRed.setVisibility(View.INVISIBLE);
        // Only the first play writes to the database; later plays just hide the dot.
        if (sourceData != null && sourceData.getState() != IMBean.IM_STATUS_PLAYED) {
            sourceData.setState(IMBean.IM_STATUS_PLAYED);
            // Stores the whole row under its key with the new state.
            IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).updateEntryByKey(sourceData);
        }
    }
}
