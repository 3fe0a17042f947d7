/*
 * Callback through which a list reports a click on the item at a position.
 */
package com.priviren.fragment.im;

public interface IMConvertListItemClick {

	void itemOnClick(int position);
}
