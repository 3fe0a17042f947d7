/*
 * Shows one gift notice in a chat (giver, recipient, gift name, icon and count) and hides itself
 * after a delay. setData fills the views and posts a delayed dismiss message to a handler. The
 * handler calls back into the view through msg.obj; dismiss resets state and notifies the
 * registered OnDismissListener. refreshAmount is a second handler-driven path that steps the shown
 * count toward the gift amount. Child views are bound in onFinishInflate, so setData must come
 * after inflation.
 */
package com.priviren.fragment.im.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.downLoadGiftRes.GiftDownLoadHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.fragment.live.logic.GiftController;
import com.priviren.fragment.live.widget.GiftNumberView;
import com.priviren.model.AudienceGift;
import com.priviren.model.Gift;
import com.priviren.model.User;
import com.wmlives.heihei.R;

public class IMGiftCellView extends RelativeLayout {

    private Context mContext;
    private TextView tv_gift_from;
    private TextView tv_gift_word;
    private TextView tv_gift_other;
    private SimpleDraweeView iv_gift_icon;
    private TextView tv_gift_name;
    private GiftNumberView giftNumberView;

    /**
     * Gift currently shown, or null after dismiss; refreshAmount counts toward its amount.
     */
    private AudienceGift mAudienceGift;

    private static final int FLAG_DISMISS = 0;
    private static final int FLAG_REFRESH_AMOUNT = 1;
    /**
     * Milliseconds from the last update until the cell dismisses itself.
     */
    private final int DEFAULT_DISMISS_LAUNCH = 3500;
    private final int DEFAULT_REFRESH_AMOUNT_LAUNCH = 100;

    private int currentNum = 0;

    /**
     * Only type 2 renders; with any other value setData does nothing.
     */
    private int type = 2;

    public IMGiftCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void autoLoad_cell_audience_gift() {
        tv_gift_from = (TextView) findViewById(R.id.tv_gift_from);
        tv_gift_word = (TextView) findViewById(R.id.tv_gift_word);
        tv_gift_other = (TextView) findViewById(R.id.tv_gift_other);
        iv_gift_icon = (SimpleDraweeView) findViewById(R.id.iv_gift_icon);
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        giftNumberView = (GiftNumberView) findViewById(R.id.giftNumberView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        autoLoad_cell_audience_gift();
    }

    public AudienceGift getData() {
        return mAudienceGift;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Cancels the pending dismiss first, so each call restarts the 3500 ms timer; a new dismiss is
     * queued at the end. Passing null only zeroes currentNum and leaves mAudienceGift and the
     * views as they are.
     */
    public void setData(AudienceGift audienceGift) {
        if (type == 2) {
            mIMHandler.removeMessages(FLAG_DISMISS);
            if (audienceGift == null) {
                currentNum = 0;
                return;
            }
            // Socket gifts carry their own Gift, others are looked up by id; a null result skips
            // the name and icon but not the rest.
            Gift gift;
            if (audienceGift.fromScoketGiftData) {
                gift = audienceGift.gift;
            } else {
                gift = GiftController.getInstance().getGiftById(audienceGift.gift.id);
            }
            if (gift != null) {
                // The label takes the incoming gift's name; the lookup only decides whether it is
                // set.
                tv_gift_name.setText(audienceGift.gift.name);
                // The icon reload is skipped when the gift equals the one shown, per
                // AudienceGift.equals. A downloaded tiny resource path is preferred; an empty path
                // falls back to the icon_webp URL.
                if (!audienceGift.equals(mAudienceGift)) {
                    GiftDownLoadHelper giftDownLoadHelper_tiny = new GiftDownLoadHelper(getContext());
                    String iconPathEx = giftDownLoadHelper_tiny.getGiftResPath_tiny_ById(audienceGift.gift.id + "");
                    if (!TextUtils.isEmpty(iconPathEx)) {
                        FrescoImageHelper.getGiftResEmptyDefault(iconPathEx, iv_gift_icon);
                    } else {
                        FrescoImageHelper.getImage(audienceGift.gift.icon_webp, iv_gift_icon);
                    }
                }
            }

            // Gender 1 picks the female colour and 她, any other value the male colour and 他.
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
            // For fromSubject gifts the recipient's display name replaces the pronoun.
            if (audienceGift.fromSubject)
                strLocalTA = audienceGift.toUserInfo.displayName;


            // Socket gifts read as sender pronoun to 我, local gifts as 我 to recipient.
            if (audienceGift.fromScoketGiftData) {
                tv_gift_from.setText(strSocketTA);
                tv_gift_other.setText("我");
            } else {
                tv_gift_from.setText("我");
                tv_gift_other.setText(strLocalTA);
            }
            // The count jumps straight to the full amount here, without stepping.
            currentNum = audienceGift.amount;
            giftNumberView.setNumber(currentNum);

            Message msg = Message.obtain();
            msg.obj = IMGiftCellView.this;
            msg.what = FLAG_DISMISS;
            mIMHandler.sendMessageDelayed(msg, DEFAULT_DISMISS_LAUNCH);
            mAudienceGift = audienceGift;
        }
    }

    /**
     * Steps the count by one per 100 ms when within 5 of the amount, otherwise jumps to amount
     * minus 5 first. Example: amount 20 and currentNum 3 jumps to 15, then ticks 16 through 20;
     * once equal it queues the dismiss instead. Both message kinds are removed first so only one
     * chain is pending.
     */
    private void refreshAmount() {
        mIMHandler.removeMessages(FLAG_DISMISS);
        mIMHandler.removeMessages(FLAG_REFRESH_AMOUNT);
        if (mAudienceGift == null)
            return;
        if (mAudienceGift.amount - currentNum <= 5) {
            currentNum = currentNum + 1;
        } else {
            currentNum = mAudienceGift.amount - 5;
        }
        giftNumberView.setNumber(currentNum);
        if (currentNum < mAudienceGift.amount) {
            Message msg = Message.obtain();
            msg.obj = IMGiftCellView.this;
            msg.what = FLAG_REFRESH_AMOUNT;
            mIMHandler.sendMessageDelayed(msg, DEFAULT_REFRESH_AMOUNT_LAUNCH);
        } else {
            Message msg = Message.obtain();
            msg.obj = IMGiftCellView.this;
            msg.what = FLAG_DISMISS;
            mIMHandler.sendMessageDelayed(msg, DEFAULT_DISMISS_LAUNCH);
        }
    }

    /**
     * Pending messages are dropped before notifying the listener, so no queued step or dismiss
     * runs afterward.
     */
    private void dismiss() {
        mAudienceGift = null;
        currentNum = 0;
        mIMHandler.removeMessages(FLAG_DISMISS);
        mIMHandler.removeMessages(FLAG_REFRESH_AMOUNT);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(IMGiftCellView.this);
        }
    }

    private MyIMHandler mIMHandler = new MyIMHandler();

    /**
     * Holds no outer reference and reaches the view only through msg.obj, dispatching by the what
     * code.
     */
    private static class MyIMHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IMGiftCellView view = (IMGiftCellView) msg.obj;
            switch (msg.what) {
                case FLAG_DISMISS:
                    if (view != null)
                        view.dismiss();
                    break;
                case FLAG_REFRESH_AMOUNT:
                    if (view != null)
                        view.refreshAmount();
                    break;
            }
        }
    }

    /**
     * Notified after dismiss clears state; IMGiftSecondView uses it to hide the cell.
     */
    public interface OnDismissListener {
        void onDismiss(IMGiftCellView giftCellView);
    }

    public OnDismissListener mOnDismissListener = null;

    public void setOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }
}
