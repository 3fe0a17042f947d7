/*
 * Draws a growing strip of bars, one per value passed to addData, with each value read as a
 * percent of the view height. setAttr reads colors and sizes and works out how many bars fit in
 * 90% of the screen width. Once there are more bars than that, each draw shifts the strip left by
 * one more bar width. deleteView blanks the view and resets the shift, and the next addData starts
 * drawing again.
 */
package com.base.widget.voicebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.base.widget.voicebar.utils.ScreenUtils;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.List;

public class RecordVoiceScrollBar extends View {

    private Paint mRectPaint;
    private Paint mTopPaint;
    private float mRectWidth;
    private float mRectHeight;
    private int preColor;
    private int topColor;
    private float bgUpPercent;
    private float offset;
    private int mRectCount;
    private int scrollPosition;
    private boolean startMove;
    private double startMovePre = 0.9;// 当录制到总宽度startMovePre的位置，开始不停的移动

    /**
     * Field initializers run after the View super constructor and before setAttr, so these
     * dp-based defaults (10dp bar width, 5dp gap) are ready when setAttr reads the attributes.
     */
    float density = getResources().getDisplayMetrics().density;

    float ItemWidth = density * 10;
    float ItemOffset = density * 5;
    private float leftMoving;
    private int movePosition;
    private boolean isDelete;
    private List<Float> data;


    public RecordVoiceScrollBar(Context context) {
        super(context);
        setAttr(context, null);
    }

    public RecordVoiceScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttr(context, attrs);
    }

    public RecordVoiceScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttr(context, attrs);
    }

    public void setAttr(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.VoiceScrollBar);

        mRectPaint = new Paint();

        mTopPaint = new Paint();

        preColor = ta.getColor(
                R.styleable.VoiceScrollBar_vsb_pre_color,
                ContextCompat.getColor(context, R.color.voice_bar_pre));
        mRectPaint.setColor(preColor);

        topColor = ta.getColor(
                R.styleable.VoiceScrollBar_vsb_top_color,
                ContextCompat.getColor(context, R.color.voice_bar_top));
        mTopPaint.setColor(topColor);


        mRectWidth = ta.getDimension(
                R.styleable.VoiceScrollBar_vsb_rect_width, ItemWidth);

        offset = ta.getDimension(
                R.styleable.VoiceScrollBar_vsb_offset, ItemOffset);

        bgUpPercent = ta.getFloat(R.styleable.VoiceScrollBar_vsb_up_percent, 0.3f);


        ta.recycle();

        calculateData();
    }

    private void calculateData() {
        int screenW = ScreenUtils.getScreenW(getContext());
        // Example: a 1080 px screen with 30 px bars gives 972 / 30 = 32.4, truncated to 32, so the
        // strip begins to move once a 34th value is added.
        scrollPosition = (int)((screenW*startMovePre)/mRectWidth);
    }

    public void addData(float data) {
        // Clearing the delete flag lets onDraw paint again after deleteView; each call triggers
        // one redraw.
        isDelete = false;
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.add(data);
        mRectCount = this.data.size();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is the 100% mark for every bar.
        mRectHeight = MeasureSpec.getSize(heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDelete) {
            // Every bar of a pass takes the same shift.
            if (mRectCount - 1 > scrollPosition) {// 录制满
                startMove = true;
                // movePosition counts the draws since the threshold was crossed, so the shift
                // grows by one bar width per draw, not per added value.
                leftMoving = mRectWidth * movePosition;
            }
            for (int i = 0; i < mRectCount; i++) {

                // Example: a value of 60 in a 100 px view gives startTop 40; the top-colored part
                // spans 40 to 58 (60 × 0.3) and the pre-colored part spans 58 to 100.
                float startTop = (100 - data.get(i)) * mRectHeight / 100.0f;

                // The offset is a gap on each bar's left side. With 30 px slots and a 15 px
                // offset, bar 0 covers 15 to 30 and bar 1 covers 45 to 60.
                float left = i * mRectWidth + offset;
                float right = (i + 1) * mRectWidth;

                mRectPaint.setColor(preColor);

                canvas.save();
                canvas.translate(-leftMoving, 0);
                canvas.drawRect(left, startTop, right,
                        startTop + data.get(i) * mRectHeight / 100.0f * bgUpPercent, mTopPaint);
                canvas.drawRect(left, startTop + data.get(i) * mRectHeight / 100.0f * bgUpPercent, right,
                        mRectHeight, mRectPaint);
                canvas.restore();
            }
            if (startMove) {
                movePosition++;
            }
        }

    }

    public void deleteView() {
        movePosition = 0;
        leftMoving = 0;
        startMove = false;
        // While isDelete is set, onDraw paints nothing, so the view stays blank until the next
        // addData.
        isDelete = true;
        if (data != null) {
            data.clear();
        }
        invalidate();
    }
}
