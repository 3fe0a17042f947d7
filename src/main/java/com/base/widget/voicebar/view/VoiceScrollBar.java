/*
 * Draws the sample list of a Subjects object as bars and animates playback over them. initData
 * takes the samples and derives mSpeed, the milliseconds per bar. When the bars overflow the
 * screen, it also derives the bar index where scrolling begins and the one where it stops.
 * startPlay sets the starting bar and starts a redraw loop: each onDraw in PLAY advances
 * currentPosition by one bar, colors the played bars, shifts the strip to keep the playhead near
 * mid-screen, and schedules the next draw after mSpeed ms. pausePlay and stopPlay end the loop,
 * and stopPlay also resets the position and shift.
 */
package com.base.widget.voicebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.base.utils.LogWriter;
import com.base.widget.voicebar.utils.ScreenUtils;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.wmlives.heihei.R;

/**
 * @see 声音bar
 */
public class VoiceScrollBar extends View {

    /**
     * Bars with an index below this value are drawn in playColor; onDraw raises it by one on each
     * PLAY draw.
     */
    public long currentPosition;
    private Paint mRectPaint;
    private Paint mTopPaint;
    private float mRectWidth;
    private float mRectHeight;
    private int preColor;
    private int topColor;
    private int playColor;
    private float bgUpPercent;
    private float offset;
    private int mRectCount;
    private Subjects data;
    private int state;// 播放的状态
    private int movePosition;
    /**
     * When the bars fit on screen, these keep their initial 0 and the shift computed in onDraw
     * comes out as 0.
     */
    private float stopScrollPosition = 0;
    private float scrollPosition;
    private boolean startMove;
    private float leftMoving;
    /**
     * Milliseconds each bar stands for, and the delay between playback redraws; only calculateData
     * sets it.
     */
    public long mSpeed;

    float density = getResources().getDisplayMetrics().density;
    float ItemWidth = density * 10;
    float ItemOffset = density * 5;

    //表示视图的三个状态
    public static final int STOP = 0;
    public static final int PLAY = 1;
    public static final int PAUSE = 2;
    /**
     * Told when playback runs past the last bar.
     */
    private VoiceScrollBarListener mVoiceScrollBarListener;

    public void setmVoiceScrollBarListener(VoiceScrollBarListener mVoiceScrollBarListener) {
        this.mVoiceScrollBarListener = mVoiceScrollBarListener;
    }

    public VoiceScrollBar(Context context) {
        super(context);
        setAttr(context, null);
    }

    public VoiceScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttr(context, attrs);
    }

    public VoiceScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Only this bar has a play color. The other attributes match RecordVoiceScrollBar.
        playColor = ta.getColor(
                R.styleable.VoiceScrollBar_vsb_play_color,
                ContextCompat.getColor(context, R.color.hh_color_h));

        mRectWidth = ta.getDimension(
                R.styleable.VoiceScrollBar_vsb_rect_width, ItemWidth);

        offset = ta.getDimension(
                R.styleable.VoiceScrollBar_vsb_offset, ItemOffset);

        bgUpPercent = ta.getFloat(R.styleable.VoiceScrollBar_vsb_up_percent, 0.3f);

        ta.recycle();
    }

    /**
     * calculateData() only runs when the samples list has entries. A null or empty list leaves
     * mSpeed unchanged.
     */
    public void initData(Subjects data) {
        this.data = data;
        if (data == null || data.getSamplesList() == null || data.getSamplesList().isEmpty()) {
            mRectCount = 0 ;
        } else {
            mRectCount = data.getSamplesList().size();
            calculateData();
        }
    }

    private void calculateData() {
        // Lengths over 1000 are used as they are, and shorter ones are multiplied by 1000.
        // Example: length 5000 with 50 samples gives mSpeed 100 and 50 bars, and length 5 gives
        // the same.
        if (data.length > 1000) {// 如果音频总长 大于 1秒
            mSpeed = Math.max(1, data.length/mRectCount);
            // Integer division can make this exceed the sample count: length 5000 with 3000
            // samples gives mSpeed 1 and 5000 bars, so the cap below brings it back to 3000.
            mRectCount = (int)(data.length/mSpeed);
        } else {
            mSpeed = Math.max(1, (data.length * 1000)/mRectCount);
            mRectCount = (int)((data.length * 1000)/mSpeed);
        }

        if (mRectCount > data.getSamplesList().size()) {
            mRectCount = data.getSamplesList().size();
        }

        float totalWidth = mRectWidth*mRectCount;
        int screenW = ScreenUtils.getScreenW(getContext());
        if (totalWidth > screenW) {// 一屏幕显示不下
            // screenW / 2 is an integer division done before the float divide. Example: 1080 px,
            // 30 px bars and 100 bars give scrolling that begins past bar 18 and stops at 82.
            scrollPosition = (screenW / 2 / mRectWidth);
            stopScrollPosition = mRectCount - scrollPosition;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is the 100% mark for each sample's bar.
        mRectHeight = MeasureSpec.getSize(heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < mRectCount; i++) {

            // A sample of 60 in a 100 px view starts at 40; its top 18 px (60 × bgUpPercent 0.3)
            // use topColor, and the rest uses playColor or preColor.
            float startTop = (100 - data.getSamplesList().get(i)) * mRectHeight / 100.0f;

            float left = i * mRectWidth + offset;
            float right = (i + 1) * mRectWidth;

            // PLAY and PAUSE both color and shift the played bars; STOP paints every bar in
            // preColor.
            if (state > STOP) {// 播放或暂停中
                if (i < currentPosition) {
                    mRectPaint.setColor(playColor);
                    if (i > scrollPosition) {// 超出屏幕
                        if (currentPosition < stopScrollPosition) {// 始终在中间
                            startMove = true;
                            // Example with scrollPosition 18: at currentPosition 30 the strip
                            // shifts 12 bar widths, so the playhead stays about mid-screen.
                            if (currentPosition > scrollPosition) {
                                leftMoving = mRectWidth * (currentPosition - scrollPosition);
                            } else {
                                leftMoving = mRectWidth * movePosition;
                            }

                        } else {
                            // movePosition is still 0 when the playhead never moved through the
                            // middle zone, for example when playback started past
                            // stopScrollPosition; the strip then jumps straight to its final shift
                            // of stopScrollPosition bars.
                            if (movePosition == 0) {
                                startMove = false;
                                leftMoving = mRectWidth * stopScrollPosition;
                            } else {
                                startMove = false;
                                leftMoving = mRectWidth * movePosition;
                            }

                        }
                    }
                } else {
                    mRectPaint.setColor(preColor);
                }
            } else {
                mRectPaint.setColor(preColor);
            }

            canvas.save();
            canvas.translate(-leftMoving, 0);
            canvas.drawRect(left, startTop, right,
                    startTop + data.getSamplesList().get(i) * mRectHeight / 100.0f * bgUpPercent, mTopPaint);
            canvas.drawRect(left, startTop + data.getSamplesList().get(i) * mRectHeight / 100.0f * bgUpPercent, right,
                    mRectHeight, mRectPaint);
            canvas.restore();

            Log.d("currentHeight", "mRectHeight = " + mRectHeight);
            Log.d("currentHeight", "startTop = " + startTop);
            Log.d("currentHeight", "topEnd = " + (startTop + data.getSamplesList().get(i) * mRectHeight / 100.0f * bgUpPercent));
            Log.d("currentHeight", "\n\n\n\n\n");
        }

        // Playback redraws itself every mSpeed ms, one redraw pending at a time, however often
        // play starts. Pausing or stopping ends the loop because the next draw does not
        // reschedule. The listener fires once currentPosition passes
        // mRectCount, but state stays PLAY.
        if (state == PLAY) {// 播放进度
            if (currentPosition <= mRectCount) {
                currentPosition++;
                if (startMove) {
                    movePosition++;
                }
                LogWriter.i("currentPosition","currentPosition "+currentPosition+" mRectCount "+mRectCount+"  mSpeed "+mSpeed);
                removeCallbacks(mPlayRedraw);
                postDelayed(mPlayRedraw, mSpeed);
            } else if (mVoiceScrollBarListener != null){
                mVoiceScrollBarListener.onStopPlayListener();
            }
        }
    }

    /**
     * Using one instance lets removeCallbacks cancel the pending redraw before another is posted.
     */
    private final Runnable mPlayRedraw = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * @see 从页面某处开始播放
     */
    public void startPlay(int time) {
        state = PLAY;
        // time is in seconds. Example: 3 s at mSpeed 100 starts at bar 30. initData() with samples
        // must run first so that mSpeed is set; without samples there are no bars to pass.
        currentPosition = mSpeed > 0 ? (time*1000)/mSpeed : 0;
        invalidate();
    }

    /**
     * @see 暂停播放
     */
    public void pausePlay() {
        // Only the state changes. A redraw already posted still runs once, then ends the loop
        // without moving the playhead or the shift.
        state = PAUSE;
    }

    /**
     * @see 结束播放
     */
    public void stopPlay() {
        // Resets the position and shift, so the next draw shows all bars unplayed from the left
        // edge.
        state = STOP;
        currentPosition = 0;
        leftMoving = 0;
        movePosition = 0;
        startMove = false;
        invalidate();
    }

    /**
     * onStopPlayListener is called from onDraw on the UI thread, and is called again on any later
     * draw while the state is still PLAY.
     */
    public interface VoiceScrollBarListener {
        public void onStopPlayListener();
    }
}
