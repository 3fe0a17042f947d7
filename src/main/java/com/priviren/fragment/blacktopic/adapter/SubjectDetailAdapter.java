/*
 * Shows a topic's detail list: rows whose mainSubjectId is 0 become a TopicSpeechLayout title row,
 * and all others become a TopicReplayLayout reply row. The activity, topic, row list, user map and
 * control listener sit in static fields. Every instance and both holder classes therefore share
 * them, and constructing a new adapter replaces them for holders already bound. onBindViewHolder
 * gives each holder its position and this adapter. The holder's listener then uses them to start
 * playback of the shared list, insert a newly posted reply, or drop a deleted one and refresh.
 */
package com.priviren.fragment.blacktopic.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.utils.UIUtils;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.blacktopic.api.SubjectDetailControlListener;
import com.priviren.fragment.blacktopic.api.TopicReplaySubjectControlListener;
import com.priviren.fragment.blacktopic.widget.TopicReplayLayout;
import com.priviren.fragment.blacktopic.widget.TopicSpeechLayout;
import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;
import com.wmlives.heihei.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SubjectDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The weak reference does not keep the activity reachable, so get() can return null once it is
     * collected.
     */
    private static WeakReference<AppCompatActivity> weakReference;
    private static Subjects topicSubject;
    /**
     * Rows in display order, and the caller's own list object; the holders' listeners insert into
     * and remove from it directly.
     */
    private static List<Subjects> subjectses;
    /**
     * Users keyed by the decimal string of a user id, as built with "" + id in onBindViewHolder;
     * each new reply's users are merged in.
     */
    private static HashMap<String, Users> usersHashMap;
    /**
     * Chooses the title layout type: TOPIC_SPEECH_LAYOUT_TYPE_DUE when true, the default type
     * otherwise.
     */
    private boolean fromDue = false;
    /**
     * Told through onTopicDeleteSuccess when the topic shown in the title row is deleted.
     */
    private static WeakReference<SubjectDetailControlListener> detailControlListenerWeakReference;

    public SubjectDetailAdapter(AppCompatActivity context, Subjects data, List<Subjects> list
            , HashMap<String, Users> users, SubjectDetailControlListener detailControlListener , boolean fromDue) {
        weakReference = new WeakReference<>(context);
        topicSubject = data;
        subjectses = list;
        usersHashMap = users;
        detailControlListenerWeakReference = new WeakReference<>(detailControlListener);

        this.fromDue = fromDue;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: the topic itself, with mainSubjectId 0, gets ITEM_TYPE_TITLE's ordinal 0; a
        // reply with mainSubjectId 42 gets ITEM_TYPE_REPLAY's ordinal 1.
        Subjects data = subjectses.get(position);
        return data.mainSubjectId == 0 ? ITEM_TYPE.ITEM_TYPE_TITLE.ordinal() : ITEM_TYPE.ITEM_TYPE_REPLAY.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than the title ordinal falls to the reply branch; that layout's root view
        // is itself the TopicReplayLayout, hence the cast.
        if (viewType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subject_detail_speech_title, parent, false);
            viewHolder = new TopicSpeechViewHolder(view);
        } else {
            TopicReplayLayout replayLayout = (TopicReplayLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_speech_replay, parent, false);
            viewHolder = new TopicReplayViewHolder(replayLayout);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The creator is looked up with the id turned into a string; a missing key passes null as
        // the user.
        Subjects data = subjectses.get(position);
        // Position and adapter are stored so the holder's listener can later start playback from
        // this row and refresh the list.
        if (holder instanceof TopicSpeechViewHolder) {
            ((TopicSpeechViewHolder) holder).setData(data, usersHashMap.get("" + data.creatorId), weakReference.get() , fromDue);
            ((TopicSpeechViewHolder) holder).position = position;
            ((TopicSpeechViewHolder) holder).adapter = this;
            // The playing row animates from the player's current position. Every other row is
            // reset to not playing, so a recycled holder does not keep a previous row's animation.
            if (SubjectPlayUtils.getInstance().isPlaying(data)) {
                int index = SubjectPlayUtils.getInstance().getPostition();
                ((TopicSpeechViewHolder) holder).setAnimaitionStatus(true, index);
            } else {
                ((TopicSpeechViewHolder) holder).setAnimaitionStatus(false, 0);
            }
        } else if (holder instanceof TopicReplayViewHolder) {
            ((TopicReplayViewHolder) holder).setData(data, usersHashMap.get("" + data.creatorId),usersHashMap.get(""+data.replyUserId), weakReference.get());
            ((TopicReplayViewHolder) holder).position = position;
            ((TopicReplayViewHolder) holder).adapter = this;
            if (SubjectPlayUtils.getInstance().isPlaying(data)) {
                int index = SubjectPlayUtils.getInstance().getPostition();
                ((TopicReplayViewHolder) holder).setAnimaitionStatus(true, index);
            } else {
                ((TopicReplayViewHolder) holder).setAnimaitionStatus(false, 0);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return subjectses == null ? 0 : subjectses.size();
    }

    /**
     * Reply row holder; being static, its listener works on the adapter's static fields, not on
     * instance state.
     */
    static class TopicReplayViewHolder extends RecyclerView.ViewHolder {

        private Subjects data;
        /**
         * -1 until onBindViewHolder sets it.
         */
        private int position = -1;
        private SubjectDetailAdapter adapter;
        private TopicReplaySubjectControlListener playClickListener = new TopicReplaySubjectControlListener() {
            @Override
            public void onItemPlayClick(Subjects subjects) {
                // Hands the whole shared list and this row's index to the player.
                SubjectPlayUtils.getInstance().initPlay(subjectses, position, false);
            }

            @Override
            public void onCreateSubjectSuccess(SubjectDetailResult detailResult) {

            }

            @Override
            public void onReplaySubjectSuccess(SubjectDetailResult detailResult) {

                if (data != null && detailResult != null && null != adapter) {
                    try {
                        // With the topic and at least one reply, the new reply goes to index 1,
                        // just under the topic. With one row, the append also lands at index 1; on
                        // an empty list it lands at index 0.
                        if (subjectses.size() >= 2) {
                            subjectses.add(1, detailResult.subject);
                        } else {
                            subjectses.add(detailResult.subject);
                        }
                        // Merges the reply's users so the rebind that follows can find the new
                        // creator.
                        usersHashMap.putAll(detailResult.users);
                        // Rebinds every row, since all positions from index 1 on shift by one.
                        adapter.notifyDataSetChanged();
                        // Shows a toast for 2000 ms through the shared activity reference;
                        // exceptions in this block are printed and not rethrown.
                        UIUtils.makeMiddleToastText(weakReference.get(), "发布成功", 2000l);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReplaySubjectDeleteSuccess(Subjects subjects) {

                if (subjects != null && null != subjectses) {
                    try {
                        // Removes by equality, so a subject not in the list leaves it unchanged
                        // but still triggers a refresh.
                        subjectses.remove(subjects);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTopicSubjectDeleteSuccess(Subjects subjects) {
            }
        };

        TopicReplayViewHolder(TopicReplayLayout view) {
            super(view);

        }

        /**
         * Keeps the row's subject, which onReplaySubjectSuccess checks before acting, and binds
         * the layout with this holder's listener and the reply user.
         */
        public void setData(Subjects data, Users users,Users replayusers, AppCompatActivity compatActivity) {
            this.data = data;
            ((TopicReplayLayout) itemView).setData(data, replayusers, compatActivity, playClickListener);
        }

        /**
         * time is the player's current position from onBindViewHolder, or 0 when the row is not
         * playing.
         */
        public void setAnimaitionStatus(boolean play, int time) {
            ((TopicReplayLayout) itemView).setVoiceAnimation(play, time);
        }

    }

    /**
     * Title row holder; its layout field is filled by ButterKnife, and its listener adds topic
     * deletion to the same play and reply handling.
     */
    static class TopicSpeechViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_subject_detail_title)
        TopicSpeechLayout layout_subject_detail_title;

        private Subjects data;
        private int position = -1;
        private SubjectDetailAdapter adapter;
        private TopicReplaySubjectControlListener playClickListener = new TopicReplaySubjectControlListener() {
            @Override
            public void onItemPlayClick(Subjects subjects) {
                SubjectPlayUtils.getInstance().initPlay(subjectses, position, false);
            }

            @Override
            public void onCreateSubjectSuccess(SubjectDetailResult detailResult) {

            }

            @Override
            public void onReplaySubjectSuccess(SubjectDetailResult detailResult) {

                if (data != null && detailResult != null && null != adapter) {
                    try {
                        if (subjectses.size() >= 2) {
                            subjectses.add(1, detailResult.subject);
                        } else {
                            subjectses.add(detailResult.subject);
                        }
                        usersHashMap.putAll(detailResult.users);
                        adapter.notifyDataSetChanged();
                        UIUtils.makeMiddleToastText(weakReference.get(), "发布成功", 2000l);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReplaySubjectDeleteSuccess(Subjects subjects) {

            }

            @Override
            public void onTopicSubjectDeleteSuccess(Subjects subjects) {

                // A deletion reaches the detail control listener only when its id matches the
                // topic shown at the top and the listener is still reachable.
                if (subjects != null && topicSubject != null && detailControlListenerWeakReference.get() != null
                        && subjects.id == topicSubject.id) {
                    detailControlListenerWeakReference.get().onTopicDeleteSuccess();
                }
            }
        };

        TopicSpeechViewHolder(View view) {
            super(view);
            // Fills layout_subject_detail_title; this must happen before setData uses that field.
            ButterKnife.bind(this, view);
        }

        public void setData(final Subjects subjects, Users users, AppCompatActivity context, boolean fromDue) {
            this.data = subjects;
            // Picks the layout type from the adapter's fromDue flag, which onBindViewHolder passes
            // on.
            int type = fromDue ? TopicSpeechLayout.TOPIC_SPEECH_LAYOUT_TYPE_DUE : TopicSpeechLayout.TOPIC_SPEECH_LAYOUT_TYPE_DEFAULT;
            layout_subject_detail_title.setData(subjects, users, context, playClickListener , type);
        }

        public void setAnimaitionStatus(boolean play, int time) {
            layout_subject_detail_title.setVoiceAnimation(play, time);
        }
    }

    /**
     * Row kinds; their ordinals are the view types returned by getItemViewType.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TITLE,
        ITEM_TYPE_REPLAY,
    }
}
