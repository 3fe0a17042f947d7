/*
 * Callbacks a subject cell or recorder sends to its host: a subject was created or replied to,
 * play was requested, or a topic subject or reply was deleted, each with the affected data.
 */
package com.priviren.fragment.blacktopic.api;

import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.Subjects;

public interface TopicReplaySubjectControlListener {

    void onCreateSubjectSuccess(SubjectDetailResult subjectDetail);

    void onItemPlayClick(Subjects item);

    void onReplaySubjectSuccess(SubjectDetailResult subjectDetail);

    void onTopicSubjectDeleteSuccess(Subjects subject);

    void onReplaySubjectDeleteSuccess(Subjects subject);
}
