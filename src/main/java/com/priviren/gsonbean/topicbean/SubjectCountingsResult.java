/*
 * Wraps one SubjectCountings, created empty so countings starts out non-null.
 */
package com.priviren.gsonbean.topicbean;

/**
 * 每条vid的下的中统计值
 */
public class SubjectCountingsResult {
	public SubjectCountings countings = new SubjectCountings();
}
