/*
 * String constants used as preference file names and keys. Each constant's value equals its own
 * name, so renaming a value would stop previously stored preferences from being found.
 */
package com.base.utils.preference;

public class Preferences {


    public static  final String SEVICES_TYPE_FILENAME                  = "SEVICES_TYPE_FILENAME";
    public static  final String SEVICES_TYPE_FILENAME_SERVICES_KEY     = "SEVICES_TYPE_FILENAME_SERVICES_KEY";

    /**
     * No key constant is paired with this file name here.
     */
    public static  final String DOWNLOAD_GIFT_SIZE_FILENAME                = "DOWNLOAD_GIFT_SIZE_FILENAME";

    public static  final String GIFT_TYPE_FILENAME                     = "GIFT_TYPE_FILENAME";
    public static  final String GIFT_TYPE_FILENAME_VALUES_KEY          = "GIFT_TYPE_FILENAME_VALUES_KEY";


    public static  final String USER_CONFIG_TYPE_FILENAME                     = "USER_CONFIG_TYPE_FILENAME";
    public static  final String USER_CONFIG_TYPE_SYSPARAMS_USERCONFIG_KEY    = "USER_CONFIG_TYPE_SYSPARAMS_USERCONFIG_KEY";
    public static  final String USER_CONFIG_TYPE_SYSPARAMS_RECORDMAXLENGTH    = "USER_CONFIG_TYPE_SYSPARAMS_RECORDMAXLENGTH";
    // 用户默认头像
    public static  final String USER_CONFIG_TYPE_USER_COVER_DEFAULT_KEY    = "USER_CONFIG_TYPE_USER_COVER_DEFAULT_KEY";

    /**
     * Grouped after the user config entries but named independently of USER_CONFIG_TYPE_FILENAME.
     */
    public static  final String USER_CONFIG_TYPE_KEY                   = "USER_CONFIG_TYPE_KEY";
}
