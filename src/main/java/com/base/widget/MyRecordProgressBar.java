/*
 * Progress bar that can draw a text label ending just left of the current progress edge.
 * showProgressBarText stores the color, size and text, turns the label on and invalidates. onDraw
 * then measures the text and places it.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.base.utils.ImageUtils;
import com.base.utils.LogWriter;

public class MyRecordProgressBar extends ProgressBar {

	private boolean isShowText;
	private int textSize;
	private int textColor;
	private String textContent;
	private Paint mPaint;
	private Context mContext;
	
	public MyRecordProgressBar(Context context) {
		super(context);
		mContext=context;
	}

	public MyRecordProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public MyRecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext=context;
	}
	//设置字体位置以及颜色等
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isShowText) {
			mPaint = new Paint();
			mPaint.setTextSize(textSize);
			mPaint.setColor(textColor);
			Rect bounds = new Rect();
			// Text bounds are measured relative to the baseline, so subtracting bounds.centerY()
			// from half the height centers the glyphs vertically.
			mPaint.getTextBounds(textContent, 0, textContent.length(), bounds);
			// 文字垂直居中的位置
			float posY = this.getHeight() * 1.0f / 2 - bounds.centerY();
			// 当前进度对应的横坐标
			float posX =  getWidth() * 1.0f / getMax() * getProgress();
			int paddingRightpix=ImageUtils.dip2px(14);
			LogWriter.i("paddingRightpix", paddingRightpix);
			int textWidth = bounds.right - bounds.left+paddingRightpix;
			// The label ends 14dp before the progress x. For example, width 300, max 100 and
			// progress 50 give x 150. With text 40px wide and 14dp at 28px, the label starts at
			// 82. If it would start at or left of 0, it is not drawn.
			if(posX - textWidth > 0){
				canvas.drawText(textContent, posX - textWidth, posY, mPaint);
			}
		}
	}

	public void setShowText(boolean isShowText){
		this.isShowText=isShowText;
	}
	/**
	 * 在view setprogress之后执行invalidate进行重绘
	 * @param textColor 文字颜色
	 * @param textSize 文字大小
	 * @param text 文字内容
	 */
	public void showProgressBarText(int textColor, int textSize, String text) {
		this.textColor=textColor;
		this.textContent=text;
		this.textSize=textSize;
		isShowText=true;
		invalidate();
	}
}
