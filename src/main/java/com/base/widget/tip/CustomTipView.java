/*
 * Shows in-app tip messages over the current activity's content. There are four kinds of timed
 * tips (text, small image, large image, image with text) and three dialog layouts whose buttons
 * come from the message. One static instance is kept per activity class, built by inflating the
 * tip layout into the activity's content view and wiring every tip and button to one click
 * handler. Each show method makes the shared container visible, fills one tip and records the
 * message; timed tips also get an identity scale animation whose end hides them. Timer ends and
 * dialog button clicks ask TipMessageQueueManager for the next message, then hide the container
 * once no tip flag is set and the queue reports it is not handling.
 */
package com.base.widget.tip;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.LogWriter;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.priviren.fragment.link.LinkUtil;
import com.priviren.model.msg.TipMessageQueueManager;
import com.priviren.model.msg.bean.tip.TipMessage;
import com.wmlives.heihei.R;

import java.util.ArrayList;

/**
 * Acts as the click listener for every tip view and dialog button, so onClick tells them apart by
 * view id.
 */
public class CustomTipView implements View.OnClickListener {

	/**
	 * Shared instance, replaced when getCustomTipByContext gets a context of another class and
	 * cleared by reset.
	 */
	private static CustomTipView mTipView=null;

	/**
	 * Drops the instance and context without hiding any view, so the next getCustomTipByContext
	 * inflates a fresh layout into whatever activity it is given.
	 */
	public static void reset() {
		mTipView = null;
		mContext = null;
	}

	/**
	 * Context of the latest instance; its class name decides in getCustomTipByContext whether the
	 * instance is reused.
	 */
	private static Context mContext;

	/**
	 * After construction this points at the tip container, not the whole content view, so every
	 * findViewById below searches only inside it.
	 */
	private View mTipParentView;
	private ViewGroup container;

	// tip view ----------------------------------------------------------------
	private MyScaleAnimationListener mMyScaleAnimationListener;
	/**
	 * Handler on the main looper; hideAllTipView removes everything pending on it.
	 */
	private MyTipViewHandle myTipViewHandle;
	/**
	 * One timer shared by all four timed tips; each initMyTipViewScaleAnimation call replaces it,
	 * so only the latest timed show keeps a live timer.
	 */
	private ScaleAnimation mCommonScaleAnimation;

	/**
	 * Static, so it is shared across instances; the constructor sets it to false along with hiding
	 * the container.
	 */
	private static boolean isTipViewContainerShow =false;
	private RelativeLayout mRLTipViewContainer;
	/**
	 * Message from the latest show call of any kind; onClick reads its jump link or buttons
	 * whichever tip was clicked.
	 */
	private TipMessage mCurrentMessage;

	//纯文字
	private TextView mTV_tipView_tv;
	/**
	 * Each isShow_ flag mirrors whether its tip is visible; hideCustomerTipViewParentView hides
	 * the container only when all seven are false.
	 */
	private boolean isShow_TV_tipView_tv =false;

	// img small
	private LinearLayout mLL_tipView_small_img;
	private ImageView mIV_tipView_small_img;
	private boolean isShow_ll_tipView_small_img = false;

	//img big
	private ImageView mIV_tipView_big_img;
	private boolean isShow_IV_tipView_big_img = false;

	//img and tv
	private LinearLayout mLL_tipView_img_and_tv;
	private ImageView mIV_tipView_iat_img;
	private TextView mTV_tipView_iat_tv;
	private boolean isShow_ll_tipView_img_and_tv = false;

	//dialog one
	private RelativeLayout mRL_TipView_dialog_1;
	private TextView mTV_TipView_title_dialog_1;
	private RelativeLayout mRL_TipView_btn_dialog_1;
	private TextView mBtn_tipView_left_dialog_1;
	private TextView mBtn_tipView_right_dialog_1;
	private View mView_line_middle_dialog_1;
	private TextView mBtn_tipView_center_dialog_1;
	/**
	 * Dialog flags are cleared only by their hide methods; a timer end never touches them.
	 */
	private boolean isShow_RL_tipView_dialog_1 =false;

	//dialog two
	private RelativeLayout mRL_TipView_dialog_2;
	private TextView mTV_TipView_title_dialog_2;
	private TextView mTV_TipView_content_dialog_2;
	private RelativeLayout mRL_TipView_btn_dialog_2;
	private TextView mBtn_tipView_left_dialog_2;
	private TextView mBtn_tipView_right_dialog_2;
	private View mView_line_middle_dialog_2;
	private TextView mBtn_tipView_center_dialog_2;
	private boolean isShow_RL_tipView_dialog_2 =false;

	//dialog three
	private RelativeLayout mRL_TipView_dialog_3;
	private TextView mTV_TipView_title_dialog_3;
	private ImageView mIV_TipView_img_dialog_3;
	private RelativeLayout mRL_TipView_btn_dialog_3;
	private TextView mBtn_tipView_left_dialog_3;
	private TextView mBtn_tipView_right_dialog_3;
	private View mView_line_middle_dialog_3;
	private TextView mBtn_tipView_center_dialog_3;
	private boolean isShow_RL_tipView_dialog_3 =false;



	/**
	 * Example: the first call from activity A builds an instance for A; a later call from A, even
	 * from another object of the same class, returns it unchanged; a call from B hides A's tips,
	 * clears its handler and builds a new instance inflated into B.
	 */
	public static CustomTipView getCustomTipByContext(Context context) {
		if (mTipView == null) {
			mTipView = new CustomTipView(context);
		}else {
			// Compared by class name, not by object identity.
			if(!mContext.getClass().getName().equals(context.getClass().getName())){
				mTipView.hideAllTipView();
				mTipView = new CustomTipView(context);
			}
		}
		return mTipView;
	}
	
	/**
	 * The context must be an Activity, since it is cast to one to find android.R.id.content and to
	 * get the layout inflater.
	 */
	private CustomTipView(Context context) {
		mContext = context;

		container = (ViewGroup)((Activity) context).findViewById(android.R.id.content);
		// With a non-null root, inflate attaches the layout to the content view and returns that
		// root rather than the inflated layout, hence the lookup that follows.
		mTipParentView  = ((Activity) context).getLayoutInflater().inflate(R.layout.etip_layout, container);
		mMyScaleAnimationListener = new MyScaleAnimationListener();
		myTipViewHandle = new MyTipViewHandle(mContext.getMainLooper());

		mRLTipViewContainer = (RelativeLayout)mTipParentView.findViewById(R.id.rl_tip_content_view);
		mTipParentView = mRLTipViewContainer; // look up the tips inside the tip layout only: etoast_layout shares ids
		// Every tip starts hidden with its flag false, and each clickable part is given this
		// object as its listener.
		mRLTipViewContainer.setVisibility(View.GONE);
		isTipViewContainerShow = false;

		//init mTV_tipView_tv
		mTV_tipView_tv = (TextView)mTipParentView.findViewById(R.id.tv_tip_tv);
		mTV_tipView_tv.setVisibility(View.GONE);
		isTipViewContainerShow = false;
		mTV_tipView_tv.setOnClickListener(this);

		//init mLL_tipView_small_img
		mLL_tipView_small_img=(LinearLayout)mTipParentView.findViewById(R.id.ll_tip_small_img);
		mIV_tipView_small_img=(ImageView)mTipParentView.findViewById(R.id.iv_toast_img_small);
		mLL_tipView_small_img.setVisibility(View.GONE);
		isShow_TV_tipView_tv =false;
		mLL_tipView_small_img.setOnClickListener(this);

		//init mIV_tipView_big_img
		mIV_tipView_big_img=(ImageView)mTipParentView.findViewById(R.id.iv_tip_big_img);
		mIV_tipView_big_img.setVisibility(View.GONE);
		isShow_IV_tipView_big_img = false;
		mIV_tipView_big_img.setOnClickListener(this);

		//init mLL_tipView_img_and_tv
		mLL_tipView_img_and_tv = (LinearLayout)mTipParentView.findViewById(R.id.ll_tip_tt_and_img);
		mIV_tipView_iat_img=(ImageView)mTipParentView.findViewById(R.id.iv_ll_toast_img);
		mTV_tipView_iat_tv=(TextView)mTipParentView.findViewById(R.id.tv_ll_toast_tv);
		mLL_tipView_img_and_tv.setVisibility(View.GONE);
		isShow_ll_tipView_img_and_tv = false;
		mLL_tipView_img_and_tv.setOnClickListener(this);

		//init mRL_TipView_dialog_1
		mRL_TipView_dialog_1 = (RelativeLayout)mTipParentView.findViewById(R.id.rl_tip_dialog_1);
		mTV_TipView_title_dialog_1= (TextView)mTipParentView.findViewById(R.id.tv_tip_title_dialog_1);
		mRL_TipView_btn_dialog_1 = (RelativeLayout)mTipParentView.findViewById(R.id.rl_btn_dialog_1);
		mBtn_tipView_left_dialog_1 = (TextView)mTipParentView.findViewById(R.id.tv_tip_left_dialog_1);
		mBtn_tipView_right_dialog_1= (TextView)mTipParentView.findViewById(R.id.tv_tip_right_dialog_1);
		mView_line_middle_dialog_1= (View)mTipParentView.findViewById(R.id.view_line_ver_dialog_1);
		mBtn_tipView_center_dialog_1= (TextView)mTipParentView.findViewById(R.id.tv_tip_center_dialog_1);
		mRL_TipView_dialog_1.setVisibility(View.GONE);
		isShow_RL_tipView_dialog_1 = false;
		// The buttons of all three dialogs share one listener; onClick maps left and center to the
		// first button entry and right to the second.
		mBtn_tipView_left_dialog_1.setOnClickListener(this);
		mBtn_tipView_right_dialog_1.setOnClickListener(this);
		mBtn_tipView_center_dialog_1.setOnClickListener(this);

		//init mRL_TipView_dialog_2
		mRL_TipView_dialog_2= (RelativeLayout)mTipParentView.findViewById(R.id.rl_tip_dialog_2);
		mTV_TipView_title_dialog_2= (TextView)mTipParentView.findViewById(R.id.tv_tip_title_dialog_2);
		mTV_TipView_content_dialog_2= (TextView)mTipParentView.findViewById(R.id.tv_tip_content_dialog_2);
		mRL_TipView_btn_dialog_2 = (RelativeLayout)mTipParentView.findViewById(R.id.rl_btn_dialog_2);
		mBtn_tipView_left_dialog_2 = (TextView)mTipParentView.findViewById(R.id.tv_tip_left_dialog_2);
		mBtn_tipView_right_dialog_2= (TextView)mTipParentView.findViewById(R.id.tv_tip_right_dialog_2);
		mView_line_middle_dialog_2= (View)mTipParentView.findViewById(R.id.view_line_ver_dialog_2);
		mBtn_tipView_center_dialog_2= (TextView)mTipParentView.findViewById(R.id.tv_tip_center_dialog_2);
		mRL_TipView_dialog_2.setVisibility(View.GONE);
		isShow_RL_tipView_dialog_2 = false;
		mBtn_tipView_left_dialog_2.setOnClickListener(this);
		mBtn_tipView_right_dialog_2.setOnClickListener(this);
		mBtn_tipView_center_dialog_2.setOnClickListener(this);

		//init mRL_TipView_dialog_3
		mRL_TipView_dialog_3 = (RelativeLayout)mTipParentView.findViewById(R.id.rl_tip_dialog_3);
		mTV_TipView_title_dialog_3= (TextView)mTipParentView.findViewById(R.id.tv_tip_title_dialog_3);
		mIV_TipView_img_dialog_3= (ImageView)mTipParentView.findViewById(R.id.iv_tip_img_dialog_3);
		mRL_TipView_btn_dialog_3 = (RelativeLayout)mTipParentView.findViewById(R.id.rl_btn_dialog_3);
		mBtn_tipView_left_dialog_3 = (TextView)mTipParentView.findViewById(R.id.tv_tip_left_dialog_3);
		mBtn_tipView_right_dialog_3= (TextView)mTipParentView.findViewById(R.id.tv_tip_right_dialog_3);
		mView_line_middle_dialog_3= (View)mTipParentView.findViewById(R.id.view_line_ver_dialog_3);
		mBtn_tipView_center_dialog_3= (TextView)mTipParentView.findViewById(R.id.tv_tip_center_dialog_3);
		mRL_TipView_dialog_3.setVisibility(View.GONE);
		isShow_RL_tipView_dialog_3 = false;
		mBtn_tipView_left_dialog_3.setOnClickListener(this);
		mBtn_tipView_right_dialog_3.setOnClickListener(this);
		mBtn_tipView_center_dialog_3.setOnClickListener(this);

		

	}
	
	

	/**
	 * time is in milliseconds; zero or below sets no timer, so the text tip stays until a click or
	 * hideAllTipView.
	 */
	public void showTV_tipView_TV(String content, int time, TipMessage message) {
		showCustomerTipViewParantView();
		if(mTV_tipView_tv != null){
			mTV_tipView_tv.setText(content);
			// Recorded before the tip shows so a click on it reads this message.
			mCurrentMessage = message;
			mTV_tipView_tv.setVisibility(View.VISIBLE);
			isShow_TV_tipView_tv = true;
			if(time > 0){
				// Example: time 3000 gives a three second identity scale; when it ends,
				// MyScaleAnimationListener hides this tip and asks the queue for the next message.
				initMyTipViewScaleAnimation(time);
				mTV_tipView_tv.setAnimation(mCommonScaleAnimation);
			}
		}
	}

	/**
	 * Cancels the shared timer whichever tip owns it, then clears this view's animation and hides
	 * it; exceptions from either step are ignored so the view is still set GONE.
	 */
	private void hideTV_tipView_TV() {
		if (mTV_tipView_tv != null) {
			try{
				// Cancelling a started timer can run its end callback while the listener is still
				// attached, which hides flagged timed tips and asks the queue for the next
				// message.
				if(mCommonScaleAnimation!=null && !mCommonScaleAnimation.hasEnded()){
					mCommonScaleAnimation.cancel();
				}
			}catch (Exception e){
			}
			try{mTV_tipView_tv.clearAnimation();}catch (Exception e){}
			mTV_tipView_tv.setVisibility(View.GONE);
		}
		// The flag is cleared even when the view is null.
		isShow_TV_tipView_tv = false;
	}

	/**
	 * imgUrl is loaded through FrescoImageHelper into the inner image view, while the outer layout
	 * carries the timer and the click.
	 */
	public void showLL_tipView_SmallImg(String imgUrl, int time, TipMessage message) {
		showCustomerTipViewParantView();
		if(mLL_tipView_small_img != null){
			mCurrentMessage = message;
			mLL_tipView_small_img.setVisibility(View.VISIBLE);
			isShow_ll_tipView_small_img = true;
			FrescoParam param = new FrescoParam(imgUrl);
			FrescoImageHelper.getImage(param, mIV_tipView_small_img);
			// If a text tip with time 3000 is still running and this is called with time 0, no new
			// timer is made; the old one ends after its three seconds and hides both tips.
			if(time > 0){
				initMyTipViewScaleAnimation(time);
				mLL_tipView_small_img.setAnimation(mCommonScaleAnimation);
			}
		}
	}

	/**
	 * Same steps as hideTV_tipView_TV, applied to the small image layout.
	 */
	private void hideLL_tipView_SmallImg() {
		if (mLL_tipView_small_img != null) {
			try{
				if(mCommonScaleAnimation!=null && !mCommonScaleAnimation.hasEnded()){
					mCommonScaleAnimation.cancel();
				}
			}catch (Exception e){
			}
			try{mLL_tipView_small_img.clearAnimation();}catch (Exception e){}
			mLL_tipView_small_img.setVisibility(View.GONE);
		}
		isShow_ll_tipView_small_img = false;
	}

	/**
	 * Same flow as the small image tip, loading imgUrl straight into the full-size image view.
	 */
	public void showIMg_tipView_BigImg(String imgUrl, int time, TipMessage message) {
		showCustomerTipViewParantView();
		if(mIV_tipView_big_img != null){
			mCurrentMessage = message;
			mIV_tipView_big_img.setVisibility(View.VISIBLE);
			isShow_IV_tipView_big_img = true;
			FrescoParam param = new FrescoParam(imgUrl);
			FrescoImageHelper.getImage(param, mIV_tipView_big_img);
			if(time > 0){
				initMyTipViewScaleAnimation(time);
				mIV_tipView_big_img.setAnimation(mCommonScaleAnimation);
			}
		}
	}

	private void hideIMg_tipView_BigImg() {
		if (mIV_tipView_big_img != null) {
			try{
				if(mCommonScaleAnimation!=null && !mCommonScaleAnimation.hasEnded()){
					mCommonScaleAnimation.cancel();
				}
			}catch (Exception e){
			}
			try{mIV_tipView_big_img.clearAnimation();}catch (Exception e){}
			mIV_tipView_big_img.setVisibility(View.GONE);
		}
		isShow_IV_tipView_big_img = false;
	}

	/**
	 * Text and image go into the two inner views; the outer layout gets the timer and the click.
	 */
	public void showLL_tipView_TvImg(String content, String imgUrl, int time, TipMessage message) {
		showCustomerTipViewParantView();
		if(mLL_tipView_img_and_tv != null){
			mCurrentMessage = message;
			mLL_tipView_img_and_tv.setVisibility(View.VISIBLE);
			isShow_ll_tipView_img_and_tv = true;
			mTV_tipView_iat_tv.setText(content);
			FrescoParam param = new FrescoParam(imgUrl);
			FrescoImageHelper.getImage(param, mIV_tipView_iat_img);
			if(time > 0){
				initMyTipViewScaleAnimation(time);
				mLL_tipView_img_and_tv.setAnimation(mCommonScaleAnimation);
			}
		}
	}

	private void hideLL_tipView_TvImg() {
		if (mLL_tipView_img_and_tv != null) {
			try{
				if(mCommonScaleAnimation!=null && !mCommonScaleAnimation.hasEnded()){
					mCommonScaleAnimation.cancel();
				}
			}catch (Exception e){
			}
			try{mLL_tipView_img_and_tv.clearAnimation();}catch (Exception e){}
			mLL_tipView_img_and_tv.setVisibility(View.GONE);
		}
		isShow_ll_tipView_img_and_tv = false;
	}

	/**
	 * Dialogs never get a timer, so this stays until one of its buttons is clicked or
	 * hideAllTipView runs.
	 */
	public void showDialog_tipView_dialog_1(String title, TipMessage message) {
		showCustomerTipViewParantView();
		if(mRL_TipView_dialog_1 != null){
			isShow_RL_tipView_dialog_1 = true;
			mCurrentMessage = message;
			mTV_TipView_title_dialog_1.setText(title);
			// Re-enables the buttons that hideDialog_tipView_dialog_1 made unclickable.
			mBtn_tipView_center_dialog_1.setClickable(true);
			mBtn_tipView_left_dialog_1.setClickable(true);
			mBtn_tipView_right_dialog_1.setClickable(true);
			try {
				ArrayList<TipMessage.Button> buttons = message.buttons;
				// All buttons and the divider are hidden first so the layout of a previous show
				// does not linger.
				if(buttons != null && buttons.size() > 0){
					mBtn_tipView_center_dialog_1.setVisibility(View.GONE);
					mBtn_tipView_left_dialog_1.setVisibility(View.GONE);
					mBtn_tipView_right_dialog_1.setVisibility(View.GONE);
					mView_line_middle_dialog_1.setVisibility(View.GONE);
					// One entry fills the center button; two fill left and right and show the
					// divider; any other count leaves every button hidden while the button bar
					// still shows.
					switch (buttons.size()){
						case 1:
							mBtn_tipView_center_dialog_1.setText(buttons.get(0).title);
							mBtn_tipView_center_dialog_1.setVisibility(View.VISIBLE);
							break;
						case 2:
							mBtn_tipView_left_dialog_1.setText(buttons.get(0).title);
							mBtn_tipView_right_dialog_1.setText(buttons.get(1).title);
							mBtn_tipView_left_dialog_1.setVisibility(View.VISIBLE);
							mBtn_tipView_right_dialog_1.setVisibility(View.VISIBLE);
							mView_line_middle_dialog_1.setVisibility(View.VISIBLE);
							break;
					}
					mRL_TipView_btn_dialog_1.setVisibility(View.VISIBLE);
				}else {
					mRL_TipView_btn_dialog_1.setVisibility(View.GONE);
				}
			}catch (Exception e){
				mRL_TipView_btn_dialog_1.setVisibility(View.GONE);
			}

			// The dialog becomes visible only after its buttons are set up.
			mRL_TipView_dialog_1.setVisibility(View.VISIBLE);
		}
	}

	public void hideDialog_tipView_dialog_1() {
		if (mRL_TipView_dialog_1 != null) {
			// These buttons are made unclickable here until the next showDialog_tipView_dialog_1.
			mBtn_tipView_center_dialog_1.setClickable(false);
			mBtn_tipView_left_dialog_1.setClickable(false);
			mBtn_tipView_right_dialog_1.setClickable(false);
			mRL_TipView_dialog_1.setVisibility(View.GONE);
		}
		isShow_RL_tipView_dialog_1 = false;
	}

	/**
	 * Same button rules as dialog 1 plus a content line; these buttons are neither re-enabled here
	 * nor disabled on hide.
	 */
	public void showDialog_tipView_dialog_2(String title, String content, TipMessage message) {
		showCustomerTipViewParantView();
		if(mRL_TipView_dialog_2 != null){
			isShow_RL_tipView_dialog_2 = true;
			mCurrentMessage = message;
			mTV_TipView_title_dialog_2.setText(title);
			mTV_TipView_content_dialog_2.setText(content);
			try {
				ArrayList<TipMessage.Button> buttons = message.buttons;
				if(buttons != null && buttons.size() > 0){
					mBtn_tipView_center_dialog_2.setVisibility(View.GONE);
					mBtn_tipView_left_dialog_2.setVisibility(View.GONE);
					mBtn_tipView_right_dialog_2.setVisibility(View.GONE);
					mView_line_middle_dialog_2.setVisibility(View.GONE);
					switch (buttons.size()){
						case 1:
							mBtn_tipView_center_dialog_2.setText(buttons.get(0).title);
							mBtn_tipView_center_dialog_2.setVisibility(View.VISIBLE);
							break;
						case 2:
							mBtn_tipView_left_dialog_2.setText(buttons.get(0).title);
							mBtn_tipView_right_dialog_2.setText(buttons.get(1).title);
							mBtn_tipView_left_dialog_2.setVisibility(View.VISIBLE);
							mBtn_tipView_right_dialog_2.setVisibility(View.VISIBLE);
							mView_line_middle_dialog_2.setVisibility(View.VISIBLE);
							break;
					}
					mRL_TipView_btn_dialog_2.setVisibility(View.VISIBLE);
				}else {
					mRL_TipView_btn_dialog_2.setVisibility(View.GONE);
				}
			}catch (Exception e){
				mRL_TipView_btn_dialog_2.setVisibility(View.GONE);
			}

			mRL_TipView_dialog_2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only hides the dialog and clears its flag; the container stays until
	 * hideCustomerTipViewParentView finds every flag false.
	 */
	public void hideDialog_tipView_dialog_2() {
		if (mRL_TipView_dialog_2 != null) {
			mRL_TipView_dialog_2.setVisibility(View.GONE);
		}
		isShow_RL_tipView_dialog_2 = false;
	}

	/**
	 * Same as dialog 2, with an image loaded from imgUrl in place of the content text.
	 */
	public void showDialog_tipView_dialog_3(String title, String imgUrl, TipMessage message) {
		showCustomerTipViewParantView();
		if(mRL_TipView_dialog_3 != null){
			isShow_RL_tipView_dialog_3 = true;
			mCurrentMessage = message;
			mTV_TipView_title_dialog_3.setText(title);
			FrescoParam param = new FrescoParam(imgUrl);
			FrescoImageHelper.getImage(param, mIV_TipView_img_dialog_3);
			try {
				ArrayList<TipMessage.Button> buttons = message.buttons;
				if(buttons != null && buttons.size() > 0){
					mBtn_tipView_center_dialog_3.setVisibility(View.GONE);
					mBtn_tipView_left_dialog_3.setVisibility(View.GONE);
					mBtn_tipView_right_dialog_3.setVisibility(View.GONE);
					mView_line_middle_dialog_3.setVisibility(View.GONE);
					switch (buttons.size()){
						case 1:
							mBtn_tipView_center_dialog_3.setText(buttons.get(0).title);
							mBtn_tipView_center_dialog_3.setVisibility(View.VISIBLE);
							break;
						case 2:
							mBtn_tipView_left_dialog_3.setText(buttons.get(0).title);
							mBtn_tipView_right_dialog_3.setText(buttons.get(1).title);
							mBtn_tipView_left_dialog_3.setVisibility(View.VISIBLE);
							mBtn_tipView_right_dialog_3.setVisibility(View.VISIBLE);
							mView_line_middle_dialog_3.setVisibility(View.VISIBLE);
							break;
					}
					mRL_TipView_btn_dialog_3.setVisibility(View.VISIBLE);
				}else {
					mRL_TipView_btn_dialog_3.setVisibility(View.GONE);
				}
			}catch (Exception e){
				mRL_TipView_btn_dialog_3.setVisibility(View.GONE);
			}

			mRL_TipView_dialog_3.setVisibility(View.VISIBLE);
		}
	}

	public void hideDialog_tipView_dialog_3() {
		if (mRL_TipView_dialog_3 != null) {
			mRL_TipView_dialog_3.setVisibility(View.GONE);
		}
		isShow_RL_tipView_dialog_3 = false;
	}



	//tip view --------------------------------------------------
	private void hideAllTipView() {
		// Hides all seven tips in turn; the container itself is left as is, since only
		// hideCustomerTipViewParentView hides it.
		hideTV_tipView_TV();
		hideLL_tipView_SmallImg();
		hideIMg_tipView_BigImg();
		hideLL_tipView_TvImg();
		hideDialog_tipView_dialog_1();
		hideDialog_tipView_dialog_2();
		hideDialog_tipView_dialog_3();
		if(myTipViewHandle != null){
			// A null token removes every pending message and callback on the handler.
			myTipViewHandle.removeCallbacksAndMessages(null);
		}
	}

	// identity scale animation used only as a timer for how long a tip stays visible
	private void initMyTipViewScaleAnimation(int time){
		if(mCommonScaleAnimation!=null){
			// The old timer is dropped without its end, which would hide the tip now shown.
			mCommonScaleAnimation.setAnimationListener(null);
			if(!mCommonScaleAnimation.hasEnded()){
				mCommonScaleAnimation.cancel();
			}
			mCommonScaleAnimation.reset();
			mCommonScaleAnimation=null;
		}
		// Created only if missing; one listener serves every timer.
		if(mMyScaleAnimationListener == null){
			mMyScaleAnimationListener = new MyScaleAnimationListener();
		}
		// Scales from 1 to 1 on both axes, so the view never changes size and only the duration
		// matters.
		mCommonScaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f);
		mCommonScaleAnimation.setFillAfter(true);
		mCommonScaleAnimation.setAnimationListener(mMyScaleAnimationListener);
		// setDuration takes milliseconds.
		mCommonScaleAnimation.setDuration(time);
	}

	/**
	 * The static flag skips the visibility call when the container is already marked shown.
	 */
	private void showCustomerTipViewParantView(){
		if(!isTipViewContainerShow){
			isTipViewContainerShow = true;
			mRLTipViewContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs after a timer end or a dialog button click; the container stays while any tip flag is
	 * set.
	 */
	private void hideCustomerTipViewParentView(){
		if(!isShow_TV_tipView_tv
				&& !isShow_ll_tipView_small_img
				&& !isShow_IV_tipView_big_img
				&& !isShow_ll_tipView_img_and_tv
				&& !isShow_RL_tipView_dialog_2
				&& !isShow_RL_tipView_dialog_3
				&& !isShow_RL_tipView_dialog_1
				){
			mRLTipViewContainer.setVisibility(View.GONE);
			isTipViewContainerShow = false;
		}
	}

	/**
	 * Handler bound to the looper passed in, here the main looper; handleMessage only defers to
	 * Handler's default.
	 */
	private static class MyTipViewHandle extends Handler {
		public MyTipViewHandle(Looper lp) {
			super(lp);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * End listener shared by every timer; as an inner class it reads and clears the tip fields of
	 * its own instance.
	 */
	private class MyScaleAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			LogWriter.i("TipMessageUtils", "------'onAnimationEnd----");
			// Hides every flagged timed tip, not only the one the timer was attached to; dialogs
			// are left alone.
			if(isShow_TV_tipView_tv){
				try{mTV_tipView_tv.clearAnimation();}catch (Exception e){}
				mTV_tipView_tv.setVisibility(View.GONE);
				isShow_TV_tipView_tv = false;
			}
			if(isShow_ll_tipView_small_img){
				try{mLL_tipView_small_img.clearAnimation();}catch (Exception e){}
				mLL_tipView_small_img.setVisibility(View.GONE);
				isShow_ll_tipView_small_img = false;
			}
			if(isShow_IV_tipView_big_img){
				try{mIV_tipView_big_img.clearAnimation();}catch (Exception e){}
				mIV_tipView_big_img.setVisibility(View.GONE);
				isShow_IV_tipView_big_img = false;
			}
			if(isShow_ll_tipView_img_and_tv){
				try{mLL_tipView_img_and_tv.clearAnimation();}catch (Exception e){}
				mLL_tipView_img_and_tv.setVisibility(View.GONE);
				isShow_ll_tipView_img_and_tv = false;
			}
			// Requested before the container check; the container is hidden only when
			// getHandingStatus returns false and every tip flag is clear.
			showNextMessage();
			if(!TipMessageQueueManager.getInstance().getHandingStatus()){
				hideCustomerTipViewParentView();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * The return value of getNextMessage is not used here.
	 */
	private void showNextMessage() {
		TipMessageQueueManager.getInstance().getNextMessage();
	}



	/**
	 * Every click first hides all tips and clears the handler, so the clicked tip and any others
	 * close before a link runs.
	 */
	@Override
	public void onClick(View v) {
		LogWriter.i("TipMessageUtils", "-----------onClick----");
		hideAllTipView();
		// With no recorded message nothing opens, and the method returns before any container
		// check.
		if(mCurrentMessage == null){
			LogWriter.i("TipMessageUtils", "-----------onClick----message is null ");
			return;
		}
		switch (v.getId()) {
			// The four timed tips open the message's own jump link with an empty title, only when
			// that link is non-empty; they do not request the next message here.
			case R.id.tv_tip_tv:
				if(!TextUtils.isEmpty(mCurrentMessage.jump)) {
					LinkUtil.handleLink(mContext, mCurrentMessage.jump, "");
				}
				break;
			case R.id.ll_tip_small_img:
				if(!TextUtils.isEmpty(mCurrentMessage.jump)) {
					LinkUtil.handleLink(mContext, mCurrentMessage.jump, "");
				}
				break;
			case R.id.iv_tip_big_img:
				if(!TextUtils.isEmpty(mCurrentMessage.jump)) {
					LinkUtil.handleLink(mContext, mCurrentMessage.jump, "");
				}
				break;
			case R.id.ll_tip_tt_and_img:
				if(!TextUtils.isEmpty(mCurrentMessage.jump)) {
					LinkUtil.handleLink(mContext, mCurrentMessage.jump, "");
				}
				break;

			case R.id.tv_tip_left_dialog_1:
			case R.id.tv_tip_left_dialog_2:
			case R.id.tv_tip_left_dialog_3:
				// Left uses the first button entry; the size check covers a message with no
				// buttons.
				if(mCurrentMessage != null && mCurrentMessage.buttons != null && mCurrentMessage.buttons.size() > 0) {
					LinkUtil.handleLink(mContext, mCurrentMessage.buttons.get(0).jump, mCurrentMessage.buttons.get(0).title);
				}
				// Dialog clicks always move the queue on, whether or not a link was opened.
				showNextMessage();
				if(!TipMessageQueueManager.getInstance().getHandingStatus()){
					hideCustomerTipViewParentView();
				}
				break;
			case R.id.tv_tip_right_dialog_1:
			case R.id.tv_tip_right_dialog_2:
			case R.id.tv_tip_right_dialog_3:
				// Right needs at least two entries, matching the two-button layout.
				if(mCurrentMessage != null && mCurrentMessage.buttons != null && mCurrentMessage.buttons.size() > 1) {
					LinkUtil.handleLink(mContext, mCurrentMessage.buttons.get(1).jump, mCurrentMessage.buttons.get(1).title);
				}
				showNextMessage();
				if(!TipMessageQueueManager.getInstance().getHandingStatus()){
					hideCustomerTipViewParentView();
				}
				break;
			case R.id.tv_tip_center_dialog_1:
			case R.id.tv_tip_center_dialog_2:
			case R.id.tv_tip_center_dialog_3:
				// Center, shown for a single entry, also uses the first button.
				if(mCurrentMessage != null && mCurrentMessage.buttons != null && mCurrentMessage.buttons.size() > 0) {
					LinkUtil.handleLink(mContext, mCurrentMessage.buttons.get(0).jump, mCurrentMessage.buttons.get(0).title);
				}
				showNextMessage();
				if(!TipMessageQueueManager.getInstance().getHandingStatus()){
					hideCustomerTipViewParentView();
				}
				break;
			// Clicks on any other view do nothing beyond hiding the tips.
			default:
				break;
		}
	}
}
