/*
 * Holds one page of LiveInfo entries with its offset and the total count; the list starts empty.
 */
package com.priviren.gsonbean.topicbean.user;

import com.priviren.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class Replay {
    public int totalCount = 0;
    public int offset = 0;
    public List<LiveInfo> lives = new ArrayList<LiveInfo>();
}
