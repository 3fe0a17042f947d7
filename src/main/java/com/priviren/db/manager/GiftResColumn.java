/*
 * Column-name constants for a gift resource table, inheriting _ID from BaseColumns; the names
 * mirror the fields of GifiResourcesBean.
 */
package com.priviren.db.manager;

import android.provider.BaseColumns;

/**
 * 礼物资源文件
 */

public class GiftResColumn implements BaseColumns {


		public static final String GIFT_ID = "GIFT_ID"; //礼物ID
		public static final String GIFT_MD5 = "GIFT_MD5"; //资源MD5（每份资源对应的MD5）
		public static final String GIFT_FILE_URL = "GIFT_FILE_URL"; //资源文件URL
		public static final String GIFT_FILE_DIR = "GIFT_FILE_DIR"; //资源文件路径（zip包）
		public static final String GIFT_FILE_PATH = "GIFT_FILE_PATH"; //资源文件解压后的路径
		public static final String GIFT_FILE_SIZE = "GIFT_FILE_SIZE"; //资源文件大小
		public static final String GIFT_FILE_STATUS = "GIFT_FILE_STATUS"; //资源文件状态
		/**
		 * Projection order fixes cursor column indices: _ID is 0, GIFT_ID 1, up to
		 * GIFT_FILE_STATUS at 7.
		 */
		public static final String[] GIFT_RES_PROJECTION = {_ID, GIFT_ID, GIFT_MD5, GIFT_FILE_URL, GIFT_FILE_DIR, GIFT_FILE_PATH, GIFT_FILE_SIZE, GIFT_FILE_STATUS}; //所有字段
	}
