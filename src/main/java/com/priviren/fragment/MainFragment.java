package com.priviren.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.base.host.BaseFragment;
import com.base.widget.tabhost.main.MainTabHost;
import com.priviren.fragment.home.HomeFragment;
import com.priviren.fragment.blacktopic.BlackTopicFragment;
import com.priviren.model.msg.IMMessageUtils;
import com.wmlives.heihei.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The main screen: a content area above the tab bar (Home, Topics, Messages). Each tab's screen
 * is a child fragment of this page.
 */
public class MainFragment extends BaseFragment implements MainTabHost.OnCheckedChangeListener {

    public enum MainTitle {
        MAIN_HOME, MAIN_TOPIC, MAIN_MESSAGE
    }

    // The screen of each tab, by MainTitle ordinal.
    private final BaseFragment[] tabFragments = new BaseFragment[MainTitle.values().length];

    private MainTabHost mainTabHost;
    private TextView tvMsgNum;
    private BaseFragment lastFragment;

    /**
     * The starting value of -1 matches no tab, so the first selection is always handled.
     */
    private int checkedPosition = -1;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_main);
    }

    @Override
    protected void viewDidLoad() {
        tabFragments[MainTitle.MAIN_HOME.ordinal()] = new HomeFragment();
        tabFragments[MainTitle.MAIN_TOPIC.ordinal()] = new BlackTopicFragment();
        tabFragments[MainTitle.MAIN_MESSAGE.ordinal()] = new PMFragment();
        mainTabHost = (MainTabHost) findViewById(R.id.main_tab_host);
        mainTabHost.setOnCheckedChangeListener(this);
        mainTabHost.setChecked(MainTitle.MAIN_HOME.ordinal());
        tvMsgNum = (TextView) findViewById(R.id.tv_main_msg_num);
        showUnReadCount();
        IMMessageUtils.getInstance().addObserver(unReadObserver);
    }

    // The Messages tab shows the unread total ("..." above 99, nothing at 0).
    private final Observer unReadObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            showUnReadCount();
        }
    };

    private void showUnReadCount() {
        int count = IMMessageUtils.getInstance().getiUnReadIMCount();
        tvMsgNum.setText(count > 99 ? "..." : String.valueOf(count));
        tvMsgNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IMMessageUtils.getInstance().deleteObserver(unReadObserver);
    }

    @Override
    protected void refresh() {

    }

    @Override
    public String getCurrentFragmentName() {
        return "MainFragment";
    }

    /**
     * Re-selecting the current tab does nothing. A tab's screen is added once, then only shown
     * or hidden, so it keeps its state between switches.
     */
    @Override
    public void onCheckedChange(int checkedPosition, boolean byUser) {
        if (this.checkedPosition == checkedPosition) {
            return;
        }
        this.checkedPosition = checkedPosition;

        BaseFragment fragment = tabFragments[checkedPosition];
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.main_container, fragment);
            }
        }
        lastFragment = fragment;
        transaction.commitAllowingStateLoss();
    }
}
