/*
 * Shows the provinces in a grid. The adapter receives this dialog, so it can write choosedProvince
 * and ask for a refresh through notifyDataSetChanged. Confirm dismisses and then passes
 * choosedProvince to the callback, where it may still be null if nothing set it; cancel only
 * dismisses.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;

import java.util.List;

/**
 * 省份选择框：网格列出省份，点中的省份高亮，确定时把choosedProvince回调出去。
 */
public class HuaweiAddContactRestraintDialog extends Dialog {

	public Context context;
	/**
	 * Public so the adapter, which holds this dialog, can store the selection here.
	 */
	public String choosedProvince;
	private HuaweiAddContactRestrainAdapter adapter;

	public HuaweiAddContactRestraintDialog(Context context, List<String> provinces, final XyCallBack callBack) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		// Content is set before the findViewById calls below, so they resolve against this layout.
		setContentView(R.layout.huawei_add_contact_restraint_dialog);
		adapter = new HuaweiAddContactRestrainAdapter(this, provinces, 0);
		((GridView) findViewById(R.id.province)).setAdapter(adapter);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// callBack is called without a null check, so it must be non-null; the dialog is
				// already dismissed when it runs.
				callBack.execute(choosedProvince);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 网格只有一页，index恒为0 */
	public void notifyDataSetChanged(int index) {
		adapter.notifyDataSetChanged();
	}
}
