/*
 * Pairs the per-subject counters with the counters for the whole topic.
 */
package com.priviren.gsonbean.topicbean;

public class SubjectCountings {
	public Countings subjectCountings = new Countings();   //针对每条   vid(subjectid)		
	public Countings topicCountings = new Countings();      //当前话题中的统计 tid
}
