/*
 * Hosts two gift cells in one layout: the first shows gifts from local data, the second gifts from
 * socket data, with a spacer between them only while both show. addAudienceGift routes each gift
 * to its cell and fills it. When a cell dismisses itself, onDismiss hides that cell and the
 * spacer. Children are found by id in onFinishInflate, so setType and the other methods need
 * inflation first.
 */
package com.priviren.fragment.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.priviren.model.AudienceGift;
import com.wmlives.heihei.R;

import java.util.Comparator;
import java.util.LinkedList;

public class IMGiftSecondView extends LinearLayout implements IMGiftCellView.OnDismissListener {
    private IMGiftCellView first;
    private IMGiftCellView second;
    private View mViewIMSpace;
    private static final int TIME_INTEVEL = 1500;
    private long startTime = 0l;
    private boolean isRunning = false;

    /**
     * Only type 2 accepts gifts; setType also passes the value to both cells.
     */
    private int type = 2;
    LinkedList<AudienceGift> gifts = new LinkedList<>();

    public IMGiftSecondView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both cells and the spacer start hidden, and this view listens for the cells' dismissals.
        first = (IMGiftCellView) findViewById(R.id.cell_first_im);
        second = (IMGiftCellView) findViewById(R.id.cell_second_im);
        mViewIMSpace = findViewById(R.id.view_im_space);
        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);
        mViewIMSpace.setVisibility(View.GONE);

        first.setOnDismissListener(this);
        second.setOnDismissListener(this);
    }

    public void setType(int type) {
        this.type = type;
        first.setType(type);
        second.setType(type);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isRunning = true;
    }

    public void pause() {
        isRunning = false;
    }

    public void resume() {
        isRunning = true;
    }

    /**
     * Hides both cells; for type 2 cells, setData(null) also cancels the pending dismiss and
     * zeroes the count.
     */
    public void clear() {
        gifts.clear();
        first.setVisibility(View.GONE);
        first.setData(null);
        second.setVisibility(View.GONE);
        second.setData(null);
    }

    /**
     * The spacer follows the other cell's visibility, checked before the target cell is shown.
     */
    public void addAudienceGift(AudienceGift mAudienceGift) {
        if (type != 2)
            return;
        if (mAudienceGift.fromScoketGiftData) {
            // 其他用户发来的礼物显示在第二个view中
            if (first.getVisibility() == View.VISIBLE)
                mViewIMSpace.setVisibility(VISIBLE);
            else
                mViewIMSpace.setVisibility(View.GONE);

            second.setVisibility(View.VISIBLE);
            second.setData(mAudienceGift);
        } else {
            // Local gifts go to the first cell.
            if (second.getVisibility() == View.VISIBLE)
                mViewIMSpace.setVisibility(VISIBLE);
            else
                mViewIMSpace.setVisibility(View.GONE);

            first.setVisibility(View.VISIBLE);
            first.setData(mAudienceGift);
        }


    }

    /**
     * The spacer always hides. The first cell goes GONE, while the second goes INVISIBLE and keeps
     * its layout space; cells are told apart by view id.
     */
    @Override
    public void onDismiss(IMGiftCellView giftCellView) {
        if (mViewIMSpace.getVisibility() == View.VISIBLE)
            mViewIMSpace.setVisibility(GONE);
        if (giftCellView.getId() == R.id.cell_first_im) {
            first.setVisibility(View.GONE);
        } else if (giftCellView.getId() == R.id.cell_second_im) {
            second.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gifts.clear();
        isRunning = false;
    }

    /**
     * Orders gifts by amount, largest first: compare on amounts 3 and 7 returns 1, placing 7
     * ahead; equal amounts return 0.
     */
    public static class SortByAmount implements Comparator<AudienceGift> {

        @Override
        public int compare(AudienceGift lhs, AudienceGift rhs) {
            if (lhs.amount < rhs.amount) {
                return 1;
            } else if (lhs.amount == rhs.amount) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
