/*
 * Row holder that shows one line of given text for an incoming message entry.
 */
package com.priviren.fragment.im.imviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wmlives.heihei.R;

/**
 * 正常聊天、礼物信息文本，服务器推送过来的消息；
 */
public class OtherNoHolderViewHolder extends RecyclerView.ViewHolder {
    private TextView mTvContent;

    public OtherNoHolderViewHolder(View itemView) {
        super(itemView);
        // The view is looked up once here so that setContent can set text without searching the
        // layout again.
        mTvContent = (TextView) itemView.findViewById(R.id.tv_im_detail_other_no_holder_content);
    }

    /**
     * The text replaces the row's content.
     */
    public void setContent(String content) {
        mTvContent.setText(content);
    }
}
