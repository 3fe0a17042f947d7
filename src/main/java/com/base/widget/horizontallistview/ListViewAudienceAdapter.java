/*
 * Feeds a horizontal list of room audience. Each User entry becomes an avatar cell with follow,
 * on-line and own-seat badges, and any other entry becomes a header cell showing a head count.
 * Seat figures come in through setRoomCountMessage before views are built, or go straight to the
 * header later through setAudienceCount. Seat locking runs from setImageAvatarByPosition through
 * showGiftAnimation: it plays a lock or unlock animation on the avatar found by its position tag,
 * then flips the User's locked flag, redraws, and asks LivePresent to apply the change.
 * setItemLockAndUnLock flips the flag back if that request reports an error.
 */
package com.base.widget.horizontallistview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.host.HostApplication;
import com.base.http.JSONResponse;
import com.base.utils.UIUtils;
import com.base.widget.RoundedImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.priviren.adapter.AudienceAdapter;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.LivePresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.PersionCount;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListViewAudienceAdapter extends BaseAdapter {

	/**
	 * Mixed rows: User objects are seats, and anything else is drawn as the header. The lock
	 * callbacks write back into this same list by position.
	 */
	List<Object> data;
	private boolean isCreator = false;
	private String liveId = "";
	private Context context;
	/**
	 * Header mode: 2 shows a plain count, and any other value applies the seat and lock
	 * arithmetic.
	 */
	private int type = 0;
	private LiveInfo liveInfo;
	/**
	 * Length in milliseconds of the lock animation last started in showGiftAnimation; it is reset
	 * to 0 on each final image.
	 */
	int duration = 0;
	/**
	 * Keeps the given list itself, so getData and the caller see the same rows.
	 */
	public ListViewAudienceAdapter(List<Object> data, Context context,int type, LiveInfo liveInfo) {
        this.data = data;
        this.context = context;
   		this.type = type;
   		this.liveInfo = liveInfo;
    }
	public void setLiveIdAndIsCreator(String liveId, boolean isCreator) {
		this.liveId = liveId;
		this.isCreator = isCreator;
	}
	public boolean getCreater() {
		return isCreator;
	}

	public List<Object> getData() {
		return data;
	}
	/**
	 * Seat figures used by the header when type is not 2. They stay 0 until setRoomCountMessage
	 * runs, and a seat count of 0 makes any non-negative head count read as full.
	 */
	private int totalCount = 0;
	private int roomSeatCount = 0;
	private int roomLockedCount = 0;
	public void setRoomCountMessage(int totalCount, int roomSeatCount, int roomLockedCount) {
		this.totalCount = totalCount;
		this.roomSeatCount = roomSeatCount;
		this.roomLockedCount = roomLockedCount;
	}
	
	/**
	 * Swaps in the caller's list by reference; it does not request a redraw itself.
	 */
	public void setRoomUserInfo(List<Object> data) {
		if (this.data == null) this.data = new ArrayList<>();
		this.data = data;
	}
	
	
	@Override
	public int getCount() {
		return null == data ? 0 : data.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return null == data ? null : data.get(position);
	}

	/**
	 * Any non-User entry, including null, maps to the header type; data must be non-null here
	 * because it is read without a check.
	 */
	@Override
	public int getItemViewType(int position) {
		Object o = data.get(position);
		if (o instanceof User)
			return AudienceAdapter.ITEM_TYPE.ITEM_TYPE_DEFAULT.ordinal();
		else
			return AudienceAdapter.ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// BaseAdapter reports a single view type unless getViewTypeCount is overridden, so a
		// recycled convertView may carry the other holder; each branch checks the tag's class and
		// inflates afresh on a mismatch.
		int viewType = getItemViewType(position);
		AudienceViewHolder audienceViewHolder = null;
		HeaderViewHolder headerViewHolder = null;
		if (null == convertView) {
			if (viewType == AudienceAdapter.ITEM_TYPE.ITEM_TYPE_DEFAULT.ordinal()) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.cell_audience, parent, false);
				audienceViewHolder = new AudienceViewHolder();
				audienceViewHolder.iv_avatar = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_avatar);
				audienceViewHolder.iv_followed = (ImageView) convertView.findViewById(R.id.iv_followed);
				audienceViewHolder.iv_item_mine = (ImageView) convertView.findViewById(R.id.iv_item_mine);
				audienceViewHolder.iv_line_status = (ImageView) convertView.findViewById(R.id.iv_line_status);
				// The tag encodes the position so setImageAvatarByPosition can find this avatar
				// with findViewWithTag; it is rewritten on every reuse so it follows the row now
				// shown.
				audienceViewHolder.iv_avatar.setTag("iv_avatar_position_"+position);
				convertView.setTag(audienceViewHolder);
			} else if (viewType == AudienceAdapter.ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.cell_audience_header, parent, false);
				headerViewHolder = new HeaderViewHolder();
				headerViewHolder.persion_count = (TextView) convertView
						.findViewById(R.id.tv_cell_persion_count);
				// Fixed tag that setAudienceCount looks up to rewrite the header text without a
				// full redraw.
				headerViewHolder.persion_count.setTag("iv_avatar_position_totalCount");
				convertView.setTag(headerViewHolder);
			}
		} else {
			if (viewType == AudienceAdapter.ITEM_TYPE.ITEM_TYPE_DEFAULT.ordinal()) {
				Object obj = convertView.getTag();
				if (obj instanceof AudienceViewHolder) {
					audienceViewHolder = (AudienceViewHolder) convertView
							.getTag();
					audienceViewHolder.iv_avatar.setTag("iv_avatar_position_"+position);
				} else {
					convertView = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.cell_audience, parent, false);
					audienceViewHolder = new AudienceViewHolder();
					audienceViewHolder.iv_avatar = (SimpleDraweeView) convertView
							.findViewById(R.id.iv_avatar);
					audienceViewHolder.iv_followed = (ImageView) convertView.findViewById(R.id.iv_followed);
					audienceViewHolder.iv_item_mine = (ImageView) convertView.findViewById(R.id.iv_item_mine);
					audienceViewHolder.iv_line_status = (ImageView) convertView.findViewById(R.id.iv_line_status);
					audienceViewHolder.iv_avatar.setTag("iv_avatar_position_"+position);
					convertView.setTag(audienceViewHolder);
				}
			} else if (viewType == AudienceAdapter.ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
				Object obj = convertView.getTag();
				if (obj instanceof HeaderViewHolder) {
					headerViewHolder = (HeaderViewHolder) convertView.getTag();
					headerViewHolder.persion_count.setTag("iv_avatar_position_totalCount");
				} else {
					convertView = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.cell_audience_header, parent, false);
					headerViewHolder = new HeaderViewHolder();
					headerViewHolder.persion_count = (TextView) convertView
							.findViewById(R.id.tv_cell_persion_count);
					headerViewHolder.persion_count.setTag("iv_avatar_position_totalCount");
					convertView.setTag(headerViewHolder);
				}
			}
		}
		if (audienceViewHolder != null && viewType == AudienceAdapter.ITEM_TYPE.ITEM_TYPE_DEFAULT.ordinal()) {
			User itemuser = (User) data.get(position);
			if (TextUtils.equals(itemuser.uid, UserMgr.getInstance().getUid())) {
				refershMineImg(audienceViewHolder.iv_item_mine, itemuser);
			} else {
				audienceViewHolder.iv_item_mine.setVisibility(View.GONE);
			}
			// confStatus 1 shows the on-line icon and hides the own-seat badge, so the two never
			// show together; gender 1 picks the female drawable, any other value the male one.
			if (itemuser.confStatus == 1) {
				audienceViewHolder.iv_line_status.setVisibility(View.VISIBLE);
				if (TextUtils.equals(itemuser.uid, UserMgr.getInstance().getUid())) {
					audienceViewHolder.iv_item_mine.setVisibility(View.GONE);
				}
				if (itemuser.gender==1) {
					audienceViewHolder.iv_line_status.setImageResource(R.drawable.hh_live_line_female);
				} else {
					audienceViewHolder.iv_line_status.setImageResource(R.drawable.hh_live_line_male);
				}
			} else {
				audienceViewHolder.iv_line_status.setVisibility(View.GONE);
			}
			// The followed badge needs a non-empty uid, isFollowed set, and someone other than the
			// current user; the empty check comes first so equals is not called on a null uid.
			if (TextUtils.isEmpty(itemuser.uid) || (!itemuser.isFollowed) || (itemuser.uid.equals(UserMgr.getInstance().getUid()))) {
				audienceViewHolder.iv_followed.setVisibility(View.GONE);
			} else {
				audienceViewHolder.iv_followed.setVisibility(View.VISIBLE);
				if (itemuser.gender==1) {
					audienceViewHolder.iv_followed.setImageResource(R.drawable.hh_live_following_female);
				} else {
					audienceViewHolder.iv_followed.setImageResource(R.drawable.hh_live_following_male);
				}
			}
			FrescoParam fp = new FrescoParam(itemuser.avatar);
			// 如果房间锁着。显示锁
			if (itemuser.isRoomPositionLocked()) {
				// The lock picture serves as both placeholder and failure image, so a locked seat
				// shows the lock whatever the avatar URL does.
				fp.DefaultImageID = RoundedImageView.getLockedHeaderAvatar();
				fp.setFailsImage(RoundedImageView.getLockedHeaderAvatar());
			} else {
				fp.DefaultImageID = RoundedImageView.getDefaultHeaderAvatar(itemuser);
				fp.setFailsImage(RoundedImageView.getFailsHeaderAvatar());
			}
			FrescoImageHelper
					.getImage(fp,audienceViewHolder.iv_avatar);
		} else if (2!=type && headerViewHolder!=null &&  viewType == AudienceAdapter.ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
			// Example: 5 present, 2 locked and 8 seats gives 7, which is below 8, so the locks are
			// taken off again and the cell shows 5人. With 6 present the sum reaches 8 and the cell
			// shows the full-room text, so locked seats only count when they complete the room.
			String s;
			Object o = data.get(position);
			int sizeTotal;
			if (null != o && o instanceof PersionCount) {
				sizeTotal = ((PersionCount)o).count;
			} else {
				sizeTotal = totalCount;
			}
			sizeTotal += roomLockedCount;
			//如果总人数小于房间总数，则不显示锁
			if (sizeTotal < roomSeatCount) {
				sizeTotal -= roomLockedCount;
			}
			s = sizeTotal >= roomSeatCount ? "满员" : String.valueOf(sizeTotal) + "人";
			headerViewHolder.persion_count.setText(s);
		} else if (2==type && headerViewHolder!=null && viewType == AudienceAdapter.ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
			// This mode ignores the seat figures; without a PersionCount row it counts every list
			// entry, the header row included.
			Object o = data.get(position);
			if (null != o && o instanceof PersionCount) {
				PersionCount u = ((PersionCount) o);
				headerViewHolder.persion_count.setText(u.count + "人");
			} else {
				headerViewHolder.persion_count.setText(data.size() + "人");
			}
		}
		return convertView;
	}
	
	/**
	 * Shows the own-seat badge: gender 0 selects the male background, and any other value the
	 * female one.
	 */
	private void refershMineImg(ImageView imageView,User u) {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.ic_launcher);
		if (u.gender==0) {
			imageView.setImageResource(R.drawable.bg_item_mine_male);
		} else {
			imageView.setImageResource(R.drawable.bg_item_mine_female);
		}
	}
	
	/**
	 * Acts only if mView currently holds the avatar tagged for this position. It picks the image
	 * the avatar returns to after the animation: a generic default when unlocking, the lock
	 * picture when locking.
	 */
	public void setImageAvatarByPosition(View mView, int position,
			boolean unlock, String liveId) {
		if (mView==null) return;
		View imageView = mView.findViewWithTag("iv_avatar_position_"+position);
		if (imageView != null) {
			FrescoParam fp = new FrescoParam();
			if (unlock) {
				fp.DefaultImageID = RoundedImageView.getDefaultHeaderAvatar(null);
				fp.setFailsImage(RoundedImageView.getFailsHeaderAvatar());
			} else {
				fp.DefaultImageID = RoundedImageView.getLockedHeaderAvatar();
				fp.setFailsImage(RoundedImageView.getLockedHeaderAvatar());
			}
			showGiftAnimation((SimpleDraweeView)imageView,unlock,fp,liveId,position);
		}
	}

	/**
	 * Swaps the avatar for the lock or unlock animation. When that animation ends, or at once if
	 * it has no duration, the User's locked flag becomes the opposite of unlock, the list redraws,
	 * the avatar reloads from param, and the server call goes out.
	 */
	private void showGiftAnimation(final SimpleDraweeView simpleDraweeView,final boolean unlock,final FrescoParam param,final String liveId,final int position){
	String lockStr="res://"+HostApplication.getInstance().getPackageName()+"/"+R.drawable.hh_live_lock_mg;
	String unLockStr="res://"+HostApplication.getInstance().getPackageName()+"/"+R.drawable.hh_live_unlock_mg;
		Uri uri = Uri.parse(unlock?unLockStr:lockStr);
		ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id,
					ImageInfo imageInfo, final Animatable animatable) {
				duration	=	0;
				boolean isSendLockAndUnLock	=	true;
				if (animatable != null) {
					// play the animation only once
					try {
						// Writes the drawable's private loop counter through reflection so it
						// plays once; if this fails, the exception is ignored and the animation
						// keeps its own loop setting.
						Field mTotalLoops = AbstractAnimatedDrawable.class.getDeclaredField("mTotalLoops");
						mTotalLoops.setAccessible(true);
						mTotalLoops.set(animatable, 1);
					}catch (Exception e){

					}
					try {
						// Started by hand because the controller below turns autoplay off, which
						// lets the loop count be set first.
						animatable.start();
						if (animatable instanceof AbstractAnimatedDrawable) {
							AbstractAnimatedDrawable abs = (AbstractAnimatedDrawable) animatable;
							duration = abs.getDuration();
						}
						// A positive duration defers the seat change until the animation has
						// played, and clearing the flag skips the immediate path below.
						if (duration>0) {
							isSendLockAndUnLock	=	false;
							// This Handler binds to the looper of the thread running the callback.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									animatable.stop();
									// The row is read when the task runs, so it is whatever item
									// sits at this position after the delay, or none once the list
									// no longer holds a user there.
									User mUser	=	userAt(position);
									if (mUser!=null) {
										mUser.setRoomPositionLocked(!unlock);
										data.set(position, mUser);
										notifyDataSetChanged();
									}
									FrescoImageHelper.getImage(param, simpleDraweeView);
									// The request goes out only after the local flag and picture
									// already show the change.
									setItemLockAndUnLock(liveId, unlock, position);
								}
							}, duration);
						} else {
							isSendLockAndUnLock	=	true;
						}
					}catch (Exception e){
					}
				}
				// Taken when there is no animatable, when the duration is 0, or when starting it
				// threw, so the seat change then happens at once.
				if (isSendLockAndUnLock) {
					User mUser	=	userAt(position);
					if (mUser!=null) {
						mUser.setRoomPositionLocked(!unlock);
						data.set(position, mUser);
						notifyDataSetChanged();
					}
					FrescoImageHelper.getImage(param, simpleDraweeView);
					setItemLockAndUnLock(liveId, unlock, position);
				}
			}
		};

		// setOldController lets Fresco reuse the view's existing controller; the listener fires
		// once the animated image is ready.
		PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setAutoPlayAnimations(false)
				.setOldController(simpleDraweeView.getController());

		DraweeController controller = controllerBuilder.setControllerListener(controllerListener).build();
		simpleDraweeView.setController(controller);
	}

	/** The user at position, or null once the list no longer holds a user there. */
	private User userAt(int position) {
		// The size check makes a shortened list yield null instead of throwing.
		return position < data.size() && data.get(position) instanceof User ? (User) data.get(position) : null;
	}

	/**
	 * On a non-zero errCode it sets the seat back to its state before the change, locked after a
	 * failed unlock and open after a failed lock, then redraws; code 502 also shows the server
	 * message for 3000 ms. Errors from a missing row or a non-User entry are swallowed.
	 */
	private void setItemLockAndUnLock(String liveId, final boolean unLock,final  int position) {
		LivePresent.getInstance().setLockLiveSet(liveId, unLock,
				new JSONResponse() {
					@Override
					public void onJsonResponse(JSONObject json, int errCode,
							String msg, boolean cached) {
						if (errCode != 0) {
							try {
								User mUser	=	(User)data.get(position);
								if (mUser!=null) {
									mUser.setRoomPositionLocked(unLock);
									data.set(position, mUser);
								}
								notifyDataSetChanged();
								if (errCode == 502) {
									UIUtils.makeMiddleToastText(context,
											msg, 3000L);
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}

	/**
	 * This uses the same locked-seat arithmetic as the header in getView, with spaces around "人".
	 * Nothing is shown if the header row is not currently laid out in mView.
	 */
	public void setAudienceCount(View mView,int itotalCount,int iroomLockedCount,
			int iroomSeatCount) {
		if (mView == null)
			return;
		TextView mTotalCountView = (TextView) mView
				.findViewWithTag("iv_avatar_position_totalCount");
		// Example: 3 present, 1 locked and 4 seats sums to 4, which is not below 4, so the text is
		// the full-room one. With 2 present, the sum of 3 is below 4 and the text becomes 2 with
		// the spaced 人.
		int sizeTotal = itotalCount;
		sizeTotal += iroomLockedCount;
		if (sizeTotal < iroomSeatCount) {
			sizeTotal -= iroomLockedCount;
		}
		String s = sizeTotal >= iroomSeatCount ? "满员" : String.valueOf(sizeTotal)
				+ " 人 ";
		if (mTotalCountView != null) {
			mTotalCountView.setText(s);
		}
	}

	/** 头像显示样式 **/
	class AudienceViewHolder {
		/**
		 * Views are looked up once per inflated cell and kept in its tag, so recycled cells skip
		 * findViewById.
		 */
		private ImageView iv_followed;
		private ImageView iv_line_status;
		private ImageView iv_item_mine;
		private SimpleDraweeView iv_avatar;
	}

	/** 文字显示样式 **/
	class HeaderViewHolder {
		private TextView persion_count;
	}
}
