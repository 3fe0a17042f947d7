/*
 * Combines the pull-to-refresh and load-more callbacks into one handler type.
 */
package com.base.widget.cobe;

import com.base.widget.cobe.loadmore.LoadMoreHandler;
import com.base.widget.cobe.ptr.PtrHandler;

public interface CodePullHandler extends PtrHandler, LoadMoreHandler {
}
