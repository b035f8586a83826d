/*
 * Reuses the private contact batch delete flow for stored contacts. queryContacts returns the
 * local bwType 2 records copied into a PrivateContact list, and deleteLocal removes one of them.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.StorageContact;
import com.xy.duanxinzhushou.db.hw.privates.StorageContactManager;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量删除收藏联系人(bwType 2)：同私密联系人的批量删除，先在平台删除业务资料，成功后删除本地记录。
 */
public class HuaweiStorageBatchDeleteActivity extends HuaweiPrivateBoxBatchDeleteActivity {

	@Override
	protected List<PrivateContact> queryContacts() {
		return new ArrayList<PrivateContact>(StorageContactManager.queryAllStorageContacts(HwServiceUtil.msisdn, 2));
	}

	@Override
	protected void deleteLocal(PrivateContact contact) {
		// The cast expects the StorageContact objects that queryContacts supplies.
		StorageContactManager.deletePrivate((StorageContact) contact);
	}
}
