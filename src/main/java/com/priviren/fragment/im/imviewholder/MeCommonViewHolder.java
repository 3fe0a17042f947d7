/*
 * Shows an own text message: the text parsed from the content JSON, and the send state drawn by
 * MeSoundViewHolder.showSendState.
 */
package com.priviren.fragment.im.imviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.model.msg.IMMessageDetails;
import com.wmlives.heihei.R;

/**
 * 我：文字消息，带发送状态
 */
public class MeCommonViewHolder extends RecyclerView.ViewHolder {
    private TextView mTv_content;
    private TextView mTv_state;
    private Gson mGson = new Gson();

    public MeCommonViewHolder(View itemView) {
        super(itemView);
        mTv_content = (TextView) itemView.findViewById(R.id.tv_im_detail_me_content);
        mTv_state = (TextView) itemView.findViewById(R.id.tv_im_detail_me_state);
    }

    public void setItemData(IMMessageDetails itemData) {
        try {
            ContentBean contentBean = mGson.fromJson(itemData.getContent(), ContentBean.class);
            // A null bean or malformed JSON leaves the text empty, so a recycled view never keeps
            // the last message's words.
            mTv_content.setText(contentBean != null ? contentBean.getText() : "");
        } catch (Exception e) {
            mTv_content.setText("");
        }
        MeSoundViewHolder.showSendState(mTv_state, itemData.getState());
    }
}
