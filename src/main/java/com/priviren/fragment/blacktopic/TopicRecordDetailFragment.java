/*
 * Shows one topic's detail screen: a header with image, title, text and counters, a
 * pull-to-refresh list whose first row is the user's own entry followed by the topic's subjects,
 * and a right button for joining. Each resume or pull runs request(true). Its callback rebuilds
 * the shared list, play list and user map in place and updates the adapter. It also posts a
 * message so that handler switches the button between its join and joined states. An event
 * listener registered for three ids refreshes after the user publishes, plays sent gifts and
 * updates counters; onDestroyView removes it and stops playback.
 */
package com.priviren.fragment.blacktopic;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.host.ActivityManager;
import com.base.host.BaseFragment;
import com.base.http.HttpRequestTask;
import com.base.http.support.BaseSubscriber;
import com.base.http.support.SubscriberOnNextListener;
import com.base.utils.LogWriter;
import com.base.utils.StringUtils;
import com.base.utils.UIUtils;
import com.base.widget.xrecyclerview.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.dialog.RecorderBottomDialog;
import com.priviren.dialog.ShareDialog;
import com.priviren.dialog.bean.RecorderBean;
import com.priviren.fragment.blacktopic.adapter.TopicRecordListAdapter;
import com.priviren.fragment.blacktopic.api.TopicReplaySubjectControlListener;
import com.priviren.fragment.blacktopic.widget.PlayBar;
import com.priviren.fragment.im.IMGiftAnimationController;
import com.priviren.fragment.im.widget.IMGiftSecondView;
import com.priviren.gsonbean.topicbean.Countings;
import com.priviren.gsonbean.topicbean.DueTopicListRequest;
import com.priviren.gsonbean.topicbean.Topic;
import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.model.AudienceGift;
import com.priviren.model.Gift;
import com.wmlives.heihei.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicRecordDetailFragment extends BaseFragment implements
		XRecyclerView.LoadingListener {

	@BindView(R.id.scrollView)
	XRecyclerView scrollView;
	@BindView(R.id.big_title_real_tv)
	TextView bigTitleRealTv;
	@BindView(R.id.tv_content)
	TextView tvContent;
	/**
	 * Rows handed to the adapter: index 0 holds getMine() and the top-level subjects follow.
	 * Replies are never added here, only to subjectPlayList.
	 */
	private List<Object> list = new ArrayList<Object>();
	@BindView(R.id.add_alarm_clock)
	SimpleDraweeView addAlarmClock;
	@BindView(R.id.tv_topic_listen)
	TextView tv_topic_listen;
	@BindView(R.id.tv_topic_voice)
	TextView tv_topic_voice;
	@BindView(R.id.tv_topic_like)
	TextView tv_topic_like;
	@BindView(R.id.layout_playbar)
	PlayBar layout_playbar;
	@BindView(R.id.tv_right)
	TextView tv_right;
	@BindView(R.id.tv_topic_share)
	TextView tv_topic_share;

	@BindView(R.id.im_gift_layout)
	IMGiftSecondView im_gift_layout;
	@BindView(R.id.gift_contentView)
	FrameLayout gift_contentView;

	@BindView(R.id.layout_container)
	View layout_container;
	@BindView(R.id.empty_view)
	View empty_view;

	private String topicId;
	private TopicRecordListAdapter topicRecordListAdapter;
	/**
	 * Message codes for handler: DEFAULT leads to the enabled join button and CREATED to the
	 * disabled joined state.
	 */
	private static final int MINE_SUBJECT_DEFAULT = 0x01;
	private static final int MINE_SUBJECT_CREATED = 0x02;
	/**
	 * Flat playback order built by request: the user's own subject, then its replies, then each
	 * subject followed by its replies.
	 */
	public ArrayList<Subjects> subjectPlayList = new ArrayList<Subjects>();
	/**
	 * Maps creator id to user and is used to fill usersInfo. It is only added to and never
	 * cleared, so entries persist across refreshes, and a later putAll replaces an entry with the
	 * same id.
	 */
	private HashMap<String, Users> usersHashMap = new HashMap<String, Users>();
	private Topic topic;
	IMGiftAnimationController giftAnimationController;
	/**
	 * Passed to the recorder dialog, where only create success acts. It fires event 6401, which
	 * eventListener answers with request(true) so the new recording appears, and it shows a toast.
	 */
	private TopicReplaySubjectControlListener controlListener = new TopicReplaySubjectControlListener() {
		@Override
		public void onReplaySubjectSuccess(SubjectDetailResult replaySubjectResult) {

		}

		@Override
		public void onCreateSubjectSuccess(SubjectDetailResult createSubjectResult) {
			EventManager.ins().sendEvent(6401, 0, 0, null);
			UIUtils.makeMiddleToastText(mAppCompatActivity, "发布成功", 2000L);
		}

		@Override
		public void onTopicSubjectDeleteSuccess(Subjects subjects) {

		}

		@Override
		public void onReplaySubjectDeleteSuccess(Subjects subjects) {

		}

		@Override
		public void onItemPlayClick(Subjects subjects) {

		}
	};
	private TopicRecordHandler handler = new TopicRecordHandler(this);

	/**
	 * Holds the fragment only weakly, so pending messages do not keep a destroyed fragment
	 * reachable; once the fragment is collected, its messages are dropped.
	 */
	static class TopicRecordHandler extends Handler {

		WeakReference<TopicRecordDetailFragment> mFragmentReference;

		public TopicRecordHandler(TopicRecordDetailFragment fragment) {
			mFragmentReference = new WeakReference<TopicRecordDetailFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final TopicRecordDetailFragment fragment = mFragmentReference.get();
			if (fragment != null && fragment instanceof TopicRecordDetailFragment) {
				if (fragment.handler != null) {
					switch (msg.what) {
					case MINE_SUBJECT_DEFAULT:
						fragment.refreshRightBtn(false);
						break;
					case MINE_SUBJECT_CREATED:
						fragment.refreshRightBtn(true);
						break;
					default:
						break;
					}
				}
			}
		}

	}

	@Override
	protected void loadContentView() {
		setContentView(R.layout.layout_fragment_newrecord);
		// Registered here, before viewDidLoad, so it stays active even when viewDidLoad finishes
		// the activity early. Ids 8193 and 8194 are registered only after a topic id is accepted.
		EventManager.ins().registListener(6401, eventListener);
	}

	@Override
	protected void viewDidLoad() {
		Object data = mViewParam.data;
		// Only an Integer passes: for example, 42 becomes topicId "42". A null or a String id
		// closes the host activity and skips all setup below.
		if (data != null && data instanceof Integer) {
			this.topicId = String.valueOf(data);
		} else {
			getActivity().finish();
			return;
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		scrollView.setLayoutManager(layoutManager);
		scrollView.setLoadingListener(this);

		layout_playbar.setFromDueChat(true);
		EventManager.ins().registListener(8193, eventListener);
		EventManager.ins().registListener(8194, eventListener);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads from offset 0 on every resume, so returning from the recorder or another screen
		// shows fresh data.
		request(true);
	}

	@Override
	protected String initTitle() {
		return "约聊专区";
	}

	@OnClick({ R.id.tv_right, R.id.tv_topic_share })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// Opens the recorder in join-topic mode, and controlListener receives its result.
			RecorderBean recorderBean = new RecorderBean(topicId, RecorderBean.RECORD_TYPE_JOIN_TOPIC);
			RecorderBottomDialog.showDialog(mAppCompatActivity, recorderBean, controlListener);
			break;

		case R.id.tv_topic_share:
			// Sharing does nothing until a response has set topic and that topic carries
			// shareInfo.
			if (topic != null && topic.shareInfo != null) {
				ShareDialog shareDialog = new ShareDialog(mAppCompatActivity, "",
						ShareDialog.SHARE_DIALOG_OPEN_TYPE.OPEN_TYPE_SUBJECT, topic.shareInfo);
				shareDialog.show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * When join is true the button shows the joined text and is disabled; when false it shows the
	 * join label and is enabled. Either way the button is made visible.
	 */
	private void refreshRightBtn(boolean join) {
		if (join) {
			tv_right.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_b));
			tv_right.setText("已加入...");
			tv_right.setEnabled(false);
		} else {
			tv_right.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_g));
			tv_right.setText("我要被约");
			tv_right.setEnabled(true);
		}
		tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches one page of the topic list. With isRefresh true it asks from offset 0 and rebuilds
	 * everything; with false it would ask from list.size(), which counts the header row, and only
	 * append subjects.
	 */
	private void request(final boolean isRefresh) {
		BaseSubscriber<DueTopicListRequest> subscribe = new BaseSubscriber<DueTopicListRequest>(getActivity(),
				new SubscriberOnNextListener<DueTopicListRequest>() {
					@Override
					public void onNext(DueTopicListRequest result) {
						// Any successful response shows the content and hides the empty view, even
						// when the page has no subjects.
						refreshUI(true);
						if (isRefresh) {

							// A non-empty path on the user's own subject means they already
							// joined. The button state changes through handler rather than being
							// set here directly.
							if (result.getMine().getMineSubject() != null
									&& !StringUtils.isEmpty(result.getMine().getMineSubject().path)) {
								handler.sendEmptyMessage(MINE_SUBJECT_CREATED);
							} else {
								handler.sendEmptyMessage(MINE_SUBJECT_DEFAULT);
							}
							usersHashMap.putAll(result.users);
							// Cleared in place rather than replaced, because the adapter was built
							// with these same list objects.
							list.clear();
							subjectPlayList.clear();
							if (result.topic != null) {
								initTopic(result.topic);
								topic = result.topic;
							}

							// On refresh the user's own entry always becomes row 0, even when it
							// has no subject.
							list.add(0, result.getMine());
							if (result.getMine().getMineSubject() != null) {
								Subjects mineSubject = result.getMine().getMineSubject();
								subjectPlayList.add(mineSubject);
								// The own subject's users are merged before its replies are
								// resolved, so reply creators listed only there still get
								// usersInfo.
								usersHashMap.putAll(mineSubject.users);
								if (mineSubject.replies.size() > 0) {
									for (Subjects curSubject : mineSubject.replies) {
										curSubject.usersInfo = usersHashMap.get(curSubject.getCreatorId());
										subjectPlayList.add(curSubject);
									}
								}
							}

						}
						// For example, subject A with replies a1 and a2 plus subject B with none
						// give subjectPlayList [own..., A, a1, a2, B] and list [own, A, B]. A
						// creator id missing from usersHashMap leaves usersInfo null.
						if (result.subjects.size() > 0) {
							for (Subjects curSubject : result.subjects) {
								curSubject.usersInfo = usersHashMap.get(curSubject.getCreatorId());
								subjectPlayList.add(curSubject);
								if (curSubject.replies.size() > 0) {
									for (Subjects reSubject : curSubject.replies) {
										reSubject.usersInfo = usersHashMap.get(reSubject.getCreatorId());
										subjectPlayList.add(reSubject);
									}
								}
							}
							list.addAll(result.subjects);
						}
						refreshAdapter();
					}

					@Override
					public void onCompleted() {
						// Ends the pull-to-refresh indicator after the request finishes.
						scrollView.refreshComplete();
					}

					@Override
					public void onError(Throwable e) {
						// On failure the content is hidden and the empty view is shown in place of
						// whatever was displayed.
						refreshUI(false);

					}
				}, false, true);
		HttpRequestTask.getInstance().getDueTopicList(subscribe, topicId, !isRefresh ? list.size() : 0);
		addSubscription(subscribe);
	}

	private void refreshUI(boolean resultSuccess) {
		if (resultSuccess) {
			layout_container.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
		} else {
			layout_container.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		}

	}

	private void initTopic(Topic topic) {
		FrescoImageHelper.loadImage(topic.getImg(), addAlarmClock);
		bigTitleRealTv.setText(topic.getName());
		tvContent.setText(topic.getContent());
		tv_topic_listen.setText(topic.getCountings().getViewCount() + "");
		tv_topic_voice.setText(topic.getCountings().getReplyCount() + "");
		tv_topic_like.setText(topic.getCountings().getLikeCount() + "");

	}

	/**
	 * The adapter is made once over list, usersHashMap and subjectPlayList. Later calls only
	 * notify it, which relies on those objects being changed in place.
	 */
	private void refreshAdapter() {
		if (topicRecordListAdapter != null) {
			topicRecordListAdapter.notifyDataSetChanged();
		} else {
			topicRecordListAdapter = new TopicRecordListAdapter(this, topicId, mAppCompatActivity, list, usersHashMap,
					subjectPlayList);
			scrollView.setAdapter(topicRecordListAdapter);
		}

	}

	@Override
	protected void refresh() {

	}

	@Override
	public void onRefresh() {
		request(true);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops playback and removes all three listeners registered in loadContentView and
		// viewDidLoad, so events arriving after the view is gone do not reach it.
		SubjectPlayUtils.getInstance().stopPlayer();
		EventManager.ins().removeListener(6401, eventListener);
		EventManager.ins().removeListener(8193, eventListener);
		EventManager.ins().removeListener(8194, eventListener);
	}

	/**
	 * Null counts are ignored, and each number is shown as decimal text.
	 */
	private void initViewCount(Countings countings) {
		if (countings != null) {
			tv_topic_listen.setText(countings.getViewCount() + "");
			tv_topic_voice.setText(countings.getReplyCount() + "");
			tv_topic_like.setText(countings.getLikeCount() + "");
		}

	}

	private EventListener eventListener = new EventListener() {

		@Override
		public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
			if (what == 6401) {
				request(true);
			} else if (what == 8193 && null != dataobj) {
				// Gifts are shown only while this fragment is on top of ActivityManager's stack.
				if (ActivityManager.getInstance().peek() instanceof TopicRecordDetailFragment) {

					Gift gift = (Gift) dataobj;
					if (gift != null) {
						LogWriter.e("SubjectDtailFragment", "------onGiftSend------amount:" + gift.amount + " "
								+ gift.name);

						AudienceGift mAudienceGift = new AudienceGift();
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
						// Gifts of type 0 go to the inline gift list. Any other type goes to the
						// animation controller, which is created on first use with
						// gift_contentView as its container.
						if (gift.type == 0) {
							im_gift_layout.addAudienceGift(mAudienceGift);
						} else {
							if (giftAnimationController == null) {
								giftAnimationController = new IMGiftAnimationController(getActivity(),
										gift_contentView, TopicRecordDetailFragment.this);
							}
							giftAnimationController.addAnimation(mAudienceGift);
						}
					}

				}

			} else if (what == 8194) {
				if (null != dataobj) {
					// arg1 carries a topic id. Counts for any other topic, or counts that arrive
					// before topic is loaded, are ignored.
					if (topic != null && topic.getId() == arg1) {
						Countings countings = (Countings) dataobj;
						initViewCount(countings);
					}
				}

			}

		}
	};

	@Override
	public String getCurrentFragmentName() {
		return "TopicRecordDetailFragment";
	}

}
