/*
 * A serializable PrivateContact whose setMessageFromSuper copies seven properties from another
 * PrivateContact through its getters and setters.
 */
package com.xy.duanxinzhushou.db.hw.privates;

import java.io.Serializable;

/**
 * 联系人对象类
 */
public class BarContact extends PrivateContact implements Serializable {

    /**
     * 从父类转化对象
     */
    public void setMessageFromSuper(PrivateContact p){
        setCallParty(p.getCallParty());
        setAccountNumber(p.getAccountNumber());
        setBwType(p.getBwType());
        setContactName(p.getContactName());
        setProfileID(p.getProfileID());
        setStatu(p.getStatu());
        setUiCallParty(p.getUiCallParty());
    }

}
