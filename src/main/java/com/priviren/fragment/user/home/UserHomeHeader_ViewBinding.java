/*
 * Connects a UserHomeHeader to its child views. The constructor finds each required view in source
 * by id, assigns it to the matching field, and puts debounced click listeners on the follow and
 * fan buttons that forward to target.onClick. unbind reverses all of this: it nulls every bound
 * field, detaches both listeners and clears target, so a second call throws. The two click views
 * are held only so unbind can reach them.
 */
package com.priviren.fragment.user.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wmlives.heihei.R;

public class UserHomeHeader_ViewBinding<T extends UserHomeHeader> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach its listener; fansClickView plays the same role for the fan
   * button.
   */
  private View followedClickView;

  private View fansClickView;

  @UiThread
  public UserHomeHeader_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view has the wrong type; the quoted text
    // names the field in that error.
    target.ivUserPicture = Utils.findRequiredViewAsType(source, R.id.iv_user_picture, "field 'ivUserPicture'", SimpleDraweeView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.ivProbate = Utils.findRequiredViewAsType(source, R.id.iv_probate, "field 'ivProbate'", ImageView.class);
    target.llUserNickname = Utils.findRequiredViewAsType(source, R.id.ll_user_nickname, "field 'llUserNickname'", LinearLayout.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvBlackPoint = Utils.findRequiredViewAsType(source, R.id.tv_black_point, "field 'tvBlackPoint'", TextView.class);
    target.tv_like_count = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tv_like_count'", TextView.class);
    target.tvView = Utils.findRequiredViewAsType(source, R.id.tv_view, "field 'tvView'", TextView.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.tvFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'tvFollowNum'", TextView.class);
    View view;
    // Found once and then cast, so the same View is both stored in the field and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_followed, "field 'btnFollowed' and method 'onClick'");
    target.btnFollowed = Utils.castView(view, R.id.btn_followed, "field 'btnFollowed'", LinearLayout.class);
    followedClickView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens the list only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSendNum = Utils.findRequiredViewAsType(source, R.id.tv_send_num, "field 'tvSendNum'", TextView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", LinearLayout.class);
    target.tvFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'tvFansNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_fans, "field 'btnFans' and method 'onClick'");
    target.btnFans = Utils.castView(view, R.id.btn_fans, "field 'btnFans'", LinearLayout.class);
    fansClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llUserInformation = Utils.findRequiredViewAsType(source, R.id.ll_user_information, "field 'llUserInformation'", LinearLayout.class);
    target.rlUserContent = Utils.findRequiredViewAsType(source, R.id.rl_user_content, "field 'rlUserContent'", RelativeLayout.class);
    target.rlUserInformation = Utils.findRequiredViewAsType(source, R.id.rl_user_information, "field 'rlUserInformation'", RelativeLayout.class);
    // Stored as a plain View, so only its presence is checked, not its type.
    target.viewAnimBg = Utils.findRequiredView(source, R.id.view_anim_bg, "field 'viewAnimBg'");
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", SimpleDraweeView.class);
    target.iv_followed = Utils.findRequiredViewAsType(source, R.id.iv_followed, "field 'iv_followed'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUserPicture = null;
    target.tvNickname = null;
    target.ivProbate = null;
    target.llUserNickname = null;
    target.tvLevel = null;
    target.tvBlackPoint = null;
    target.tv_like_count = null;
    target.tvView = null;
    target.llUserInfo = null;
    target.tvSign = null;
    target.tvFollowNum = null;
    target.btnFollowed = null;
    target.tvSendNum = null;
    target.btnSend = null;
    target.tvFansNum = null;
    target.btnFans = null;
    target.llUserInformation = null;
    target.rlUserContent = null;
    target.rlUserInformation = null;
    target.viewAnimBg = null;
    target.ivAvatar = null;
    target.iv_followed = null;

    // Each anonymous listener captures target, so detaching them stops the buttons from keeping
    // the header reachable.
    followedClickView.setOnClickListener(null);
    followedClickView = null;
    fansClickView.setOnClickListener(null);
    fansClickView = null;

    // Cleared last, after every use of target, so the guard above trips on the next call.
    this.target = null;
  }
}
