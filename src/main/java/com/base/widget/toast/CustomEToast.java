/*
 * Shows overlay notices inside an Activity's content view from one shared instance: a bottom text
 * toast that fades in and out, a queue of top banners that slide across one after another, and
 * five centre notices (top text, text, small image, big image, text with image) that are hidden
 * when a timer-only scale animation ends. getCustomEToastByContext or makeToastText supplies the
 * instance, and makeToastText stores the message and delay that show() then reads. Each display
 * path first makes the shared container visible. The bottom fade-out end and the last banner's end
 * call hideCustomerToastParentView, which hides the container only once all seven show flags are
 * false. All views come from one inflated layout, and both handlers run on the main looper.
 */
package com.base.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.LogWriter;
import com.base.utils.UIUtils;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.priviren.model.User;
import com.priviren.model.msg.bean.ActionMessage;
import com.wmlives.heihei.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CustomEToast {
    public static final int LENGTH_LONG = 1;
    public static final int LENGTH_SHORT = 0;

    /**
     * Static, so it tracks the Activity of whichever instance was built last; it is held weakly,
     * and once the Activity is collected getContext returns null.
     */
    private static WeakReference<Context> contextWeakReference;
    private static CustomEToast mEToastResult; // 单例的Toast，防止多次生成Toast浪费资源

    private View mToastParentView;    // Toast 在客户端的显示父view
    /**
     * Runs on the main looper and is only used to post mHideRunnable and to remove pending
     * callbacks in cancel().
     */
    private MyEtoastHandle mToastHandler; // Toast的显示引导
    private LinearLayout mToastLinearLayout;
    private TextView mToastTextView; // TextView显示Toast

    /**
     * Set to the Activity's android.R.id.content view; the toast layout is inflated straight into
     * it.
     */
    private ViewGroup container; // 用于填充Toast的根view

    /**
     * 是否在当前执行Toast，需要Animation准备好了且Toast正在显示的时候再进行初始置
     */
    private boolean isToastShow = false;
    /**
     * 当前Toast是否已经被加载进系统中
     */
    private static boolean isToastContainerShow = false;
    /**
     * Root of the inflated layout; showCustomerToastParantView makes it visible and
     * hideCustomerToastParentView hides it, with the static isToastContainerShow mirroring that
     * state.
     */
    private RelativeLayout mRLToastContainer;
    /**
     * 延时
     */
    private int HIDE_DELAY = 2000;

    /**
     * 默认动画时间
     */
    private int ANIMATION_DURATION = 600;
    /**
     * Both are rebuilt on each full show(), and mHideRunnable works on whichever pair is current.
     */
    private AlphaAnimation mFadeInAnimation;
    private AlphaAnimation mFadeOutAnimation;

    /**
     * 上一个Toast的显示字符串，相同字符串不再加载
     */
    private String strLastShowToastContent = "";
    /**
     * 当前要显示的Toast字符串
     */
    private static String strCurrentShowToastContent = "";

    /**
     * 置顶标签信息提示
     */
    private TextView mTV_top_toast; // 置顶 提示信息

    /**
     * Rebuilt for every banner; cancleTopTipMsg stops the current one.
     */
    private TranslateAnimation mTranslateAnimation;  //置顶 动画

    private boolean isTopViewShow_tip = false; // 置顶 提示信息 是否显示
    /**
     * Each queued banner takes 8000 ms to cross the screen.
     */
    private int ANIMATION_TRANSLATE_DURATION = 8000;//置顶 提示信息 动画时间
    /**
     * 中间置顶文字提示
     */
    private TextView mTV_middle_top_toast_tt; // 中间 文字内容 置顶
    /**
     * 中间置顶是否显示 文字内容
     **/
    private boolean isMiddlerTopViewShow_tt = false;

    /**
     * 中间文字内容
     */
    private TextView mTV_middle_toast_tt; // 中间 文字内容

    /**
     * 中间是否显示 文字内容
     **/
    private boolean isMiddlerViewShow_tt = false;

    /**
     * 中间的小图片显示
     */
    private LinearLayout mLL_middle_toast_imgsmall; // 中间 小图片

    /**
     * Target of the image load in showMiddleToastImgSmall; the surrounding
     * mLL_middle_toast_imgsmall is what gets shown, animated and hidden.
     */
    private ImageView mIV_middle_toast_img_small;// 中间 小图片内容

    /**
     * 中间的小图片是否显示
     */
    private boolean isMiddlerViewShowsmall_img = false;

    /**
     * 中间的大图片显示
     */
    private ImageView mIV_middle_toast_img_big;

    /**
     * 中间的大图片是否显示
     */
    private boolean isMiddlerViewShowbig_img = false;

    /**
     * 中间的图文是否显示
     */
    private boolean isMiddlerViewShow_ttimg = false;

    /**
     * 中间图文显示容器
     */
    private LinearLayout mLL_middle_toast_ttimg;// 中间 图文显示容器

    /**
     * 中间图文里面的图片显示
     */
    private ImageView mIV_ll_middle_toast_img;

    /**
     * 中间图文里面的文字内容显示
     */
    private TextView mTV_ll_middle_toast_tt;

    /**
     * 缩放默认动画
     */
    private ScaleAnimation mCommonScaleAnimation;

    /**
     * 中间提示内容 显示时间
     */
    private int ANIMATION_SCALE_DURATION = 2000;
    /**
     * 缩放动画监听
     */
    private MyScaleAnimationListener mMyScaleAnimationListener;
    /**
     * 置顶标签 通知 消息的列表
     */
    private List<ActionMessage> listTopToast = new ArrayList<ActionMessage>();
    /**
     * 置顶标签 动画条件的索引
     */
    private int iTopToastIndex = 0;
    /**
     * 置顶标签通知信息 数量
     */
    private int iTopToastSize = 0;
    /**
     * 置顶标签动画的消息
     */
    private static final int MYTOPETOASTHANDLE_WHAT_FLAT = 60001;
    /**
     * Steps the banner queue: each message shows listTopToast at iTopToastIndex.
     */
    private MyTopEtoastHandle mMyTopEtoastHandle;

    /**
     * 置顶提示信息父view的线程处理
     */
    private class MyTopEtoastHandle extends Handler {
        public MyTopEtoastHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogWriter.e("customEtoast-handleMessage", "iTopToastIndex=" + iTopToastIndex + ",iTopToastSize=" + iTopToastSize);
            //remove 之后会从在列表中取每一个显示tip
            removeMessages(MYTOPETOASTHANDLE_WHAT_FLAT);
            // Keeps the index inside the list: with 3 items and index 3 it becomes 2, so the last
            // item is shown again instead of reading past the end.
            if (iTopToastIndex >= listTopToast.size()) {
                iTopToastIndex = listTopToast.size() - 1;
            }
            showTopToastTipMsg(listTopToast.get(iTopToastIndex));
        }
    }

    /**
     * Adds nothing to Handler; it serves as the main-thread timer for the bottom toast.
     */
    private static class MyEtoastHandle extends Handler {
        public MyEtoastHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * 缩放动画监听 中间提示监听
     */
    private class MyScaleAnimationListener implements Animation.AnimationListener {

        public MyScaleAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * One listener is shared by every centre notice: when the current timer animation ends it
         * hides each centre view whose flag is still true and clears that flag. Because every
         * centre show first calls hideMiddleToast and then sets one flag, normally only one view
         * is hidden here.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (isMiddlerTopViewShow_tt) {
                isMiddlerTopViewShow_tt = false;
                // Detaches the finished animation before hiding the view; any exception is ignored
                // so the view is still set to GONE.
                try {
                    mTV_middle_top_toast_tt.clearAnimation();
                } catch (Exception e) {
                }
                mTV_middle_top_toast_tt.setVisibility(View.GONE);
            }

            if (isMiddlerViewShow_tt) {
                isMiddlerViewShow_tt = false;
                try {
                    mTV_middle_toast_tt.clearAnimation();
                } catch (Exception e) {
                }
                mTV_middle_toast_tt.setVisibility(View.GONE);
            }

            if (isMiddlerViewShowsmall_img) {
                isMiddlerViewShowsmall_img = false;
                try {
                    mLL_middle_toast_imgsmall.clearAnimation();
                } catch (Exception e) {
                }
                mLL_middle_toast_imgsmall.setVisibility(View.GONE);
            }
            if (isMiddlerViewShowbig_img) {
                isMiddlerViewShowbig_img = false;
                try {
                    mIV_middle_toast_img_big.clearAnimation();
                } catch (Exception e) {
                }
                mIV_middle_toast_img_big.setVisibility(View.GONE);
            }

            if (isMiddlerViewShow_ttimg) {
                isMiddlerViewShow_ttimg = false;
                try {
                    mLL_middle_toast_ttimg.clearAnimation();
                } catch (Exception e) {
                }
                mLL_middle_toast_ttimg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * Posted by show() after HIDE_DELAY; a fade-in that is still running is cancelled so the
     * fade-out can take over.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mFadeInAnimation.hasEnded()) {
                mFadeInAnimation.cancel();
            }
            // Removes the fade-in from the layout before the fade-out is started on the same view.
            mToastLinearLayout.clearAnimation();
            mToastLinearLayout.startAnimation(mFadeOutAnimation);
        }
    };


    /**
     * Private, reached only through getCustomEToastByContext. The context must be an Activity,
     * since it is cast to reach the content view and the inflater.
     */
    private CustomEToast(Context context) {
        contextWeakReference = new WeakReference<Context>(context);
        container = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        LayoutInflater inflate = ((Activity) context).getLayoutInflater();
        // With a non-null root, inflate attaches the layout to container and returns container
        // itself, so the findViewById calls below search the whole content view.
        mToastParentView = inflate.inflate(R.layout.etoast_layout, container);
        mToastHandler = new MyEtoastHandle(Looper.getMainLooper());

        mRLToastContainer = (RelativeLayout) mToastParentView.findViewById(R.id.mbContainer);
        // Every region starts hidden, and each flag is reset to match.
        mRLToastContainer.setVisibility(View.GONE);
        isToastContainerShow = false;

        mToastLinearLayout = (LinearLayout) mToastParentView.findViewById(R.id.toast_linear);
        mToastLinearLayout.setVisibility(View.GONE);
        mToastTextView = (TextView) mToastParentView.findViewById(R.id.mbMessage);

        mTV_top_toast = (TextView) mToastParentView.findViewById(R.id.tv_top_toastmsg);
        mTV_top_toast.setVisibility(View.GONE);
        isTopViewShow_tip = false;

        mTV_middle_top_toast_tt = (TextView) mToastParentView.findViewById(R.id.tv_mid_top_toast_tv);
        isMiddlerTopViewShow_tt = false;

        mTV_middle_toast_tt = (TextView) mToastParentView.findViewById(R.id.tv_toast_tv);
        isMiddlerViewShow_tt = false;


        mLL_middle_toast_imgsmall = (LinearLayout) mToastParentView.findViewById(R.id.ll_toast_img);
        mIV_middle_toast_img_small = (ImageView) mToastParentView.findViewById(R.id.iv_toast_img_small);

        isMiddlerViewShowsmall_img = false;
        mIV_middle_toast_img_big = (ImageView) mToastParentView.findViewById(R.id.iv_toast_img_big);

        isMiddlerViewShowbig_img = false;
        isMiddlerViewShow_ttimg = false;
        mLL_middle_toast_ttimg = (LinearLayout) mToastParentView.findViewById(R.id.ll_toast_ttimg);
        mIV_ll_middle_toast_img = (ImageView) mToastParentView.findViewById(R.id.iv_ll_toast_img);
        mTV_ll_middle_toast_tt = (TextView) mToastParentView.findViewById(R.id.tv_ll_toast_tv);

        mMyScaleAnimationListener = new MyScaleAnimationListener();

        // Main looper, so queue steps and animation callbacks share the UI thread.
        mMyTopEtoastHandle = new MyTopEtoastHandle(Looper.getMainLooper());
    }

    /**
     * 静态获取CustomContext
     *
     * @return
     */
    private static Context getContext() {
        // Null when no instance has been built yet or the Activity has been collected.
        if (null != contextWeakReference && null != contextWeakReference.get()) {
            return contextWeakReference.get();
        }
        return null;
    }

    /*
     * 获取一个已生成的Toast或者新生成一个Toast
     *
     * @param context
     *
     * @param String message
     *
     * @param int duration
     *
     * @return CustomEToast mEToastResult
     */
    public static CustomEToast makeToastText(Context context, String message, int duration) {
        // Reuses or rebuilds the singleton for this context, then sets its hide delay and the
        // shared message; nothing is shown until show() is called.
        CustomEToast mEToastResult = getCustomEToastByContext(context);

        // LENGTH_LONG gives 2500 ms; LENGTH_SHORT or any other value gives 1500 ms, replacing the
        // 2000 ms default.
        if(duration == LENGTH_LONG){
            mEToastResult.HIDE_DELAY = 2500;
        }else{
            mEToastResult.HIDE_DELAY = 1500;
        }

        // Static, so show() always displays the message of the most recent makeToastText call.
        strCurrentShowToastContent = message;
        return mEToastResult;
    }

    /*
     * 获取一个已生成的Toast或者新生成一个Toast
     *
     * @param context
     *
     * @param int resId
     *
     * @param int duration
     *
     * @return CustomEToast mEToastResult
     */
    public static CustomEToast makeToastText(Context context, int resId, int duration) {
        String mes = "";
        try {
            // If the id is not found the stack trace is printed and the message stays empty.
            mes = context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return makeToastText(context, mes, duration);
    }

    /**
     * 通过Context 获得CustomEToast
     *
     * @param context
     * @return
     */
    public static CustomEToast getCustomEToastByContext(Context context) {
        // The first call builds the instance. After that a new one is built only when the stored
        // Activity is still alive and its class name differs from the new context's; another
        // Activity of the same class, or any context after the stored one was collected, gets the
        // existing instance.
        if (null == mEToastResult) {
            mEToastResult = new CustomEToast(context);
        } else if (null != getContext()) {
            if (!getContext().getClass().getName().equals(context.getClass().getName())) {
                // 如果已经生成过CustomEToast
                // 重新生成一个新的CustomEToast
                mEToastResult.cancel();
                // The old instance has had every region cancelled just before being replaced.
                mEToastResult = new CustomEToast(context);
            }
        }
        return mEToastResult;
    }

    /**
     * 重置单例 CustomEToast
     */
    public static void reset() {
        // Drops the singleton without cancelling it, so the next lookup builds a new instance and
        // inflates the layout again.
        mEToastResult = null;
    }

    /**
     * 显示底部Toast
     */
    public void show() {

    /**
     * 如果已经有Toast存在 且此Toast不是要显示的Toast
     * 则直改变显示值
     * 否则新加载Toast显示
     */
        if (!isToastShow || !strLastShowToastContent.equals(strCurrentShowToastContent)) {
            // Three cases: not showing gives a full show; showing with different text swaps the
            // text in place without restarting the fade or the hide timer; showing with the same
            // text does nothing. Example: "A" is shown, then "B" arrives within the delay, so the
            // text becomes "B" and still hides at the time set for "A". strLastShowToastContent is
            // set only when fading out starts, so repeating "A" before then takes the swap branch
            // and just sets the same text.
            if (isToastShow && !strLastShowToastContent.equals(strCurrentShowToastContent)) {
                // 如果已经有Toast存在 且此Toast不是要显示的Toast
                // 则直改变显示值
                setToastText(strCurrentShowToastContent);
                strLastShowToastContent = strCurrentShowToastContent;
            } else {
                // 如果还没有Toast存在
                // 新加载Toast显示

                showCustomerToastParantView();

                isToastShow = true;
                mToastTextView.setText(strCurrentShowToastContent);

                // Fresh fade animations for each full show; the fade-out carries the listener that
                // ends this show.
                mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                mFadeOutAnimation.setDuration(ANIMATION_DURATION);
                mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Resets state so the next show() takes the full path; clearing
                        // strLastShowToastContent lets the same message be shown again.
                        isToastShow = false;
                        try {
                            mToastLinearLayout.clearAnimation();
                        } catch (Exception e) {
                        }
                        mToastLinearLayout.setVisibility(View.GONE);
                        hideCustomerToastParentView();

                        strLastShowToastContent = "";
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Records the shown text when fading out starts: during the fade-out a
                        // show() with the same text is ignored, while a different text is swapped
                        // in and then fades out with it.
                        strLastShowToastContent = strCurrentShowToastContent;
                    }

                });

                mToastLinearLayout.setVisibility(View.VISIBLE);
                mFadeInAnimation.setDuration(ANIMATION_DURATION);
                mToastLinearLayout.startAnimation(mFadeInAnimation);

                // The delay starts together with the fade-in, so the 600 ms fade-in counts toward
                // HIDE_DELAY.
                mToastHandler.postDelayed(mHideRunnable, HIDE_DELAY);
            }
        }
    }

    /**
     * Hides every region and clears its flag, then removes all pending callbacks from
     * mToastHandler, including mHideRunnable.
     */
    public void cancel() {
        cancelBottomToast();//底部toast

        cancleTopTipMsg();//置顶文字消息

        cancleMiddleText();//中间区域,文字消息

        cancleMiddleImgSmall();
        cancleMiddleImgBig();


        cancleMiddleTextImg();

        cancleMiddleTopText();

        if (null != mToastHandler) {
            // 取消Runable
            mToastHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 取消底部Toast
     */
    private void cancelBottomToast() {
        // Cleared first so a later show() takes the full path even if the fade-out listener never
        // runs.
        isToastShow = false;
        if (null != mFadeInAnimation) {
            mFadeInAnimation.cancel();
        }
        if (null != mFadeOutAnimation) {
            mFadeOutAnimation.cancel();
        }
        if (null != mToastLinearLayout) {
            try {
                mToastLinearLayout.clearAnimation();
            } catch (Exception e) {
            }
            mToastLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the current banner and hides its view; iTopToastIndex and listTopToast keep their
     * values.
     */
    private void cancleTopTipMsg() {
        if (null != mTranslateAnimation) {
            mTranslateAnimation.cancel();
        }
        if (null != mTV_top_toast) {
            try {
                mTV_top_toast.clearAnimation();
            } catch (Exception e) {
            }
            mTV_top_toast.setVisibility(View.GONE);
        }

        isTopViewShow_tip = false;
    }

    /**
     * 取消中间文字消息
     */
    private void cancleMiddleText() {
        if (null != mTV_middle_toast_tt) {
            // mCommonScaleAnimation is shared by all centre views, so it is cancelled only when
            // this view is visible and is therefore the one using it.
            if (mTV_middle_toast_tt.getVisibility() != View.GONE
                    && mCommonScaleAnimation != null) {
                mCommonScaleAnimation.cancel();
            }
            try {
                mTV_middle_toast_tt.clearAnimation();
            } catch (Exception e) {
            }
            mTV_middle_toast_tt.setVisibility(View.GONE);
        }

        isMiddlerViewShow_tt = false;
    }

    /**
     * Same steps as cancleMiddleText, for the centre top text.
     */
    private void cancleMiddleTopText() {
        if (null != mTV_middle_top_toast_tt) {
            if (mTV_middle_top_toast_tt.getVisibility() != View.GONE
                    && mCommonScaleAnimation != null) {
                mCommonScaleAnimation.cancel();
            }
            try {
                mTV_middle_top_toast_tt.clearAnimation();
            } catch (Exception e) {
            }
            mTV_middle_top_toast_tt.setVisibility(View.GONE);
        }

        isMiddlerTopViewShow_tt = false;
    }

    /**
     * 取消中间小图片提示
     */
    private void cancleMiddleImgSmall() {
        // Same steps for the small-image container.
        if (null != mLL_middle_toast_imgsmall) {

            if (mLL_middle_toast_imgsmall.getVisibility() != View.GONE
                    && mCommonScaleAnimation != null) {
                mCommonScaleAnimation.cancel();
            }
            try {
                mLL_middle_toast_imgsmall.clearAnimation();
            } catch (Exception e) {
            }
            mLL_middle_toast_imgsmall.setVisibility(View.GONE);

        }

        isMiddlerViewShowsmall_img = false;
    }

    /**
     * 取消中间大图片提示
     */
    private void cancleMiddleImgBig() {
        // Same steps for the big image.
        if (null != mIV_middle_toast_img_big) {

            if (mIV_middle_toast_img_big.getVisibility() != View.GONE
                    && mCommonScaleAnimation != null) {
                mCommonScaleAnimation.cancel();
            }
            try {
                mIV_middle_toast_img_big.clearAnimation();
            } catch (Exception e) {
            }
            mIV_middle_toast_img_big.setVisibility(View.GONE);

        }

        isMiddlerViewShowbig_img = false;
    }

    /**
     * Same steps for the text-with-image container.
     */
    private void cancleMiddleTextImg() {
        if (null != mLL_middle_toast_ttimg) {
            if (mLL_middle_toast_ttimg.getVisibility() != View.GONE
                    && mCommonScaleAnimation != null) {
                mCommonScaleAnimation.cancel();
            }
            try {
                mLL_middle_toast_ttimg.clearAnimation();
            } catch (Exception e) {
            }
            mLL_middle_toast_ttimg.setVisibility(View.GONE);

        }
        isMiddlerViewShow_ttimg = false;
    }

    /**
     * 设置Toast的显示Text
     *
     * @param CharSequence s
     */
    public void setToastText(CharSequence s) {
        // Looks the message view up again in this instance's layout; does nothing while no
        // singleton exists.
        if (null != mEToastResult) {
            TextView mTextView = (TextView) mToastParentView.findViewById(R.id.mbMessage);
            if (null != mTextView) {
                mTextView.setText(s);
            }
        }
    }

    /**
     * 设置Toast的显示Text
     *
     * @param resId
     */
    public void setToastText(int resId) {
        try {
            // Resolves through the stored Activity; any exception, including one from a null
            // context, is swallowed and the text stays unchanged.
            setToastText(getContext().getText(resId));
        } catch (Exception e) {
        }
    }

    /**
     * 显示整个 Toast 父显示容器
     **/
    private void showCustomerToastParantView() {
        // The flag is static, so it only guards against repeated setVisibility calls until
        // hideCustomerToastParentView clears it.
        if (!isToastContainerShow) { // 还没加载到系统就加载进去
            isToastContainerShow = true;
            mRLToastContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideCustomerToastParentView() {
        // Hides the container only when no region is showing: the bottom toast, the top banner and
        // each of the five centre notices.
        if (!isToastShow && !isTopViewShow_tip && !isMiddlerTopViewShow_tt && !isMiddlerViewShow_tt
                && !isMiddlerViewShowbig_img && !isMiddlerViewShowsmall_img
                && !isMiddlerViewShow_ttimg) {
            mRLToastContainer.setVisibility(View.GONE);
            isToastContainerShow = false;
        }
    }

    /**
     * 向置顶tip中添加数据
     *
     * @param content
     **/
    public void addTopToastTipMsg(ActionMessage content) {
        // Appends to the queue and starts it only when no other banner is waiting. Example: empty
        // queue, index 0, size becomes 1, 1 - 0 = 1, so a message is sent. A second add during
        // that banner gives size 2, 2 - 0 = 2, so nothing is sent, and the first banner's end
        // advances the index to 1 and requests it. Shown items stay in the list.
        iTopToastSize++;
        listTopToast.add(content);
        if (iTopToastSize - iTopToastIndex <= 1) {
            mMyTopEtoastHandle.sendEmptyMessage(MYTOPETOASTHANDLE_WHAT_FLAT);
        }
    }

    /**
     * 显示置顶tip
     *
     * @param content 通知信息
     */
    public void showTopToastTipMsg(final ActionMessage content) {
        // Returns without showing anything when the message or its user is null.
        if (content == null) {
            return;
        }
        User user = content.user;
        if (user == null) {
            return;
        }
        showCustomerToastParantView();

        if (null != mTV_top_toast) {

            // Moves x from the parent's width, just off the right edge, to minus the view's own
            // width, just off the left edge; y stays fixed.
            mTranslateAnimation = new TranslateAnimation(//
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, //
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f, //
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, //
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

            mTranslateAnimation.setDuration(ANIMATION_TRANSLATE_DURATION);
            mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Switches the Activity to full screen while a banner crosses.
                    Context context = getContext();
                    if (null != context) {
                        UIUtils.setFullScreen((Activity) context);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogWriter.e("customEtoast", "iTopToastIndex=" + iTopToastIndex + ",iTopToastSize=" + iTopToastSize);
                    // Advances past the banner that just finished; once the index reaches the size
                    // every queued banner has been shown and the view and container are hidden,
                    // otherwise the next one is requested.
                    iTopToastIndex++;
                    isTopViewShow_tip = false;
                    if (iTopToastIndex >= iTopToastSize) {
                        try {
                            mTV_top_toast.clearAnimation();
                        } catch (Exception e) {
                        }

                        mTV_top_toast.setVisibility(View.GONE);
                        Context context = getContext();
                        if (null != context) {
                            UIUtils.setFullScreen((Activity) context);
                        }
                        UIUtils.quitFullScreen((Activity) context);

                        hideCustomerToastParentView();

                    } else {
                        mMyTopEtoastHandle.sendEmptyMessage(MYTOPETOASTHANDLE_WHAT_FLAT);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // setAnimation starts the animation on the view's next draw, which follows the VISIBLE
            // change below.
            mTV_top_toast.setAnimation(mTranslateAnimation);
            isTopViewShow_tip = true;


            mTV_top_toast.setVisibility(View.VISIBLE);

            // Builds head + "：" + coloured nickname + " " + tail; gender 1 takes the first colour,
            // any other value the second.
            mTV_top_toast.setText(content.startLiveNotifyMessage.textHead + "：");
            mTV_top_toast.append(createSpannable(user.nickname, //
                    user.gender == 1 ? Color.parseColor("#fff99b9b") : Color.parseColor("#ff85ced5")));
            mTV_top_toast.append(" " + content.startLiveNotifyMessage.textTail);
        }
    }

    /**
     * A single span colours the whole text.
     */
    private static Spannable createSpannable(CharSequence msg, int color) {
        Spannable span = new SpannableString(msg);
        span.setSpan(new ForegroundColorSpan(color), //
                0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 显示 中间置顶 文字消息
     *
     * @param content
     * @param time
     */
    public void showMiddleTopToastTextMsg(String content, long time) {
        // Makes the container visible and clears every centre notice so only this one shows. The
        // scale goes from 1.0 to 1.0, so nothing visibly changes; it serves as a timer whose end,
        // through mMyScaleAnimationListener, hides the view.
        showCustomerToastParantView();
        hideMiddleToast();

        if (null != mTV_middle_top_toast_tt) {

            mCommonScaleAnimation = new ScaleAnimation(1.0f, 1.0f, //
                    1.0f, 1.0f//
            );

            mCommonScaleAnimation.setFillAfter(true);
            mCommonScaleAnimation.setAnimationListener(mMyScaleAnimationListener);
            // Zero or a negative time falls back to 2000 ms.
            if (time <= 0) {
                time = ANIMATION_SCALE_DURATION;
            }
            mCommonScaleAnimation.setDuration(time);

            isMiddlerTopViewShow_tt = true;
            mTV_middle_top_toast_tt.setVisibility(View.VISIBLE);
            mTV_middle_top_toast_tt.setText(content);
            mTV_middle_top_toast_tt.setAnimation(mCommonScaleAnimation);

        }
    }

    /**
     * 显示 单独中间文字消息
     *
     * @param content
     * @param time
     */
    public void showMiddleToastTextMsg(String content, long time) {
        // Same flow as showMiddleToastTextMsg, using the plain centre text view.
        showCustomerToastParantView();
        hideMiddleToast();

        if (null != mTV_middle_toast_tt) {

            mCommonScaleAnimation = new ScaleAnimation(1.0f, 1.0f, //
                    1.0f, 1.0f//
            );

            mCommonScaleAnimation.setFillAfter(true);
            mCommonScaleAnimation.setAnimationListener(mMyScaleAnimationListener);
            if (time <= 0) {
                time = ANIMATION_SCALE_DURATION;
            }
            mCommonScaleAnimation.setDuration(time);

            isMiddlerViewShow_tt = true;
            mTV_middle_toast_tt.setVisibility(View.VISIBLE);
            mTV_middle_toast_tt.setText(content);
            mTV_middle_toast_tt.setAnimation(mCommonScaleAnimation);
        }
    }

    /**
     * 显示中间 小图片
     *
     * @param url
     * @param time
     */
    public void showMiddleToastImgSmall(String url, long time) {
        // Same flow; the image is loaded from url into the small image view, and the container
        // around it is animated and hidden.
        showCustomerToastParantView();
        hideMiddleToast();

        if (null != mLL_middle_toast_imgsmall) {

            mCommonScaleAnimation = new ScaleAnimation(1.0f, 1.0f, //
                    1.0f, 1.0f//
            );

            mCommonScaleAnimation.setFillAfter(true);
            mCommonScaleAnimation.setAnimationListener(mMyScaleAnimationListener);

            mLL_middle_toast_imgsmall.setVisibility(View.VISIBLE);
            isMiddlerViewShowsmall_img = true;
            if (time <= 0) {
                time = ANIMATION_SCALE_DURATION;
            }
            mCommonScaleAnimation.setDuration(time);
            FrescoParam param = new FrescoParam(url);
            FrescoImageHelper.getImage(param, mIV_middle_toast_img_small);
            mLL_middle_toast_imgsmall.setAnimation(mCommonScaleAnimation);
        }
    }

    /***
     * 显示中间的大图片
     */
    public void showMiddleToastImgBig(String url, long time) {
        // Same flow; the image from url is loaded into the big image view, which is itself
        // animated and hidden.
        showCustomerToastParantView();
        hideMiddleToast();

        if (null != mIV_middle_toast_img_big) {

            if (time <= 0) {
                time = ANIMATION_SCALE_DURATION;
            }
            mCommonScaleAnimation = new ScaleAnimation(1.0f, 1.0f, //
                    1.0f, 1.0f//
            );
            mCommonScaleAnimation.setFillAfter(true);
            mCommonScaleAnimation.setAnimationListener(mMyScaleAnimationListener);
            mCommonScaleAnimation.setDuration(time);
            mIV_middle_toast_img_big.setVisibility(View.VISIBLE);

            isMiddlerViewShowbig_img = true;
            FrescoParam param = new FrescoParam(url);
            FrescoImageHelper.getImage(param, mIV_middle_toast_img_big);
            mIV_middle_toast_img_big.setAnimation(mCommonScaleAnimation);

        }

    }


    /**
     * 显示中间图文内容
     */
    public void showMiddleToastTextImg(String content, String url, long time) {
        // Same flow; sets the text and loads the image from url into the two views inside the
        // shared container, which is animated and hidden as one.
        showCustomerToastParantView();
        hideMiddleToast();

        if (null != mLL_middle_toast_ttimg) {

            if (time <= 0) {
                time = ANIMATION_SCALE_DURATION;
            }
            mCommonScaleAnimation = new ScaleAnimation(1.0f, 1.0f, //
                    1.0f, 1.0f//
            );
            mCommonScaleAnimation.setFillAfter(true);
            mCommonScaleAnimation.setAnimationListener(mMyScaleAnimationListener);
            mCommonScaleAnimation.setDuration(time);

            isMiddlerViewShow_ttimg = true;
            mLL_middle_toast_ttimg.setVisibility(View.VISIBLE);
            mTV_ll_middle_toast_tt.setText(content);
            FrescoParam param = new FrescoParam(url);
            FrescoImageHelper.getImage(param, mIV_ll_middle_toast_img);
            mLL_middle_toast_ttimg.setAnimation(mCommonScaleAnimation);

        }
    }


    /**
     * Clears all five centre notices and their flags; it leaves the container's visibility
     * unchanged.
     */
    public void hideMiddleToast() {
        cancleMiddleText();
        cancleMiddleImgSmall();
        cancleMiddleImgBig();
        cancleMiddleTextImg();
        cancleMiddleTopText();
    }
}
