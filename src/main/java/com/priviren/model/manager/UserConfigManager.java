/*
 * Stores the user config JSON string in one preference file under one key and reads it back. Reads
 * parse the string with Gson into ConfigResult and pull out either the default cover list (also
 * given as a map keyed by cover key) or the maximum recording length. Writes skip a null context
 * or an empty string, so bad input leaves the stored config as it was.
 */
package com.priviren.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.base.utils.preference.PreferencesUtils;
import com.base.utils.preference.RecordMediaPlayUtil;
import com.google.gson.Gson;
import com.priviren.gsonbean.config.ConfigResult;
import com.priviren.gsonbean.config.UserCoverDefaultBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户配置的管理
 */
public class UserConfigManager {


	//////////////////////////////////////////////------------单例模式------/////////////////////////////////////////////
	private static volatile UserConfigManager mUserConfigManager;

	public UserConfigManager() {

	}

	/**
	 * Double-checked locking on a volatile field creates one shared instance lazily. The
	 * constructor is still public, so other instances can also be made.
	 */
	public static UserConfigManager getInstance() {
		if (mUserConfigManager == null) {
			synchronized (RecordMediaPlayUtil.class) {
				if (mUserConfigManager == null) {
					mUserConfigManager = new UserConfigManager();
				}
			}
		}
		return mUserConfigManager;
	}

	//////////////////////////////////////////////------------User Config------///////////////////////////////////////////////
	protected static final String USER_CONFIG_TYPE_FILENAME = "USER_CONFIG_TYPE_FILENAME";
	protected static final String USER_CONFIG_TYPE_KEY = "USER_CONFIG_TYPE_KEY";

	/**
	 * 保存用户配置信息
	 *
	 * @param objectJson Json字符串
	 */
	public void saveUserConfigInfo(Context context, String objectJson) {
		if (context != null && objectJson != null && !TextUtils.isEmpty(objectJson)) {
			PreferencesUtils.putObjectBean(context, USER_CONFIG_TYPE_FILENAME, USER_CONFIG_TYPE_KEY, objectJson);
		}
	}

	/**
	 * 更新用户配置信息
	 *
	 * @param objectJson Json字符串
	 */
	public void updateUserConfigInfo(Context context, String objectJson) {
		// The whole preference file is cleared before the new string is saved, so every key in
		// that file is lost, not only this one.
		if (context != null && objectJson != null && !TextUtils.isEmpty(objectJson)) {
			//先删除
			PreferencesUtils.clearAllData(context, USER_CONFIG_TYPE_FILENAME);
			//再添加
			saveUserConfigInfo(context, objectJson);
		}
	}

	/**
	 * 获取配置信息返回 UserCoverDefaultBean 的 List
	 */
	public List<UserCoverDefaultBean> getUserConfigCoverDefault_list(Context context) {
		// Returns null when nothing is stored, when there is no cover list, or when reading or
		// parsing throws.
		try {
			Object mObject = PreferencesUtils.getBean(context, USER_CONFIG_TYPE_FILENAME, USER_CONFIG_TYPE_KEY);
			if (mObject != null) {
				Gson mGson = new Gson();
				ConfigResult mConfigResult = mGson.fromJson(mObject.toString(), ConfigResult.class);
				if (mConfigResult != null && mConfigResult.getUserCoverDefault() != null) {
					return mConfigResult.getUserCoverDefault();
				}
			}
			return null;
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * 获取配置信息返回 UserCoverDefaultBean 的 Map
	 */
	public Map<String, UserCoverDefaultBean> getUserConfigCoverDefault_map(Context context) {
		try {
			List<UserCoverDefaultBean> mData = getUserConfigCoverDefault_list(context);
			if (mData != null) {
				Map<String, UserCoverDefaultBean> map = new HashMap<>();
				for (UserCoverDefaultBean mBeanDefault : mData) {
					// If two beans share a cover key, the later one replaces the earlier one in
					// the map.
					map.put(mBeanDefault.getCoverKey(), mBeanDefault);
				}
				return map;
			}
			return null;
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * 获取录音的最大时长
	 */
	public int getUserConfigRecordMaxLength_int(Context context) {
		// Falls back to 60 when nothing is stored or there is no system param. This method has no
		// try block, so a parse failure is thrown to the caller.
		int result = 60;
		Object mObject = PreferencesUtils.getBean(context, USER_CONFIG_TYPE_FILENAME, USER_CONFIG_TYPE_KEY);
		if (mObject != null) {
			Gson mGson = new Gson();
			ConfigResult mConfigResult = mGson.fromJson(mObject.toString(), ConfigResult.class);
			if (mConfigResult != null && mConfigResult.getSystemParam() != null) {
				result = mConfigResult.getSystemParam().getRecordMaxLength();
			}
		}
		return result;
	}
}
