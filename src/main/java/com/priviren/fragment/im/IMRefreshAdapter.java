/*
 * Keeps the chat's rows in one list and turns each row into a view: getItemViewType picks the kind
 * and the side, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * holder and wires its taps. Rows change only through the set and add methods, each of which
 * reports exactly the changed range to the RecyclerView. Binding an own text or voice row also
 * calls sendPending, which sends the message or uploads the clip first. The send's result comes
 * back through sendResponse or the upload callbacks into setSendState, which updates the in-memory
 * row and the stored row, then re-binds the row. The two handlers and strOtherId are set from
 * outside; until a handler is set, messages meant for it are dropped.
 */
package com.priviren.fragment.im;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.base.host.HostApplication;
import com.base.http.JSONResponse;
import com.base.ossutils.OssTokenAndUploadUtils;
import com.base.ossutils.UpLoadInterface;
import com.base.ossutils.UploadALiResultBean;
import com.google.gson.Gson;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.fragment.im.imviewholder.MeCommonGiftViewHolder;
import com.priviren.fragment.im.imviewholder.MeCommonViewHolder;
import com.priviren.fragment.im.imviewholder.MeDueChatWordViewHolder;
import com.priviren.fragment.im.imviewholder.MeNoHolderViewHolder;
import com.priviren.fragment.im.imviewholder.MeSoundViewHolder;
import com.priviren.fragment.im.imviewholder.OtherCommonGiftViewHolder;
import com.priviren.fragment.im.imviewholder.OtherCommonViewHolder;
import com.priviren.fragment.im.imviewholder.OtherDueChatViewHolder;
import com.priviren.fragment.im.imviewholder.OtherNoHolderViewHolder;
import com.priviren.fragment.im.imviewholder.OtherSoundViewHolder;
import com.priviren.fragment.im.imviewholder.SysTimeViewHolder;
import com.priviren.gsonbean.im.ContentBean;
import com.priviren.gsonbean.im.IMBean;
import com.priviren.gsonbean.im.JumpBean;
import com.priviren.gsonbean.im.httpbean.RequestIMBean;
import com.priviren.logic.present.IMPresent;
import com.priviren.model.msg.IMMessageDetails;
import com.wmlives.heihei.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of one chat, oldest first: each message in the holder of its type and side, time
 * dividers between them. An own text or voice message that is still pending (state 3) is sent to
 * the server when it is shown, once; it then shows as sent (5) or failed (4). Taps go to the chat
 * screen's handlers: a voice clip to play (2002 own, 2003 the other's), a toast (2001), a newer
 * row to read (2000), and a notice's subject to open (4001).
 */
public class IMRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types come in pairs: the own side's type is even and the other side's is the next odd
     * number. This lets getItemViewType add 1 for the other side, and every value also indexes
     * LAYOUTS.
     */
    private static final int TYPE_ME_TEXT = 0;
    private static final int TYPE_OTHER_TEXT = 1;
    private static final int TYPE_ME_SOUND = 2;
    private static final int TYPE_OTHER_SOUND = 3;
    private static final int TYPE_ME_GIFT = 4;
    private static final int TYPE_OTHER_GIFT = 5;
    private static final int TYPE_ME_DUE_CHAT = 6;
    private static final int TYPE_OTHER_DUE_CHAT = 7;
    private static final int TYPE_ME_NO_HOLDER = 8;
    private static final int TYPE_OTHER_NO_HOLDER = 9;
    private static final int TYPE_SYSTIME = 10;
    /**
     * Indexed by view type, so the order must follow the TYPE_ constants; a new type needs its
     * layout at the same index.
     */
    private static final int[] LAYOUTS = {
            R.layout.im_item_me_text, R.layout.im_item_other_text,
            R.layout.im_item_me_sound, R.layout.im_item_other_sound,
            R.layout.im_item_me_gift, R.layout.im_item_other_gift,
            R.layout.im_item_me_chat, R.layout.im_item_other_chat,
            R.layout.im_item_me_no_holder, R.layout.im_item_other_no_holder,
            R.layout.im_item_systime,
    };

    private final Context mContext;
    private final Gson mGson = new Gson();
    /**
     * The rows in display order, oldest first; every change goes through the methods below so that
     * the matching notify call keeps the RecyclerView in step.
     */
    private final List<IMMessageDetails> mDatas = new ArrayList<IMMessageDetails>();
    // Local ids of the own messages handed to the server from here
    private final Set<String> mSending = new HashSet<String>();
    /**
     * Gets play, toast and refresh-time messages from sendToHandler; while null, they are dropped.
     */
    private Handler mIMMsgHandler;
    /**
     * Gets the subject id of a tapped notice as the message's obj.
     */
    private Handler mIMGotoHandler;
    /**
     * Compared with each row's sender id: a row from this id is drawn on the other side. With the
     * default empty string, every row counts as own unless its sender id is empty too.
     */
    private String strOtherId = "";

    public IMRefreshAdapter(Context context) {
        mContext = context;
    }

    public void setIMMsgHandler(Handler handler) {
        mIMMsgHandler = handler;
    }

    public void setIMGotoHandler(Handler handler) {
        mIMGotoHandler = handler;
    }

    public void setStrOtherId(String otherId) {
        strOtherId = otherId;
    }

    public void setRefreshDatas(List<IMMessageDetails> datas) {
        // Replaces all rows; a null list leaves the chat empty.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Older rows, oldest first, above the shown ones.
     */
    public void addHeaderRefreshDatas(List<IMMessageDetails> datas) {
        // Inserting at 0 shifts every shown row down by datas.size(); the list must not be null.
        mDatas.addAll(0, datas);
        notifyItemRangeInserted(0, datas.size());
    }

    public void addFooterItemRefreshData(IMMessageDetails data) {
        mDatas.add(data);
        notifyItemInserted(mDatas.size() - 1);
    }

    /**
     * A new message with the time divider that goes above it.
     */
    public void addFooterItemRefreshDatas(IMMessageDetails sysTime, IMMessageDetails data) {
        mDatas.add(sysTime);
        mDatas.add(data);
        // With 10 rows shown, the divider lands at 10 and the message at 11; the range starts at
        // 12 - 2 = 10.
        notifyItemRangeInserted(mDatas.size() - 2, 2);
    }

    public void addFooterRefreshDatas(List<IMMessageDetails> datas) {
        // Taken before addAll, so it is the first new row's position.
        int start = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * -1 when no row has that message id.
     */
    public int getItemPositionByMsgId(String msgId) {
        for (int i = 0; i < mDatas.size(); i++) {
            // Rows whose id is null are skipped, and the first match wins.
            if (mDatas.get(i).getMsgId() != null && mDatas.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    public IMMessageDetails getItemDataByPosition(int position) {
        // Out-of-range positions, including the -1 from getItemPositionByMsgId, give null instead
        // of throwing.
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessageDetails item = mDatas.get(position);
        // 1 for the other side's rows, 0 for own rows. For example, a text from strOtherId gives
        // TYPE_ME_TEXT + 1 = TYPE_OTHER_TEXT.
        int me = strOtherId.equals(item.getFromUserId()) ? 1 : 0;
        // A null type becomes "" and falls to the no-holder case.
        String type = item.getMsgType() == null ? "" : item.getMsgType();
        switch (type) {
            case IMBean.IM_TYPE_TEXT_CONTENT:
                return TYPE_ME_TEXT + me;
            case IMBean.IM_TYPE_AUDIO_CONTENT:
                return TYPE_ME_SOUND + me;
            case IMBean.IM_TYPE_GIFT_CONTENT:
                return TYPE_ME_GIFT + me;
            case IMBean.IM_TYPE_DUECHAT_CONTENT:
                return TYPE_ME_DUE_CHAT + me;
            case IMBean.IM_TYPE_SYSTIME_CONTENT:
                return TYPE_SYSTIME;
            default:
                // Any type not listed above gets the no-holder row on its side.
                return TYPE_ME_NO_HOLDER + me;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LAYOUTS[viewType] is read before the switch, so a view type outside 0..10 throws here.
        View view = LayoutInflater.from(mContext).inflate(LAYOUTS[viewType], parent, false);
        switch (viewType) {
            case TYPE_ME_TEXT:
                return new MeCommonViewHolder(view);
            case TYPE_OTHER_TEXT:
                return new OtherCommonViewHolder(view);
            case TYPE_ME_SOUND:
                return new MeSoundViewHolder(view);
            case TYPE_OTHER_SOUND:
                return new OtherSoundViewHolder(view);
            case TYPE_ME_GIFT:
                return new MeCommonGiftViewHolder(view, mContext);
            case TYPE_OTHER_GIFT:
                return new OtherCommonGiftViewHolder(view, mContext);
            case TYPE_ME_DUE_CHAT:
                return new MeDueChatWordViewHolder(view);
            case TYPE_OTHER_DUE_CHAT:
                return new OtherDueChatViewHolder(view);
            case TYPE_ME_NO_HOLDER:
                return new MeNoHolderViewHolder(view);
            case TYPE_OTHER_NO_HOLDER:
                return new OtherNoHolderViewHolder(view);
            default:
                // Reached by TYPE_SYSTIME.
                return new SysTimeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final IMMessageDetails item = mDatas.get(position);
        if (holder instanceof MeCommonViewHolder) {
            ((MeCommonViewHolder) holder).setItemData(item);
            // Rows are bound again on scroll and after notifyItemChanged, so sendPending itself
            // makes sure a message goes out at most once.
            sendPending(item);
        } else if (holder instanceof OtherCommonViewHolder) {
            ((OtherCommonViewHolder) holder).setItemData(item);
        } else if (holder instanceof MeSoundViewHolder) {
            ((MeSoundViewHolder) holder).setItemData(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The position is read at tap time, not bind time, because rows added above by
                    // a header refresh move this row after it was bound.
                    bundle.putInt("position", holder.getAdapterPosition());
                    sendToHandler(mIMMsgHandler, IMDetailsFragment.HANDLER_WHAT_PLAY_RECORD_ME_FLAG, bundle, null);
                }
            });
            sendPending(item);
        } else if (holder instanceof OtherSoundViewHolder) {
            ((OtherSoundViewHolder) holder).setItemData(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Unlike the own clip, the other side's clip also passes its message id.
                    bundle.putString("msg_id", item.getMsgId());
                    bundle.putInt("position", holder.getAdapterPosition());
                    sendToHandler(mIMMsgHandler, IMDetailsFragment.HANDLER_WHAT_PLAY_RECORD_OTHER_FLAG, bundle, null);
                }
            });
        } else if (holder instanceof MeCommonGiftViewHolder) {
            ((MeCommonGiftViewHolder) holder).setCurrentItemData(item);
        } else if (holder instanceof OtherCommonGiftViewHolder) {
            ((OtherCommonGiftViewHolder) holder).setCurrentItemData(item);
        } else if (holder instanceof MeDueChatWordViewHolder) {
            ((MeDueChatWordViewHolder) holder).setCurrentItemData(item);
        } else if (holder instanceof OtherDueChatViewHolder) {
            ((OtherDueChatViewHolder) holder).setCurrentItemData(item);
        } else if (holder instanceof MeNoHolderViewHolder) {
            ((MeNoHolderViewHolder) holder).setContent(getNoticeText(item));
            // Set on every bind, because a recycled view may still carry the last notice's
            // listener.
            setNoticeJump(holder.itemView, item);
        } else if (holder instanceof OtherNoHolderViewHolder) {
            ((OtherNoHolderViewHolder) holder).setContent(getNoticeText(item));
            setNoticeJump(holder.itemView, item);
        } else if (holder instanceof SysTimeViewHolder) {
            ((SysTimeViewHolder) holder).setItemData(item);
        }
    }

    /**
     * A notice shows its text, or its link's text when it has none.
     */
    private String getNoticeText(IMMessageDetails item) {
        String text = "";
        try {
            ContentBean content = mGson.fromJson(item.getContent(), ContentBean.class);
            text = content != null ? content.getText() : "";
            JumpBean jump = TextUtils.isEmpty(item.getJump()) ? null : mGson.fromJson(item.getJump(), JumpBean.class);
            // The link's text is used only when the content has no text.
            if (TextUtils.isEmpty(text) && jump != null) {
                text = jump.getText();
            }
        } catch (Exception e) {
        }
        // Malformed JSON keeps whatever text was read before the failure, at worst "".
        return text;
    }

    /**
     * A notice linking a subject (app://subject?id=..) opens it when tapped.
     */
    private void setNoticeJump(View view, IMMessageDetails item) {
        String subjectId = null;
        try {
            JumpBean jump = TextUtils.isEmpty(item.getJump()) ? null : mGson.fromJson(item.getJump(), JumpBean.class);
            if (jump != null && !TextUtils.isEmpty(jump.getLink())) {
                Uri uri = Uri.parse(jump.getLink());
                if ("subject".equals(uri.getHost())) {
                    subjectId = uri.getQueryParameter("id");
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(subjectId)) {
            // Clears the listener a recycled view may still carry from a notice that had a
            // subject.
            view.setOnClickListener(null);
            return;
        }
        final String id = subjectId;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id travels as the message's obj, with no bundle.
                sendToHandler(mIMGotoHandler, IMDetailsFragment.HANDLER_WHAT_GOTO_OTHER_FRAGMENT, null, id);
            }
        });
    }

    private static void sendToHandler(Handler handler, int what, Bundle bundle, Object obj) {
        if (handler != null) {
            // Bundle and obj are both optional; a null bundle leaves the message's data unset.
            Message msg = handler.obtainMessage(what, obj);
            if (bundle != null) {
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        }
    }

    // ---- sending ----

    /**
     * Sends an own pending text or voice message to the server, once: a voice clip is uploaded
     * first and sent with where it went.
     */
    private void sendPending(final IMMessageDetails item) {
        // Goes on only when the row is still pending and has a local id that mSending did not
        // already hold. Since add returns false on a repeat, a second bind of the same message
        // stops here.
        if (item.getState() != IMBean.IM_STATUS_SENDING || TextUtils.isEmpty(item.getLocalMsgId())
                || !mSending.add(item.getLocalMsgId())) {
            return;
        }
        final ContentBean content;
        try {
            content = mGson.fromJson(item.getContent(), ContentBean.class);
        } catch (Exception e) {
            // The empty message marks the row failed without a toast.
            setSendState(item, IMBean.IM_STATUS_SENDFAIL, "");
            return;
        }
        if (IMBean.IM_TYPE_TEXT_CONTENT.equals(item.getMsgType())) {
            // The length sent with a text is its count of chars.
            RequestIMBean bean = new RequestIMBean(content.getText(), "", "", content.getText().length());
            IMPresent.getInstance().sendMMessage_Text(sendResponse(item), item.getToUserId(), item.getLocalMsgId(), bean);
        } else {
            // The cast needs mContext to be an Activity.
            OssTokenAndUploadUtils upload = new OssTokenAndUploadUtils((Activity) mContext, new UpLoadInterface() {
                @Override
                public void onSuccessUpload(UploadALiResultBean obj) {
                    // The server gets the uploaded file's path and sign, the local path, and the
                    // length in seconds.
                    RequestIMBean bean = new RequestIMBean("", obj.getmOssTokenResult().getFileInfo().getPath(),
                            content.getLocalpath(), obj.getmOssTokenResult().getFileInfo().getSign(), parseLength(content.getLength()));
                    // Both kinds share sendResponse, so text and voice end in setSendState the
                    // same way.
                    IMPresent.getInstance().sendMMessage_Audio(sendResponse(item), item.getToUserId(), item.getLocalMsgId(), bean);
                }

                @Override
                public void onFailsUpload(UploadALiResultBean obj) {
                    // The upload's message is toasted through setSendState.
                    setSendState(item, IMBean.IM_STATUS_SENDFAIL, obj.getMessage());
                }

                @Override
                public void onExceptionUpload(UploadALiResultBean e) {
                    setSendState(item, IMBean.IM_STATUS_SENDFAIL, e.getMessage());
                }

                @Override
                public void onProgress(OSSRequest request, long currentSize, long totalSize) {
                }
            });
            // The path must be set before the upload starts; nothing is uploaded until the next
            // call.
            upload.setStrUploadPath(content.getLocalpath());
            upload.getOssTokenUploadByNetwork("mp3", "im");
        }
    }

    /**
     * "12" gives 12; null, "" or "12.5" give 0.
     */
    private static int parseLength(String length) {
        try {
            return Integer.parseInt(length);
        } catch (Exception e) {
            return 0;
        }
    }

    private JSONResponse sendResponse(final IMMessageDetails item) {
        return new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                // Only errCode 0 counts as sent; any other code marks the row failed and toasts
                // msg.
                if (errCode == 0) {
                    setSendState(item, IMBean.IM_STATUS_SENT, null);
                    // Tells the screen that a send went through; the null message in the call
                    // above means no toast.
                    sendToHandler(mIMMsgHandler, IMDetailsFragment.HANDLER_WHAT_RESPONSE_UPDATE_LASTTIME_FLAG, null, null);
                } else {
                    setSendState(item, IMBean.IM_STATUS_SENDFAIL, msg);
                }
            }
        };
    }

    /**
     * The stored row takes the state too, unless the server's copy already marked it sent (the
     * row then has the server's id).
     */
    private void setSendState(IMMessageDetails item, int state, String msg) {
        // The in-memory row changes first, so the re-bind below shows the new state.
        item.setState(state);
        IMMessageDetailsDBManager db = IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext());
        // Looked up by local id, so a row the server has replaced is not found.
        IMMessageDetails stored = db.getIMMessageDeailsItemData(item.getLocalMsgId());
        if (stored != null) {
            stored.setState(state);
            db.updateEntryByKey(stored);
        }
        // -1 when the row has left the list, for example after setRefreshDatas; nothing is redrawn
        // then.
        int position = mDatas.indexOf(item);
        if (position >= 0) {
            // The re-bind shows the new state. It does not send again, because the state is no
            // longer pending and the id stays in mSending.
            notifyItemChanged(position);
        }
        // A send that ends after the chat closed tells no one.
        if (!TextUtils.isEmpty(msg) && !((Activity) mContext).isDestroyed()) {
            // The text goes under the key "msg".
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            sendToHandler(mIMMsgHandler, IMDetailsFragment.HANDLER_WHAT_SHOW_TOAST_FLAG, bundle, null);
        }
    }
}
