package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 短信仓库中的一条短信，tb_huawei_storage_sms 的一行
 */
public class MessageStorage extends PrivateMessageStorage {

}
