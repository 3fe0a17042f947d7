package com.priviren.model;

/**
 * Activity info of a replay, handed to the live header card. The card only keeps it.
 */
public class PlayActivityInfo {
}
