/*
 * Holds two Countings results, one for a subject and one for a topic, on top of the shared
 * HttpBaseResult fields. Both start as fresh Countings objects, so the getters return non-null
 * values until a setter is given null.
 */
package com.priviren.gsonbean.topicbean.topicdetail;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;
import com.priviren.gsonbean.topicbean.Countings;

public class CountingsResult extends HttpBaseResult {

    private Countings subjectCountings = new Countings();
    private Countings topicCountings = new Countings();

    public Countings getSubjectCountings() {
        return subjectCountings;
    }

    public void setSubjectCountings(Countings subjectCountings) {
        this.subjectCountings = subjectCountings;
    }

    public Countings getTopicCountings() {
        return topicCountings;
    }

    public void setTopicCountings(Countings topicCountings) {
        this.topicCountings = topicCountings;
    }
}
