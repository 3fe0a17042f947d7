/*
 * Shows the signed-in user's nickname and sign for editing and, on the save button, sends the
 * trimmed values to the server through UserPresent. The fields are filled once in viewDidLoad from
 * the stored login user. A successful reply replaces that stored user with the reply's "user"
 * object and closes the activity, while an error reply only shows its message and leaves the
 * screen open.
 */
package com.priviren.fragment.user;

import android.view.View;
import android.widget.EditText;

import com.base.host.BaseFragment;
import com.base.http.JSONResponse;
import com.base.utils.UIUtils;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.UserPresent;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import org.json.JSONObject;

/**
 * The signed-in user's edit screen: nickname and sign, saved to the server and kept as the
 * signed-in user; an empty nickname is refused.
 */
public class EditFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_nickname;
    private EditText et_sign;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_edit);
    }

    @Override
    protected void viewDidLoad() {
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_sign = (EditText) findViewById(R.id.et_sign);
        findViewById(R.id.btn_save).setOnClickListener(this);
        User user = UserMgr.getInstance().getLoginUser();
        et_nickname.setText(user.nickname);
        et_sign.setText(user.sign);
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void onClick(View v) {
        String nickname = et_nickname.getText().toString().trim();
        // Checked after trimming, so a nickname made only of spaces is refused too and no request
        // is sent.
        if (nickname.isEmpty()) {
            UIUtils.showEToast(getActivity(), R.string.edit_nickname_empty);
            return;
        }
        // The sign is only trimmed, not checked, so an empty sign is sent as it is.
        UserPresent.getInstance().updateUser(nickname, et_sign.getText().toString().trim(), new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode != 0) {
                    UIUtils.showEToast(getActivity(), msg);
                    return;
                }
                // Stored before finish(), so screens that read UserMgr.getLoginUser() afterwards
                // see the new nickname and sign.
                UserMgr.getInstance().setLoginUser(json.optJSONObject("user"));
                UIUtils.showEToast(getActivity(), R.string.edit_saved);
                getActivity().finish();
            }
        });
    }

    @Override
    public String getCurrentFragmentName() {
        return "EditFragment";
    }
}
