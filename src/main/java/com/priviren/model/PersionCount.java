/*
 * Boxes one integer count, passed to the constructor, in a public field.
 */
package com.priviren.model;

/**
 * 人数
 */
public class PersionCount {

	public int count = 0;

	public PersionCount(int c) {
		count = c;
	}

}
