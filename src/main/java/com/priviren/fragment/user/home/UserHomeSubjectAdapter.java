/*
 * Shows one user's topics as RecyclerView rows. Each row has the topic's voice clip, up to two of
 * its replies, and a button that counts the replies not shown. The adapter keeps the subject list
 * and user map passed in by reference, so changes made by the fragment appear after
 * notifyDataSetChanged. onBindViewHolder fills each holder and asks the SubjectPlayUtils singleton
 * whether the topic or a reply is playing, which sets the voice animation. The holder's listener
 * sends play taps to that singleton; after a delete or a new reply, it edits the shared data and
 * redraws the whole list.
 */
package com.priviren.fragment.user.home;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.host.NavigationController;
import com.base.utils.UIUtils;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.blacktopic.api.TopicReplaySubjectControlListener;
import com.priviren.fragment.blacktopic.widget.TopicReplayLayout;
import com.priviren.fragment.blacktopic.widget.TopicSpeechLayout;
import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserHomeSubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppCompatActivity context;
    private ArrayList<Subjects> subjectses;
    /**
     * Maps a user id string to that user. Rows look users up with "" + id, so the keys must be the
     * ids written as decimal strings.
     */
    private HashMap<String, Users> usersHashMap;

    public UserHomeSubjectAdapter(AppCompatActivity context, ArrayList<Subjects> datas,
            HashMap<String, Users> users) {
        this.context = context;
        this.subjectses = datas;
        this.usersHashMap = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself when it lays it out.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_userhome_subject_item, parent, false);
        return new UserHomeSubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates this one holder type, so the check passes for every
        // holder this adapter builds.
        if (holder instanceof UserHomeSubjectViewHolder) {
            // setSubject runs first so that the holder's playable list (the topic followed by its
            // replies) matches this row. The fields set after it point the holder's callbacks at
            // this adapter and activity.
            Subjects data = subjectses.get(position);
            ((UserHomeSubjectViewHolder) holder).setSubject(data);
            ((UserHomeSubjectViewHolder) holder).subject = data;
            ((UserHomeSubjectViewHolder) holder).adapter = this;
            ((UserHomeSubjectViewHolder) holder).context = context;
            ((UserHomeSubjectViewHolder) holder).setTopicData(context, data, usersHashMap);
            ((UserHomeSubjectViewHolder) holder).tv_topic_item_title.setText(data.topic.getName());
            // A playing topic resumes its animation at the player's current position. Any other
            // row is set to stopped at 0, so each bind sets the animation state one way or the
            // other.
            if (SubjectPlayUtils.getInstance().isPlaying(data)) {
                int index = SubjectPlayUtils.getInstance().getPostition();
                ((UserHomeSubjectViewHolder) holder).setTopicAnimaitionStatus(true, index);
            } else {
                ((UserHomeSubjectViewHolder) holder).setTopicAnimaitionStatus(false, 0);
            }
            // The reply slots are filled in order. With zero replies both slots are hidden; with
            // one reply only the second slot is hidden. The setReply...Data methods make a slot
            // visible again, so a recycled holder shows the slot again when the new row needs it.
            if (data.replies.size() >= 1) {
                Subjects replayFirst = data.replies.get(0);
                ((UserHomeSubjectViewHolder) holder).setReplayFirstData(context, replayFirst, usersHashMap);
                if (SubjectPlayUtils.getInstance().isPlaying(replayFirst)) {
                    int index = SubjectPlayUtils.getInstance().getPostition();
                    ((UserHomeSubjectViewHolder) holder).setReplayFirstAnimaitionStatus(true, index);
                } else {
                    ((UserHomeSubjectViewHolder) holder).setReplayFirstAnimaitionStatus(false, 0);
                }
            } else {
                ((UserHomeSubjectViewHolder) holder).topReplayFirst.setVisibility(View.GONE);
            }

            if (data.replies.size() >= 2) {
                Subjects replaySecond = data.replies.get(1);
                ((UserHomeSubjectViewHolder) holder).setReplaySecondData(context, replaySecond, usersHashMap);
                if (SubjectPlayUtils.getInstance().isPlaying(replaySecond)) {
                    int index = SubjectPlayUtils.getInstance().getPostition();
                    ((UserHomeSubjectViewHolder) holder).setReplaySecondAnimaitionStatus(true, index);
                } else {
                    ((UserHomeSubjectViewHolder) holder).setReplaySecondAnimaitionStatus(false, 0);
                }
            } else {
                ((UserHomeSubjectViewHolder) holder).topReplaySecond.setVisibility(View.GONE);
            }

            // repliesTotal can exceed the number of replies loaded. For example, repliesTotal 5
            // with 2 loaded shows the button with 5 - 2 = 3 formatted into more_replay_format.
            // When the two counts are equal, the button is hidden.
            if (data.repliesTotal > data.replies.size()) {
                ((UserHomeSubjectViewHolder) holder).btnMoreReplay.setVisibility(View.VISIBLE);
                ((UserHomeSubjectViewHolder) holder).btnMoreReplay
                        .setText(Html.fromHtml(
                                String.format(context.getString(R.string.more_replay_format), "还有",
                                        "" + (data.repliesTotal - data.replies.size()), "条语音消息")));
            } else {
                ((UserHomeSubjectViewHolder) holder).btnMoreReplay.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return subjectses == null ? 0 : subjectses.size();
    }


    /**
     * Holds one row's views, the subject bound to that row, and a flat list of the subject and its
     * replies. The shared listener below uses this state to check play taps and to update the row
     * after edits.
     */
    static class UserHomeSubjectViewHolder extends RecyclerView.ViewHolder {
        UserHomeSubjectAdapter adapter;
        @BindView(R.id.btn_more_replay) TextView btnMoreReplay;
        @BindView(R.id.layout_topic) TopicSpeechLayout topiclayout;
        @BindView(R.id.layout_replay_first) TopicReplayLayout topReplayFirst;
        @BindView(R.id.layout_replay_second) TopicReplayLayout topReplaySecond;
        @BindView(R.id.tv_topic_item_title) TextView tv_topic_item_title;
        /**
         * Holds the topic followed by all of its replies and is rebuilt by setSubject.
         * onItemPlayClick only plays subjects found in this list.
         */
        private ArrayList<Subjects> list = new ArrayList<>();
        private AppCompatActivity context;
        Subjects subject;//用于布局局部刷新时，需要添加回复数据

        UserHomeSubjectViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setSubject(Subjects subject) {
            // The list is cleared first so a recycled holder drops the previous row's items before
            // the new ones are added.
            list.clear();
            list.add(subject);
            list.addAll(subject.replies);
            this.subject = subject;
        }

        /**
         * The topic's author is looked up by creatorId. If the id is not in the map, the layout
         * receives null.
         */
        public void setTopicData(AppCompatActivity context, Subjects subjects, HashMap<String, Users> usersHashMap) {
            topiclayout
                    .setData(subjects, usersHashMap.get("" + subjects.creatorId), context, playClickListener, 0);
        }

        public void setReplayFirstData(AppCompatActivity context, Subjects subjects,
                HashMap<String, Users> usersHashMap) {
            topReplayFirst.setVisibility(View.VISIBLE);
            // Replies look up their user by replyUserId, not by creatorId as the topic does.
            topReplayFirst.setData(subjects, usersHashMap.get("" + subjects.replyUserId), context, playClickListener);
        }

        public void setReplaySecondData(AppCompatActivity context, Subjects subjects,
                HashMap<String, Users> usersHashMap) {
            topReplaySecond.setVisibility(View.VISIBLE);
            topReplaySecond
                    .setData(subjects, usersHashMap.get("" + subjects.replyUserId), context, playClickListener);
        }

        /**
         * time is the player's current position, or 0 when stopped; it is passed straight to the
         * layout.
         */
        public void setTopicAnimaitionStatus(boolean play, int time) {
            topiclayout.setVoiceAnimation(play, time);
        }

        public void setReplayFirstAnimaitionStatus(boolean play, int time) {
            topReplayFirst.setVoiceAnimation(play, time);
        }

        public void setReplaySecondAnimaitionStatus(boolean play, int time) {
            topReplaySecond.setVoiceAnimation(play, time);
        }

        /**
         * 话题音频播放监听
         */
        private TopicReplaySubjectControlListener playClickListener = new TopicReplaySubjectControlListener() {

            @Override
            public void onItemPlayClick(Subjects subjects) {
                // Plays only the tapped clip. The one-item list built here puts the clip at index
                // 0 and holds no other replies. Subjects not in this row's list are ignored.
                if (subjects != null) {
                    if (list.contains(subjects)) {
                        List<Subjects> itemList = new ArrayList<>();
                        itemList.add(subjects);
                        SubjectPlayUtils.getInstance().initPlay(itemList, itemList.indexOf(subjects), false);
                    }
                }
            }

            @Override
            public void onTopicSubjectDeleteSuccess(Subjects subjects) {
                if (subjects != null) {
                    try {
                        // This removes the topic from the adapter's list and redraws every row.
                        adapter.subjectses.remove(subjects);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onReplaySubjectDeleteSuccess(Subjects subjects) {
                if (subjects != null) {
                    if (subject != null) {
                        try {
                            // After the reply is removed, setSubject rebuilds the playable list so
                            // the deleted clip can no longer be started; the full redraw follows.
                            subject.replies.remove(subjects);
                            setSubject(subject);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onCreateSubjectSuccess(SubjectDetailResult subjects) {
            }

            @Override
            public void onReplaySubjectSuccess(SubjectDetailResult subjects) {
                if (adapter != null) {
                    if (subjects != null && subject != null) {
                        // The reply is added only if it belongs to this row's topic. It goes in at
                        // index 0 so it fills the first reply slot, and the old first reply moves
                        // to the second slot. A toast then shows for 2000 ms.
                        if (subjects.subject.mainSubjectId == subject.id) {
                            subject.replies.add(0, subjects.subject);
                            setSubject(subject);
                            adapter.notifyDataSetChanged();
                            UIUtils.makeMiddleToastText(context, "发表成功", 2000L);
                        }
                    }
                }
            }
        };


        @OnClick({ R.id.btn_more_replay })
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_more_replay:
                    // Opens the detail screen for this row's topic. subject is set on each bind,
                    // so the id matches the row currently shown.
                    NavigationController.gotoSubjectDetailFragment(v.getContext(), subject.id + "", false);
                    break;
            }
        }
    }

}
