/*
 * Runs a user search screen: pressing the keyboard's search action sends the trimmed query to
 * UserPresent.getSearchData, and listResponse fills the shared data list that SearchAdapter
 * renders. A filled result list starts with a plain Object placeholder, drawn as a header,
 * followed by one User per JSON entry. Either the result layout or the empty view is shown. Input
 * length is capped by an InputFilter, and the keyboard opens 200 ms after each refresh. Item taps
 * are limited to one per second and open the tapped user's page. A listener for event 4104 is
 * registered in loadContentView and removed in onDestroyView.
 */
package com.priviren.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.host.BaseFragment;
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.utils.ImageUtils;
import com.base.utils.KeyBoardUtil;
import com.base.utils.LogWriter;
import com.base.utils.StringUtils;
import com.base.utils.UIUtils;
import com.priviren.adapter.BaseAdapter;
import com.priviren.cell.ListCell;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.UserPresent;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索好友Fragment
 */
public class SearchFriendFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Backing list for the adapter; the same instance is passed to SearchAdapter, so listResponse
     * mutates it in place and then only notifies the adapter.
     */
    private List<Object> data;

    private ListView mListView;
    private SearchAdapter mAdapter;
    private LinearLayout mLL_search_content;//搜索结果布局
    /**
     * Shown with mTV_empty_content's text by showEmptyView and hidden again by showDataView.
     */
    private View mEmptyView;
    private TextView mTV_empty_content;

    @Override
    public String getCurrentFragmentName() {
        return "SearchFriendFragment";
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.layout_searh_friend_fragment);
        // Paired with removeListener in onDestroyView so the listener never outlives the view; on
        // event 4104 it only redraws the adapter.
        EventManager.ins().registListener(4104, eventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.ins().removeListener(4104, eventListener);
    }

    @Override
    protected void viewDidLoad() {
        initViewParams();
    }

    @Override
    protected void refresh() {
        // listResponse calls data.clear() without a null check, so a response depends on this lazy
        // creation having already run.
        if (data==null) {
            data = new ArrayList<>();
        }
        // The adapter is built once; later refreshes just notify it, since it already holds the
        // same data list.
        if (mListView.getAdapter()==null) {
            mAdapter = new SearchAdapter(data);
            mListView.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }

        //自动弹出软键盘
        Message msg = new Message();
        // The fragment rides in msg.obj and MyHandler casts it back after 200 ms; the handler
        // binds to the calling thread's looper.
        msg.obj = this;
        MyHandler handler = new MyHandler();
        handler.sendMessageDelayed(msg, 200);
    }

    private EditText mET_search_content;
    private TextView btnCancel;
    private void initViewParams(){
        btnCancel = (TextView)findViewById(R.id.tv_search);
        mET_search_content = (EditText) findViewById(R.id.et_searchfriend_content);

        mET_search_content.setHint(" "+UserPresent.getInstance().getSearchTip());

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.hh_discover_search);
        // setCompoundDrawables draws nothing without bounds, so the icon is sized here to a 12 dp
        // square.
        drawable.setBounds(0, 0, ImageUtils.dip2px(12), ImageUtils.dip2px(12));
        mET_search_content.setCompoundDrawables(drawable, null, null, null);
        InputFilter[]filters = new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The limit is 16 as measured by getLengthOfByteCode over the existing
                        // text, less the range dstart..dend being replaced, plus the incoming
                        // text. If it is exceeded, an insertion of 8 or more characters keeps only
                        // its first 8 when they fit and is otherwise dropped, as is a shorter one.
                        // For example, dest 12 and source 6 gives 18, so "" is returned; a 10-char
                        // paste into an empty box keeps 8.
                        LogWriter.d("edit","source start:"+start+"-end:"+end+"=====ds:"+dstart+"-dend:"+dend);
                        int sourceLen = StringUtils.getLengthOfByteCode(source.toString());
                        int destLen = StringUtils.getLengthOfByteCode(dest.toString()) - StringUtils.getLengthOfByteCode(dest.subSequence(dstart, dend).toString());
                        //超过长度时，输入不少于8个字符则只保留前8个，否则丢弃
                        if(sourceLen+destLen>16){
                            // The toast appears for every input that pushes past the limit,
                            // whether it is truncated or dropped.
                            UIUtils.showEToast(getActivity(),"输入的太长啦~");
                            try {
                                if(source.length()>=8 && destLen+StringUtils.getLengthOfByteCode(source.subSequence(0,8).toString())<=16){
                                    return source.subSequence(0,8);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return "";
                        }
                        return source;
                    }
                }
        };
        mET_search_content.setFilters(filters);
        mListView = (ListView) findViewById(R.id.listview);
        mLL_search_content = (LinearLayout)findViewById(R.id.ll_search_content);
        mEmptyView = findViewById(R.id.empty_view);
        mTV_empty_content = (TextView)findViewById(R.id.tv_empty_content);

        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Only a touch-down on the list hides the keyboard, and returning false still
                    // lets the ListView scroll and handle item clicks.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.listview) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }catch (Exception e){
                }
                return false;
            }
        });
        btnCancel.setOnClickListener(this);
        mET_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是搜索键
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // 隐藏软键盘
                    KeyBoardUtil.hideSoftKeyBoard((Activity) getContext());
                    // Hides the keyboard first and then searches; returning true consumes the
                    // search action, while other actions fall through to default handling.
                    getDataBySearchContent();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Called from MyHandler after the delay, by which time the fragment may be detached, hence the
     * getActivity check.
     */
    public void autoShowKeyboard() {

        if (getActivity()!=null) {
            //自动弹出软键盘
            KeyBoardUtil.showSoftKeyBoard(getActivity(), mET_search_content);
        }
    }

    //延迟弹出软键盘
    private static class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This cast relies on refresh putting this fragment in msg.obj.
            SearchFriendFragment fragment = (SearchFriendFragment) msg.obj;
            fragment.autoShowKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Clears the results and the query text before finishing the host activity; the
                // finish call is wrapped because getActivity can be null.
                if(data!=null) {
                    data.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                mET_search_content.setText("");
                mET_search_content.invalidate();
                try {
                    getActivity().finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    public void hideKeyboard(){
        KeyBoardUtil.hideSoftKeyBoard((Activity) getContext());
    }

    /**
     * Reacts only to event 4104, and only by redrawing the rows against the current data.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int event, int mainId, int subId, Object obj) {
            switch (event) {
                case 4104:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Time in milliseconds of the last accepted item click; starting at 0 lets the first click
     * through.
     */
    private long lastClickTime = 0;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (!clickOlder()) {
                return;
            }
            // Position 0 of a result list holds the header placeholder, which is not a User and so
            // is ignored.
            Object object = parent.getAdapter().getItem(position);
            if (object instanceof User) {
                User user = (User) object;

                NavigationController.gotoUserFragment(getContext(), user.uid, null);

            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Accepts a click only if more than 1000 ms have passed since the last accepted one, and
     * rejected clicks do not reset the timer. For example, with the last accept at 5000, a click
     * at 5800 (gap 800) is refused and one at 6100 (gap 1100) is accepted and stored.
     */
    private boolean clickOlder() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD <= 1000) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();

        return true;
    }

    /**
     * Picks the row layout by item type: a User gets cell_user, anything else gets the search
     * header.
     */
    private class SearchAdapter extends BaseAdapter<Object> {

        public SearchAdapter(List<Object> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object o = getItem(position);

            if (o instanceof User) {
                // A new view is inflated on every call; the cast on the next line requires
                // cell_user's root to be a ListCell.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user, null);
                ((ListCell) convertView).setData(getItem(position), position, this);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_header, null);
            }
            return convertView;
        }
    }

    private void getDataBySearchContent() {
        // Trimming means a whitespace-only query counts as empty, so it shows a toast and sends no
        // request.
        String strSearchContent = mET_search_content.getText().toString().trim();
        if (!TextUtils.isEmpty(strSearchContent)) {
            UserPresent.getInstance().getSearchData(strSearchContent, listResponse);
        } else {
            UIUtils.showEToast(getActivity(), "搜索内容不能为空!");
        }
    }

    private JSONResponse listResponse = new JSONResponse() {

        @Override
        public void onJsonResponse(JSONObject response, int errCode, String errMsg, boolean cached) {

            // An errCode of 0 marks success; any other code only shows errMsg and leaves the
            // previous results in data.
            if (errCode == 0) {
                JSONArray result = response.optJSONArray("users");
                if (result != null && result.length() > 0) {
                    data.clear();
                    // The header placeholder goes at index 0, so three returned users give a data
                    // size of 4.
                    data.add(new Object());
                    for (int i = 0; i < result.length(); i++) {
                        User user = new User(result.optJSONObject(i));
                        data.add(user);
                    }
                }else {
                    data.clear();
                }
                // Size is 0 only when "users" is missing or empty, since any filled result also
                // contains the header.
                if(data.size()<=0){
                    showEmptyView("黑黑星上木有这货~");
                }else{
                    showDataView();
                }
            }else{
                UIUtils.showEToast(mAppCompatActivity,errMsg);
            }
            // Runs on both success and error; mAdapter is dereferenced without a check, so it
            // depends on refresh having created it.
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 显示空视图
     */
    private void showEmptyView(String emptyContent){
        // Each view is null-checked before use; the views are looked up in initViewParams.
        if(mLL_search_content!=null){
            mLL_search_content.setVisibility(View.GONE);
        }
        if(mEmptyView!=null){
            mEmptyView.setVisibility(View.VISIBLE);
        }
        if(mTV_empty_content!=null){
            mTV_empty_content.setText(emptyContent);
        }
    }

    /**
     * 显示数据视图
     */
    private void showDataView(){
        // The reverse of showEmptyView: it hides the empty view and shows the result layout.
        if(mEmptyView!=null){
            mEmptyView.setVisibility(View.GONE);
        }
        if(mLL_search_content!=null){
            mLL_search_content.setVisibility(View.VISIBLE);
        }
    }
}
