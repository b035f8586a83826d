package com.xy.duanxinzhushou.contactsapi;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.contacts.Address;
import com.xy.duanxinzhushou.contacts.CallLogData;
import com.xy.duanxinzhushou.contacts.CallLogInfo;
import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.contacts.ContactList;
import com.xy.duanxinzhushou.contacts.Email;
import com.xy.duanxinzhushou.contacts.Event;
import com.xy.duanxinzhushou.contacts.IM;
import com.xy.duanxinzhushou.contacts.NickName;
import com.xy.duanxinzhushou.contacts.Organization;
import com.xy.duanxinzhushou.contacts.Phone;
import com.xy.duanxinzhushou.contacts.SipAddress;
import com.xy.duanxinzhushou.contacts.StructName;
import com.xy.duanxinzhushou.contacts.Website;
import com.xy.duanxinzhushou.util.StringUtils;

import java.security.acl.Group;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人API
 *
 * 说明：
 * 该类的设计是采用了策略模式，根据SDK版本选择对应的实现子类。
 *
 */

public abstract class ContactAPI {

	private static ContactAPI api;

	/**
	 * Picks the subclass by SDK level: below 10 gets ContactAPISdk5, 10 and above gets
	 * ContactAPISdk10. The instance is built once and cached in api, so every later call returns
	 * the same object.
	 */
	public static ContactAPI getAPI() {
		if (api == null) {
			String apiClass;
			// Build.VERSION.SDK is a string. A non-numeric value throws NumberFormatException
			// here, outside the try, so it is not wrapped.
			int sdk = Integer.parseInt(Build.VERSION.SDK);
			LogManager.i("test", "sdk: "+sdk);
			if (sdk < 10)
				apiClass = "com.xy.duanxinzhushou.contactsapi.ContactAPISdk5";
			else
				apiClass = "com.xy.duanxinzhushou.contactsapi.ContactAPISdk10";
			LogManager.i("test", "apiClass: "+apiClass);
			try {
				// The class is loaded by name, so it must exist, extend ContactAPI and have a
				// public no-argument constructor. A missing class, a wrong type
				// (ClassCastException from asSubclass) or a constructor failure all surface as
				// IllegalStateException.
				Class<? extends ContactAPI> realClass = Class.forName(apiClass)
						.asSubclass(ContactAPI.class);
				api = realClass.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return api;
	}


	/*-----------------下列是API -----------------*/

	public abstract ContentResolver getCr();

	public abstract void setCr(ContentResolver cr);

	/**
	 * 获取联系人list的字母索引
	 */
	public abstract ArrayList<String> getLetterIndex();

	/**
	 * 通过号码获得联系人名称
	 */
	public abstract String getNameByNumber(String number);


	/**
	 * 通过联系人全名返回LastName
	 */
	public abstract ArrayList<String> getContactLastname(Context context, List<Contact> data);


	/**
	 * 获取联系人总数
	 */
	public abstract int queryContactCount();

	/**
	 * 获取所有联系人，并把相关数据存在ContactList
	 */
	public abstract ContactList getContactList();

	/**
	 * 快速获取联系人，结果通过回调返回
	 */
	public abstract void getQuickContacts(XyCallBack callBack);


	/**
	 * 获取帐号名称
	 *
	 * @param accountName
	 */
	public abstract String getAccountName(String accountName);

	/**
	 * 根据contactNumber获得联系人信息(包含详细)。
	 *
	 * @param phoneNumber
	 * @return
	 */
	public abstract Contact getContactbyPhone(String phoneNumber);

	public abstract Intent getContactIntent();

	public abstract List<Group> getContactGroup(String groupName);

	public abstract List<Group> getContactGroupList();

	public abstract byte[] getContactPhoto(String contract_id);

	/**
	 * 从Contact获得全部的Addres
	 *
	 * @param contract_id
	 * @return
	 */
	public abstract ArrayList<Address> getContactAddresses(String contract_id);

	/**
	 * 从Contact获得全部的Phone
	 *
	 * @param contract_id
	 * @return
	 */
	public abstract ArrayList<Phone> getPhoneNumbers(String contract_id);

	public abstract List<StructName> getContactStructName(String contract_id);

	public abstract List<NickName> getContactNickName(String contract_id);

	public abstract Organization getContactOrg(String contract_id);

	public abstract List<Website> getContactWebsite(String contract_id);

	public abstract List<SipAddress> getContactSipAddress(String contract_id);

	/**
	 * 从Contact获得全部的Email
	 *
	 * @param contract_id
	 * @return
	 */
	public abstract ArrayList<Email> getEmailAddresses(String contract_id);

	public abstract ArrayList<IM> getIM(String contract_id);

	public abstract ArrayList<Event> getEvent(String contract_id);

	public abstract ArrayList<String> getContactNotes(String contract_id);

	public abstract String getContactId(String contract_id);

	public abstract String getRawContactId(String contract_id);

	public abstract Contact getSimContactById(String id);

	public abstract List<Contact> querySimContacts(HashMap<String, Integer> simmap);

	/**
	 * 默认不做处理
	 *
	 * @param raw_contact_id
	 * @param nickName
	 * @param ops
	 *
	 */
	public void saveNickname(long raw_contact_id, String nickName, ArrayList<ContentProviderOperation> ops) {
	}

	/**
	 * 默认不做处理
	 *
	 * @param contractId
	 * @param dataId
	 * @param nickName
	 * @param ops
	 *
	 */
	public void updateNickname(String contractId, String dataId, String nickName, ArrayList<ContentProviderOperation> ops) {
	}

	public abstract HashMap<String, CallLogInfo> getPhoneNameMap();

	public abstract HashMap<String, CallLogData> getCallAndSmsLog();




	/**
	 * Splits the filter on single spaces, and each non-empty term narrows the previous result, so
	 * terms combine as AND. Example: "li 138" keeps only contacts that match both "li" and "138".
	 * Returns null when the filter is empty or contacts is null. When every term is empty, the result
	 * is an empty list, not contacts. contacts itself is never modified.
	 */
	public List<Contact> queryContactsList(String filter, List<Contact> contacts) {
		List<Contact> list= null;
		if (StringUtils.isNull(filter)) {
			return list;
		}
		if (contacts == null) {
			return list;
		}
		List<Contact> candidates= new ArrayList<Contact>();
		list= new ArrayList<Contact>();
		candidates.addAll(contacts);
		String[] terms= filter.split(" ");
		for (int i= 0; i < terms.length; i++) {
			if (StringUtils.isNull(terms[i])) {
				continue;
			}
			// list holds the matches for the current term, and candidates carries them on
			// for the next term.
			list.clear();
			list.addAll(getQueryContactsList(candidates, terms[i]));
			candidates.clear();
			candidates.addAll(list);
		}
		candidates.clear();
		return list;
	}









	/**
	 * Each contact is added at most once. Checks run in this order: display name, sort keys, first
	 * nickname, every phone number and location, company or title, first note, first email, first
	 * address, first website. The sort keys are compared with the filter as typed; every other
	 * field is lowercased and compared with the lowercased filter.
	 */
	private List<Contact> getQueryContactsList(List<Contact> list,String filter) {
		if (StringUtils.isNull(filter)) {
			return null;
		}
		if (list == null) {
			return null;
		}
		List<Contact> contactsList = new ArrayList<Contact>();
		String sortFilter = filter;
		filter = filter.toLowerCase();
		int count = list.size();
		for (int i = 0; i < count; i++) {
			boolean boolAz = false;// 为 true ，代表排序键匹配
			Contact contact = list.get(i);
			// When the array is non-null, it must have at least two entries, because indexes 0 and
			// 1 are both read.
			String[] array = contact.getSortKeyArray();
			if (array != null) {
				if (array[0].indexOf(sortFilter) != -1) {
					boolAz = true;
				} else if (array[1].indexOf(sortFilter) != -1) {
					boolAz = true;
				}
			}
			String name = contact.getDisplayName();// 全名称
			String nickname = null;// 昵称
			String remark = null;// 备注
			List<Phone> phone = null;// 电话号码
			String compnay = null;// 公司
			String position = null;// 职位
			String email = null;//邮件
			String webaddress  =null;//网页地址
			String address = null;//通信地址

			List<NickName> nickNameList = contact.getNickNames();
			if (nickNameList != null && nickNameList.size() > 0) {
				nickname = nickNameList.get(0).getName();
			}
			List<String> notelist = contact.getNotes();
			if (notelist != null && notelist.size() > 0) {
				remark = notelist.get(0);
			}
			phone = contact.getPhone();



			Organization org = contact.getOrganization();
			if(org != null){
				compnay = contact.getOrganization().getCompany();
				position = contact.getOrganization().getTitle();
			}

			List<Email> emailList = contact.getEmail();
			if(null != emailList && emailList.size() > 0){
				email  = emailList.get(0).getAddress();
			}

			List<Website> websiteList = contact.getWebsites();
			if(null != websiteList && websiteList.size() > 0){
				webaddress   = websiteList.get(0).getUrl();
			}

			List<Address> addressList = contact.getAddresses();
			if(null != addressList && addressList.size() > 0){
				//国家 城市 街道
				address   = addressList.get(0).getCountry() + addressList.get(0).getCity() + addressList.get(0).getStreet();
			}


			// 联系人的比对模式
			if (!StringUtils.isNull(name) && name.toLowerCase().contains(filter) ){
				contactsList.add(contact);
			}else if (boolAz) {
				contactsList.add(contact);
			}else if (!StringUtils.isNull(nickname) && nickname.toLowerCase().contains(filter) ){
				contactsList.add(contact);
			}else {
				// The first number or location that matches adds the contact. The continue then
				// skips the remaining field checks, so the contact is not added twice.
				if (phone != null && phone.size() > 0) {
					boolean isFind = false;
					for (int j = 0; j < phone.size(); j++) {
						String phoneNumber =phone.get(j).getNumber();
						String location =phone.get(j).getLocation();
						if (!StringUtils.isNull(phoneNumber) && phoneNumber.toLowerCase().contains(filter) ||
							!StringUtils.isNull(location) && location.toLowerCase().contains(filter)) {
							contactsList.add(contact);
							isFind = true;
						}
						if(isFind){
							break;
						}
					}
					if (isFind) {
						continue;
					}
				}
				if (!StringUtils.isNull(compnay) && compnay.toLowerCase().contains(filter) ||
						!StringUtils.isNull(position) && position.toLowerCase().contains(filter)) {
					contactsList.add(contact);
				}else if (!StringUtils.isNull(remark) && remark.toLowerCase().contains(filter) ){
					contactsList.add(contact);
				}else if (!StringUtils.isNull(email) && email.toLowerCase().contains(filter) ){
					contactsList.add(contact);
				}else if (!StringUtils.isNull(address) && address.toLowerCase().contains(filter) ){
					contactsList.add(contact);
				}else if (!StringUtils.isNull(webaddress) && webaddress.toLowerCase().contains(filter) ){
					contactsList.add(contact);
				}
			}
		}

		return contactsList;
	}
}
