/*
 * Colours a user's name in text by gender and, when tapped, routes on who is looking. A tap on
 * your own name opens your user page. When the live's creator taps someone else, a NewUserDialog
 * opens with the flag true; any other viewer gets the flag false. The span does nothing unless the
 * user, context and LiveInfo given to the constructor are all non-null.
 */
package com.priviren.fragment.user.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.dialog.userdialog.UserDialogStatusLayout;
import com.priviren.logic.UserMgr;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.wmlives.heihei.R;

public class FreeTextToUserInfoHolderClickableSpan extends ClickableSpan {

    private User user;
    private Context ctx;
    private LiveInfo liveInfo;


    public FreeTextToUserInfoHolderClickableSpan(User user, Context context,LiveInfo liveInfo) {
        this.user = user;
        this.ctx = context;
        this.liveInfo = liveInfo;
    }

    @Override
    public void onClick(View widget) {
        if (this.user == null || this.ctx == null || liveInfo==null) {
            return;
        }
        //点击用户
        if (user.uid.equals(UserMgr.getInstance().getUid())) {
            //进自己的个人中心
            NavigationController.gotoUserFragment(this.ctx,UserMgr.getInstance().getUid(),liveInfo);
            return;
        }
        // This compares the logged-in uid with the live creator's uid; the only difference between
        // the two branches is the boolean passed to NewUserDialog.
        if (UserMgr.getInstance().getUid().equals(liveInfo.creator.uid)) {
            //主播看
            NewUserDialog dialog = new NewUserDialog(this.ctx, this.user, liveInfo, true,
                    UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DEFAULT, System.currentTimeMillis());
            dialog.show();
        } else {
            //打开非自己的非主播用户
            NewUserDialog userDialog = new NewUserDialog(this.ctx, this.user, liveInfo, false,
                    UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DEFAULT, System.currentTimeMillis());
            userDialog.show();
        }
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the standard link colour and underline; with a user present, the
        // colour is replaced by the male colour, or the female one when gender is 1. The underline
        // is then removed and any shadow cleared.
        super.updateDrawState(ds); 
        if (this.user != null) {
            ds.setColor(ContextCompat.getColor(HostApplication.getInstance(), R.color.hh_color_male));
            if (1 == user.gender) {
                ds.setColor(ContextCompat.getColor(HostApplication.getInstance(), R.color.hh_color_female));
            }
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }
}
