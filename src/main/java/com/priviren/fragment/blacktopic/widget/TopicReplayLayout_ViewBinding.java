/*
 * Connects a TopicReplayLayout to the children of its view tree. The constructor finds each
 * required child by id under source, casts it to the type of its field and stores it there. Seven
 * of these children also get a click listener that forwards to target.onClick. unbind reverses
 * both steps, must follow the constructor and may run only once. Views with a listener are also
 * kept in this class's own fields, so unbind can detach the listener after target's fields are set
 * to null.
 */
package com.priviren.fragment.blacktopic.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.widget.voicebar.view.VoiceScrollBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wmlives.heihei.R;

/**
 * Binds a reply row's children; the voice (ll_replay_layout), avatar, names and action buttons call
 * onClick.
 */
public class TopicReplayLayout_ViewBinding<T extends TopicReplayLayout> implements Unbinder {
  protected T target;

  /**
   * Each of these View fields holds a child that was given a click listener, so unbind can call
   * setOnClickListener(null) on it; children bound only as fields have no entry here.
   */
  private View ivAvatarView;

  private View btnTopicDeleteView;

  private View btnTopicLikeView;

  private View btnTopicGiftView;

  private View llReplayLayoutView;

  private View tvReplayNicknameView;

  private View btnTopicReplayView;

  @UiThread
  public TopicReplayLayout_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for each child that needs both a field and a listener, holding the
    // untyped view between lookup, cast and listener setup.
    View view;
    // findRequiredView throws IllegalStateException when no child has this id; the description
    // string goes into that message to name the field and method.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar' and method 'onClick'");
    // castView throws IllegalStateException if the found view is not a SimpleDraweeView, so a
    // changed layout fails at bind time.
    target.iv_avatar = Utils.castView(view, R.id.iv_avatar, "field 'iv_avatar'", SimpleDraweeView.class);
    ivAvatarView = view;
    // DebouncingOnClickListener drops further clicks until a reset it posts to the main thread
    // runs, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so target.onClick can tell the seven senders apart by id.
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call, for children that need a
    // field but no listener.
    target.iv_followed = Utils.findRequiredViewAsType(source, R.id.iv_followed, "field 'iv_followed'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_probate_creater = Utils.findRequiredViewAsType(source, R.id.iv_probate_creater, "field 'iv_probate_creater'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.btn_topic_delete, "field 'btn_topic_delete' and method 'onClick'");
    target.btn_topic_delete = Utils.castView(view, R.id.btn_topic_delete, "field 'btn_topic_delete'", ImageView.class);
    btnTopicDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_topic_like, "field 'btn_topic_like' and method 'onClick'");
    target.btn_topic_like = Utils.castView(view, R.id.btn_topic_like, "field 'btn_topic_like'", ImageView.class);
    btnTopicLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_like_count = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tv_like_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_topic_gift, "field 'btn_topic_gift' and method 'onClick'");
    target.btn_topic_gift = Utils.castView(view, R.id.btn_topic_gift, "field 'btn_topic_gift'", ImageView.class);
    btnTopicGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_gift_count = Utils.findRequiredViewAsType(source, R.id.tv_gift_count, "field 'tv_gift_count'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.voice_animation = Utils.findRequiredViewAsType(source, R.id.voice_animation, "field 'voice_animation'", VoiceScrollBar.class);
    target.tv_topic_listen = Utils.findRequiredViewAsType(source, R.id.tv_topic_listen, "field 'tv_topic_listen'", TextView.class);
    target.btn_play = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_replay_layout, "field 'll_replay_layout' and method 'onClick'");
    target.ll_replay_layout = Utils.castView(view, R.id.ll_replay_layout, "field 'll_replay_layout'", FrameLayout.class);
    llReplayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_replay_nickname, "field 'tv_replay_nickname' and method 'onClick'");
    target.tv_replay_nickname = Utils.castView(view, R.id.tv_replay_nickname, "field 'tv_replay_nickname'", TextView.class);
    tvReplayNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_probate_replay = Utils.findRequiredViewAsType(source, R.id.iv_probate_replay, "field 'iv_probate_replay'", SimpleDraweeView.class);
    target.ll_replay_info = Utils.findRequiredViewAsType(source, R.id.ll_replay_info, "field 'll_replay_info'", HorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_topic_replay, "field 'btn_topic_replay' and method 'onClick'");
    target.btn_topic_replay = Utils.castView(view, R.id.btn_topic_replay, "field 'btn_topic_replay'", ImageView.class);
    btnTopicReplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_avatar = null;
    target.iv_followed = null;
    target.tv_nickname = null;
    target.tv_time = null;
    target.iv_probate_creater = null;
    target.btn_topic_delete = null;
    target.btn_topic_like = null;
    target.tv_like_count = null;
    target.btn_topic_gift = null;
    target.tv_gift_count = null;
    target.tv_title = null;
    target.voice_animation = null;
    target.tv_topic_listen = null;
    target.btn_play = null;
    target.ll_replay_layout = null;
    target.tv_replay_nickname = null;
    target.iv_probate_replay = null;
    target.ll_replay_info = null;
    target.btn_topic_replay = null;

    // Each anonymous listener captured target, so removing it breaks the path from the view back
    // to target.
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    btnTopicDeleteView.setOnClickListener(null);
    btnTopicDeleteView = null;
    btnTopicLikeView.setOnClickListener(null);
    btnTopicLikeView = null;
    btnTopicGiftView.setOnClickListener(null);
    btnTopicGiftView = null;
    llReplayLayoutView.setOnClickListener(null);
    llReplayLayoutView = null;
    tvReplayNicknameView.setOnClickListener(null);
    tvReplayNicknameView = null;
    btnTopicReplayView.setOnClickListener(null);
    btnTopicReplayView = null;

    // A null target is what makes the next unbind throw at the check above.
    this.target = null;
  }
}
