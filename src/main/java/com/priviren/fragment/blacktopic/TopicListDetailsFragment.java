/*
 * Shows one topic's detail page with hot and new tabs, each a child list fragment created on first
 * selection and afterwards only shown or hidden. The topic id arrives through the view parameters
 * and is handed to both children and to the recorder dialog. A subject created through that dialog
 * switches the page to the new tab, and a second later RefreshHandler passes it to the new-tab
 * child. While this page is on top, gift-sent events become list entries or animations. Destroying
 * the view stops the shared SubjectPlayUtils player and unregisters the event listener.
 */
package com.priviren.fragment.blacktopic;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.host.ActivityManager;
import com.base.host.BaseFragment;
import com.base.utils.LogWriter;
import com.base.utils.StringUtils;
import com.base.utils.UIUtils;
import com.base.widget.tabhost.main.MainTabHost;
import com.priviren.dialog.RecorderBottomDialog;
import com.priviren.dialog.bean.RecorderBean;
import com.priviren.fragment.blacktopic.api.TopicReplaySubjectControlListener;
import com.priviren.fragment.blacktopic.widget.PlayBar;
import com.priviren.fragment.blacktopic.widget.ToplicListDetailsTitle;
import com.priviren.fragment.im.IMGiftAnimationController;
import com.priviren.fragment.im.widget.IMGiftSecondView;
import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.model.AudienceGift;
import com.priviren.model.Gift;
import com.wmlives.heihei.R;

import java.lang.ref.WeakReference;

/**
 * 黑妖专题 - 详情页
 *
 */
public class TopicListDetailsFragment extends BaseFragment implements MainTabHost.OnCheckedChangeListener {

    @BindView(R.id.ll_mid)
    ToplicListDetailsTitle llMid;//留言/热门/新贴
    @BindView(R.id.tv_right)
    TextView tv_right;//我要留言按钮

    @BindView(R.id.layout_playbar)
    PlayBar layout_playbar;
    /**
     * Created lazily in onCheckedChange and kept afterwards, so a tab switch shows the existing
     * fragment instead of adding a new one.
     */
    private ToplicListDetailChildFragment childHotFragment, childNewFragment;

    // 用来控制fragment展示、隐藏行为
    private BaseFragment lastFragment;

    /**
     * Topic id taken from mViewParam; an empty value finishes the activity in viewDidLoad.
     */
    private String id;
    /**
     * Ordinals serve as llMid tab positions: 0 is hot, 1 is new.
     */
    public enum DetailTitle{
        DETAIL_HOT,DETAIL_NEW;
    }

    @BindView(R.id.im_gift_layout)
    IMGiftSecondView im_gift_layout;

    @BindView(R.id.gift_contentView)
    FrameLayout gift_contentView;

    IMGiftAnimationController giftAnimationController;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_topic_details);
    }

    /**
     * Only subject creation is handled; the other dialog results are ignored here.
     */
    private TopicReplaySubjectControlListener subjectControlListener = new TopicReplaySubjectControlListener() {

        @Override
        public void onItemPlayClick(Subjects subjects) {

        }

        @Override
        public void onReplaySubjectDeleteSuccess(Subjects subjects) {

        }

        @Override
        public void onTopicSubjectDeleteSuccess(Subjects subjects) {

        }

        @Override
        public void onReplaySubjectSuccess(SubjectDetailResult subjectDetailResult) {

        }

        @Override
        public void onCreateSubjectSuccess(SubjectDetailResult subjectDetailResult) {
            if(subjectDetailResult != null){
                createdSubjects = subjectDetailResult.subject;
                if(createdSubjects != null){
                    // The creator's user info is looked up in the result's users map by creator id
                    // and attached to the subject.
                    createdSubjects.usersInfo = subjectDetailResult.users.get(createdSubjects.getCreatorId());
                }
                // Switching to the new tab may create childNewFragment. The subject is handed over
                // one second later through refreshHandler rather than at once.
                llMid.setChecked(DetailTitle.DETAIL_NEW.ordinal());
                refreshHandler.sendEmptyMessageDelayed(0, 1000);

                UIUtils.makeMiddleToastText(mAppCompatActivity, "发布成功", 2000);
            }
        }
    };

    @OnClick(R.id.tv_right)
    public void click() {
        // The recorder dialog gets the topic id and the join-topic type, and reports back through
        // subjectControlListener.
        RecorderBean recorderBean = new RecorderBean(id, RecorderBean.RECORD_TYPE_JOIN_TOPIC);
        RecorderBottomDialog.showDialog(mAppCompatActivity, recorderBean, subjectControlListener);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void viewDidLoad() {
        id = (String) mViewParam.data;
        // Without a topic id the hosting activity is closed, and no tab or event listener is set
        // up.
        if(StringUtils.isEmpty(id)){
            getActivity().finish();
            return;
        }
        llMid.setOnCheckedChangeListener(this);
        llMid.setChecked(DetailTitle.DETAIL_HOT.ordinal());

        // 8193: gift sent event
        EventManager.ins().registListener(8193, eventListener);

    }

    @Override
    protected void refresh() {

    }

    @Override
    public String getCurrentFragmentName() {
        return "TopicListDetailsFragment";
    }

    /**
     * -1 means no tab is shown yet, so the first onCheckedChange always proceeds.
     */
    private int checkedPosition = -1;

    @Override
    public void onCheckedChange(int checkedPosition, boolean byUser) {
        // Reselecting the current tab does nothing. Without this check, the same fragment would be
        // shown and then hidden as lastFragment in one transaction.
        if (this.checkedPosition == checkedPosition) {
            return;
        }

        this.checkedPosition = checkedPosition;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (checkedPosition == DetailTitle.DETAIL_HOT.ordinal()) {
            if (childHotFragment == null) {
                childHotFragment = new ToplicListDetailChildFragment();
                // The second argument selects the list kind of the child: "hot" here and "new"
                // below.
                childHotFragment.setData(id, "hot");
                transaction.add(R.id.layout_container, childHotFragment);
            } else {
                transaction.show(childHotFragment);
            }

            // The previous tab's fragment is hidden rather than removed, so it is kept for the
            // next switch.
            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }

            lastFragment = childHotFragment;

            // commitAllowingStateLoss does not throw when the fragment state has already been
            // saved; it drops the transaction from saved state instead.
            transaction.commitAllowingStateLoss();

        } else if (checkedPosition == DetailTitle.DETAIL_NEW.ordinal()) {
            if (childNewFragment == null) {
                childNewFragment = new ToplicListDetailChildFragment();
                childNewFragment.setData(id, "new");
                transaction.add(R.id.layout_container, childNewFragment);
            } else {
                transaction.show(childNewFragment);
            }

            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }

            lastFragment = childNewFragment;

            transaction.commitAllowingStateLoss();

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // SubjectPlayUtils is a process-wide singleton, so playback started on this page would
        // continue after the view is gone unless stopped here.
        SubjectPlayUtils.getInstance().stopPlayer();
        EventManager.ins().removeListener(8193, eventListener); //移除事件监听

    }

    private Subjects createdSubjects = null;
    /**
     * Holds the fragment weakly and calls refreshChild on any message.
     */
    private RefreshHandler refreshHandler = new RefreshHandler(this);
    private class RefreshHandler extends Handler{
        WeakReference<TopicListDetailsFragment> weakReference;
        RefreshHandler(TopicListDetailsFragment fragment){
            weakReference = new WeakReference<TopicListDetailsFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            TopicListDetailsFragment fragment = weakReference.get();
            if(fragment != null && fragment instanceof TopicListDetailsFragment){
                fragment.refreshChild();
            }
        }
    }

    /**
     * Hands the created subject to the new-tab child only if that child exists, then clears it in
     * every case so a later message cannot deliver it twice.
     */
    private void refreshChild(){
        if(childNewFragment != null && createdSubjects != null){
            childNewFragment.setCreatedSubject(createdSubjects);
        }
        createdSubjects = null;
    }



    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {

            if (what == 8193 && dataobj != null) {

                // Gift events are shown only while this fragment is at the top of ActivityManager,
                // since other pages may receive the same event.
                if (ActivityManager.getInstance().peek() instanceof TopicListDetailsFragment) {
                    Gift gift = (Gift) dataobj;
                    if (gift != null) {
                        LogWriter.e("TopicListDetailsFragment", "------onGiftSend------amount:" + gift.amount + " " + gift.name);
                        AudienceGift mAudienceGift = new AudienceGift();

                        // The sender and honours come from the logged-in user; the receiver is
                        // copied only when the gift names one.
                        mAudienceGift.fromUser = UserMgr.getInstance().getLoginUser();

                        if (gift.toUser != null) {
                            mAudienceGift.toUserInfo = gift.toUser.toUsers();
                        }

                        mAudienceGift.gift = gift;
                        mAudienceGift.amount = gift.amount;
                        mAudienceGift.time = System.currentTimeMillis();
                        mAudienceGift.fromSubject = true;
                        mAudienceGift.gift_uuid = gift.gift_uuid;
                        mAudienceGift.honoursData = UserMgr.getInstance().getLoginUser().honours;

                        //在此分辨礼物是否为 list上展示不展示动画    还是 展示动画不展示list
                        if (gift.type == 0) {//在list上展示不展示动画的礼物
                            im_gift_layout.addAudienceGift(mAudienceGift);
                        } else {//展示动画不展示list的礼物
                            // The animation controller is created on the first animated gift and
                            // reused afterwards.
                            if (giftAnimationController == null) {
                                giftAnimationController = new IMGiftAnimationController(getActivity(), gift_contentView, TopicListDetailsFragment.this);
                            }
                            giftAnimationController.addAnimation(mAudienceGift);
                        }
                    }
                }
            }
        }
    };
}
