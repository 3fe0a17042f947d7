/*
 * Header bar with a search button and two tab buttons, follow (page 0) and recommend (page 1),
 * each with an indicator view. A tab click sends event 5634 through EventManager carrying the page
 * index, and the search button opens the search screen. While the view is attached it listens for
 * event 5633, which selects a page and restyles both buttons, and for event 5636, which shows or
 * hides a page's indicator. The selected page is kept in position.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.host.NavigationController;
import com.base.utils.ImageUtils;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.wmlives.heihei.R;

public class HomeFragmentSearchItem extends RelativeLayout implements View.OnClickListener
{

    private TextView btn_follow;
    private TextView btn_recommend;

    private View identify_recommend;
    private View identify_follow;

    public HomeFragmentSearchItem(Context context)
    {
        super(context);
    }

    public HomeFragmentSearchItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        TextView search = (TextView) findViewById(R.id.tv_search_content);
        Drawable drawableSearch = ContextCompat.getDrawable(getContext(), R.drawable.hh_discover_search);
        // setCompoundDrawables draws nothing without bounds, so the search icon is given a 10dp
        // square before it is placed left of the text.
        drawableSearch.setBounds(0, 0, ImageUtils.dip2px(10), ImageUtils.dip2px(10));
        search.setCompoundDrawables(drawableSearch, null, null, null);

        findViewById(R.id.btn_search).setOnClickListener(this);

        btn_follow = (TextView) findViewById(R.id.btn_follow);
        btn_recommend = (TextView) findViewById(R.id.btn_recommend);

        identify_recommend = findViewById(R.id.identify_recommend);
        identify_follow = findViewById(R.id.identify_follow);

        btn_follow.setOnClickListener(this);
        btn_recommend.setOnClickListener(this);
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_search:
                NavigationController.gotoSearchFragment(getContext());
                break;
            case R.id.btn_follow:
            	// arg1 carries the page index, 0 here for follow and 1 below for recommend; arg2
            	// is -1 and no data object is sent.
            	EventManager.ins().sendEvent(5634, 0, -1, null);
                break;
            case R.id.btn_recommend:
            	EventManager.ins().sendEvent(5634, 1, -1, null);
                break;
        }

    }

    private EventListener eventListener = new EventListener()
    {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj)
        {
            if (what == 5633)
            {
                setStatus(arg1);
            } else if (what == 5636)
            {
                setIdentify(arg1, arg2);
            }

        }
    };
    /**
     * Starts at 1, so the recommend tab counts as selected until the first 5633 event arrives.
     */
    private int position = 1;

    /**
     * Shows a page's indicator only when status is 1 and that page is not the selected one. For
     * example, with position 1, event 5636 with arg1 0 and arg2 1 makes identify_follow visible,
     * while arg1 1 and arg2 1 leaves identify_recommend gone. Pages other than 0 and 1 change
     * nothing.
     */
    private void setIdentify(int page, int status)
    {
        if (page == 0)
        {
            if (status == 1 && page != position)
            {
                identify_follow.setVisibility(View.VISIBLE);
            } else
            {
                identify_follow.setVisibility(View.GONE);
            }
        } else if (page == 1)
        {
            if (status == 1 && page != position)
            {
                identify_recommend.setVisibility(View.VISIBLE);
            } else
            {
                identify_recommend.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach with the same listener object, so a detached
        // view stops receiving both events.
        EventManager.ins().registListener(5633, eventListener);
        EventManager.ins().registListener(5636, eventListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventManager.ins().removeListener(5633, eventListener);
        EventManager.ins().removeListener(5636, eventListener);
    }

    private void setStatus(int position)
    {
        // Stored before the checks, so a value other than 0 or 1 changes no styling but still
        // affects later setIdentify decisions. Selecting a page clears its own indicator through
        // setIdentify(page, 0).
        this.position = position;
        if (position == 0)
        {
            btn_follow.setTextColor(getResources().getColor(R.color.hh_color_a));
            btn_recommend.setTextColor(getResources().getColor(R.color.hh_color_b));
            ImageUtils.setTextViewLeftDrawable(getContext(), btn_follow, R.drawable.hh_profile_collect_selected, 10);
            ImageUtils.setTextViewLeftDrawable(getContext(), btn_recommend, R.drawable.hh_recommend, 10);
            setIdentify(0, 0);
        } else if (position == 1)
        {
            btn_follow.setTextColor(getResources().getColor(R.color.hh_color_b));
            btn_recommend.setTextColor(getResources().getColor(R.color.hh_color_a));
            ImageUtils.setTextViewLeftDrawable(getContext(), btn_follow, R.drawable.hh_profile_collect, 10);
            ImageUtils.setTextViewLeftDrawable(getContext(), btn_recommend, R.drawable.hh_recommend_selected, 10);
            setIdentify(1, 0);
        }
    }
}
