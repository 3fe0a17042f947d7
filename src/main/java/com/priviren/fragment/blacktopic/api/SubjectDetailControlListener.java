/*
 * Callback that tells its host a topic was deleted successfully.
 */
package com.priviren.fragment.blacktopic.api;

public interface SubjectDetailControlListener {
    void onTopicDeleteSuccess();
}
