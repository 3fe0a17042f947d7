/*
 * Holds a single TextView for a current-user row shown without an avatar. The caller supplies the
 * finished string through setContent, which sets it directly without parsing.
 */
package com.priviren.fragment.im.imviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wmlives.heihei.R;

/**
 * 我：无中立头像
 */
public class MeNoHolderViewHolder extends RecyclerView.ViewHolder {

    private TextView mTVContent;

    public MeNoHolderViewHolder(View itemView) {
        super(itemView);
        mTVContent = (TextView) itemView.findViewById(R.id.tv_im_detail_me_no_holder_content);
    }

    public void setContent(String strContent) {
        mTVContent.setText(strContent);
    }
}
