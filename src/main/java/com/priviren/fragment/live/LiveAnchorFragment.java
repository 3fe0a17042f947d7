package com.priviren.fragment.live;

import com.base.host.BaseFragment;

/**
 * The live room's anchor screen. The live room is not in this code: LayoutUserHomeControlBar only
 * checks whether this page is open, so the class is declared alone and nothing opens it.
 */
public abstract class LiveAnchorFragment extends BaseFragment {
}
