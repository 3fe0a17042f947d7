package com.priviren.gsonbean;

import java.io.Serializable;

/**
 * Bean基础类
 *
 */
public class BaseBean implements Serializable {

}
