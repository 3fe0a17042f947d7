/*
 * Shows the text of an incoming chat message and marks the message read. setItemData decodes the
 * JSON content to get its text, blanking the view when decoding fails or yields nothing. It then
 * saves the read state through the message database manager.
 */
package com.priviren.fragment.im.imviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.host.HostApplication;
import com.google.gson.Gson;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.model.msg.IMMessageDetails;
import com.wmlives.heihei.R;

/**
 * 正常聊天、礼物信息文本，服务器推送过来的消息；
 */
public class OtherCommonViewHolder extends RecyclerView.ViewHolder {
    private TextView mTv_content;
    private View mViewBgRed;
    IMMessageDetails sourceData;
    private Gson mGson = new Gson();

    public void setItemData(IMMessageDetails itemData) {
        this.sourceData = itemData;
        if (sourceData != null) {
            try {
                ContentBean contentBean = mGson.fromJson(itemData.getContent(), ContentBean.class);
                if (contentBean != null) {
                    mTv_content.setText(contentBean.getText());
                } else {
                    mTv_content.setText("");
                }
            } catch (Exception e) {
                mTv_content.setText("");
            }
            // mark an unread message as read once shown
            if (itemData.getState() == IMBean.IM_STATUS_UNREAD) {
                sourceData.setState(IMBean.IM_STATUS_READ);
                // The in-memory entry is changed before the update so the written row carries the
                // read state; later binds of the same object see READ and skip the write.
                IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).updateEntryByKey(sourceData);
            }
        }
    }

    public OtherCommonViewHolder(View itemView) {
        super(itemView);
        mTv_content = (TextView) itemView.findViewById(R.id.tv_im_detail_other_content);
        mViewBgRed = itemView.findViewById(R.id.view_im_details_red_bg);
    }
}
