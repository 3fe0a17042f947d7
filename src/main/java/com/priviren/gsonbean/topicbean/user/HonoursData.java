/*
 * Holds one honour entry as sign, image and description strings, each starting empty, and copies
 * those three values into either a User.HonoursData model or an HonourBean. Users uses it for the
 * first entry of its honours list.
 */
package com.priviren.gsonbean.topicbean.user;

import com.priviren.gsonbean.im.HonourBean;
import com.priviren.model.User;

import java.io.Serializable;

public class HonoursData implements Serializable {
    public String honour_sign = "" ;
    public String honour_img = "" ;
    public String honour_desc = "" ;
    
    public HonoursData() {
        
    }
    
    public User.HonoursData toUserHonoursData(){
        User.HonoursData convertHonoursData = new User.HonoursData();
        convertHonoursData.honour_img = honour_img;
        convertHonoursData.honour_sign = honour_sign;
        convertHonoursData.honour_desc = honour_desc;
        return convertHonoursData;
    }
    
    /**
     * Copies the same three fields as toUserHonoursData, but through the bean's setters.
     */
    public HonourBean toHonourBean() {
        HonourBean honourBean = new HonourBean();

        honourBean.setHonour_sign(honour_sign);
        honourBean.setHonour_img(honour_img);
        honourBean.setHonour_desc(honour_desc);
        
        return honourBean;
    }
}
