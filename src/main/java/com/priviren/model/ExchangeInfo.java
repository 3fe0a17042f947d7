/*
 * Holds one exchangeable item (id, description, point cost and gold granted), filled from a JSON
 * object when constructed.
 */
package com.priviren.model;

import org.json.JSONObject;

/**
 * 兑換資源
 */
public class ExchangeInfo {
	/**
	 * id
	 */
	public String id = "";
	/**
	 * 描述
	 */
	public String desc = "";
	/**
	 * 所需积分
	 */
	public int point = 0;
	/**
	 * 赠送的黑币
	 */
	public int gold = 0;

	public ExchangeInfo(JSONObject root) {
		parseJson(root);
	}

	public void parseJson(JSONObject root) {
		// A null root leaves the defaults; a missing key gives an empty string or 0.
		if (root != null) {
			id = root.optString("id");
			desc = root.optString("desc");
			point = root.optInt("point");
			gold = root.optInt("gold");
		}
	}
}
