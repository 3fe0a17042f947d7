/*
 * Prefills the title, then on OK sends the trimmed text with the subject id. The dialog closes
 * only on success, so a refused rename stays open with a toast for another try. Cancel closes it
 * without a request.
 */
package com.priviren.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.base.http.JSONResponse;
import com.base.utils.UIUtils;
import com.priviren.fragment.blacktopic.SubjectPlayUtils;
import com.priviren.fragment.blacktopic.api.TopicSpeechSubjectControlListener;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.logic.present.TopicPresent;
import com.wmlives.heihei.R;

import org.json.JSONObject;

/**
 * Renames one's own subject: the new title goes to the server (TopicPresent.updateSubject); once
 * it is saved the subject carries it and the listener is told (with whether it is playing).
 */
public class TopicRenameDialog extends BaseDialog implements View.OnClickListener {
    private final AppCompatActivity mActivity;
    private final Subjects mSubject;
    private final TopicSpeechSubjectControlListener mListener;
    private final EditText mTitle;

    public TopicRenameDialog(AppCompatActivity activity, Subjects subject, TopicSpeechSubjectControlListener listener,
                             String title) {
        super(activity, R.style.BaseDialog);
        mActivity = activity;
        mSubject = subject;
        mListener = listener;
        setContentView(R.layout.dialog_topic_rename_layout);
        mTitle = (EditText) findViewById(R.id.et_rename_title);
        mTitle.setText(title);
        // Puts the cursor after the prefilled title.
        mTitle.setSelection(mTitle.getText().length());
        findViewById(R.id.btn_rename_ok).setOnClickListener(this);
        findViewById(R.id.btn_rename_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button sends; cancel just closes the dialog.
        if (v.getId() != R.id.btn_rename_ok) {
            dismiss();
            return;
        }
        // Spaces around the title are dropped before it is sent and stored.
        final String title = mTitle.getText().toString().trim();
        TopicPresent.getInstance().updateSubject(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    // The local subject changes only after the server accepts, and before the
                    // listener runs, so the listener sees the new title.
                    mSubject.title = title;
                    dismiss();
                    if (mListener != null) {
                        // The playing flag comes from SubjectPlayUtils at the time of the reply.
                        mListener.onTopicSpeechSubjectUpdate(mSubject, SubjectPlayUtils.getInstance().isPlaying(mSubject));
                    }
                } else {
                    UIUtils.showEToast(mActivity, msg);
                }
            }
        }, title, mSubject.id);
    }
}
