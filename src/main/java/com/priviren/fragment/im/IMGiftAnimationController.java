/*
 * Queues incoming gifts and plays them one at a time inside a given FrameLayout. addAnimation
 * accepts only gifts whose resources GiftDownLoadHelper can locate, then starts playback at once
 * or leaves the gift queued. Types 1 to 3 play in a shared rain view and types 4 and 5 in a
 * centered image view. When a view reports its end, onGiftAnimationEnd empties the container,
 * sends event 16386 and, while the status is running, plays the next queued gift. pause and
 * release stop this chaining, resume restarts it, and release also empties the queue and the
 * container.
 */
package com.priviren.fragment.im;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.utils.DeviceInfoUtils;
import com.base.utils.LogWriter;
import com.base.utils.downLoadGiftRes.GiftDownLoadHelper;
import com.priviren.fragment.MainActivity;
import com.priviren.fragment.PMFragment;
import com.priviren.fragment.im.widget.IMFaceRainView;
import com.priviren.fragment.im.widget.IMGiftImageView;
import com.priviren.fragment.live.logic.OnGiftAnimationListener;
import com.priviren.logic.event.EventManager;
import com.priviren.model.AudienceGift;
import com.priviren.model.Gift;
import com.wmlives.heihei.R;

import java.util.LinkedList;

public class IMGiftAnimationController implements OnGiftAnimationListener{
	/**
	 * 不产生动画
	 */
	public static final int ANIM_DEFAULT = 0;
	/**
	 * 边边奖
	 */
	public static final int ANIM_BIANBIAN = 1;
	/**
	 * 气泡奖
	 */
	public static final int ANIM_BUBBLE = 2;
	/**
	 * 雷射手指
	 */
	public static final int ANIM_FINGER = 3;
	/**
	 * 大钻石
	 */
	public static final int ANIM_DIAMOND = 4;
	
	/**
	 * 大宝箱
	 */
	public static final int ANIM_BAG = 5;
	
	public static final int STATUS_STOPPED = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_PAUSED = 2;
	
	public Activity activity;
	private FrameLayout mContentView;
	private IMFaceRainView mRainView;
	private IMGiftImageView mIMGiftImageView;
	
	/**
	 * FIFO queue of accepted gifts that are still waiting; the gift being played has already been
	 * removed.
	 */
	private LinkedList<AudienceGift> gifts = null;
	
	private int status = STATUS_STOPPED;
	private View bgView;
	private Fragment fragment;
	
	public IMGiftAnimationController(Activity activity,FrameLayout mContentView,Fragment fragment) {
		this.fragment = fragment;
		this.activity = activity;
		gifts = new LinkedList<AudienceGift>();
		this.mContentView = mContentView;
	}

	/**
	 * 加入gift动画.首先判断礼物对应的资源文件是否存在，也就是是否已经下载，如果已经下载那么就进行动画的播放.
	 * @param gift
	 */
	public void addAnimation(AudienceGift gift){
		// Null gifts, gifts without a Gift, type 0, unknown types and gifts whose resources are
		// not found are all dropped here.
		if(checkGiftResLoad(gift)){
			gifts.add(gift);
			// A paused controller does not count as running, so a new gift added during a pause
			// starts at once and sets the status back to running.
			if(!isRunning()){
				startAnimation();
			}else{
				status = STATUS_RUNNING;
			}
		}
	}
	
	/**
	 * 动画是否正在执行
	 */
	private boolean isRunning(){
		return status==STATUS_RUNNING;
	}
	
	/**
	 * 启动动画
	 */
	private void startAnimation(){
		// An empty queue sets the status to stopped, so the next addAnimation starts playback
		// immediately.
		if(gifts.size()>0){
			AudienceGift gift = gifts.removeFirst();
			status = STATUS_RUNNING;
			playAnimation(gift);
		}else{
			status = STATUS_STOPPED;
		}
	}
	
	/**
	 * 根据礼物属性进行动画播放
	 * @param gift
	 */
	private void playAnimation(AudienceGift gift){
		
		// Types 1 to 3 share the rain animation and types 4 and 5 share the big-gift view; type 0
		// does nothing and leaves the status running.
		switch(gift.gift.type){
		case ANIM_DEFAULT:
			break;
		case ANIM_BIANBIAN:
			startRainAnim(gift.gift,gift);
			break;
		case ANIM_BUBBLE:
			startRainAnim(gift.gift,gift);
			break;
		case ANIM_FINGER:
			startRainAnim(gift.gift,gift);
			break;
		case ANIM_DIAMOND:
			startBigGiftAnim(gift);
			break;
		case ANIM_BAG:
			startBigGiftAnim(gift);
			break;
		}
	}
	
	/**
	 * 启动边边奖、气泡、雷射手指三种动画效果
	 */
	private void startRainAnim(Gift gift,AudienceGift aGift){
		// Emptying the container first keeps only one animation view on screen at a time.
		mContentView.removeAllViews();
		mContentView.setBackgroundColor(activity.getResources().getColor(R.color.full_transparent));
		// setData is called only when the view is created. A reused view receives the new gift
		// only through start; it is added back to the cleared container like a new one.
		if(mRainView==null){
			mRainView = new IMFaceRainView(activity);
			mRainView.setData(aGift);
		}
		mContentView.addView(mRainView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		mRainView.start(gift,this);
	}
	
	/**
	 * 创建大礼物动画（大钻石、大宝箱）
	 */
	private void startBigGiftAnim(AudienceGift audienceGift){
		
		// The container is emptied, then a full-size background view is added under the gift; it
		// is made transparent unless the fragment is a PMFragment.
		mContentView.removeAllViews();
		
		bgView=new View(activity);
		if (fragment!=null && fragment instanceof PMFragment){
		}else{
			bgView.setBackgroundColor(activity.getResources().getColor(R.color.full_transparent));
		}
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);		
		if (!(activity instanceof MainActivity)){
			bgParams.bottomMargin=DeviceInfoUtils.dip2px(activity, 60f);
		}
		bgParams.bottomMargin=0;		
		mContentView.addView(bgView,bgParams);
		
		
		// Like the rain view, the image view gets setData only when it is created;
		// onGiftAnimationEnd nulls it, so the next big gift usually gets a fresh view.
		if(mIMGiftImageView==null){
			mIMGiftImageView = new IMGiftImageView(activity);
			mIMGiftImageView.setData(audienceGift);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		mContentView.addView(mIMGiftImageView, params);
		mIMGiftImageView.start(audienceGift,this);
		// Event 16385 marks the start of a big-gift animation; every end, of either kind, sends
		// 16386.
		EventManager.ins().sendEvent(16385, 0 , 0,
				null);
	}
	
	public void pause(){
		// Only the status changes: the current animation plays on, but its end callback no longer
		// starts the next gift.
		status = STATUS_PAUSED;
	}
	
	public void resume(){
		status = STATUS_RUNNING;
		// When a view is still playing, its end callback starts the next gift because the status
		// is now running; when no view is active, the queue has to be started here.
		if(mRainView==null&&mIMGiftImageView==null){
			startAnimation();
		}
	}

	@Override
	public void onGiftAnimationEnd(View view) {
		LogWriter.d("gift", "animation end");
		// Removes every child of the view's parent, which also removes the background view added
		// for big gifts.
		if(view!=null&&view.getParent()!=null){
			((ViewGroup)view.getParent()).removeAllViews();
		}
		EventManager.ins().sendEvent(16386, 0 , 0,
				null);
		// Nulling the finished view makes the next gift of that kind create a new view and call
		// setData on it.
		if(view instanceof IMGiftImageView){
			mIMGiftImageView = null;
		}
		
		if(view instanceof IMFaceRainView){
			mRainView = null;
		}
		
		if(status == STATUS_RUNNING){
			startAnimation();
		}
		
	}
	
	public void release(){
		// With the status stopped, a later end callback from a view still playing does not start
		// anything.
		status=STATUS_STOPPED;
		if(gifts!=null)gifts.clear();
		mContentView.removeAllViews();
	}
	
	/**
	 * Rain types need a non-null array of resource paths and big types a non-empty path, both
	 * looked up by the gift id as a string; any other case returns false.
	 */
	private boolean checkGiftResLoad(AudienceGift gift){
		if (gift!=null && gift.gift!=null) {
			GiftDownLoadHelper helper = new GiftDownLoadHelper(activity);
			switch (gift.gift.type) {
			case ANIM_BIANBIAN:
			case ANIM_BUBBLE:
			case ANIM_FINGER:
				String[] urls= helper.getGiftResPath_rain_ById(String.valueOf(gift.gift.id));
				if(urls!=null){
					return true;
				}
				break;
			case ANIM_DIAMOND:
			case ANIM_BAG:
				String url = helper.getGiftResPath_BIG_ById(String.valueOf(gift.gift.id));
				if (!TextUtils.isEmpty(url)) {
					return true;
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * Public holder for one face's position, scale and rotation; the MIN and MAX constants give
	 * the bounds, and nothing in this class clamps the fields to them.
	 */
	public static class FaceField{
		public static final int DEGREES_MAX = 30;
		public static final int DEGREES_MIN = -30;
		public int x;
		public int y;
		/**
		 * 缩放范围 0.8-1.2
		 */
		public float scale = 1.0f;
		public int degrees;
		public static final float SCALE_MAX = 1.2f;
		public static final float SCALE_MIN = 0.8f;
	}
}
