package com.base.host;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.utils.UIUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen. The view is built in steps: loadContentView (calls setContentView),
 * ButterKnife binding, viewDidLoad, then refresh. A fragment without a parent fragment is a
 * page and sits on the ActivityManager stack while it lives.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Parameters a page is opened with.
     */
    public static class ViewParam {
        public Object data;
        public Object data1;
        public String type;
    }

    protected AppCompatActivity mAppCompatActivity;
    protected ViewParam mViewParam = new ViewParam();

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mRootView;
    private Unbinder mUnbinder;
    private CompositeSubscription mCompositeSubscription;

    protected abstract void loadContentView();

    protected abstract void viewDidLoad();

    protected abstract void refresh();

    public abstract String getCurrentFragmentName();

    /**
     * Title of the page, or null to keep the activity's.
     */
    protected String initTitle() {
        return null;
    }

    /**
     * Asked on the back key; false keeps the page open.
     */
    protected boolean canBack() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAppCompatActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() == null) {
            ActivityManager.getInstance().push(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        loadContentView();
        mUnbinder = ButterKnife.bind(this, mRootView);
        String title = initTitle();
        if (title != null) {
            getActivity().setTitle(title);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDidLoad();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        ActivityManager.getInstance().remove(this);
    }

    protected void setContentView(int layoutId) {
        mRootView = mInflater.inflate(layoutId, mContainer, false);
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Keeps a request subscription; it is unsubscribed when the fragment is destroyed.
     */
    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    public void showToastInFragmentByRes(int resId) {
        UIUtils.showEToast(getActivity(), resId);
    }

    public void showToastInFragmentByConten(String content) {
        UIUtils.showEToast(getActivity(), content);
    }

    public void showToastMiddleTopFragmentByConten(String content) {
        UIUtils.makeMiddleTopToastText(getActivity(), content, 2000);
    }
}
