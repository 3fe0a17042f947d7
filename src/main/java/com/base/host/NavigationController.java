package com.base.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.priviren.fragment.search.SearchFriendFragment;
import com.priviren.fragment.blacktopic.SubjectDetailFragment;
import com.priviren.fragment.blacktopic.TopicListDetailsFragment;
import com.priviren.fragment.blacktopic.TopicRecordDetailFragment;
import com.priviren.fragment.user.EditFragment;
import com.priviren.fragment.user.UserListFragment;
import com.priviren.fragment.user.home.UserHomeFragment;
import com.priviren.fragment.im.IMDetailsFragment;
import com.priviren.gsonbean.im.IMUserBean;
import com.priviren.model.LiveInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens screens. Each screen is a BaseFragment shown in its own BaseActivity.
 */
public class NavigationController {
    static final String EXTRA_FRAGMENT = "fragment";
    static final String EXTRA_PARAM_KEY = "param_key";

    // Page parameters by key: they hold any objects, so they stay in memory instead of the intent.
    private static final Map<Integer, BaseFragment.ViewParam> sViewParams = new HashMap<Integer, BaseFragment.ViewParam>();
    private static int sNextKey = 0;

    /**
     * Starts a BaseActivity that shows a new fragmentClass page opened with param.
     */
    public static void gotoFragment(Context context, Class<? extends BaseFragment> fragmentClass, BaseFragment.ViewParam param) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra(EXTRA_PARAM_KEY, putViewParam(param));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The user search page.
     */
    public static void gotoSearchFragment(Context context) {
        gotoFragment(context, SearchFriendFragment.class, null);
    }

    /**
     * The due-chat zone of a topic; the page reads the id as an Integer.
     */
    public static void gotoTopicRecordDetailFragment(Context context, int topicId) {
        BaseFragment.ViewParam param = new BaseFragment.ViewParam();
        param.data = topicId;
        gotoFragment(context, TopicRecordDetailFragment.class, param);
    }

    /**
     * A topic's detail page with its hot and new tabs; the page reads the id as a String.
     */
    public static void gotoToplicListDetailsFragment(Context context, String topicId) {
        BaseFragment.ViewParam param = new BaseFragment.ViewParam();
        param.data = topicId;
        gotoFragment(context, TopicListDetailsFragment.class, param);
    }

    /**
     * A subject and its replies; fromDue marks a subject of the due-chat zone (its cell then
     * shows the due-chat button).
     */
    public static void gotoSubjectDetailFragment(Context context, String subjectId, boolean fromDue) {
        BaseFragment.ViewParam param = new BaseFragment.ViewParam();
        param.data = subjectId;
        param.data1 = fromDue;
        gotoFragment(context, SubjectDetailFragment.class, param);
    }

    /**
     * A user's profile page (data: uid, data1: the live the user was met in, or null).
     */
    public static void gotoUserFragment(Context context, String uid, LiveInfo liveInfo) {
        BaseFragment.ViewParam param = new BaseFragment.ViewParam();
        param.data = uid;
        param.data1 = liveInfo;
        gotoFragment(context, UserHomeFragment.class, param);
    }

    /**
     * The users that uid follows.
     */
    public static void gotoFollowListFragment(Context context, String uid, LiveInfo liveInfo) {
        gotoUserListFragment(context, uid, liveInfo, UserListFragment.TYPE_FOLLOW);
    }

    /**
     * The fans of uid.
     */
    public static void gotoFansListFragment(Context context, String uid, LiveInfo liveInfo) {
        gotoUserListFragment(context, uid, liveInfo, UserListFragment.TYPE_FANS);
    }

    private static void gotoUserListFragment(Context context, String uid, LiveInfo liveInfo, String type) {
        BaseFragment.ViewParam param = new BaseFragment.ViewParam();
        param.data = uid;
        param.data1 = liveInfo;
        param.type = type;
        gotoFragment(context, UserListFragment.class, param);
    }

    /**
     * The signed-in user's edit screen (nickname and sign).
     */
    public static void gotoEditFragment(Context context) {
        gotoFragment(context, EditFragment.class, null);
    }

    /**
     * The chat with a user (data: the user, data1: the mode, -1 normal, 1 due chat, 2 live,
     * 3 mic line, 4 audience).
     */
    public static void gotoIMMessageDetail(Context context, IMUserBean user, int mode) {
        BaseFragment.ViewParam param = new BaseFragment.ViewParam();
        param.data = user;
        param.data1 = mode;
        gotoFragment(context, IMDetailsFragment.class, param);
    }

    private static synchronized int putViewParam(BaseFragment.ViewParam param) {
        int key = sNextKey++;
        sViewParams.put(key, param);
        return key;
    }

    static synchronized BaseFragment.ViewParam getViewParam(int key) {
        return sViewParams.get(key);
    }

    static synchronized void removeViewParam(int key) {
        sViewParams.remove(key);
    }
}
