/*
 * Plain holder for one SMS row, and parent of MessageStorage so the storage-folder table reuses
 * these fields. Almost every field is kept as a string, including sizes, flags and dates; only id,
 * sms_time and dayShow are typed. The storage manager's insert methods also take an int status
 * that has no field here.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 平台上的一条短信，tb_huawei_private_sms 的一行
 */
public class PrivateMessageStorage {

	/**
	 * Integer row id; delPrivateSms in the storage manager takes a value of this kind to delete a
	 * row.
	 */
	private int id;
	/**
	 * Kept as text; the storage manager's max-time query turns its int folder id into a string
	 * before it compares against this column.
	 */
	private String folderID;
	/**
	 * From msgID through messageTime, each field has a same-named string parameter in the storage
	 * manager's insert methods.
	 */
	private String msgID;
	private String userID;
	private String sender;
	private String receiptor;
	private String sentDate;
	private String recDate;
	private String importantFlag;
	private String readFlag;
	private String msgStatus;
	private String msgSize;
	private String subjectSize;
	private String subject;
	private String smsType;
	private String smsDcs;
	private String smsEmsclass;
	private String oraMsgId;
	private String msgFlag;
	private String protocolId;
	/**
	 * Text time, separate from the numeric sms_time below; nothing here converts between the two,
	 * so callers keep them consistent.
	 */
	private String messageTime;
	/**
	 * Passed to the insert methods as a long alongside the text fields.
	 */
	private long sms_time;
	/**
	 * There is no matching insert parameter, so the storage manager's insert paths do not write
	 * this field.
	 */
	private boolean dayShow;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFolderID() {
		return folderID;
	}

	public void setFolderID(String folderID) {
		this.folderID = folderID;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiptor() {
		return receiptor;
	}

	public void setReceiptor(String receiptor) {
		this.receiptor = receiptor;
	}

	public String getSentDate() {
		return sentDate;
	}

	public void setSentDate(String sentDate) {
		this.sentDate = sentDate;
	}

	public String getRecDate() {
		return recDate;
	}

	public void setRecDate(String recDate) {
		this.recDate = recDate;
	}

	public String getImportantFlag() {
		return importantFlag;
	}

	public void setImportantFlag(String importantFlag) {
		this.importantFlag = importantFlag;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public String getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getMsgSize() {
		return msgSize;
	}

	public void setMsgSize(String msgSize) {
		this.msgSize = msgSize;
	}

	public String getSubjectSize() {
		return subjectSize;
	}

	public void setSubjectSize(String subjectSize) {
		this.subjectSize = subjectSize;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSmsType() {
		return smsType;
	}

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}

	public String getSmsDcs() {
		return smsDcs;
	}

	public void setSmsDcs(String smsDcs) {
		this.smsDcs = smsDcs;
	}

	public String getSmsEmsclass() {
		return smsEmsclass;
	}

	public void setSmsEmsclass(String smsEmsclass) {
		this.smsEmsclass = smsEmsclass;
	}

	public String getOraMsgId() {
		return oraMsgId;
	}

	public void setOraMsgId(String oraMsgId) {
		this.oraMsgId = oraMsgId;
	}

	public String getMsgFlag() {
		return msgFlag;
	}

	public void setMsgFlag(String msgFlag) {
		this.msgFlag = msgFlag;
	}

	public String getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public long getSms_time() {
		return sms_time;
	}

	public void setSms_time(long sms_time) {
		this.sms_time = sms_time;
	}

	public boolean isDayShow() {
		return dayShow;
	}

	public void setDayShow(boolean dayShow) {
		this.dayShow = dayShow;
	}
}
