/*
 * Lists either the follow list or the fan list of the uid passed as the view parameter's data,
 * choosing by the view parameter's type. viewDidLoad sets the title, attaches an adapter over the
 * shared data list and fires one request. listResponse then refills data from the reply's "users"
 * array, notifies the adapter and shows the empty text when nothing came back. Tapping a row opens
 * that user's profile and passes along the LiveInfo given as data1.
 */
package com.priviren.fragment.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.host.BaseFragment;
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.utils.UIUtils;
import com.priviren.adapter.BaseAdapter;
import com.priviren.cell.ListCell;
import com.priviren.logic.present.UserPresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The users a user follows (type "follow") or the user's fans (type "fans"), data: the uid; the
 * rows are the user cells of the search, and a row opens that user's profile.
 */
public class UserListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_FANS = "fans";

    /**
     * Handed to UserAdapter by reference, so what listResponse puts here is what the list shows
     * after notifyDataSetChanged.
     */
    private final List<User> data = new ArrayList<User>();
    private ListView mListView;
    private TextView mEmptyView;
    private UserAdapter mAdapter;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_user_list);
    }

    @Override
    protected void viewDidLoad() {
        // Any type other than "fans", including null, falls to the follow list; equals is called
        // on the constant, so a null type does not throw.
        boolean fans = TYPE_FANS.equals(mViewParam.type);
        ((TextView) findViewById(R.id.tv_title)).setText(fans ? R.string.user_list_fans : R.string.user_list_follow);
        mListView = (ListView) findViewById(R.id.listview);
        mEmptyView = (TextView) findViewById(R.id.tv_empty_content);
        mAdapter = new UserAdapter(data);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // data must be a String uid; any other type throws ClassCastException here.
        String uid = (String) mViewParam.data;
        if (fans) {
            UserPresent.getInstance().getFansList(uid, listResponse);
        } else {
            UserPresent.getInstance().getFollowList(uid, listResponse);
        }
    }

    @Override
    protected void refresh() {
    }

    /**
     * Shared by both requests. On an error reply only the toast shows, and the previous rows and
     * empty-text state stay as they were.
     */
    private final JSONResponse listResponse = new JSONResponse() {
        @Override
        public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
            if (errCode != 0) {
                UIUtils.showEToast(getActivity(), msg);
                return;
            }
            // Cleared before refilling so a repeated reply replaces rows instead of appending; a
            // missing "users" array leaves the list empty and shows the empty text.
            data.clear();
            JSONArray users = json.optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                data.add(new User(users.optJSONObject(i)));
            }
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data directly, which holds because no header views are added to the
        // ListView here.
        NavigationController.gotoUserFragment(getContext(), data.get(position).uid, (LiveInfo) mViewParam.data1);
    }

    @Override
    public String getCurrentFragmentName() {
        return "UserListFragment";
    }

    private static class UserAdapter extends BaseAdapter<User> {

        UserAdapter(List<User> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused when offered; the root of cell_user must be a ListCell, which
            // setData then fills for this row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user, parent, false);
            }
            ((ListCell) convertView).setData(getItem(position), position, this);
            return convertView;
        }
    }
}
