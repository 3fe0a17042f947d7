/*
 * Renders a received gift message as a sentence followed by the gift's icon. setCurrentItemData
 * decodes the message's JSON content with Gson and builds the sentence from the sender's gender,
 * the gift name and the count. It prefers a locally downloaded icon, found by gift id, over the
 * icon field. setTVContent is a simpler path that takes ready-made text and a gift id.
 */
package com.priviren.fragment.im.imviewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.utils.LogWriter;
import com.base.utils.UIUtils;
import com.base.utils.downLoadGiftRes.GiftDownLoadHelper;
import com.google.gson.Gson;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.model.Gift;
import com.priviren.model.msg.IMMessageDetails;
import com.wmlives.heihei.R;

/**
 * 正常聊天、礼物信息文本，服务器推送过来的消息；
 */
public class OtherCommonGiftViewHolder extends RecyclerView.ViewHolder {
    private TextView mTv_content;
    private String strGiftId;
    private Gson mGson = new Gson();
    private IMMessageDetails mCurrentItemData;
    private Context mContext;

    public void setCurrentItemData(IMMessageDetails itemData) {
        mCurrentItemData = itemData;
        if (mCurrentItemData != null) {
            try {
                // Cleared first so that a recycled row whose new content has no gift, or fails to
                // parse, does not keep the previous message's text.
                mTv_content.setText("");
                ContentBean contentBean = mGson.fromJson(itemData.getContent(), ContentBean.class);
                if (contentBean != null) {
                    if (contentBean.getGift() != null) {
                        Gift mGift = contentBean.getGift();
                        String strGiftIcon = mGift.icon;
                        GiftDownLoadHelper helper = new GiftDownLoadHelper(mContext);
                        // Looks up a downloaded icon by the gift's numeric id; an empty result
                        // leaves the server-supplied icon field in use.
                        String url = helper.getGiftResPath_icon_ById(String.valueOf(mGift.id));
                        if (!TextUtils.isEmpty(url)) {
                            strGiftIcon = url;
                        }

                        StringBuffer sb = new StringBuffer();
                        // A null sender entry throws here and ends in the catch block, which
                        // blanks the row.
                        sb.append(getGenderTAByUserGender(itemData.getMsgUserEntry().getGender()));
                        sb.append("送我").append(mGift.name);
                        // A count shows only when it is above one, so an amount of 3 adds " X3"
                        // while 1 or 0 adds nothing.
                        if (contentBean.getAmount() > 1) {
                            sb.append(" X").append(contentBean.getAmount());
                        }
                        sb.append(" ");
                        mTv_content.setText(sb.toString());
                        mTv_content.append(UIUtils.createDrawableSpannable(strGiftIcon, "礼物"));
                    }

                }
            } catch (Exception e) {
                mTv_content.setText("");
                LogWriter.e("MeCommonGiftViewHolder", "--------------exception--------:" + e.getMessage());
            }
        }
    }

    /**
     * Only the exact string "Female" yields 她; null, other casing or any other value yields 他.
     */
    private String getGenderTAByUserGender(String gender) {
        String strOtherTa;
        if ("Female".equals(gender)) {
            strOtherTa = "她";
        } else {
            strOtherTa = "他";
        }
        return strOtherTa;
    }

    public OtherCommonGiftViewHolder(View itemView, Context con) {
        super(itemView);
        this.mContext = con;
        mTv_content = (TextView) itemView.findViewById(R.id.tv_im_detail_other_content_gift);
    }

    public void setTVContent(String content, String giftId) {
        mTv_content.setText(content);
        strGiftId = giftId;

        // Both an empty id and the literal text "null" leave the plain text without an icon.
        if (TextUtils.isEmpty(strGiftId) || "null".equals(giftId)) {

        } else {
            GiftDownLoadHelper helper = new GiftDownLoadHelper(mContext);
            // The id is trimmed before the lookup, and the result goes to the spannable without
            // the emptiness check used in setCurrentItemData.
            String url = helper.getGiftResPath_icon_ById(strGiftId.trim());
            mTv_content.append(UIUtils.createDrawableSpannable(url, "礼物"));
        }
    }
}
