/*
 * The sheet is built once, in the constructor. Each tap closes it before sharing, and the cancel
 * row only closes it.
 */
package com.priviren.dialog;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.utils.ShareSdkUtils;
import com.priviren.gsonbean.ShareInfo;
import com.priviren.gsonbean.SubjectShareInfo;
import com.wmlives.heihei.R;

/**
 * Share sheet: one row per channel the share info has (WeChat, Moments, QQ, Weibo). A tap shares
 * that channel's title, text and link through ShareSdkUtils and closes the sheet.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * What is shared.
     */
    public enum SHARE_DIALOG_OPEN_TYPE {
        OPEN_TYPE_SUBJECT
    }

    /**
     * Passed to ShareSdkUtils together with the chosen channel's info.
     */
    private final AppCompatActivity mActivity;
    private final SubjectShareInfo mShareInfo;

    /**
     * title heads the sheet; an empty one shows the default heading.
     */
    public ShareDialog(AppCompatActivity activity, String title, SHARE_DIALOG_OPEN_TYPE type, SubjectShareInfo shareInfo) {
        super(activity, R.style.ActionSheet);
        mActivity = activity;
        mShareInfo = shareInfo;
        setContentView(R.layout.dialog_share_layout);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_share_title)).setText(title);
        }
        // A null shareInfo hides all four channel rows, so only cancel can be tapped.
        bind(R.id.btn_share_wechat, shareInfo == null ? null : shareInfo.wechat);
        bind(R.id.btn_share_friend, shareInfo == null ? null : shareInfo.friend);
        bind(R.id.btn_share_qq, shareInfo == null ? null : shareInfo.qq);
        bind(R.id.btn_share_weibo, shareInfo == null ? null : shareInfo.weibo);
        findViewById(R.id.btn_share_cancel).setOnClickListener(this);
    }

    private void bind(int id, ShareInfo info) {
        View view = findViewById(id);
        // Rows without info are gone but still get the listener; a gone view takes no taps.
        view.setVisibility(info == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, whichever row was tapped.
        dismiss();
        ShareInfo info = null;
        // Any other id, such as cancel, leaves info null, and nothing is shared.
        if (v.getId() == R.id.btn_share_wechat) {
            info = mShareInfo.wechat;
        } else if (v.getId() == R.id.btn_share_friend) {
            info = mShareInfo.friend;
        } else if (v.getId() == R.id.btn_share_qq) {
            info = mShareInfo.qq;
        } else if (v.getId() == R.id.btn_share_weibo) {
            info = mShareInfo.weibo;
        }
        if (info != null) {
            ShareSdkUtils.getInstance().share(mActivity, info);
        }
    }
}
