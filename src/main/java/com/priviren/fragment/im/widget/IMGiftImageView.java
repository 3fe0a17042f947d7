/*
 * Plays a large gift animation under a title strip naming giver, recipient and gift. setData fills
 * the title text. start picks a local big resource or the remote image_webp and builds a
 * GiftAnimation that reports back through this class's callbacks. The title pops in when the
 * animation starts and shrinks away after 3/5 of the total duration. At the end the image is
 * blanked and the OnGiftAnimationListener is told.
 */
package com.priviren.fragment.im.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.animator.gift.GiftAnimation;
import com.base.animator.gift.GiftAnimationItem;
import com.base.utils.downLoadGiftRes.GiftDownLoadHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.priviren.fragment.live.logic.OnGiftAnimationListener;
import com.priviren.model.AudienceGift;
import com.priviren.model.User;
import com.wmlives.heihei.R;

public class IMGiftImageView extends RelativeLayout implements GiftAnimation.GiftAnimationListener {

    private RelativeLayout rl_title;
    private TextView tv_gift_from;
    private TextView tv_gift_word;
    private TextView tv_gift_other;
    private TextView tv_gift_name;
    private SimpleDraweeView iv_image;

    public IMGiftImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IMGiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IMGiftImageView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the layout with this view as parent; every constructor calls it, so fields are
     * bound before setData or start.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.im_gift_imageview_layout, this);

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_gift_from = (TextView) findViewById(R.id.tv_gift_from);
        tv_gift_word = (TextView) findViewById(R.id.tv_gift_word);
        tv_gift_other = (TextView) findViewById(R.id.tv_gift_other);
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);

        iv_image = (SimpleDraweeView) findViewById(R.id.iv_image);
    }

    /**
     * Follows IMGiftCellView's pronoun rules but has no type or null check: audienceGift and its
     * fromUser, toUserInfo and gift must be non-null.
     */
    public void setData(AudienceGift audienceGift) {
        String strSocketTA;
        if (audienceGift.fromUser.gender == 1) {
            tv_gift_from.setTextColor(getResources().getColor(R.color.hh_color_female));
            strSocketTA = "她";
        } else {
            tv_gift_from.setTextColor(getResources().getColor(R.color.hh_color_male));
            strSocketTA = "他";
        }

        String strLocalTA;
        if (1 == User.parseGenderFromStr(audienceGift.toUserInfo.gender)) {
            tv_gift_other.setTextColor(getResources().getColor(R.color.hh_color_female));
            strLocalTA = "她";
        } else {
            tv_gift_other.setTextColor(getResources().getColor(R.color.hh_color_male));
            strLocalTA = "他";
        }
        if (audienceGift.fromSubject)
            strLocalTA = audienceGift.toUserInfo.displayName;

        if (audienceGift.fromScoketGiftData) {
            tv_gift_from.setText(strSocketTA);
            tv_gift_other.setText("我");
        } else {
            tv_gift_from.setText("我");
            tv_gift_other.setText(strLocalTA);
        }

        tv_gift_name.setText(audienceGift.gift.name);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private OnGiftAnimationListener mOnGiftAnimationListener;
    private GiftAnimation anim;
    /**
     * Lets the title shrink start at most once; nothing in this class resets it.
     */
    private boolean hasRunScaleInAnim = false;

    /**
     * Only the listener is kept; the GiftAnimation stays local, wired to this view's callbacks. A
     * non-empty local big-resource path wins over image_webp.
     */
    public void start(AudienceGift audienceGift,
                      OnGiftAnimationListener mOnGiftAnimationListener) {
        this.mOnGiftAnimationListener = mOnGiftAnimationListener;

        GiftDownLoadHelper giftDownLoadHelper_big = new GiftDownLoadHelper(getContext());
        String bigResPath = giftDownLoadHelper_big.getGiftResPath_BIG_ById(String.valueOf(audienceGift.gift.id));
        if (!TextUtils.isEmpty(bigResPath)) {
            GiftAnimation giftAnimation = new GiftAnimation(iv_image, bigResPath);
            giftAnimation.setAnimationListener(this);
        } else {
            GiftAnimation giftAnimation = new GiftAnimation(iv_image, audienceGift.gift.image_webp);
            giftAnimation.setAnimationListener(this);
        }
    }

    /**
     * Grows the title from 0.2 to full size over 350 ms; the overshoot interpolator with tension 3
     * carries the scale past 1.0 before it settles.
     */
    @Override
    public void onAnimationStart(GiftAnimation animation) {
        ValueAnimator scaleOutAnim = ValueAnimator.ofFloat(0.2f, 1.0f);
        scaleOutAnim.setDuration(350);
        scaleOutAnim.setInterpolator(new OvershootInterpolator(3.0f));
        scaleOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                rl_title.setScaleX(scale);
                rl_title.setScaleY(scale);
            }
        });
        scaleOutAnim.start();
    }

    /**
     * Runs on each animation update. Once the elapsed time is positive and above 3/5 of the total,
     * the title shrinks from 1.0 to 0 over 250 ms at a steady rate. Example: with a total of 5000,
     * the shrink begins on the first update after 3000.
     */
    @Override
    public void onAnimationRunning(GiftAnimation animation,
                                   GiftAnimationItem item) {
        if (!hasRunScaleInAnim && (animation.getCurrentDuration() > 0) && (animation.getCurrentDuration() > (animation.getTotalDuration() * 3 / 5))) {
            hasRunScaleInAnim = true;
            ValueAnimator scaleInAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
            scaleInAnim.setDuration(250);
            scaleInAnim.setInterpolator(new LinearInterpolator());
            scaleInAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    rl_title.setScaleX(scale);
                    rl_title.setScaleY(scale);
                }
            });
            scaleInAnim.start();
        }
    }

    /**
     * An empty ColorDrawable replaces the last frame before this view is handed to the listener.
     */
    @Override
    public void onAnimationEnd(GiftAnimation animation) {
        iv_image.setImageDrawable(new ColorDrawable());
        if (mOnGiftAnimationListener != null)
            mOnGiftAnimationListener.onGiftAnimationEnd(IMGiftImageView.this);
    }

    /**
     * Clears any view Animation on this layout when it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }
}
