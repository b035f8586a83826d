/*
 * Turns platform reply XML into flat maps and beans. root parses the text with the DOM parser, and
 * fields collects an element's leaf children as name-to-text pairs. items applies fields to every
 * element with a given tag below the root, optionally copying the root's own leaf fields into a
 * caller map. Each public parser copies map entries into a bean or converts a code with toInt,
 * where missing or non-numeric values become -1. Parse failures are swallowed rather than thrown.
 */
package com.xy.duanxinzhushou.hwserver;

import com.xy.duanxinzhushou.db.hw.privates.CloudContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateMessageStorage;
import com.xy.duanxinzhushou.db.hw.privates.ProductBean;
import com.xy.duanxinzhushou.db.hw.privates.ServProduct;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoap;
import com.xy.duanxinzhushou.db.hw.privates.StorageContact;
import com.xy.duanxinzhushou.hwrespose.LoginWithBmSuitePwdRes;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析平台的回复XML。回复的根元素下是 resultCode(登录为 returnCode)、rstCode 等字段，列表项是
 * product、service、contact、cloudContact、msg 元素。无法解析时：字段表为空，列表为空，码为 -1。
 */
public class ServerResposeParseUtil {

	/**
	 * Throws on null or malformed text; parseMap and items catch this and fall back to empty
	 * results.
	 */
	private static Element root(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/** 元素的文本子元素：名到文本 */
	private static HashMap<String, String> fields(Element element) {
		HashMap<String, String> map = new HashMap<String, String>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only the first child is tested. An empty element maps to an empty string, and a
			// wrapper whose first child is whitespace text is also kept, with the concatenated
			// text of all its descendants.
			if (node instanceof Element && !(node.getFirstChild() instanceof Element)) {
				// A repeated name keeps the text of its last occurrence.
				map.put(node.getNodeName(), node.getTextContent());
			}
		}
		return map;
	}

	/** 回复根元素的字段 */
	static HashMap<String, String> parseMap(String xml) {
		try {
			return fields(root(xml));
		} catch (Exception e) {
			// Null or unparsable xml gives an empty map, so every get returns null and toInt turns
			// every code into -1.
			return new HashMap<String, String>();
		}
	}

	/** 名为 name 的各列表项的字段，并把根元素的字段放入 resultMap(可为 null) */
	private static List<HashMap<String, String>> items(String xml, String name, Map<String, String> resultMap) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			Element root = root(xml);
			if (resultMap != null) {
				resultMap.putAll(fields(root));
			}
			// getElementsByTagName searches all descendants in document order, so items are found
			// at any depth. The root itself is never included, even if it has the same name.
			NodeList nodes = root.getElementsByTagName(name);
			for (int i = 0; i < nodes.getLength(); i++) {
				list.add(fields((Element) nodes.item(i)));
			}
		} catch (Exception e) {
			// Failure is logged and the list collected so far is returned, which is empty when
			// root could not parse.
			e.printStackTrace();
		}
		return list;
	}

	private static int toInt(String value) {
		try {
			// trim lets padded text such as " 0 " parse. A null value throws inside the try and
			// gives -1, the same as any non-integer.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns resultCode passed through toInt, so "007" becomes "7" and a missing or bad code
	 * becomes "-1".
	 */
	private static String code(String xml) {
		return String.valueOf(toInt(parseMap(xml).get("resultCode")));
	}

	public static LoginWithBmSuitePwdRes parseLoginWithBmSuitePwdRes(String xml) {
		HashMap<String, String> map = parseMap(xml);
		// A reply without returnCode is not taken as a login answer and gives null. A returnCode
		// that is present but non-numeric gives -1 instead.
		if (!map.containsKey("returnCode")) {
			return null;
		}
		LoginWithBmSuitePwdRes res = new LoginWithBmSuitePwdRes();
		res.setReturnCode(toInt(map.get("returnCode")));
		res.setUser(map.get("user"));
		res.setUserid(map.get("userid"));
		res.setToken(map.get("token"));
		res.setLoginid(map.get("loginid"));
		res.setUsrPwd(map.get("usrPwd"));
		return res;
	}

	/** 登录回复的 returnCode，其余回复的 resultCode */
	public static int parseResposeCode(String xml) {
		HashMap<String, String> map = parseMap(xml);
		// returnCode wins when both fields are present.
		return toInt(map.containsKey("returnCode") ? map.get("returnCode") : map.get("resultCode"));
	}

	public static List<ServProduct> parseGetServiceInfoByAreaRes(String xml) {
		List<ServProduct> list = new ArrayList<ServProduct>();
		for (HashMap<String, String> item : items(xml, "product", null)) {
			ServProduct product = new ServProduct();
			product.setProductKey(item.get("productKey"));
			product.setpID(item.get("pID"));
			product.setProductName(item.get("productName"));
			product.setProductDesc(item.get("productDesc"));
			product.setSubServices(item.get("subServices"));
			// A missing or non-numeric fee becomes -1.
			product.setProductFee(toInt(item.get("productFee")));
			list.add(product);
		}
		return list;
	}

	public static List<ProductBean> parsequeryUserProductSubListResponse(String xml) {
		List<ProductBean> list = new ArrayList<ProductBean>();
		for (HashMap<String, String> item : items(xml, "product", null)) {
			ProductBean bean = new ProductBean();
			bean.setProductId(item.get("productId"));
			bean.setServcieId(item.get("serviceId"));
			list.add(bean);
		}
		return list;
	}

	public static List<StatusDetailSoap> parseUserServiceStatusResponse(String xml) {
		List<StatusDetailSoap> list = new ArrayList<StatusDetailSoap>();
		for (HashMap<String, String> item : items(xml, "service", null)) {
			StatusDetailSoap soap = new StatusDetailSoap();
			soap.setServiceID(item.get("serviceID"));
			soap.setServicename(item.get("servicename"));
			soap.setStatus(toInt(item.get("status")));
			list.add(soap);
		}
		return list;
	}

	/** resultCode，pwdIsExist(1 已设置，0 未设置) */
	public static Map<String, String> parsequeryServicePwdResponse(String xml) {
		return parseMap(xml);
	}

	public static String parseModServicePwdResult(String xml) {
		return code(xml);
	}

	public static int parseSetServicePwdResult(String xml) {
		// Parses the string from code a second time; this cannot fail, because code already holds
		// an int rendered as text.
		return toInt(code(xml));
	}

	public static String parseLoginPrivateBoxWithPwd(String xml) {
		return code(xml);
	}

	public static String parseSubServiceSecond(String xml) {
		return code(xml);
	}

	/** resultCode，rstCode，profileIds(新资料的ID，以逗号分隔) */
	public static HashMap<String, String> parserServicesAdd(String xml) {
		return parseMap(xml);
	}

	/** 同 parserServicesAdd，并把新资料的ID依次放入 profileIdLists */
	public static HashMap<String, String> parserServicesAdd2(String xml, List<String> profileIdLists) {
		HashMap<String, String> map = parseMap(xml);
		String ids = map.get("profileIds");
		// split drops trailing empty pieces but keeps inner ones, so "a,,b," adds a, an empty
		// string and b. Ids are appended without clearing the list, which must be non-null
		// whenever ids are present.
		if (ids != null && ids.length() > 0) {
			for (String id : ids.split(",")) {
				profileIdLists.add(id);
			}
		}
		return map;
	}

	public static HashMap<String, String> parserServicesUpdate(String xml) {
		return parseMap(xml);
	}

	public static HashMap<String, String> parserServicesDelete(String xml) {
		return parseMap(xml);
	}

	public static List<CloudContact> parserQueryCloudContact(String xml, Map<String, String> resultMap) {
		List<CloudContact> list = new ArrayList<CloudContact>();
		for (HashMap<String, String> item : items(xml, "cloudContact", resultMap)) {
			CloudContact contact = new CloudContact();
			contact.setName(item.get("name"));
			contact.setMobile(item.get("mobile"));
			contact.setUimobile(item.get("uimobile"));
			// oldMobile starts equal to mobile, so a later edit still knows the number the contact
			// was stored under.
			contact.setOldMobile(item.get("mobile"));
			// resultMap must be non-null whenever any contact is present, since each contact takes
			// the userid from the root fields copied into it.
			contact.setUserId(resultMap.get("userid"));
			list.add(contact);
		}
		return list;
	}

	private static List<PrivateContact> contacts(String xml, Map<String, String> resultMap, boolean storage) {
		List<PrivateContact> list = new ArrayList<PrivateContact>();
		for (HashMap<String, String> item : items(xml, "contact", resultMap)) {
			// storage only chooses the StorageContact subclass; every field is read the same way.
			PrivateContact contact = storage ? new StorageContact() : new PrivateContact();
			contact.setProfileID(item.get("profileID"));
			contact.setContactName(item.get("contactName"));
			contact.setCallParty(item.get("callParty"));
			contact.setUiCallParty(item.get("uiCallParty"));
			// A missing bwType becomes -1.
			contact.setBwType(toInt(item.get("bwType")));
			list.add(contact);
		}
		return list;
	}

	/** 收藏联系人(StorageContact)；resultMap 得到 resultCode、rstCode、infoId、storeType */
	public static List<PrivateContact> parserAllStorageContact(String xml, Map<String, String> resultMap) {
		return contacts(xml, resultMap, true);
	}

	/** 私密联系人；resultMap 得到 resultCode、rstCode */
	public static List<PrivateContact> parserAllPrivateContacts(String xml, Map<String, String> resultMap) {
		return contacts(xml, resultMap, false);
	}

	public static List<PrivateMessageStorage> parseGetPrivateMessageStorageRes(String xml) {
		List<PrivateMessageStorage> list = new ArrayList<PrivateMessageStorage>();
		for (HashMap<String, String> item : items(xml, "msg", null)) {
			PrivateMessageStorage msg = new PrivateMessageStorage();
			msg.setMsgID(item.get("msgID"));
			msg.setFolderID(item.get("folderID"));
			msg.setUserID(item.get("userID"));
			msg.setSender(item.get("sender"));
			msg.setReceiptor(item.get("receiptor"));
			msg.setSentDate(item.get("sentDate"));
			msg.setRecDate(item.get("recDate"));
			msg.setImportantFlag(item.get("importantFlag"));
			msg.setReadFlag(item.get("readFlag"));
			msg.setMsgStatus(item.get("msgStatus"));
			msg.setMsgSize(item.get("msgSize"));
			msg.setSubjectSize(item.get("subjectSize"));
			msg.setSubject(item.get("subject"));
			msg.setSmsType(item.get("smsType"));
			msg.setSmsDcs(item.get("smsDcs"));
			msg.setSmsEmsclass(item.get("smsEmsclass"));
			msg.setOraMsgId(item.get("oraMsgId"));
			msg.setMsgFlag(item.get("msgFlag"));
			msg.setProtocolId(item.get("protocolId"));
			msg.setMessageTime(item.get("messageTime"));
			// sms_time is the only value parsed strictly. A missing or non-numeric value throws
			// NumberFormatException out of this method instead of falling back to -1.
			msg.setSms_time(Long.parseLong(item.get("sms_time")));
			list.add(msg);
		}
		return list;
	}

	/** resultCode，rstCode，infoId，sendType(0 关闭，1 通知，2 伪装内容)，content */
	public static Map<String, String> parseQueryServiceInfoResponse(String xml) {
		return parseMap(xml);
	}

	/** resultCode，totalCount(条数)，totalStorage(字节) */
	public static Map<String, String> parseGetStorageSizeResult(String xml) {
		return parseMap(xml);
	}

	public static int parseSubmitMsgResult(String xml) {
		return toInt(code(xml));
	}

	public static boolean parseDelPrivateSmsResult(String xml) {
		// True only for resultCode 0. A missing code becomes "-1" and counts as failure.
		return "0".equals(code(xml));
	}
}
