/*
 * A two-tab header on the user home page that switches between the HOME_SUBJECT and HOME_REPLAY
 * pages. A tap is turned into that page's HomeTitle ordinal and passed to setChecked, which
 * notifies the listener and restyles the tabs; setStatus restyles without notifying. Views are
 * bound in onFinishInflate, so the bar must be inflated from XML before setData or any of the
 * check methods are called.
 */
package com.priviren.fragment.user.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.utils.ImageUtils;
import com.base.widget.tabhost.main.MainTabHost;
import com.wmlives.heihei.R;

public class UserHomeTabBar extends RelativeLayout {
    @BindView(R.id.tb_title_subject) TextView tb_title_subject;
    @BindView(R.id.tb_title_live) TextView tb_title_live;
    @BindView(R.id.title_home_indicator_replay) View title_home_indicator_replay;
    @BindView(R.id.title_home_indicator_subject) View title_home_indicator_subject;
    /**
     * Receives the chosen ordinal; while it is null, taps have no effect.
     */
    private MainTabHost.OnCheckedChangeListener mListener;

    public void setOnCheckedChangeListener(MainTabHost.OnCheckedChangeListener listener) {
        this.mListener = listener;
    }

    @OnClick({ R.id.tb_title_subject, R.id.tb_title_live }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_title_subject:
                setChecked(UserHomeContentFragment.HomeTitle.HOME_SUBJECT.ordinal());
                break;
            case R.id.tb_title_live:
                setChecked(UserHomeContentFragment.HomeTitle.HOME_REPLAY.ordinal());
                break;
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public UserHomeTabBar(Context context) {
        super(context);
    }

    public UserHomeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHomeTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(int subjectCount, int replayCount) {
        // The counts are turned into strings and placed into the resource formats; for example, 12
        // becomes "12".
        tb_title_subject.setText(String.format(getResources().getString(R.string.user_format_subject), subjectCount + ""));
        tb_title_live.setText(String.format(getResources().getString(R.string.user_format_replay), replayCount + ""));
    }

    public void setChecked(int position) {
        // With no listener set, setChecked does nothing at all, not even the restyling.
        if (mListener != null) {
            mListener.onCheckedChange(position, true);
            setCheckStatus(position);
        }

    }
    /**
     * Use this to match the bar to a page change made elsewhere, without calling the listener
     * back.
     */
    public void setStatus(int position) {
        setCheckStatus(position);
    }

    private void setCheckStatus(int position) {
        // Only the HOME_SUBJECT ordinal selects the first tab. Any other value, including one out
        // of range, selects the second.
        if (position == UserHomeContentFragment.HomeTitle.HOME_SUBJECT.ordinal()) {
            tb_title_subject.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_a));
            tb_title_live.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_b));
            ImageUtils.setTextViewLeftDrawable(getContext(), tb_title_subject, R.drawable.hh_icon_profile_chat_n, 18);
            ImageUtils.setTextViewLeftDrawable(getContext(), tb_title_live, R.drawable.hh_icon_profile_live, 18);
            title_home_indicator_subject.setVisibility(View.VISIBLE);
            title_home_indicator_replay.setVisibility(View.INVISIBLE);
        } else {
            tb_title_subject.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_b));
            tb_title_live.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_a));
            ImageUtils.setTextViewLeftDrawable(getContext(), tb_title_subject, R.drawable.hh_icon_profile_chat, 18);
            ImageUtils.setTextViewLeftDrawable(getContext(), tb_title_live, R.drawable.hh_icon_profile_live_n, 18);
            title_home_indicator_subject.setVisibility(View.INVISIBLE);
            title_home_indicator_replay.setVisibility(View.VISIBLE);

        }
    }

}
