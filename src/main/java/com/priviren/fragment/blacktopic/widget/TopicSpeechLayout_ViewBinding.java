/*
 * Connects a TopicSpeechLayout to its twenty child views. The constructor looks up each child by
 * id under source and casts it to its field's type, and ten of them also get a click listener
 * forwarding to target.onClick. If a child is missing or has the wrong type, an
 * IllegalStateException is thrown partway through, so any fields assigned before that point stay
 * set. unbind clears the twenty fields, detaches the ten listeners through the views kept in this
 * class and then clears target. It works only once.
 */
package com.priviren.fragment.blacktopic.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.widget.SubjectProgressBar;
import com.base.widget.voicebar.view.VoiceScrollBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wmlives.heihei.R;

/**
 * Binds a subject cell's children; the title, avatar and action buttons call onClick.
 */
public class TopicSpeechLayout_ViewBinding<T extends TopicSpeechLayout> implements Unbinder {
  /**
   * The bound view, non-null from construction until unbind clears it.
   */
  protected T target;

  /**
   * These ten fields keep the children that got a listener; unbind reads them to remove each
   * listener even though target's matching fields are already null by then.
   */
  private View btnPlayView;

  private View ivAvatarView;

  private View tvTitleView;

  private View btnTopicLikeView;

  private View btnTopicGiftView;

  private View btnTopicReplayView;

  private View btnTopicShareView;

  private View btnTopicDeleteView;

  private View btnRenameView;

  private View btnTopicDueView;

  /**
   * Annotated to run on the UI thread; it only reads source's tree and writes target's fields.
   */
  @UiThread
  public TopicSpeechLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The cast to SubjectProgressBar is checked, so this id must name a view of that class or a
    // subclass in the layout.
    target.progressBar_subject = Utils.findRequiredViewAsType(source, R.id.progressBar_subject, "field 'progressBar_subject'", SubjectProgressBar.class);
    target.rl_topic_speech = Utils.findRequiredViewAsType(source, R.id.rl_topic_speech, "field 'rl_topic_speech'", RelativeLayout.class);
    target.voice_animation = Utils.findRequiredViewAsType(source, R.id.voice_animation, "field 'voice_animation'", VoiceScrollBar.class);
    // Found untyped first because the same view is stored in target, kept in btnPlayView and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btn_play' and method 'onClick'");
    target.btn_play = Utils.castView(view, R.id.btn_play, "field 'btn_play'", ImageView.class);
    btnPlayView = view;
    // Each listener is a separate anonymous DebouncingOnClickListener, but the debounce state they
    // use is shared, so a tap on one button shortly after a tap on another can be dropped until
    // the main thread runs the reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so target.onClick has to branch on its id to tell the ten
        // buttons apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar' and method 'onClick'");
    target.iv_avatar = Utils.castView(view, R.id.iv_avatar, "field 'iv_avatar'", SimpleDraweeView.class);
    ivAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_followed = Utils.findRequiredViewAsType(source, R.id.iv_followed, "field 'iv_followed'", ImageView.class);
    // Bound only as a TextView field with no listener, so clicks on it never reach onClick through
    // this class.
    target.btn_topic_listen = Utils.findRequiredViewAsType(source, R.id.btn_topic_listen, "field 'btn_topic_listen'", TextView.class);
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
    view = Utils.findRequiredView(source, R.id.btn_topic_replay, "field 'btn_topic_replay' and method 'onClick'");
    target.btn_topic_replay = Utils.castView(view, R.id.btn_topic_replay, "field 'btn_topic_replay'", ImageView.class);
    btnTopicReplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_topic_share, "field 'btn_topic_share' and method 'onClick'");
    target.btn_topic_share = Utils.castView(view, R.id.btn_topic_share, "field 'btn_topic_share'", ImageView.class);
    btnTopicShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_topic_delete, "field 'btn_topic_delete' and method 'onClick'");
    target.btn_topic_delete = Utils.castView(view, R.id.btn_topic_delete, "field 'btn_topic_delete'", ImageView.class);
    btnTopicDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rename, "field 'btn_rename' and method 'onClick'");
    target.btn_rename = Utils.castView(view, R.id.btn_rename, "field 'btn_rename'", ImageView.class);
    btnRenameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_probate = Utils.findRequiredViewAsType(source, R.id.iv_probate, "field 'iv_probate'", SimpleDraweeView.class);
    target.tv_gift_count = Utils.findRequiredViewAsType(source, R.id.tv_gift_count, "field 'tv_gift_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_topic_due, "field 'btn_topic_due' and method 'onClick'");
    target.btn_topic_due = Utils.castView(view, R.id.btn_topic_due, "field 'btn_topic_due'", ImageView.class);
    btnTopicDueView = view;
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
    // target doubles as the "already unbound" flag: after the first call it is null and this
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field drops target's references into the view tree.
    target.progressBar_subject = null;
    target.rl_topic_speech = null;
    target.voice_animation = null;
    target.btn_play = null;
    target.iv_avatar = null;
    target.tv_nickname = null;
    target.tv_time = null;
    target.tv_title = null;
    target.iv_followed = null;
    target.btn_topic_listen = null;
    target.btn_topic_like = null;
    target.tv_like_count = null;
    target.btn_topic_gift = null;
    target.btn_topic_replay = null;
    target.btn_topic_share = null;
    target.btn_topic_delete = null;
    target.btn_rename = null;
    target.iv_probate = null;
    target.tv_gift_count = null;
    target.btn_topic_due = null;

    // Listeners are removed after the fields are cleared; this order is possible only because
    // these private copies of the views stay set until each one has been handled.
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    btnTopicLikeView.setOnClickListener(null);
    btnTopicLikeView = null;
    btnTopicGiftView.setOnClickListener(null);
    btnTopicGiftView = null;
    btnTopicReplayView.setOnClickListener(null);
    btnTopicReplayView = null;
    btnTopicShareView.setOnClickListener(null);
    btnTopicShareView = null;
    btnTopicDeleteView.setOnClickListener(null);
    btnTopicDeleteView = null;
    btnRenameView.setOnClickListener(null);
    btnRenameView = null;
    btnTopicDueView.setOnClickListener(null);
    btnTopicDueView = null;

    // Done last, so the check at the top rejects any later call.
    this.target = null;
  }
}
