package com.priviren.fragment.im.imviewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.utils.IMTimeUtils;
import com.priviren.model.msg.IMMessageDetails;
import com.wmlives.heihei.R;

/**
 * 时间分隔：a message 5 minutes or more after the one before it shows its time above it.
 */
public class SysTimeViewHolder extends RecyclerView.ViewHolder {
    private TextView mTv_time;

    public SysTimeViewHolder(View itemView) {
        super(itemView);
        mTv_time = (TextView) itemView.findViewById(R.id.tv_im_detail_systime);
    }

    /**
     * The divider's create time is in seconds.
     */
    public void setItemData(IMMessageDetails itemData) {
        mTv_time.setText(IMTimeUtils.getNewChatTime(itemData.getCreateTime() * 1000L));
    }
}
