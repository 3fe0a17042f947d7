/*
 * Shows an incoming chat-invite message as its text with an optional formatted length, plus a red
 * background marker driven by the chat status. setCurrentItemData stores the message and
 * immediately calls setTVContent, which reads both values from the JSON content. setTVContent can
 * also be called again on its own to redraw from the stored message.
 */
package com.priviren.fragment.im.imviewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.utils.TimeUtil;
import com.google.gson.Gson;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.model.msg.IMMessageDetails;
import com.wmlives.heihei.R;

/**
 * 正常聊天、礼物信息文本，服务器推送过来的消息；
 */
public class OtherDueChatViewHolder extends RecyclerView.ViewHolder {
    private TextView mTv_content;
    /**
     * Scratch values that each setTVContent call overwrites.
     */
    private String strDueLength;
    private String strDueStatus;
    private Gson mGson = new Gson();
    private IMMessageDetails mCurrentItemData;
    private View mViewBgRed;

    public void setCurrentItemData(IMMessageDetails itemData) {
        mCurrentItemData = itemData;
        setTVContent();
    }

    public OtherDueChatViewHolder(View itemView) {
        super(itemView);
        mTv_content = (TextView) itemView.findViewById(R.id.tv_im_detail_other_chat);
        mViewBgRed = itemView.findViewById(R.id.view_im_details_red_bg);
    }

    public void setTVContent() {
        if (mCurrentItemData != null) {
            try {
                ContentBean contentBean = mGson.fromJson(mCurrentItemData.getContent(), ContentBean.class);
                if (contentBean != null) {
                    strDueLength = (contentBean.getChatLength());
                    try {
                        // Empty, "0" and "00" mean no length. Any other value must parse as a
                        // long; for example, "abc" throws and also becomes an empty suffix.
                        if (TextUtils.isEmpty(strDueLength) || "0".equals(strDueLength) || "00".equals(strDueLength)) {
                            strDueLength = "";
                        } else {
                            strDueLength = TimeUtil.getHSMFormat(Long.parseLong(strDueLength));
                        }
                    } catch (Exception e) {
                        strDueLength = "";
                    }
                    mTv_content.setText(contentBean.getText() + strDueLength);

                    strDueStatus = contentBean.getChatStatus();
                    // Only status "-1" shows the marker; INVISIBLE otherwise keeps its space in
                    // the layout.
                    if ("-1".equals(strDueStatus)) {
                        mViewBgRed.setVisibility(View.VISIBLE);
                    } else {
                        mViewBgRed.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                // If decoding fails, or the bean is null, the text and the marker keep whatever
                // the holder showed before.
                return;
            }
        }
    }
}
