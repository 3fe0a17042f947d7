/*
 * Shows one user's topics in a list that supports pull-to-refresh and load-more, with an empty
 * page when there are none. setData fills the list and user map before the view loads. Refresh and
 * load-more both go through listRefresh, which pages by the current list size and merges the
 * returned users into the shared map. refreshAdapter creates the adapter once over these same
 * collections and after that only notifies it, so the list must be changed in place, never
 * replaced.
 */
package com.priviren.fragment.user.home;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.base.host.BaseFragment;
import com.base.http.HttpRequestTask;
import com.base.http.support.BaseSubscriber;
import com.base.http.support.SubscriberOnNextListener;
import com.base.widget.swiperecyclerview.SwipeMenuRecyclerView;
import com.base.widget.xrecyclerview.XRecyclerView;
import com.priviren.gsonbean.ListSubjectByUserResult;
import com.priviren.gsonbean.home.Dynamic;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.UserMgr;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UserHomeSubjectFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @BindView(R.id.listview) SwipeMenuRecyclerView listview;
    @BindView(R.id.myprogress_loading) View myprogress_loading;
    @BindView(R.id.empty_view) RelativeLayout empty_view; //空白页面
    @BindView(R.id.tv_empty_decler) TextView tv_empty_decler;
    private UserHomeSubjectAdapter subjectAdapter;
    private String uid = "";
    private ArrayList<Subjects> subjectsList = new ArrayList<>();//话题
    private HashMap<String, Users> usersHashMap = new HashMap<>();


    /**
     * Appends rather than replaces, so calling it twice duplicates the topics. uid decides the
     * empty-page text in viewDidLoad, so it needs to be set before the view loads.
     */
    public void setData(String uid, Dynamic dynamic) {
        this.uid = uid;
        subjectsList.addAll(dynamic.subjects);
        usersHashMap.putAll(dynamic.users);
    }

    private void showEmptyView() {
        empty_view.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        empty_view.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }


    @Override protected void loadContentView() {
        setContentView(R.layout.layout_userhome_subject);
    }

    @Override protected void viewDidLoad() {
        myprogress_loading.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);
        listview.setLoadingListener(this);
        // Matching the signed-in user's uid shows the own-profile prompt; any other user gets the
        // other-user message.
        if (uid.equals(UserMgr.getInstance().getUid())) {
            tv_empty_decler.setText("瞅啥瞅,你得参与话题呀~");
        } else {
            tv_empty_decler.setText("对方很高冷~");
        }

    }

    private void listRefresh(final boolean refresh) {
        BaseSubscriber<ListSubjectByUserResult> subscriber = new BaseSubscriber<>(getActivity(),
                new SubscriberOnNextListener<ListSubjectByUserResult>() {
                    @Override
                    public void onNext(ListSubjectByUserResult result) {
                        // A refresh clears only the topics; users keep adding up in the map across
                        // pages.
                        if (refresh) {
                            subjectsList.clear();
                        }
                        usersHashMap.putAll(result.users);
                        if (result.subjects.size() > 0) {
                            for (Subjects subject : result.subjects) {
                                // Each topic and reply gets its creator from the merged map before
                                // rows are shown. An id not found in the map leaves usersInfo
                                // null.
                                subject.usersInfo = usersHashMap.get("" + subject.creatorId);
                                if (subject.replies.size() > 0) {
                                    for (Subjects reply : subject.replies) {
                                        reply.usersInfo = usersHashMap.get("" + reply.creatorId);
                                    }
                                }
                            }
                            subjectsList.addAll(result.subjects);
                        }
                        // This runs even for an empty page, so a refresh that returns nothing
                        // still shows the empty page.
                        refreshAdapter();
                    }

                    @Override public void onCompleted() {
                        listview.refreshComplete();
                    }

                    @Override public void onError(Throwable e) {
                    }
                }, false, true);

        // The offset is 0 on refresh and otherwise the number already loaded. For example, with 20
        // topics loaded, load-more asks for items starting at 20.
        HttpRequestTask.getInstance()
                .getListSubjectByUserSession(subscriber, uid, refresh ? 0 : subjectsList == null ? 0 : subjectsList.size());
        addSubscription(subscriber);
    }

    private void refreshAdapter() {
        // The first call builds and attaches the adapter. Later calls only notify it, because it
        // holds this same list.
        if (subjectAdapter == null) {
            subjectAdapter = new UserHomeSubjectAdapter(mAppCompatActivity, subjectsList, usersHashMap);
            listview.setAdapter(subjectAdapter);
        } else {
            subjectAdapter.notifyDataSetChanged();
        }
        if (subjectsList.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }

    }

    @Override
    public void onRefresh() {
        listRefresh(true);
    }

    @Override
    public void onLoadMore() {
        listRefresh(false);
    }

    @Override
    public String getCurrentFragmentName() {
        return "UserHomeSubjectFragment";
    }

    @Override
    protected void refresh() {
        // Redraws from the current data without fetching anything.
        refreshAdapter();
    }
}
