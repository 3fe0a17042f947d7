package com.priviren.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wmlives.heihei.R;

import java.util.List;

/**
 * Full-width menu at the bottom of the screen. Each item is {String label, Integer code}; a tap
 * dismisses the sheet and hands the item's code to the listener. Cancel only dismisses.
 */
public class ActionSheet extends BaseDialog {

    private OnActionSheetSelected onActionSheetSelected;
    private OnItemClickListener onItemClickListener;

    public ActionSheet(Activity activity, List<Object[]> items, OnActionSheetSelected listener) {
        super(activity, R.style.ActionSheet);
        this.onActionSheetSelected = listener;
        initView(items);
    }

    public ActionSheet(Activity activity, List<Object[]> items, OnItemClickListener listener) {
        super(activity, R.style.ActionSheet);
        this.onItemClickListener = listener;
        initView(items);
    }

    private void initView(List<Object[]> items) {
        setContentView(R.layout.dialog_action_sheet_layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout llItems = (LinearLayout) findViewById(R.id.ll_action_sheet_items);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Object[] item : items) {
            TextView tvItem = (TextView) inflater.inflate(R.layout.item_action_sheet, llItems, false);
            tvItem.setText((String) item[0]);
            final int code = (Integer) item[1];
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onActionSheetSelected != null) {
                        onActionSheetSelected.onClick(code);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(code);
                    }
                }
            });
            llItems.addView(tvItem);
        }
        findViewById(R.id.tv_action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
