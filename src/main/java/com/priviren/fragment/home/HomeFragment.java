package com.priviren.fragment.home;

import android.support.v4.app.FragmentTransaction;

import com.base.host.BaseFragment;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.wmlives.heihei.R;

/**
 * The Home tab: the search bar with the follow and recommend tabs (HomeFragmentSearchItem) over
 * the list of the checked tab. A tab tap arrives as event 5634 (arg1: 0 follow, 1 recommend); the
 * list is switched and event 5633 tells the bar which tab is checked. Both lists stay added, so
 * the hidden one keeps reloading and lights its tab's dot when it has something new.
 */
public class HomeFragment extends BaseFragment {

    private static final int PAGE_FOLLOW = 0;
    private static final int PAGE_RECOMMEND = 1;

    private final NewHomeFollowFragment followFragment = new NewHomeFollowFragment();
    private final NewHomeRecommendFragment recommendFragment = new NewHomeRecommendFragment();
    // The bar starts with recommend checked (its layout and HomeFragmentSearchItem's default).
    private int page = PAGE_RECOMMEND;

    private final EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            showPage(arg1);
        }
    };

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_home);
        EventManager.ins().registListener(5634, eventListener);
    }

    @Override
    protected void viewDidLoad() {
        getChildFragmentManager().beginTransaction()
                .add(R.id.home_container, followFragment)
                .add(R.id.home_container, recommendFragment)
                .hide(followFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void refresh() {
    }

    /**
     * Shows the list of the tab; a tap on the checked tab changes nothing.
     */
    private void showPage(int newPage) {
        if (newPage == page || (newPage != PAGE_FOLLOW && newPage != PAGE_RECOMMEND)) {
            return;
        }
        page = newPage;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (page == PAGE_FOLLOW) {
            transaction.hide(recommendFragment).show(followFragment);
        } else {
            transaction.hide(followFragment).show(recommendFragment);
            recommendFragment.showVisibleHomeFragment();
        }
        transaction.commitAllowingStateLoss();
        EventManager.ins().sendEvent(5633, page, -1, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.ins().removeListener(5634, eventListener);
    }

    @Override
    public String getCurrentFragmentName() {
        return "HomeFragment";
    }
}
