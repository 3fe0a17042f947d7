/*
 * Binds a list of topics, one cell each, and lets the more-replies button open a topic's detail
 * screen. onBindViewHolder gives each holder its topic, this adapter and the activity. The
 * holder's listener then uses them to start playback from the adapter's play list, prepend new
 * subjects or replies, and remove deleted replies or topics before calling notifyDataSetChanged.
 * Playing state comes from the SubjectPlayUtils singleton: whichever of the three layouts shows
 * the playing subject gets its voice animation set from the player's position.
 */
package com.priviren.fragment.blacktopic.adapter;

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
import com.priviren.fragment.blacktopic.ToplicListDetailChildFragment;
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

/**
 * Topic list adapter. Each cell shows a topic, up to two replies and a "more" button. The holders
 * are inner classes, so each tab's holders act on their own adapter's lists.
 */
public class TopicListDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of a fresh play list when a clicked subject is not in subjectPlayList.
     */
    private ToplicListDetailChildFragment toplicListDetailChildFragment;
    /**
     * Topics in display order, kept as the caller's list object; topic deletion changes it in
     * place.
     */
    private List<Subjects> subjectses;
    /**
     * Users keyed by the string form of a user id.
     */
    private HashMap<String, Users> usersMap;
    private AppCompatActivity context;
    /**
     * Ordered subjects handed to the player. Play clicks search it by id, creation prepends to it,
     * and a search miss replaces it with the fragment's list.
     */
    private ArrayList<Subjects> subjectPlayList;

    class TopicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.btn_more_replay)
        TextView btnMoreReplay;

        @BindView(R.id.layout_topic)
        TopicSpeechLayout topiclayout;

        @BindView(R.id.layout_replay_first)
        TopicReplayLayout topReplayFirst;

        @BindView(R.id.layout_replay_second)
        TopicReplayLayout topReplaySecond;
        /**
         * The topic this cell shows, set by setSubject; the reply and delete callbacks act on it.
         */
        private Subjects subject;
        private TopicListDetailsAdapter adapter;
        /**
         * The topic followed by its replies, rebuilt by setSubject on each bind and after each
         * reply change.
         */
        private ArrayList<Subjects> list = new ArrayList<>();
        private TopicReplaySubjectControlListener playClickListener = new TopicReplaySubjectControlListener() {

            @Override
            public void onItemPlayClick(Subjects subjects) {


                // Example: with play list ids [7, 12, 30], a click on subject 12 finds index 1,
                // and the player starts there.
                if (subjects != null && null != subjectPlayList) {
                    int index = -1;
                    for (Subjects sub : subjectPlayList) {
                        if (sub.id == subjects.id) {
                            index = subjectPlayList.indexOf(sub);
                        }
                    }
                    // If the subject is not found, the adapter's playlist is replaced with the
                    // fragment's subjectPlayList and searched again. If it is still missing,
                    // nothing plays.
                    if (index >= 0) {
                        SubjectPlayUtils.getInstance().initPlay(subjectPlayList, index, false);
                    } else {
                        if (null != toplicListDetailChildFragment) {
                            // The assignment persists, so later clicks search the fragment's list
                            // first.
                            subjectPlayList = toplicListDetailChildFragment.subjectPlayList;
                            int index1 = -1;
                            for (Subjects sub : subjectPlayList) {
                                if (sub.id == subjects.id) {
                                    index1 = subjectPlayList.indexOf(sub);
                                }
                            }

                            if (index1 >= 0)
                                SubjectPlayUtils.getInstance().initPlay(subjectPlayList, index1, false);
                        }
                    }
                }
            }

            @Override
            public void onCreateSubjectSuccess(SubjectDetailResult detailResult) {
                // A newly created subject goes to index 0, so it heads the play list.
                if (null != subjectPlayList && null != detailResult && null != detailResult.subject) {
                    subjectPlayList.add(0, detailResult.getData().subject);
                }
            }

            @Override
            public void onReplaySubjectSuccess(SubjectDetailResult detailResult) {

                // Acts only when the reply's mainSubjectId equals this cell's topic id. Index 0
                // makes the reply the first one shown and pushes the old first reply to second.
                if (null != adapter && detailResult != null && subject != null && detailResult.subject.mainSubjectId == subject.id) {
                    subject.replies.add(0, detailResult.subject);
                    // Rebuilds list with the new reply before every row is rebound.
                    setSubject(subject);
                    adapter.notifyDataSetChanged();
                    UIUtils.makeMiddleToastText(context, "发布成功", 2000l);
                }
            }

            @Override
            public void onReplaySubjectDeleteSuccess(Subjects subjects) {

                // Removes by equality from this topic's replies; exceptions are printed and not
                // rethrown, here and in topic deletion.
                if (subjects != null && null != subject) {
                    try {
                        subject.replies.remove(subjects);
                        setSubject(subject);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onTopicSubjectDeleteSuccess(Subjects subjects) {

                if (subjects != null) {
                    try {
                        // Removes the whole topic row from the adapter's list.
                        subjectses.remove(subjects);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        /**
         * Set in onBindViewHolder and used for the toast after a reply is posted.
         */
        private AppCompatActivity context;

        TopicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Example: a topic with 3 replies leaves list as [topic, r1, r2, r3].
         */
        public void setSubject(Subjects subject) {
            list.clear();
            list.add(subject);
            list.addAll(subject.replies);
            this.subject = subject;
        }

        public void setTopicData(AppCompatActivity context, Subjects subjects, HashMap<String, Users> usersMap) {
            // The topic's author is looked up by creatorId, while the reply layouts below use
            // replyUserId.
            topiclayout.setData(subjects, usersMap.get("" + subjects.creatorId), context, playClickListener, TopicSpeechLayout.TOPIC_SPEECH_LAYOUT_TYPE_DEFAULT);
        }

        public void setReplayFirstData(AppCompatActivity context, Subjects subjects, HashMap<String, Users> usersMap) {
            // Made visible again because onBindViewHolder hides this layout for topics without
            // replies, and holders are recycled.
            topReplayFirst.setVisibility(View.VISIBLE);//show
            topReplayFirst.setData(subjects, usersMap.get("" + subjects.replyUserId), context, playClickListener);
        }

        public void setReplaySecondData(AppCompatActivity context, Subjects subjects, HashMap<String, Users> usersMap) {
            topReplaySecond.setVisibility(View.VISIBLE);//show
            topReplaySecond.setData(subjects, usersMap.get("" + subjects.replyUserId), context, playClickListener);
        }

        /**
         * time is the player's current position, or 0 when this subject is not playing.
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

        @OnClick(R.id.btn_more_replay)
        public void onClick(View view) {
            // Only the more-replies button is routed here. It opens the detail screen for this
            // cell's topic id, passed as a string with false as the last argument.
            switch (view.getId()) {
                case R.id.btn_more_replay:
                    if (null != subject) {


                        NavigationController.gotoSubjectDetailFragment(view.getContext(), "" + subject.id, false);
                    }
                    break;
            }
        }
    }


    /**
     * Keeps the caller's list and map objects themselves, so changes the caller makes show after a
     * notify.
     */
    public TopicListDetailsAdapter(ToplicListDetailChildFragment toplicListDetailChildFragment, AppCompatActivity context, List<Subjects> list, HashMap<String, Users> users, ArrayList<Subjects> subjectPlayList) {
        this.context = context;
        this.subjectses = list;
        this.usersMap = users;
        this.subjectPlayList = subjectPlayList;
        this.toplicListDetailChildFragment = toplicListDetailChildFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_topic_cell, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof TopicViewHolder) {
            // setSubject runs before the layouts are filled, so the listener's subject and list
            // match this row.
            Subjects data = subjectses.get(position);
            ((TopicViewHolder) holder).setSubject(data);
            ((TopicViewHolder) holder).adapter = this;
            ((TopicViewHolder) holder).context = context;
            //1.显示主题的数据
            ((TopicViewHolder) holder).setTopicData(context, data, usersMap);
            // Each of the three layouts is set to playing or reset, so a recycled holder never
            // keeps another row's animation.
            if (SubjectPlayUtils.getInstance().isPlaying(data)) {
                int index = SubjectPlayUtils.getInstance().getPostition();
                ((TopicViewHolder) holder).setTopicAnimaitionStatus(true, index);
            } else {
                ((TopicViewHolder) holder).setTopicAnimaitionStatus(false, 0);
            }
            // With zero replies the first reply layout is hidden; the second layout and the button
            // follow the same count below.
            if (data.replies.size() >= 1) {
                //2.显示回复的第一条数据
                Subjects datafirst = data.replies.get(0);
                ((TopicViewHolder) holder).setReplayFirstData(context, datafirst, usersMap);
                if (SubjectPlayUtils.getInstance().isPlaying(datafirst)) {
                    int index = SubjectPlayUtils.getInstance().getPostition();
                    ((TopicViewHolder) holder).setReplayFirstAnimaitionStatus(true, index);
                } else {
                    ((TopicViewHolder) holder).setReplayFirstAnimaitionStatus(false, 0);
                }

            } else {
                ((TopicViewHolder) holder).topReplayFirst.setVisibility(View.GONE);
            }


            if (data.replies.size() >= 2) {
                //2.显示回复的第二条数据
                Subjects datasecond = data.replies.get(1);
                ((TopicViewHolder) holder).setReplaySecondData(context, datasecond, usersMap);
                if (SubjectPlayUtils.getInstance().isPlaying(datasecond)) {
                    int index = SubjectPlayUtils.getInstance().getPostition();
                    ((TopicViewHolder) holder).setReplaySecondAnimaitionStatus(true, index);
                } else {
                    ((TopicViewHolder) holder).setReplaySecondAnimaitionStatus(false, 0);
                }

            } else {
                ((TopicViewHolder) holder).topReplaySecond.setVisibility(View.GONE);
            }


            // Example: with 5 replies, the first two are shown and the button reports the
            // remaining 3, with its text built from the more_replay_format resource.
            if (data.replies.size() > 2) {

                ((TopicViewHolder) holder).btnMoreReplay.setVisibility(View.VISIBLE);
                int repliesSize = data.replies.size();
                ((TopicViewHolder) holder).btnMoreReplay.setText(Html.fromHtml(String.format(context.getString(R.string.more_replay_format), "还有", (repliesSize - 2) + "", "条语音消息")));
            } else {
                ((TopicViewHolder) holder).btnMoreReplay.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return subjectses == null ? 0 : subjectses.size();
    }
}
