/*
 * Feeds a RecyclerView of topics in which each element appears either as a top card or as a
 * default row, chosen by whether it is a Duechat. getItemViewType picks the enum ordinal,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills image,
 * title, text and the three counts. Each holder stores the bound topic's id and opens a different
 * screen with it when tapped. The list is held by reference, so its owner must notify the adapter
 * after changing it.
 */
package com.priviren.fragment.blacktopic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.base.utils.ImageUtils;
import com.base.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.priviren.fragment.blacktopic.widget.DueItemGrideView;
import com.priviren.gsonbean.topicbean.Duechat;
import com.priviren.gsonbean.topicbean.Topic;
import com.wmlives.heihei.R;

import java.util.List;

public class BlackTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, not a copy; it may be null, which getItemCount treats as empty.
     */
    private List<Topic> data ;

    public BlackTopicAdapter(List<Topic> data, Context context) {
        this.data = data;
        this.context=context;
    }

    private Context context;
    /**
     * Only the ordinals serve as view types: 0 for default rows and 1 for top cards.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_DEFAULT,
        ITEM_TYPE_TOP
    }


    @Override
    public int getItemViewType(int position) {
        // A Duechat element gets the top card, and every other element gets the default row.
        return data.get(position) instanceof Duechat ? ITEM_TYPE.ITEM_TYPE_TOP.ordinal() : ITEM_TYPE.ITEM_TYPE_DEFAULT.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == ITEM_TYPE.ITEM_TYPE_TOP.ordinal()) {
            // Inflated against the list without attaching, so the layout_* attributes of the XML
            // root apply.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_item_top, parent, false);
            holder = new TopItemHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_item_default, parent, false);
            holder = new DefaultItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, which matches the element type chosen in getItemViewType.
        if (holder instanceof DefaultItemHolder) {
            Topic bean = data.get(position);
            FrescoParam fp = new FrescoParam(bean.getImg());
            FrescoImageHelper.getImage(fp, ((DefaultItemHolder) holder).ivTopicItemIcon);
            ((DefaultItemHolder) holder).tvTopicItemTitle.setText(bean.getName());
            ((DefaultItemHolder) holder).tvTopicItemContent.setText(bean.getContent());
            ((DefaultItemHolder) holder).tvTopicListen.setText(bean.getCountings().getViewCount() + "");
            ((DefaultItemHolder) holder).tvTopicVoice.setText(bean.getCountings().getReplyCount() + "");
            ((DefaultItemHolder) holder).tvTopicLike.setText(bean.getCountings().getLikeCount() + "");
            ((DefaultItemHolder)holder).id= bean.getId()+"";
        } else if (holder instanceof TopItemHolder) {
            // The top card reads the Duechat at its own position.
            Duechat bean = (Duechat) data.get(position);
            FrescoParam fp = new FrescoParam(bean.getTopic().getImg());
            FrescoImageHelper.getImage(fp, ((TopItemHolder) holder).ivTopicItemIcon);
            ((TopItemHolder) holder).tvTopicItemTitle.setText(bean.getTopic().getName());
            ((TopItemHolder) holder).tvTopicItemContent.setText(bean.getTopic().getContent());
            ((TopItemHolder) holder).tvTopicListen.setText(bean.getTopic().getCountings().getViewCount() + "");
            ((TopItemHolder) holder).tvTopicVoice.setText(bean.getTopic().getCountings().getReplyCount() + "");
            ((TopItemHolder) holder).tvTopicLike.setText(bean.getTopic().getCountings().getLikeCount() + "");
            ((TopItemHolder) holder).id= bean.getTopic().getId();
            // A new user adapter is built on every bind, because a recycled card may now show
            // another Duechat's users.
            DueItemUsersAdapter adapter=new DueItemUsersAdapter(bean.getUsers(),context);
            ((TopItemHolder) holder).gvUsers.setAdapter(adapter);

        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class TopItemHolder extends RecyclerView.ViewHolder {
        /**
         * Set on bind; the click handler skips navigation when it is -1.
         */
        int id;
        @BindView(R.id.iv_topic_item_icon)
        SimpleDraweeView ivTopicItemIcon;
        @BindView(R.id.tv_topic_item_title)
        TextView tvTopicItemTitle;
        @BindView(R.id.tv_topic_item_content)
        TextView tvTopicItemContent;
        @BindView(R.id.tv_topic_listen)
        TextView tvTopicListen;
        @BindView(R.id.tv_topic_voice)
        TextView tvTopicVoice;
        @BindView(R.id.tv_topic_like)
        TextView tvTopicLike;
        @BindView(R.id.gv_users)
        DueItemGrideView gvUsers;
        @BindView(R.id.tv_more)
        TextView tv_more;


        /**
         * The click listener is set once, at creation, and reads id only when tapped, so it uses
         * whichever topic was bound last.
         */
        TopItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (id!=-1){
                        NavigationController.gotoTopicRecordDetailFragment(HostApplication.getInstance(), id);
                    }
                }
            });
            Drawable moreDrawable = ContextCompat.getDrawable(view.getContext(),R.drawable.hh_icon_more_small);
            // setCompoundDrawables needs explicit bounds, so the icon is fixed at 10 dp square,
            // converted to pixels by dip2px.
            moreDrawable.setBounds(0, 0, ImageUtils.dip2px(10.0F), ImageUtils.dip2px(10.0F));
            tv_more.setCompoundDrawables(null,null,moreDrawable,null);
        }
    }

    public static class DefaultItemHolder extends RecyclerView.ViewHolder {
        /**
         * The topic id as a string; it stays null until the first bind, and the click checks it
         * with StringUtils.isEmpty.
         */
        String id;

        @BindView(R.id.iv_topic_item_icon)
        SimpleDraweeView ivTopicItemIcon;
        @BindView(R.id.tv_topic_item_title)
        TextView tvTopicItemTitle;
        @BindView(R.id.tv_topic_item_content)
        TextView tvTopicItemContent;
        @BindView(R.id.tv_topic_listen)
        TextView tvTopicListen;
        @BindView(R.id.tv_topic_voice)
        TextView tvTopicVoice;
        @BindView(R.id.tv_topic_like)
        TextView tvTopicLike;
        @BindView(R.id.tv_more)
        TextView tv_more;

        DefaultItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(id)){
                        // Default rows open the topic list detail screen with the string id,
                        // whereas top cards open the record detail screen with the int id.
                        NavigationController.gotoToplicListDetailsFragment(HostApplication.getInstance(), id);
                    }
                }
            });
            Drawable moreDrawable = ContextCompat.getDrawable(view.getContext(),R.drawable.hh_icon_more_small);
            moreDrawable.setBounds(0, 0, ImageUtils.dip2px(10.0F), ImageUtils.dip2px(10.0F));
            tv_more.setCompoundDrawables(null,null,moreDrawable,null);
        }
    }
}
