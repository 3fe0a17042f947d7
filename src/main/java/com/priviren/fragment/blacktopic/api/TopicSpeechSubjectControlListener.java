/*
 * Tells a host that a subject was changed, passing the updated subject and whether it is playing.
 */
package com.priviren.fragment.blacktopic.api;

import com.priviren.gsonbean.topicbean.topicdetail.Subjects;

public interface TopicSpeechSubjectControlListener
{
    /**
     * 修改话题后刷新ui
     * @param subject
     */
    void onTopicSpeechSubjectUpdate(Subjects subject, boolean isPlaying);

}
