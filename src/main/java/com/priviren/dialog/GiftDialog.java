/*
 * Sends one gift at a time, with at most one request in flight (mSending), and groups repeated
 * sends of the picked gift into a combo keyed by mComboUuid and counted in mComboCount. A tap on
 * send opens a combo if none is open. It then goes either to a purchase run through ThreadManager,
 * whose reply is handled on the main looper, or to an IM message; both paths end in sent() or
 * failed(). Picking another gift or dismissing runs endCombo(), which reads the old selection
 * before it is replaced and then resets the combo.
 */
package com.priviren.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.base.http.JSONResponse;
import com.base.utils.ThreadManager;
import com.base.utils.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.google.gson.Gson;
import com.priviren.fragment.blacktopic.api.OnGiftSendListener;
import com.priviren.fragment.blacktopic.widget.SubjectGiftUpdateLintener;
import com.priviren.fragment.live.logic.GiftController;
import com.priviren.gsonbean.topicbean.SubjectCountingsResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;
import com.priviren.logic.present.IMPresent;
import com.priviren.logic.present.TopicPresent;
import com.priviren.model.Gift;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Gift sheet: the gift list (GiftController) and the balance, pick one, send it to toUser.
 * TYPE_SUBJECT buys it for the author of subject (TopicPresent.buySubjectGift; the reply tells the
 * new balance, a refusal its reason), any other type sends it as a gift
 * message (chatsendImMessage). Sending the same gift again counts up one combo (the same
 * gift_uuid); each send is told to the OnGiftSendListener with the combo count, and a subject's
 * new counts to the SubjectGiftUpdateLintener. The author is notified when a combo ends.
 */
public class GiftDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Chosen by the type argument; any other value takes the IM message path.
     */
    public static final int TYPE_SUBJECT = 2;

    private final Context mContext;
    private final String mLiveId;
    private final User mToUser;
    private final int mType;
    private final Subjects mSubject;
    private final List<Gift> mGifts = new ArrayList<Gift>();
    private final GiftAdapter mAdapter = new GiftAdapter();
    private OnGiftSendListener mOnGiftSendListener;
    private SubjectGiftUpdateLintener mSubjectGiftUpdateLintener;
    /**
     * Compared by identity with list items, both to mark the row and to decide whether a tap
     * changes the pick.
     */
    private Gift mSelected;
    /**
     * Null between combos; created on the first send of a combo and reused until endCombo.
     */
    private String mComboUuid;
    /**
     * Successful sends in the current combo. A failed send leaves both this and the uuid
     * unchanged, so a retry continues the same combo.
     */
    private int mComboCount;
    /**
     * True from a send tap until sent() or failed(); further taps are ignored meanwhile.
     */
    private boolean mSending;

    /**
     * liveId names the live the gift is sent in ("" or null outside one); tag is not used here.
     */
    public GiftDialog(Context context, String liveId, User toUser, int type, Subjects subject, Object tag) {
        super(context, R.style.ActionSheet);
        mContext = context;
        mLiveId = liveId;
        mToUser = toUser;
        mType = type;
        mSubject = subject;
        setContentView(R.layout.dialog_gift_layout);
        ((TextView) findViewById(R.id.tv_gift_title)).setText(
                context.getString(R.string.gift_title) + (toUser == null ? "" : " " + toUser.nickname));
        GridView grid = (GridView) findViewById(R.id.gv_gift_list);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        findViewById(R.id.btn_gift_send).setOnClickListener(this);
        // The list arrives through this callback; until then the grid is empty and this class has
        // not set the balance text.
        GiftController.getInstance().requestGiftList(new GiftController.OnGiftListListener() {
            @Override
            public void onGiftList(List<Gift> gifts) {
                // Replaces rather than appends, so a repeated callback does not duplicate gifts.
                mGifts.clear();
                mGifts.addAll(gifts);
                mAdapter.notifyDataSetChanged();
                showBalance(GiftController.getInstance().getGoldCount());
            }

            @Override
            public void onGiftListFails(String msg) {
                UIUtils.showEToast(mContext, msg);
            }
        });
    }

    public void setOnGiftSendListener(OnGiftSendListener listener) {
        mOnGiftSendListener = listener;
    }

    public void setSubjectGiftUpdateLintener(SubjectGiftUpdateLintener lintener) {
        mSubjectGiftUpdateLintener = lintener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the gift already picked does nothing, so the combo goes on.
        if (mSelected != mGifts.get(position)) {
            // Must run before mSelected changes, because endCombo reports the old gift's id and
            // count: three sends of gift A followed by a tap on B notifies A with 3.
            endCombo();
            mSelected = mGifts.get(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // With nothing picked, no recipient, or a send still running, the tap is dropped.
        if (mSelected == null || mToUser == null || mSending) {
            return;
        }
        if (mComboUuid == null) {
            mComboUuid = UUID.randomUUID().toString();
        }
        mSending = true;
        if (mType == TYPE_SUBJECT) {
            buyForSubject(mSelected, mComboUuid);
        } else {
            sendAsMessage(mSelected, mComboUuid);
        }
    }

    private void buyForSubject(final Gift gift, final String uuid) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Called inside the task handed to ThreadManager; the reply is then posted to the
                // main looper, so views and listeners are touched there.
                final JSONObject json = TopicPresent.getInstance().buySubjectGift(mSubject.id, gift.id, uuid, 1);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing errCode reads as -1, so only an explicit 0 counts as bought;
                        // an absent goldCount reads as 0.
                        if (json != null && json.optInt("errCode", -1) == 0) {
                            showBalance(json.optInt("goldCount"));
                            sent(gift, uuid);
                            if (mSubjectGiftUpdateLintener != null) {
                                // The whole reply is parsed as the subject's new counts.
                                mSubjectGiftUpdateLintener.onGiftUpdateListener(
                                        new Gson().fromJson(json.toString(), SubjectCountingsResult.class));
                            }
                        } else {
                            // A null reply gives a toast with no text.
                            failed(json == null ? "" : json.optString("msg"));
                        }
                    }
                });
            }
        });
    }

    private void showBalance(int goldCount) {
        ((TextView) findViewById(R.id.tv_gift_balance)).setText(mContext.getString(R.string.gift_balance, goldCount));
    }

    private void sendAsMessage(final Gift gift, final String uuid) {
        JSONObject content;
        try {
            content = new JSONObject(gift.toIMJsonString());
            // amount is the combo count this send will reach: with two sends done it is 3, and the
            // message key below becomes the uuid followed by -3.
            content.put("amount", mComboCount + 1);
            content.put("gift_uuid", uuid);
            content.put("liveId", mLiveId == null ? "" : mLiveId);
        } catch (JSONException e) {
            // A gift whose IM JSON cannot be parsed fails at once, which clears mSending without
            // sending any request.
            failed(e.toString());
            return;
        }
        // The last three arguments are the recipient uid, the string gift, and a per-send key made
        // of the combo uuid plus this send's number.
        IMPresent.getInstance().sendIMMessage(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    sent(gift, uuid);
                } else {
                    failed(msg);
                }
            }
        }, mToUser.uid, "gift", uuid + "-" + (mComboCount + 1), content.toString());
    }

    private void sent(Gift gift, String uuid) {
        mSending = false;
        mComboCount++;
        // A fresh Gift parsed from the picked gift's IM JSON, so setting gift_uuid does not touch
        // the listed item.
        Gift copy = new Gson().fromJson(gift.toIMJsonString(), Gift.class);
        copy.gift_uuid = uuid;
        if (mOnGiftSendListener != null) {
            // The count passed is the total after this send, which is 1 for the first send.
            mOnGiftSendListener.onGiftSend(copy, mComboCount, mToUser);
        }
    }

    private void failed(String msg) {
        // The combo is kept, so the next tap retries under the same uuid and count.
        mSending = false;
        UIUtils.showEToast(mContext, msg);
    }

    /**
     * A subject's author hears of a combo once it ends: another gift is picked or the sheet
     * closes.
     */
    private void endCombo() {
        // Only subject gifts notify, and only after at least one successful send; other types just
        // reset.
        if (mType == TYPE_SUBJECT && mSelected != null && mComboCount > 0) {
            TopicPresent.getInstance().buyGiftNotify(mSubject.id, mSelected.id, mComboCount);
        }
        mComboUuid = null;
        mComboCount = 0;
    }

    @Override
    public void dismiss() {
        // Closes the combo before the window goes, so the author is also notified of a combo that
        // is still open.
        endCombo();
        super.dismiss();
    }

    private class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGifts.size();
        }

        @Override
        public Gift getItem(int position) {
            return mGifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the gift's id.
            return mGifts.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_gift, parent, false);
            Gift gift = mGifts.get(position);
            FrescoImageHelper.loadImage(gift.icon, (SimpleDraweeView) view.findViewById(R.id.iv_gift_item_icon));
            ((TextView) view.findViewById(R.id.tv_gift_item_name)).setText(gift.name);
            // notifyDataSetChanged after a pick rebinds the rows, which moves the selected state
            // to the new gift.
            view.setSelected(gift == mSelected);
            return view;
        }
    }
}
