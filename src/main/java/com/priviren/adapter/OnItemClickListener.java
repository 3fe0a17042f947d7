/*
 * Callback interface whose single method receives an int when an item is clicked.
 */
package com.priviren.adapter;

public interface OnItemClickListener
{
    public void onItemClick(int i);
}
