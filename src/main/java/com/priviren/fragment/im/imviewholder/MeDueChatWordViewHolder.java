/*
 * Shows the text of a matched chat message sent by the current user, followed by the chat duration
 * when one is present. setCurrentItemData stores the message and then calls setTVContent. That
 * method parses the stored JSON content into a ContentBean and writes the text plus the formatted
 * length into the TextView.
 */
package com.priviren.fragment.im.imviewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.TimeUtil;
import com.google.gson.Gson;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.model.msg.IMMessageDetails;
import com.wmlives.heihei.R;

/**
 * 在线匹配 文字
 */
public class MeDueChatWordViewHolder extends RecyclerView.ViewHolder {
    private TextView mTv_content;
    private ImageView mIV_Flag;
    private Gson mGson = new Gson();
    private IMMessageDetails mCurrentItemData;

    private String strDueStatus;
    private String strDueLength;

    public MeDueChatWordViewHolder(View itemView) {
        super(itemView);
        mTv_content = (TextView) itemView.findViewById(R.id.tv_im_detail_me_chat);

        mIV_Flag = (ImageView) itemView.findViewById(R.id.im_im_detail_me_chat_flag);
    }

    public void setCurrentItemData(IMMessageDetails itemData) {
        mCurrentItemData = itemData;
        setTVContent();
    }

    /**
     * Reads the stored item, so it can be called again to redraw without new data. If parsing
     * fails, the outer catch leaves the TextView showing whatever it held before.
     */
    public void setTVContent() {
        if (mCurrentItemData != null) {
            try {
                ContentBean contentBean = mGson.fromJson(mCurrentItemData.getContent(), ContentBean.class);
                if (contentBean != null) {

                    String strChatLength = contentBean.getChatLength();

                    try {
                        // Empty, "0" and "00" count as no duration, so nothing is appended. Any
                        // other value is parsed as a long for TimeUtil.getHSMFormat, and a
                        // non-numeric value such as "1.5" throws and also yields an empty suffix.
                        if (TextUtils.isEmpty(strChatLength) || "0".equals(strChatLength) || "00".equals(strChatLength)) {
                            strChatLength = "";
                        } else {
                            // 时间换算
                            strChatLength = TimeUtil.getHSMFormat(Long.parseLong(strChatLength));
                        }
                    } catch (Exception e) {
                        strChatLength = "";
                    }


                    // If getText returns null, Java string concatenation shows the word "null"
                    // before the duration.
                    mTv_content.setText(contentBean.getText() + strChatLength);
                }
            } catch (Exception e) {
            }
        }
    }
}
