/*
 * Lets an adapter bind a row from data, position and the adapter itself.
 */
package com.priviren.cell;

import android.widget.BaseAdapter;

public interface ListCell
{
    public void setData(Object data, int position , BaseAdapter adapter);
}
