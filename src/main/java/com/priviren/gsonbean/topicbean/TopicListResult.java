package com.priviren.gsonbean.topicbean;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;

/**
 * Reply of topictopicList.
 */
public class TopicListResult extends HttpBaseResult {
}
