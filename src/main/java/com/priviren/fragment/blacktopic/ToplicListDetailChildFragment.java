/*
 * Shows one topic's header (image, title, text and view, reply and like counts) above a paged list
 * of its subjects and their replies, loaded by the topic-detail request. setData must supply id
 * and page before the first load. viewDidLoad wires the list and registers for event 8194, and
 * onDestroyView removes that listener. Pull-to-refresh, refresh() and setCreatedSubject all call
 * listRefresh(true), which asks from offset 0, while onLoadMore calls listRefresh(false), which
 * asks from the current subject count. Each response goes through initData into subjectses,
 * usersMap and subjectPlayList, which the adapter receives by reference once and afterwards is
 * only notified about.
 */
package com.priviren.fragment.blacktopic;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.host.BaseFragment;
import com.base.http.HttpRequestTask;
import com.base.http.support.BaseSubscriber;
import com.base.http.support.SubscriberOnNextListener;
import com.base.widget.xrecyclerview.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.dialog.ShareDialog;
import com.priviren.fragment.blacktopic.adapter.TopicListDetailsAdapter;
import com.priviren.gsonbean.SubjectShareInfo;
import com.priviren.gsonbean.topicbean.Countings;
import com.priviren.gsonbean.topicbean.Topic;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.topicdetail.TopicDetailResult;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own XRecyclerView loading listener, so the list's pull and scroll-to-end gestures
 * reach onRefresh and onLoadMore.
 */
public class ToplicListDetailChildFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @BindView(R.id.scrollView)
    XRecyclerView listview;
    @BindView(R.id.add_alarm_clock)
    SimpleDraweeView addAlarmClock;
    @BindView(R.id.big_title_real_tv)
    TextView bigTitleRealTv;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_topic_listen)
    TextView tv_topic_listen;
    @BindView(R.id.tv_topic_voice)
    TextView tv_topic_voice;
    @BindView(R.id.tv_topic_like)
    TextView tv_topic_like;
    @BindView(R.id.tv_topic_share)
    TextView tv_topic_share;
    @BindView(R.id.layout_container)
    View layout_container;
    @BindView(R.id.empty_view)
    View empty_view;
    private Topic topic;
    private TopicListDetailsAdapter topicDetailAdapter;
    /**
     * Creator info keyed by creator id as a string. Entries build up across pages and nothing here
     * removes them, so later pages can still resolve users sent earlier.
     */
    private HashMap<String, Users> usersMap = new HashMap<String, Users>();
    /**
     * Top-level subjects only, in response order; the adapter holds this same list object.
     */
    private ArrayList<Subjects> subjectses = new ArrayList<Subjects>();
    /**
     * Flat playback order in which each subject is followed directly by its replies. Example:
     * subjects A (replies a1, a2) and B give A, a1, a2, B.
     */
    public ArrayList<Subjects> subjectPlayList = new ArrayList<Subjects>();
    /**
     * Taken from the topic in initTopic; while it is null a share tap does nothing.
     */
    private SubjectShareInfo shareInfo;
    /**
     * Request arguments passed unchanged to getTopicDetailSession; both stay null until setData is
     * called.
     */
    private String id;
    private String page;


    @Override
    protected void loadContentView() {
        setContentView(R.layout.layout_detail_content);
    }

    @Override
    protected void viewDidLoad() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);
        listview.setLoadingListener(this);
        // The same listener instance is removed in onDestroyView; both calls must keep using the
        // same event code.
        EventManager.ins().registListener(8194, eventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.ins().removeListener(8194, eventListener);
    }

    @Override
    public void onRefresh() {
        listRefresh(true);
    }

    /**
     * The subject argument is not used: a new subject shows up only through the full reload from
     * offset 0.
     */
    public void setCreatedSubject(Subjects subject) {
        listRefresh(true);
    }

    @Override
    protected void refresh() {
        onRefresh();
    }

    /**
     * A null result changes nothing. On refresh the subject and play lists are cleared (the
     * adapter keeps both) and the header is read again. Load-more only appends.
     */
    private void initData(boolean refresh, TopicDetailResult result) {
        if (result != null) {
            if (refresh) {
                subjectses.clear();
                subjectPlayList.clear();
                if (result.topic != null) {
                    initTopic(result.topic);
                }
            }
            // Users are merged before the loop so each creatorId lookup, made into a string key
            // with "" +, can find them; an unknown id leaves usersInfo null.
            usersMap.putAll(result.users);
            if (result.subjects.size() > 0) {
                for (Subjects subject : result.subjects) {
                    subject.usersInfo = usersMap.get("" + subject.creatorId);
                    subjectPlayList.add(subject);
                    // Replies are flattened only into subjectPlayList; in subjectses they stay
                    // nested under their parent.
                    if (subject.replies.size() > 0) {
                        for (Subjects reply : subject.replies) {
                            reply.usersInfo = usersMap.get("" + reply.creatorId);
                            subjectPlayList.add(reply);
                        }
                    }
                }
                subjectses.addAll(result.subjects);
            }
            refreshAdapter();
        }
    }

    private void listRefresh(final boolean refresh) {
        // refresh is captured so that the response callback knows whether to clear the lists
        // before adding.
        BaseSubscriber<TopicDetailResult> topicDetailResultBaseSubscriber = new BaseSubscriber<TopicDetailResult>(getActivity(), new SubscriberOnNextListener<TopicDetailResult>() {
            @Override
            public void onNext(TopicDetailResult result) {
                // Content is shown before the data is applied, so a successful response with no
                // subjects still hides the empty view.
                refreshUI(true);
                initData(refresh, result);
            }

            @Override
            public void onCompleted() {
                // The refresh or load-more spinner stops here, on completion, or on an error.
                listview.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                listview.refreshComplete();
                // Any failure, on a first load or a later page, hides the header and list and
                // shows the empty view.
                refreshUI(false);
            }
        }, false, true);
        // The last argument is the paging offset: 0 for a refresh, otherwise the number of
        // top-level subjects held, e.g. 20 after one page of 20. Replies are not counted.
        HttpRequestTask.getInstance().getTopicDetailSession(topicDetailResultBaseSubscriber, id, page, !refresh ? subjectses.size() : 0);
        // Handed to the base fragment's subscription tracking along with the request.
        addSubscription(topicDetailResultBaseSubscriber);
    }

    private void refreshUI(boolean showContent) {
        if(showContent){
            layout_container.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }else{
            layout_container.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_topic_share)
    public void onClick() {
        if (shareInfo != null) {
            ShareDialog shareDialog = new ShareDialog(mAppCompatActivity, "", ShareDialog.SHARE_DIALOG_OPEN_TYPE.OPEN_TYPE_SUBJECT, shareInfo);
            shareDialog.show();
        }
    }

    private void initTopic(Topic topic) {
        this.topic = topic;
        FrescoImageHelper.loadImage(topic.getImg(), addAlarmClock);
        bigTitleRealTv.setText(topic.getName());
        tvContent.setText(topic.getContent());
        // These counts can be replaced later by event 8194 for this topic's id.
        initViewCount(topic.getCountings());
        shareInfo = topic.shareInfo;
    }

    private void initViewCount(Countings countings) {
        if (countings != null) {
            // "" + turns each count into text; a null Countings leaves the numbers already shown.
            tv_topic_listen.setText("" + countings.getViewCount());
            tv_topic_voice.setText("" + countings.getReplyCount());
            tv_topic_like.setText("" + countings.getLikeCount());
        }
    }

    @Override
    public void onLoadMore() {
        listRefresh(false);
    }

    public void setData(String id, String page) {
        this.id = id;
        this.page = page;
    }

    private void refreshAdapter() {
        // The adapter is built when data first arrives, not in viewDidLoad, and only while the
        // list view is bound; later arrivals only notify, because it already holds the same lists.
        if (topicDetailAdapter == null && listview != null) {
            topicDetailAdapter = new TopicListDetailsAdapter(this, mAppCompatActivity, subjectses, usersMap, subjectPlayList);
            listview.setAdapter(topicDetailAdapter);
        } else if (topicDetailAdapter != null) {
            topicDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getCurrentFragmentName() {
        return "ToplicListDetailChildFragment";
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            // Only code 8194 is handled: arg1 carries a topic id and dataobj is cast to Countings.
            switch (what) {
                case 8194:
                    if (dataobj != null) {
                        // Events for another topic, or ones that arrive before the header has
                        // loaded, are ignored.
                        if (topic != null && topic.getId() == arg1) {
                            Countings countings = (Countings) dataobj;
                            initViewCount(countings);
                        }
                    }

                    break;
            }
        }
    };
}
