/*
 * Empty serializable settings holder that SystemParam keeps as a field.
 */
package com.priviren.gsonbean.config;

import com.priviren.gsonbean.BaseBean;

public class UserConfig extends BaseBean {
}
