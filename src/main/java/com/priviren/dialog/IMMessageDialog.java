/*
 * Lists the stored IM conversations in a dialog anchored to the bottom of the screen, with
 * swipe-to-delete rows and a switch for the message alert setting. The constructor sizes the
 * window; onCreate reads every conversation from ConverMessageListDBManager into dataList, builds
 * the adapter, and shows either the list or the empty view. While the dialog is started it
 * observes IMMessageUtils and DueMessageUtils, and an "im_update_list" message re-reads the
 * database and hands the new list to the adapter. A swipe delete removes the conversation's
 * details, cached files and list entry and lowers the global unread count. A row tap dismisses the
 * dialog and opens that conversation, also lowering the unread count. The static helpers take all
 * their inputs as arguments and need no dialog instance.
 */
package com.priviren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.base.host.AppLogic;
import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.base.utils.FileUtils;
import com.base.utils.ImageUtils;
import com.base.utils.LogWriter;
import com.base.utils.SharedPreferencesUtil;
import com.base.utils.ThreadManager;
import com.base.utils.UIUtils;
import com.base.widget.WiperSwitchButton;
import com.base.widget.swiperecyclerview.Closeable;
import com.base.widget.swiperecyclerview.OnSwipeMenuItemClickListener;
import com.base.widget.swiperecyclerview.SwipeMenu;
import com.base.widget.swiperecyclerview.SwipeMenuAdapter;
import com.base.widget.swiperecyclerview.SwipeMenuCreator;
import com.base.widget.swiperecyclerview.SwipeMenuItem;
import com.base.widget.swiperecyclerview.SwipeMenuRecyclerView;
import com.priviren.cell.IMMessageListCell;
import com.priviren.db.manager.ConverMessageListDBManager;
import com.priviren.db.manager.IMMessageDetailsDBManager;
import com.priviren.fragment.im.IMConvertListItemClick;
import com.priviren.model.msg.ConversationMessageList;
import com.priviren.model.msg.IMMessageUtils;
import com.priviren.model.msg.bean.ObServerMessage;
import com.priviren.model.msg.due.DueMessageUtils;
import com.wmlives.heihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class IMMessageDialog extends Dialog implements Observer,IMConvertListItemClick {

    private View  countView;
    private SwipeMenuRecyclerView mListView;
    /**
     * Created once in viewLoadData; a swipe delete and updateConversationUI(true) both use it.
     */
    private IMConverMessageListAdapter mAdapter;
    /**
     * Context given to the constructor; used for the layout manager and for navigation on a row
     * tap.
     */
    public Context ActContext;

    /**
     * Passed through unchanged to the conversation detail screen; -1 only until the constructor
     * stores the caller's value.
     */
    private int  iUserProperType = -1;

    /**
     * Conversations in display order. The adapter copies it when created, but after
     * setIMConverMessageListData the adapter holds this same list.
     */
    private List<ConversationMessageList> dataList;
    /**
     * Window attributes are set here, before onCreate: full display width, anchored to the bottom.
     * The dialog registers itself as the row-click target so taps come back to itemOnClick.
     */
    public IMMessageDialog(Context context,View  cView,int userProperType) {
        super(context, R.style.ActionSheet);
        this.ActContext = context;
        WindowManager mWm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);

        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = dm.widthPixels;
        w.setAttributes(lp);
        countView = cView;
        mIMConverListItemClickInterface = this;
        iUserProperType = userProperType;
    }

    public IMConvertListItemClick mIMConverListItemClickInterface;


    private WiperSwitchButton btn_switch_open_alert;
    private View emptyView;

    /**
     * initIMData must run before viewLoadData, because the adapter and updateConversationUI both
     * read dataList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.im_dialog_message_layout);
        mListView = (SwipeMenuRecyclerView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.empty_view);
        btn_switch_open_alert = (WiperSwitchButton)findViewById(R.id.btn_switch_open_alert);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        // swipeMenuCreator is a field initialized at construction, so it is ready before the first
        // row is created.
        mListView.setSwipeMenuCreator(swipeMenuCreator);
        mListView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                // The adapter is told about the removal only when deleteConversation succeeded.
                // updateConversationUI(true) then passes the shortened list to the adapter and
                // switches to the empty view if nothing is left.
                if (deleteConversation(dataList, adapterPosition)) {
                    mAdapter.notifyItemRemoved(adapterPosition);
                    updateConversationUI(true);
                }
            }
        });
        initIMData();
        viewLoadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogWriter.e("im_Observer","----------onStart----------------");
        // IMMessageUtils and DueMessageUtils notifications are received only while the dialog is
        // started. They are removed again in onStop.
        IMMessageUtils.getInstance().addObserver(this);
        DueMessageUtils.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogWriter.e("im_Observer","----------onStop----------------");
        IMMessageUtils.getInstance().deleteObserver(this);
        DueMessageUtils.getInstance().deleteObserver(this);
    }

    /**
     * Deletes the conversation at adapterPosition of dataList, as a swipe does it, and removes it
     * from dataList; false when a step failed (the steps after it are skipped).
     */
    public static boolean deleteConversation(List<ConversationMessageList> dataList, int adapterPosition) {
                try {
                    // Detail messages are removed only when the conversation has a non-empty uid.
                    String strUid = dataList.get(adapterPosition).getuId();
                    if(!TextUtils.isEmpty(strUid)){
                        IMMessageDetailsDBManager.getInstance(HostApplication.getAppContext()).deletAllDataByOtherId(strUid);
                    }
                    String mPath =  "";
                    {//删除该会话的图片、语音缓存
                        // The image and voice cache is the folder AppLogic.defaultIMCache + uid +
                        // "/". Failures deleting it are swallowed so the list entry is still
                        // removed.
                        mPath  =  AppLogic.defaultIMCache + dataList.get(adapterPosition).getuId() + "/";
                        try {
                            File mFile = new File(mPath);
                            if(mFile != null){
                                FileUtils.RecursionDeleteFile(mFile);
                            }
                        } catch (Exception e) {

                        }
                    }

                    // Removes the conversation row itself, keyed by its list id.
                    Long strKeyId =  dataList.get(adapterPosition).getListid();
                    ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).deleteEntryByKey(strKeyId);
                    LogWriter.e("im_dialog_position", "-----------adapterPosition---------:" + adapterPosition);

                    // Only state 0 entries change the global unread count, e.g. global 7 minus
                    // this conversation's 3 leaves 4.
                    if(dataList.get(adapterPosition).getState() == 0){
                        ConversationMessageList beanDel = dataList.get(adapterPosition);
                        int iUnReadCount = IMMessageUtils.getInstance().getiUnReadIMCount() - beanDel.getUnreadCount();

                        IMMessageUtils.getInstance().setiUnReadIMCount(iUnReadCount);
                    }

                    // Removal comes last because every earlier step reads the entry at
                    // adapterPosition. An exception before this point, such as an out-of-range
                    // position, returns false and leaves dataList unchanged.
                    dataList.remove(adapterPosition);
                    return true;
                } catch (Exception e) {
                    return false;
                }
    }

    private void initIMData(){
        dataList = ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).getAllConversationList();
    }

    /**
     * setChecked runs before the listener is attached, so the first call does not write the
     * preference back. The background drawable is picked to match the current state.
     */
    public void viewLoadData(){

        btn_switch_open_alert.setChecked(AppLogic.OPEN_ALERT_STATUS);
        btn_switch_open_alert.setThumbSize(ImageUtils.dip2px(19f), ImageUtils.dip2px(19f));
        btn_switch_open_alert.setThumbMargin(ImageUtils.dip2px(1f), ImageUtils.dip2px(1f), ImageUtils.dip2px(1f), ImageUtils.dip2px(1f));
        btn_switch_open_alert.setWidth(ImageUtils.dip2px(48.0f));
        btn_switch_open_alert.setHeight(ImageUtils.dip2px(25f));
        if(AppLogic.OPEN_ALERT_STATUS){
            btn_switch_open_alert.setBackDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hh_tipbutton_bg_on));
        }else{
            btn_switch_open_alert.setBackDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hh_tipbutton_bg_off));
        }
        // Each toggle swaps the background, saves the state under "alertcontrol", updates
        // AppLogic.OPEN_ALERT_STATUS and calls UIUtils.updateConfig.
        btn_switch_open_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    btn_switch_open_alert.setBackDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hh_tipbutton_bg_on));
                }else{
                    btn_switch_open_alert.setBackDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hh_tipbutton_bg_off));
                }
                SharedPreferencesUtil.getInstance().setValueBoolean("alertcontrol", isChecked);
                AppLogic.OPEN_ALERT_STATUS = isChecked;
                UIUtils.updateConfig(isChecked);
            }
        });

        // The adapter is only created when none is set, so a repeated call keeps the existing
        // adapter and its data.
        if( mListView.getAdapter() == null){
            mAdapter = new IMConverMessageListAdapter(dataList, mIMConverListItemClickInterface);
            mListView.setAdapter(mAdapter);

        }
        updateConversationUI(false);
    }

    /**
     * Shows the list when dataList has at least one entry and the empty view otherwise. With
     * isUpdateData it also gives dataList to the adapter, which redraws every row.
     */
    private void updateConversationUI(boolean isUpdateData){
        if(dataList.size() > 0 ){
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else{
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        if(isUpdateData){
            mAdapter.setIMConverMessageListData(dataList);
        }
    }

    private long lastClickTime = 0;
    /**
     * Returns true at most once per 1000 ms, e.g. calls at 0 ms and 500 ms after an accepted click
     * give false, while 1001 ms gives true and restarts the window.
     */
    private boolean clickOlder()
    {
        boolean res = false;
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 1000)
        {
            lastClickTime = System.currentTimeMillis();
            res = true;
        }
        return res;
    }

    /**
     * Field initializers run after the Dialog constructor has returned, so getContext() already
     * has a value here.
     */
    private SwipeMenuCreator swipeMenuCreator = createSwipeMenuCreator(getContext());

    /**
     * Only view type 0 (non-stickied rows, see getItemViewType) gets a right-side delete item
     * sized t54dp by t60dp. Stickied rows get no menu and cannot be swiped away.
     */
    public static SwipeMenuCreator createSwipeMenuCreator(final Context ActContext) {
        return new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = ActContext.getResources().getDimensionPixelSize(R.dimen.t54dp);
            LogWriter.i("SwipeMenuCreator","SwipeMenuCreator " + viewType);
            if(viewType == 0){
                int height =  ActContext.getResources().getDimensionPixelSize(R.dimen.t60dp);
                SwipeMenuItem deleteItem = new SwipeMenuItem(ActContext)
                        .setBackgroundDrawable(R.color.hh_color_sec_bg)
                        .setImage(R.drawable.hh_icon_inform_delete)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem);
                swipeRightMenu.setRightPadding(false);
            }
        }
        };
    }

    @Override
    public void update(Observable observable, Object data) {
        LogWriter.e("im_Observer","------update----OB_SERVER_MESSAGE_IM_UPDATE_LIST-----");
        final ObServerMessage ob = (ObServerMessage) data;
        LogWriter.e("im_Observer","------update----type-----" + ob.type);
        switch (ob.type) {
            case "im_update_list":
               ThreadManager.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogWriter.e("im_Observer","------update----date-----" );
                        List<ConversationMessageList>  newData = ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).getAllConversationList();
                        dataList = newData;
                        updateConversationUI(true);
                    }
                });
                break;
        }
    }

    @Override
    public void itemOnClick(int position) {
        dismiss();
        LogWriter.e("im_dialog_item", "----------position------------:" + position);
        openConversation(ActContext, dataList.get(position), iUserProperType);
    }

    /**
     * Subtracts the conversation's unread count from the global count without the state check that
     * deleteConversation makes, e.g. 5 minus 2 leaves 3, then opens the detail screen for its user
     * entry.
     */
    public static void openConversation(Context ActContext, ConversationMessageList bean, int iUserProperType) {
        int iUnReadCount = IMMessageUtils.getInstance().getiUnReadIMCount() - bean.getUnreadCount();
        IMMessageUtils.getInstance().setiUnReadIMCount(iUnReadCount);
        NavigationController.gotoIMMessageDetail(ActContext, bean.getMsgUserEntry(),iUserProperType);
    }

    /**
     * Holds one conversation cell and forwards taps on it, with the current adapter position, to
     * the click interface.
     */
    static class IMConvertListsViewHolder extends RecyclerView.ViewHolder{
        IMMessageListCell mIMMessageListCell;
        public IMConvertListsViewHolder(View itemView, final IMConvertListItemClick mIMConverListItemClickInterface) {
            super(itemView);
            mIMMessageListCell = (IMMessageListCell)itemView.findViewById(R.id.immessage_list_cell);
            mIMMessageListCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogWriter.e("im_position","getAdapterPosition:"+getAdapterPosition() +",getLayoutPosition:"+getLayoutPosition());

                    // A row whose removal or change is still pending has no position yet.
                    if(mIMConverListItemClickInterface != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        mIMConverListItemClickInterface.itemOnClick(getAdapterPosition());
                    }
                }
            });
        }
        public void setData(ConversationMessageList data){
            mIMMessageListCell.setData(data);
        }
    }


    /**
     * Builds swipe-capable rows from a list of conversations. The constructor copies the given
     * items into its own list, while setIMConverMessageListData adopts the caller's list object
     * and redraws everything.
     */
    public static class IMConverMessageListAdapter extends SwipeMenuAdapter<IMConvertListsViewHolder> {
        List<ConversationMessageList> mListData;
        private final IMConvertListItemClick mIMConverListItemClickInterface;
        public IMConverMessageListAdapter(List<ConversationMessageList> data, IMConvertListItemClick itemClick){
            mIMConverListItemClickInterface = itemClick;
            if(mListData == null){
                mListData = new ArrayList<>();
            }
            mListData.addAll(data);
        }

        public void setIMConverMessageListData(List<ConversationMessageList> data){
            if(mListData == null){
                mListData = new ArrayList<>();
            }
            // From here on the adapter and the caller share one list, so later removals from it
            // change what the adapter reports.
            mListData = data;
            notifyDataSetChanged();
        }


        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_im_messagelist_layout, parent, false);
            //注意要保留根布局的LayoutParams。
        }

        @Override
        public IMConvertListsViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            IMConvertListsViewHolder viewHolder = new IMConvertListsViewHolder(realContentView, mIMConverListItemClickInterface);
            return viewHolder;
        }

        /**
         * Stickied rows (getStickied() != 0) are type 1 and all others are type 0, e.g. a value of
         * 2 gives 1. A null list or a position past the end also gives 0.
         */
        @Override
        public int getItemViewType(int position) {
            return mListData == null  ? 0 : (mListData.size() > position  && mListData.get(position).getStickied() != 0 ? 1 : 0   );
        }

        @Override
        public void onBindViewHolder(IMConvertListsViewHolder holder, int position) {
            ConversationMessageList itemData = mListData.get(position) ;
            holder.setData(itemData);
        }

        @Override
        public int getItemCount() {
            return mListData == null ? 0 : mListData.size();
        }
    }


}
