/*
 * Keeps the rows in subjects, with the subject itself at index 0 after a refresh and the replies
 * after it, and keeps the reply authors in usersMap. Both collections are shared with
 * SubjectDetailAdapter and only changed in place. viewDidLoad reads the page parameters and sets
 * up the list. Refresh and load-more both run request, and each result fills the collections and
 * then calls refreshAdapter. The adapter is created only once a result carries a subject, because
 * it is built around that subject.
 */
package com.priviren.fragment.blacktopic;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.base.host.BaseFragment;
import com.base.http.HttpRequestTask;
import com.base.http.support.BaseSubscriber;
import com.base.http.support.SubscriberOnNextListener;
import com.base.utils.StringUtils;
import com.base.widget.xrecyclerview.XRecyclerView;
import com.priviren.fragment.blacktopic.adapter.SubjectDetailAdapter;
import com.priviren.fragment.blacktopic.api.SubjectDetailControlListener;
import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One subject and its replies (SubjectDetailAdapter: the subject first, then the replies, paged
 * by offset). Opened with the subject id (String) in data and, in data1, whether it comes from
 * the due-chat zone. Deleting the subject closes the page.
 */
public class SubjectDetailFragment extends BaseFragment implements XRecyclerView.LoadingListener,
        SubjectDetailControlListener {

    private XRecyclerView listview;
    private View emptyView;
    private String subjectId;
    private boolean fromDue;
    private final ArrayList<Subjects> subjects = new ArrayList<Subjects>();
    /**
     * User lookup by creator id. It is filled from every response and never cleared, so authors
     * from earlier pages stay available.
     */
    private final HashMap<String, Users> usersMap = new HashMap<String, Users>();
    private SubjectDetailAdapter adapter;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_subject_detail);
    }

    @Override
    protected void viewDidLoad() {
        subjectId = (String) mViewParam.data;
        // Only a Boolean true in data1 sets fromDue; null or any other value leaves it false.
        fromDue = Boolean.TRUE.equals(mViewParam.data1);
        listview = (XRecyclerView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.empty_view);
        // Without an id there is nothing to load, so the activity closes and the list is left
        // unconfigured.
        if (StringUtils.isEmpty(subjectId)) {
            getActivity().finish();
            return;
        }
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        listview.setLoadingListener(this);
    }

    @Override
    protected String initTitle() {
        return getString(R.string.subject_detail_title);
    }

    @Override
    protected void refresh() {
        // Same guard as viewDidLoad, so an empty id never reaches the request.
        if (!StringUtils.isEmpty(subjectId)) {
            onRefresh();
        }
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
     * A refresh reads the subject and the first replies; load-more asks for the replies after the
     * ones shown (the subject row is not counted).
     */
    private void request(final boolean isRefresh) {
        // Example: a subject plus 20 replies held gives offset 20 for load-more; a refresh or an
        // empty list sends 0.
        int offset = isRefresh || subjects.isEmpty() ? 0 : subjects.size() - 1;
        BaseSubscriber<SubjectDetailResult> subscriber = new BaseSubscriber<SubjectDetailResult>(getActivity(),
                new SubscriberOnNextListener<SubjectDetailResult>() {
                    @Override
                    public void onNext(SubjectDetailResult result) {
                        usersMap.putAll(result.users);
                        // A refresh rebuilds from scratch: the subject first, if present, then the
                        // replies below it.
                        if (isRefresh) {
                            subjects.clear();
                            if (result.getData().subject != null) {
                                subjects.add(result.subject);
                            }
                        }
                        // The reply rows show their creator from usersInfo.
                        for (Subjects reply : result.replies) {
                            // A creator missing from usersMap leaves usersInfo null.
                            reply.usersInfo = usersMap.get(reply.getCreatorId());
                        }
                        subjects.addAll(result.replies);
                        refreshAdapter(result.subject);
                    }

                    @Override
                    public void onCompleted() {
                        listview.refreshComplete();
                        emptyView.setVisibility(subjects.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listview.refreshComplete();
                        emptyView.setVisibility(subjects.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, false, true);
        HttpRequestTask.getInstance().getSubjectDetailSession(subscriber, subjectId, offset);
        addSubscription(subscriber);
    }

    private void refreshAdapter(Subjects subject) {
        // Until the first result with a subject arrives, no adapter is set, so the list shows
        // nothing. Later results only notify the existing adapter.
        if (adapter == null) {
            if (subject == null) {
                return;
            }
            adapter = new SubjectDetailAdapter(mAppCompatActivity, subject, subjects, usersMap, this, fromDue);
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTopicDeleteSuccess() {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback from SubjectPlayUtils so audio started on this page does not outlast its
        // view.
        SubjectPlayUtils.getInstance().stopPlayer();
    }

    @Override
    public String getCurrentFragmentName() {
        return "SubjectDetailFragment";
    }
}
