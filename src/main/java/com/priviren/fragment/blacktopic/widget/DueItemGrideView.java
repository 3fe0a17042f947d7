/*
 * A GridView that handles its own item clicks once inflated. The clicked adapter item is cast to
 * Users, and a non-null user opens that user's page through NavigationController. Any exception is
 * swallowed, so an adapter holding other item types or a navigation failure makes the tap do
 * nothing.
 */
package com.priviren.fragment.blacktopic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.base.host.NavigationController;
import com.priviren.gsonbean.topicbean.user.Users;

public class DueItemGrideView extends GridView implements AdapterView.OnItemClickListener {

    public DueItemGrideView(Context context) {
        super(context);
    }

    public DueItemGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DueItemGrideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registered here rather than in the constructors, so inflated and code-built grids get
        // the same click handling once inflation finishes.
        setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try
        {
            Users user = (Users) getAdapter().getItem(position);
            if(user!=null)
            {
                NavigationController.gotoUserFragment(getContext(),user.getId(),null);
            }
        }
        catch (Exception e)
        {

        }
    }
}
