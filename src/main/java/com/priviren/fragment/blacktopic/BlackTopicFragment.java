/*
 * Holds the topics in one list owned by this fragment and shared with BlackTopicAdapter, so each
 * response changes that list in place and then notifies the adapter. Pull-to-refresh, the refresh
 * hook and load-more all go through request. request picks the offset, sends the topic-list
 * request and fills the list when the result arrives.
 */
package com.priviren.fragment.blacktopic;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.base.host.BaseFragment;
import com.base.http.HttpRequestTask;
import com.base.http.support.BaseSubscriber;
import com.base.http.support.SubscriberOnNextListener;
import com.base.widget.xrecyclerview.XRecyclerView;
import com.priviren.fragment.blacktopic.adapter.BlackTopicAdapter;
import com.priviren.gsonbean.topicbean.Duechat;
import com.priviren.gsonbean.topicbean.Topic;
import com.priviren.gsonbean.topicbean.TopicListResult;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Topics tab: the due-chat zone's card, then the topics, paged by offset. Pull down reloads
 * from the first page; scrolling to the end loads the next one.
 */
public class BlackTopicFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView listview;
    private View emptyView;
    /**
     * Never reassigned: the adapter holds this same list, so cleared or appended items show after
     * notifyDataSetChanged.
     */
    private final List<Topic> topics = new ArrayList<Topic>();
    private BlackTopicAdapter adapter;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_black_topic);
    }

    @Override
    protected void viewDidLoad() {
        listview = (XRecyclerView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.empty_view);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        listview.setLoadingListener(this);
        adapter = new BlackTopicAdapter(topics, getActivity());
        listview.setAdapter(adapter);
    }

    @Override
    protected void refresh() {
        // The refresh hook reloads from the first page.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        request(true);
    }

    @Override
    public void onLoadMore() {
        request(false);
    }

    /**
     * The offset of the next page counts the topics loaded so far, not the due-chat card.
     */
    private void request(final boolean isRefresh) {
        // Example: a due-chat card plus 20 topics gives offset 20 for load-more; a refresh always
        // sends 0.
        int offset = 0;
        if (!isRefresh) {
            for (Topic topic : topics) {
                if (!(topic instanceof Duechat)) {
                    offset++;
                }
            }
        }
        BaseSubscriber<TopicListResult> subscriber = new BaseSubscriber<TopicListResult>(getActivity(),
                new SubscriberOnNextListener<TopicListResult>() {
                    @Override
                    public void onNext(TopicListResult result) {
                        // A refresh replaces the whole list; load-more appends the page after the
                        // current rows.
                        if (isRefresh) {
                            topics.clear();
                            topics.addAll(result.getTopicList());
                        } else {
                            topics.addAll(result.topics);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {
                        // Success and failure both end the pull or load indicator, and show the
                        // empty view only when no topics are held.
                        listview.refreshComplete();
                        emptyView.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listview.refreshComplete();
                        emptyView.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, false, true);
        // The request goes out with the computed offset; the callbacks above run when it answers.
        HttpRequestTask.getInstance().getTopicListSession(subscriber, offset);
        addSubscription(subscriber);
    }

    @Override
    public String getCurrentFragmentName() {
        return "BlackTopicFragment";
    }
}
