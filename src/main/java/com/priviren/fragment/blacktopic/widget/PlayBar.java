/*
 * Shows a mini player bar for the subject held by the shared SubjectPlayUtils instance: a
 * play/pause button whose icon follows the speaker's gender, a nickname, and a line with the
 * length and title. On attach it registers its callback with that instance and reads the current
 * subject and playing flag, and it hides itself unless something is playing; on detach it
 * unregisters. Callback events replace the held subject and redraw the icon and texts. The play
 * button toggles playback through the shared instance, and the next button opens the detail
 * screen.
 */
package com.priviren.fragment.blacktopic.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.host.NavigationController;
import com.base.utils.StringUtils;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.model.User;
import com.wmlives.heihei.R;

public class PlayBar extends RelativeLayout {

  @BindView(R.id.btn_play)
  ImageView btnPlay;
  @BindView(R.id.tv_playbar_title)
  TextView tvPlaybarTitle;
  @BindView(R.id.tv_playbar_nickname)
  TextView tvPlaybarNickname;
  @BindView(R.id.btn_playbar_next)
  ImageView btnPlaybarNext;

  /**
   * Gender from the last refresh with a user; 1 picks the female icons and any other value the
   * male ones, and the error callback uses it to pick the idle icon.
   */
  private int lastGender = 0;

  /**
   * Receives events only between onAttachedToWindow and onDetachedFromWindow, where it is added to
   * and removed from the shared instance.
   */
  SubjectPlayUtils.SubjectPlayStatusCallback callback = new SubjectPlayUtils.SubjectPlayStatusCallback() {

    @Override
    public void onPlayCallback(Subjects subjects, int position) {
      if (subjects != null) {
        // Only a play event can show a hidden bar; pause and error leave visibility as it is.
        if (PlayBar.this.getVisibility() == View.GONE) {
          PlayBar.this.setVisibility(VISIBLE);
        }
        PlayBar.this.subjects = subjects;
        refresh(subjects.usersInfo, true);
        // Length 12 and title "Rain" give 12"  《Rain》; for an empty title the brackets are left
        // out.
        if (!StringUtils.isEmpty(subjects.title)) {
          tvPlaybarTitle.setText(subjects.length + "\"  《" + subjects.title + "》");
        } else {
          tvPlaybarTitle.setText(subjects.length + "\"  " + subjects.title);
        }
      }
    }

    @Override
    public void onPauseCallback(Subjects subjects) {
      PlayBar.this.subjects = subjects;
      // Passing false shows the play icon rather than the pause icon.
      refresh(subjects.usersInfo, false);
      if (!StringUtils.isEmpty(subjects.title)) {
        tvPlaybarTitle.setText(subjects.length + "\"  《" + subjects.title + "》");
      } else {
        tvPlaybarTitle.setText(subjects.length + "\"  " + subjects.title);
      }
    }

    @Override
    public void onPlayErrorCallback() {
      // Clears both texts and shows the idle play icon for the last gender, but keeps the held
      // subject, so the play button still acts on it.
      tvPlaybarNickname.setText("");
      tvPlaybarTitle.setText("");
      if (lastGender == 1) {
        btnPlay.setImageResource(R.drawable.hh_play_bar_playing_female);
      } else {
        btnPlay.setImageResource(R.drawable.hh_play_bar_playing_male);
      }
    }
  };

  private boolean openFromDueChat = false;

  public PlayBar(Context context) {
    super(context);
  }

  public PlayBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PlayBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
    // lastGender is still 0 here because no refresh has run yet, so the male play icon is shown.
    if (lastGender == 0) {
      btnPlay.setImageResource(R.drawable.hh_play_bar_playing_male);
    } else {
      btnPlay.setImageResource(R.drawable.hh_play_bar_playing_female);
    }
  }

  /**
   * playing true shows the pause icon. A null user clears only the nickname and
   * keeps the icon and lastGender.
   */
  private void refresh(Users user, boolean playing) {
    if (user != null) {
      tvPlaybarNickname.setText(user.displayName);
      // A result of 1 is treated as female, and every other result, 0 included, as male.
      int gender = User.parseGenderFromStr(user.gender);
      if (gender == 1) {
        tvPlaybarNickname.setTextColor(
            ContextCompat.getColor(getContext(), R.color.hh_color_female));
        if (playing) {
          btnPlay.setImageResource(R.drawable.hh_play_bar_pause_female);
        } else {
          btnPlay.setImageResource(R.drawable.hh_play_bar_playing_female);
        }
      } else {
        tvPlaybarNickname.setTextColor(
            ContextCompat.getColor(getContext(), R.color.hh_color_male));
        if (playing) {
          btnPlay.setImageResource(R.drawable.hh_play_bar_pause_male);
        } else {
          btnPlay.setImageResource(R.drawable.hh_play_bar_playing_male);
        }
      }
      lastGender = gender;
    } else {
      tvPlaybarNickname.setText("");
    }
  }

  public void setGoDetailEnable() {
    // Disables and hides the next button, while setHintMore only hides it.
    btnPlaybarNext.setEnabled(false);
    btnPlaybarNext.setVisibility(GONE);
  }

  public void setHintMore() {
    btnPlaybarNext.setVisibility(GONE);
  }

  public void setFromDueChat(boolean fromDueChat) {
    // Passed on to the detail screen when the next button is tapped.
    this.openFromDueChat = fromDueChat;
  }

  private Subjects subjects;

  @OnClick({ R.id.btn_playbar_next, R.id.btn_play })
  public void onClick(View v) {
    // Clicks are ignored until a subject has come from attach or from a callback.
    if (subjects == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.btn_play:
        // Pauses if the shared instance reports this subject as playing; otherwise it asks it to
        // play.
        if (SubjectPlayUtils.getInstance().isPlaying(subjects)) {
          SubjectPlayUtils.getInstance().pausePlayer(subjects);
        } else {
          SubjectPlayUtils.getInstance().playBar(subjects);
        }
        break;
      case R.id.btn_playbar_next:
        // A mainSubjectId of 0 falls back to the subject's own id, so with id 42 the detail screen
        // gets "42", and with mainSubjectId 7 it gets "7".
        NavigationController.gotoSubjectDetailFragment(getContext(),
            "" + (subjects.mainSubjectId == 0 ? subjects.id : subjects.mainSubjectId),
            openFromDueChat);

        break;

      default:
        break;
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    SubjectPlayUtils.getInstance().putSubjectPlayCallback(callback);
    // Replaces any subject held from before the view was detached.
    subjects = SubjectPlayUtils.getInstance().getPlaySubject();
    boolean playing = SubjectPlayUtils.getInstance().playing();
    // A paused or missing subject hides the bar, even if it was shown before the view was
    // detached.
    if (subjects != null && playing) {
      refresh(subjects.usersInfo, playing);
      setVisibility(VISIBLE);
      if (!StringUtils.isEmpty(subjects.title)) {
        tvPlaybarTitle.setText(subjects.length + "\"  《" + subjects.title + "》");
      } else {
        tvPlaybarTitle.setText(subjects.length + "\"  " + subjects.title);
      }
    } else {
      setVisibility(GONE);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the shared instance from calling into this view once it has left the window.
    SubjectPlayUtils.getInstance().removeSubjectPlayCallback(callback);
  }
}
