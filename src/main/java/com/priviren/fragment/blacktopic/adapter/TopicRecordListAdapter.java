/*
 * Feeds a RecyclerView with a mixed list in which DueTopicListRequest.Mine entries get a
 * MineViewHolder and every other entry is treated as a Subjects topic. Each row shows a topic and
 * at most its first two replies. When a topic has more than two replies, it also shows a button
 * with the number of remaining replies, and that button opens the subject detail screen. On every
 * bind, each visible item's voice animation is synced with SubjectPlayUtils. The holders'
 * playClickListener finds the tapped subject in the static subjectsPlayList and starts playback at
 * that index. Reply and delete callbacks change the holder's subject, then redraw the whole list
 * through the adapter. topicId, the play list and the fragment are static, so the most recently
 * built adapter sets them for all holders.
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
import com.base.utils.StringUtils;
import com.base.utils.UIUtils;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.blacktopic.TopicRecordDetailFragment;
import com.priviren.fragment.blacktopic.api.TopicReplaySubjectControlListener;
import com.priviren.fragment.blacktopic.widget.DueRecordMineCellLayout;
import com.priviren.fragment.blacktopic.widget.TopicReplayLayout;
import com.priviren.fragment.blacktopic.widget.TopicSpeechLayout;
import com.priviren.gsonbean.topicbean.DueTopicListRequest;
import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.event.EventManager;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 话题主题列表Adapter
 */

public class TopicRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The enum ordinal is used as the RecyclerView view type, so ITEM_TYPE_MINE is 0 and
     * ITEM_TYPE_DEFAULT is 1; reordering the constants changes the numbers.
     */
    public enum RECORD_ITEM_TYPE {
        /** 布局方式1 */
        ITEM_TYPE_MINE,
        /** 布局方式2 */
        ITEM_TYPE_DEFAULT
    }

    @Override
    public int getItemViewType(int position) {

        // Any entry that is not a Mine, null included, is given the default type and is later cast
        // to Subjects.
        if (arrayList.get(position) instanceof DueTopicListRequest.Mine) {
            return RECORD_ITEM_TYPE.ITEM_TYPE_MINE.ordinal();
        } else {
            return RECORD_ITEM_TYPE.ITEM_TYPE_DEFAULT.ordinal();
        }
    }

    static class TopicViewHolder extends RecyclerView.ViewHolder {

        // 语音播放按钮统一管理
        private TopicReplaySubjectControlListener playClickListener = new TopicReplaySubjectControlListener() {

            // Looks the tapped subject up by id in the shared play list. The scan does not stop at
            // the first hit, so the last entry with that id wins. Example: list [id 5, id 7] and a
            // tap on id 7 gives index 1, so playback starts at position 1.
            @Override
            public void onItemPlayClick(Subjects clickSubject) {
                if (clickSubject != null && subjectsPlayList != null) {
                    int index = -1;
                    for (Subjects subjects : subjectsPlayList) {
                        if (subjects.id == clickSubject.id) {
                            index = subjectsPlayList.indexOf(subjects);
                        }
                    }

                    // index stays -1 when no id matched, and then nothing plays.
                    if (index >= 0) {
                        SubjectPlayUtils.getInstance().initPlay(subjectsPlayList, index, false);
                    }
                }
            }

            @Override
            public void onCreateSubjectSuccess(SubjectDetailResult detailResult) {

                // Prepends the newly created subject to the shared play list, which shifts every
                // existing play index up by one.
                if (subjectsPlayList != null && detailResult != null && detailResult.subject != null) {
                    subjectsPlayList.add(0, detailResult.getData().subject);
                }
            }

            @Override
            public void onReplaySubjectSuccess(SubjectDetailResult detailResult) {
                // adapter is only set in onBindViewHolder, so an unbound holder ignores the
                // callback.
                if (adapter != null) {    // 回复成功
                    // 如果回复成功且回复到正确的主题将该主题添加到回复列表，然刷新UI
                    if (detailResult != null && subject != null && detailResult.subject.mainSubjectId == subject.id) {
                        // The new reply is prepended, so after the refresh it becomes the first
                        // reply slot, the old first reply moves to the second slot, and the
                        // more-replies count grows by one.
                        subject.replies.add(0, detailResult.subject); // 添加该回复
                        setSubject(subject);
                        adapter.notifyDataSetChanged();
                        UIUtils.makeMiddleToastText(context, "发布成功", 2000L);
                    }
                }
            }

            @Override
            public void onReplaySubjectDeleteSuccess(Subjects subjects) {
                // Removal uses List.remove(Object), so it matches by equals. A null replies list
                // or a null adapter throws, and the catch below only prints the trace.
                if (subjects != null && subject != null) {
                    try {
                        subject.replies.remove(subjects);
                        setSubject(subject);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A deleted topic leaves this holder unchanged.
            @Override
            public void onTopicSubjectDeleteSuccess(Subjects subjects) {

            }
        };

        /**
         * These four fields are filled by ButterKnife.bind in the constructor through the
         * generated binding class.
         */
        @BindView(R.id.layout_topic)
        TopicSpeechLayout topiclayout;
        @BindView(R.id.layout_replay_first)
        TopicReplayLayout  topReplayFirst;
        @BindView(R.id.layout_replay_second)
        TopicReplayLayout  topReplaySecond;
        @BindView(R.id.btn_more_replay)
        TextView           btnMoreReplay;

        /** 主题及其回复列表 */
        private ArrayList<Subjects> list = new ArrayList<>();
        /** 当前主题，添加回复时修改 */
        private Subjects                      subject;
        /**
         * adapter and context stay null until the first onBindViewHolder, which sets them.
         */
        private TopicRecordListAdapter        adapter;
        private AppCompatActivity             context;

        TopicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Rebuilt from scratch: index 0 is the topic, followed by its replies in order. The
         * subject has to be non-null here; null replies add none.
         */
        public void setSubject(Subjects subject) {
            list.clear();
            list.add(subject);
            if (subject.replies != null) {
                list.addAll(subject.replies);
            }
            this.subject = subject; // 前边是主题，后边是评论
        }

        /**
         * time receives SubjectPlayUtils.getPostition() while the item is playing, and 0
         * otherwise; the same holds for the two reply setters below.
         */
        public void setTopicAnimaitionStatus(boolean status, int time) {
            topiclayout.setVoiceAnimation(status, time);
        }

        public void setReplayFirstAnimaitionStatus(boolean status, int time) {
            topReplayFirst.setVoiceAnimation(status, time);
        }

        public void setReplaySecondAnimaitionStatus(boolean status, int time) {
            topReplaySecond.setVoiceAnimation(status, time);
        }

        public void setTopicData(AppCompatActivity activity, Subjects subjects, HashMap<String, Users> users) {
            // Users are keyed by the string form of the id, so creatorId 42 looks up "42"; a
            // missing key passes a null user to the layout.
            topiclayout.setData(subjects, users.get(subjects.creatorId + ""), activity, playClickListener, TopicSpeechLayout.TOPIC_SPEECH_LAYOUT_TYPE_DUE);
        }

        public void setReplayFirstData(AppCompatActivity activity, Subjects subjects,
                                       HashMap<String, Users> users) {
            // The slot is made visible again because onBindViewHolder sets it to GONE for rows
            // with fewer replies, and the view may be recycled.
            topReplayFirst.setVisibility(View.VISIBLE);
            topReplayFirst.setData(subjects, users.get(subjects.replyUserId + ""), activity, playClickListener);
        }

        public void setReplaySecondData(AppCompatActivity activity, Subjects subjects,
                                        HashMap<String, Users> users) {
            topReplaySecond.setVisibility(View.VISIBLE);
            topReplaySecond.setData(subjects, users.get(subjects.replyUserId + ""), activity, playClickListener);
        }

        // 点击事件
        @OnClick(R.id.btn_more_replay)
        public void onClick(View v) {
            // Only the more-replies button is handled; other ids fall through.
            switch (v.getId()) {
                case R.id.btn_more_replay:    // 展开更多回复
                    // subject is null until the first bind, and a tap before then is ignored.
                    if (subject != null) {
                        NavigationController.gotoSubjectDetailFragment(v.getContext(),
                                subject.id + "", true); // 跳转到话题主题详情
                    }
                    break;
            }
        }
    }

    /**
     * Holder for a Mine entry. It mirrors TopicViewHolder but uses DueRecordMineCellLayout for the
     * topic, and its callbacks also broadcast an event and fall back to the fragment's play list.
     */
    static class MineViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_mine_topic_title)
        DueRecordMineCellLayout mineTopicLayout;
        @BindView(R.id.layout_replay_first)
        TopicReplayLayout       topReplayFirst;
        @BindView(R.id.layout_replay_second)
        TopicReplayLayout       topReplaySecond;
        @BindView(R.id.btn_more_replay)
        TextView                btnMoreReplay;
        /** 主题及其回复列表 */
        private ArrayList<Subjects> list = new ArrayList<>();
        /** 当前主题，添加回复时修改 */
        private Subjects                      subject;
        private TopicRecordListAdapter        adapter;
        private AppCompatActivity             context;

        // 语音播放按钮统一管理
        private TopicReplaySubjectControlListener playClickListener = new TopicReplaySubjectControlListener() {

            @Override
            public void onItemPlayClick(Subjects clickSubject) {

                // Searches the shared play list first. If the id is not there, it replaces that
                // list with the fragment's subjectPlayList and searches again.
                if (clickSubject != null && subjectsPlayList != null) {
                    int index = -1;
                    for (Subjects subjects : subjectsPlayList) {
                        if (subjects.id == clickSubject.id) {
                            index = subjectsPlayList.indexOf(subjects);
                        }
                    }


                    if (index >= 0) {
                        SubjectPlayUtils.getInstance().initPlay(subjectsPlayList, index, false);
                    } else {
                        if (topicRecordDetailFragment != null) {
                            // This writes the static field, so from now on every holder of every
                            // adapter searches the fragment's list.
                            subjectsPlayList = topicRecordDetailFragment.subjectPlayList;
                            int i = -1;
                            for (Subjects subjects : subjectsPlayList) {
                                if (subjects.id == clickSubject.id) {
                                    i = subjectsPlayList.indexOf(subjects);
                                }
                            }
                            if (i >= 0) {
                                SubjectPlayUtils.getInstance().initPlay(subjectsPlayList, i, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCreateSubjectSuccess(SubjectDetailResult detailResult) {

                // Sends event code 6401 with zero arguments before the toast; the topic-delete
                // callback below sends the same code.
                EventManager.ins().sendEvent(6401, 0, 0, null);
                UIUtils.makeMiddleToastText(context, "发布成功", 2000L);
                if (subjectsPlayList != null && detailResult != null && detailResult.subject != null) {
                    subjectsPlayList.add(0, detailResult.getData().subject);
                }
            }

            @Override
            public void onTopicSubjectDeleteSuccess(Subjects subjects) {
                EventManager.ins().sendEvent(6401, 0, 0, null);
            }

            @Override
            public void onReplaySubjectSuccess(SubjectDetailResult detailResult) {

                if (adapter != null) {
                    // The reply is only accepted when its mainSubjectId equals the id of the
                    // subject this holder shows.
                    if (detailResult != null && subject != null && detailResult.subject.mainSubjectId == subject.id) {
                        subject.replies.add(0, detailResult.subject); // 添加该回复
                        setSubject(subject);
                        adapter.notifyDataSetChanged();
                        UIUtils.makeMiddleToastText(context, "发布成功", 2000L);
                    }
                }
            }

            @Override
            public void onReplaySubjectDeleteSuccess(Subjects subjects) {

                if (subjects != null && subject != null) {
                    try {
                        // As in TopicViewHolder, equals-based removal, with any exception caught
                        // and printed.
                        subject.replies.remove(subjects);
                        setSubject(subject);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        /**
         * ButterKnife.bind fills the bound fields and attaches the more-replies click.
         */
        MineViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        // 点击事件：展开更多回复
        @OnClick(R.id.btn_more_replay)
        public void onClick(View view) {
            // Opens the subject detail screen for the current subject's id, passed as a string.
            if (subject != null) {
                NavigationController.gotoSubjectDetailFragment(view.getContext(),
                        subject.id + "", true); // 跳转到话题主题详情
            }
        }

        public void setSubject(Subjects subject) {
            list.clear();
            // A null subject or one with an empty path leaves the list empty and this.subject
            // unchanged. replies is added without a null check.
            if (subject != null && !StringUtils.isEmpty(subject.path)) {
                list.add(subject);
                list.addAll(subject.replies);
                this.subject = subject; // 前边是主题，后边是评论
            }
        }

        public void setTopicAnimaitionStatus(boolean status, int time) {
            mineTopicLayout.setVoiceAnimation(status, time);
        }

        public void setReplayFirstAnimaitionStatus(boolean status, int time) {
            topReplayFirst.setVoiceAnimation(status, time);
        }

        public void setReplaySecondAnimaitionStatus(boolean status, int time) {
            topReplaySecond.setVoiceAnimation(status, time);
        }

        public void setMineTopicLayoutData(Subjects subjects, Users users, AppCompatActivity activity) {
            // A subject with an empty path is passed to the layout as null, together with the
            // static topicId.
            if (subjects != null && StringUtils.isEmpty(subjects.path)) {
                subjects = null;
            }
            mineTopicLayout.setData(topicId, subjects, users, activity, playClickListener);
        }

        public void setReplayFirstData(AppCompatActivity activity, Subjects subjects,
                                       HashMap<String, Users> users) {
            topReplayFirst.setVisibility(View.VISIBLE);
            topReplayFirst.setData(subjects, users.get(subjects.replyUserId + ""), activity, playClickListener);
        }

        public void setReplaySecondData(AppCompatActivity activity, Subjects subjects,
                                        HashMap<String, Users> users) {
            topReplaySecond.setVisibility(View.VISIBLE);
            topReplaySecond.setData(subjects, users.get(subjects.replyUserId + ""), activity, playClickListener);
        }
    }

    /**
     * The default type inflates the topic cell; any other value, in practice only ITEM_TYPE_MINE,
     * inflates the mine cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == RECORD_ITEM_TYPE.ITEM_TYPE_DEFAULT.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_topic_cell, parent, false);
            holder = new TopicViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_due_record_mine_cell, parent, false);
            holder = new MineViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TopicViewHolder) {
            // Casts the entry to Subjects; getItemViewType routed every non-Mine entry here, so
            // any other class would throw ClassCastException.
            Subjects subject = (Subjects) arrayList.get(position);
            ((TopicViewHolder) holder).setSubject(subject); // 数据再具体绑定
            ((TopicViewHolder) holder).adapter = this;
            ((TopicViewHolder) holder).context = context;
            ((TopicViewHolder) holder).setTopicData(context, subject, usersHashMap);
            // 是否在播放，动画同步
            if (SubjectPlayUtils.getInstance().isPlaying(subject)) {
                // Passes the player's current position so the animation starts at the right point.
                int index = SubjectPlayUtils.getInstance().getPostition();
                ((TopicViewHolder) holder).setTopicAnimaitionStatus(true, index);
            } else {
                ((TopicViewHolder) holder).setTopicAnimaitionStatus(false, 0);
            }
            // With no replies list, binding stops here and the reply slots and more button are not
            // touched.
            if (subject.replies == null)
                return;
            // Reply slots fill in order: one reply shows only the first slot and hides the second,
            // and no reply hides both.
            if (subject.replies.size() >= 1) {

                Subjects replayFirstSubject = subject.replies.get(0);
                ((TopicViewHolder) holder).setReplayFirstData(context, replayFirstSubject, usersHashMap);

                if (SubjectPlayUtils.getInstance().isPlaying(replayFirstSubject)) {
                    int index = SubjectPlayUtils.getInstance().getPostition();
                    ((TopicViewHolder) holder).setReplayFirstAnimaitionStatus(true, index);
                } else {
                    ((TopicViewHolder) holder).setReplayFirstAnimaitionStatus(false, 0);
                }
            } else {
                ((TopicViewHolder) holder).topReplayFirst.setVisibility(View.GONE);
            }
            if (subject.replies.size() >= 2) {
                Subjects replaySecondData = subject.replies.get(1);
                ((TopicViewHolder) holder).setReplaySecondData(context, replaySecondData, usersHashMap);
                if (SubjectPlayUtils.getInstance().isPlaying(replaySecondData)) {
                    int index = SubjectPlayUtils.getInstance().getPostition();
                    ((TopicViewHolder) holder).setReplaySecondAnimaitionStatus(true, index);
                } else {
                    ((TopicViewHolder) holder).setReplaySecondAnimaitionStatus(false, 0);
                }
            } else {
                ((TopicViewHolder) holder).topReplaySecond.setVisibility(View.GONE);
            }
            // Only replies beyond the two shown are counted. Example: 5 replies show slots 0 and
            // 1, and the button text is built from 5 - 2 = 3. The three strings go into
            // more_replay_format, and the result is parsed as HTML.
            if (subject.replies.size() > 2) {
                ((TopicViewHolder) holder).btnMoreReplay.setVisibility(View.VISIBLE);
                int repliesSize = subject.replies.size();
                ((TopicViewHolder) holder).btnMoreReplay.setText(Html.fromHtml(String
                        .format(context.getString(R.string.more_replay_format), "还有", repliesSize - 2 + "",
                                "条语音消息")));
            } else {
                ((TopicViewHolder) holder).btnMoreReplay.setVisibility(View.GONE);
            }

        } else if (holder instanceof MineViewHolder) {

            // The Mine branch binds the holder's adapter and context before setSubject, then
            // assigns subject directly. This means onClick and the reply callbacks see the subject
            // even when setSubject skipped it because the path was empty.
            DueTopicListRequest.Mine mine = (DueTopicListRequest.Mine) arrayList.get(position);
            ((MineViewHolder) holder).adapter = this;
            ((MineViewHolder) holder).setSubject(mine.getMineSubject());
            ((MineViewHolder) holder).subject = mine.getMineSubject();
            ((MineViewHolder) holder).context = context;
            ((MineViewHolder) holder).setMineTopicLayoutData(mine.getMineSubject(), mine.mine, context);

            // 是否在播放，动画同步
            if (SubjectPlayUtils.getInstance().isPlaying(mine.getMineSubject())) {
                // Same playback sync as the topic branch, for the mine subject.
                int index = SubjectPlayUtils.getInstance().getPostition();
                ((MineViewHolder) holder).setTopicAnimaitionStatus(true, index);
            } else {
                ((MineViewHolder) holder).setTopicAnimaitionStatus(false, 0);
            }

            // Without a mine subject or its replies list, the reply slots and more button are not
            // touched.
            if (mine.getMineSubject() != null && mine.getMineSubject().replies != null) {

                // 集中添加
                usersHashMap.putAll(mine.getMineSubject().users);

                // The putAll above has already merged this subject's users into the shared map
                // from the constructor, so the replyUserId lookups below can find them.
                if (mine.getMineSubject().replies.size() >= 1) {
                    Subjects replayFirstSubject = mine.getMineSubject().replies.get(0);
                    ((MineViewHolder) holder).setReplayFirstData(context, replayFirstSubject, usersHashMap);

                    if (SubjectPlayUtils.getInstance().isPlaying(replayFirstSubject)) {
                        int index = SubjectPlayUtils.getInstance().getPostition();
                        ((MineViewHolder) holder).setReplayFirstAnimaitionStatus(true, index);
                    } else {
                        ((MineViewHolder) holder).setReplayFirstAnimaitionStatus(false, 0);
                    }
                } else {
                    ((MineViewHolder) holder).topReplayFirst.setVisibility(View.GONE);
                }
                // The second slot is shown only when there are at least two replies, as in the
                // topic branch.
                if (mine.getMineSubject().replies.size() >= 2) {
                    Subjects replaySecondData = mine.getMineSubject().replies.get(1);
                    ((MineViewHolder) holder).setReplaySecondData(context, replaySecondData, usersHashMap);
                    if (SubjectPlayUtils.getInstance().isPlaying(replaySecondData)) {
                        int index = SubjectPlayUtils.getInstance().getPostition();
                        ((MineViewHolder) holder).setReplaySecondAnimaitionStatus(true, index);
                    } else {
                        ((MineViewHolder) holder).setReplaySecondAnimaitionStatus(false, 0);
                    }
                } else {
                    ((MineViewHolder) holder).topReplaySecond.setVisibility(View.GONE);
                }
                // Same count as the topic branch: the replies size minus the two shown.
                if (mine.getMineSubject().replies.size() > 2) {
                    ((MineViewHolder) holder).btnMoreReplay.setVisibility(View.VISIBLE);
                    int repliesSize = mine.getMineSubject().replies.size();
                    ((MineViewHolder) holder).btnMoreReplay.setText(Html.fromHtml(String
                            .format(context.getString(R.string.more_replay_format), "还有", repliesSize - 2 + "",
                                    "条语音消息")));
                } else {
                    ((MineViewHolder) holder).btnMoreReplay.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than throwing.
        return arrayList == null ? 0 : arrayList.size();
    }

    /** gson解析出来按照key分类的结果 */
    private HashMap<String, Users> usersHashMap;
    /** 主话题外部列表的数据 */
    private List<Object> arrayList;
    /** 回复话题的参数 */
    private static String                         topicId;
    /**
     * Used for string resources, toasts and passed to the layouts; inflation uses the parent's
     * context instead.
     */
    private        AppCompatActivity              context;
    /** 播放列表 */
    private static ArrayList<Subjects>            subjectsPlayList;
    /** 导入理由录音播放列表需要 */
    private static TopicRecordDetailFragment topicRecordDetailFragment;

    /**
     * Stores the references it is given, without copying. Holders' callbacks prepend to the
     * caller's play list, and binds add users to the caller's map.
     */
    public TopicRecordListAdapter(TopicRecordDetailFragment fragment, String topicId,
                                  AppCompatActivity activity,
                                  List<Object> arrayList,
                                  HashMap<String, Users> usersHashMap,
                                  ArrayList<Subjects> subjectsPlayList) {
        // The static fields are shared by every instance, so building another adapter replaces
        // topicId, the play list and the fragment for all existing holders.
        TopicRecordListAdapter.topicId = topicId;
        this.context = activity;
        this.arrayList = arrayList;
        this.usersHashMap = usersHashMap;
        TopicRecordListAdapter.subjectsPlayList = subjectsPlayList;
        TopicRecordListAdapter.topicRecordDetailFragment = fragment;
    }
}
