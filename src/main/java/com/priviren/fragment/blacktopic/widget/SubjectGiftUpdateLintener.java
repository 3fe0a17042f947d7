/*
 * Callback contract that delivers an updated SubjectCountingsResult to its implementer.
 */
package com.priviren.fragment.blacktopic.widget;

import com.priviren.gsonbean.topicbean.SubjectCountingsResult;

public interface SubjectGiftUpdateLintener {
    void onGiftUpdateListener(SubjectCountingsResult countingsResult);
}
