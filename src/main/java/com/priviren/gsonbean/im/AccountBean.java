/*
 * Serializable account counters: post count, total earned points, gold count and points, all 0
 * after the no-argument constructor. toString gives a labelled form for logs, and toJsonString
 * gives an object literal; the values are ints and need no quoting.
 */
package com.priviren.gsonbean.im;

import com.priviren.gsonbean.BaseBean;

/**
 * 账户信息bean
 * <p/>
 */
public class AccountBean extends BaseBean {

    private int postCount;
    private int allEarnPoint;
    private int goldCount;
    private int point;

    public AccountBean() {
        super();
    }

    public AccountBean(int postCount, int allEarnPoint, int goldCount, int point) {
        this.postCount = postCount;
        this.allEarnPoint = allEarnPoint;
        this.goldCount = goldCount;
        this.point = point;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getAllEarnPoint() {
        return allEarnPoint;
    }

    public void setAllEarnPoint(int allEarnPoint) {
        this.allEarnPoint = allEarnPoint;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    @Override
    public String toString() {
        return "AccountBean{" +
                "postCount=" + postCount +
                ", allEarnPoint=" + allEarnPoint +
                ", goldCount=" + goldCount +
                ", point=" + point +
                '}';
    }

    /**
     * Output such as {postCount:3, allEarnPoint:10, goldCount:0, point:2} has bare keys, which
     * strict JSON does not allow, so it needs a lenient reader.
     */
    public String toJsonString() {
        return "{postCount:" + postCount +
                ", allEarnPoint:" + allEarnPoint +
                ", goldCount:" + goldCount +
                ", point:" + point + "}";
    }
}
