/*
 * Parent layout that holds the streamer header (ll_user_mine) and the other-participant layout
 * (ll_user_other). On event 28674, which ConferenceRequestOhterUserInfoLayout sends when a line
 * connects, it posts a task that widens the narrower of the two to the width of the wider. This
 * happens only while the other layout is visible. The listener is registered on attach and removed
 * on detach.
 */
package com.base.widget.conference;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.wmlives.heihei.R;

public class LiveUserInfoRelativeLayout extends RelativeLayout {
    private LiveHeaderUserInfoLayout mineUserLayout;
    private ConferenceRequestOhterUserInfoLayout otherUserLayout;

    private int mineViewSize;
    private int otherViewSize;

    /**
     * Ignores the event's arguments and payload; receiving event 28674 is enough to trigger the
     * resize.
     */
    private EventListener mConvertSizeListener = new EventListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            try {
                // The resize runs later as a task on the handler's thread, not inside the event
                // dispatch.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mineUserLayout != null && otherUserLayout != null) {
                                // Widths are matched only while the other layout is visible, and
                                // they are never set back when it hides.
                                if (otherUserLayout.getVisibility() == VISIBLE) {
                                    mineViewSize = mineUserLayout.getWidth();
                                    otherViewSize = otherUserLayout.getWidth();
                                    // Example: mine 300 px and other 240 px sets the other to 300.
                                    // With equal widths the else branch runs and sets mine to its
                                    // own width.
                                    if (mineViewSize > otherViewSize) {
                                        ViewGroup.LayoutParams ohterLayoutParams = otherUserLayout.getLayoutParams();
                                        ohterLayoutParams.width = mineViewSize;
                                        otherUserLayout.setLayoutParams(ohterLayoutParams);
                                        otherUserLayout.invalidate();
                                    } else {
                                        ViewGroup.LayoutParams mineLayoutParams = mineUserLayout.getLayoutParams();
                                        mineLayoutParams.width = otherViewSize;
                                        mineUserLayout.setLayoutParams(mineLayoutParams);
                                        mineUserLayout.invalidate();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public LiveUserInfoRelativeLayout(Context context) {
        super(context);
    }

    public LiveUserInfoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mineUserLayout = (LiveHeaderUserInfoLayout) findViewById(R.id.ll_user_mine);
        otherUserLayout = (ConferenceRequestOhterUserInfoLayout) findViewById(R.id.ll_user_other);
        // Before the first layout pass getWidth returns 0. The listener reads both widths again
        // before using them.
        mineViewSize = mineUserLayout.getWidth();
        otherViewSize = otherUserLayout.getWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventManager.ins().registListener(28674, mConvertSizeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.ins().removeListener(28674, mConvertSizeListener);
    }

    /**
     * Created in a field initializer without a Looper, so it posts to the looper of the thread
     * that constructs this view.
     */
    private Handler mHandler = new Handler();
}
