/*
 * Renders a chat row for a gift the current user sent. setCurrentItemData parses the message's
 * JSON content with Gson into a ContentBean. From it, the method builds a line from a gender
 * pronoun for the message's user, the gift name and an optional count, then appends an inline
 * image span for the gift icon. The icon prefers a local path resolved by gift id through
 * GiftDownLoadHelper and falls back to the Gift's own icon field.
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
 * 送礼物
 */
public class MeCommonGiftViewHolder extends RecyclerView.ViewHolder {
    private TextView mTv_content;
    private Context mContext;
    private Gson mGson = new Gson();
    private IMMessageDetails mCurrentItemData;

    public MeCommonGiftViewHolder(View itemView, Context con) {
        super(itemView);
        mContext = con;
        mTv_content = (TextView) itemView.findViewById(R.id.tv_im_detail_me_content_gift);
    }

    public void setCurrentItemData(IMMessageDetails itemData) {
        mCurrentItemData = itemData;
        if (mCurrentItemData != null) {
            try {
                // Clearing first keeps a recycled holder from showing the previous row's text when
                // this content carries no gift.
                mTv_content.setText("");
                ContentBean contentBean = mGson.fromJson(itemData.getContent(), ContentBean.class);
                if (contentBean != null) {
                    if (contentBean.getGift() != null) {
                        Gift mGift = contentBean.getGift();
                        String strGiftIcon = mGift.icon;

                        GiftDownLoadHelper helper = new GiftDownLoadHelper(mContext);
                        // The numeric id is turned into a string for the lookup, and only a
                        // non-empty result replaces the icon from the message.
                        String url = helper.getGiftResPath_icon_ById(mGift.id + "");
                        if (!TextUtils.isEmpty(url)) {
                            strGiftIcon = url;
                        }

                        StringBuffer sb = new StringBuffer();
                        sb.append("我送").append(getGenderTAByUserGender(itemData.getMsgUserEntry().getGender())).append(mGift.name);

                        // A count appears only above one: amount 3 gives the suffix " X3", while 1
                        // or 0 adds nothing.
                        if (contentBean.getAmount() > 1) {
                            sb.append(" X").append(contentBean.getAmount());
                        }
                        // The trailing space separates the text from the icon span appended next.
                        sb.append(" ");

                        mTv_content.setText(sb.toString());
                        mTv_content.append(UIUtils.createDrawableSpannable(strGiftIcon, "礼物"));
                    }
                }
            } catch (Exception e) {
                // Any failure, such as malformed JSON or a missing user entry, leaves the row
                // blank and logs the message.
                mTv_content.setText("");
                LogWriter.e("MeCommonGiftViewHolder", "--------------exception--------:" + e.getMessage());
            }

        }
    }

    /**
     * Only the exact string "Female" selects the female pronoun; null, other casing or any other
     * value falls to the male one.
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
}
