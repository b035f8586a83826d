/*
 * Holds the table and column names and the create and drop statements for the auto-reply table;
 * the class has no methods, so callers run these statements themselves.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 自动回复联系人类Manager
 */
public class AutoReplyManager {

    public static final String TABLE_NAME = "tb_autoreply";
    public static final String USERID = "user_id";
    public static final String INFOID = "info_id";
    public static final String DCS = "dcs";
    public static final String CONTENT = "content";
    public static final String LASTUPDATETIME = "last_update_time";
    
    /**
     * user_id, info_id and last_update_time are declared LONG, which SQLite gives numeric
     * affinity, and the table has no key column.
     */
    public static final String CREATE_TABLE = "create table  if not exists tb_autoreply ("
            + USERID + " LONG," + INFOID + " LONG, " + DCS + " INTEGER,"+ CONTENT
            + " TEXT,"+ LASTUPDATETIME + " LONG )";
    public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME ;
}
