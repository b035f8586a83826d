/*
 * One dialog-styled screen serves three modes, chosen by intent extras: a count display, a form
 * with one to three fields, and a change-password form when surePassword is given. initView
 * decides which views are visible, and confirm relies on that visibility to know which fields to
 * check and return. A static instance pointer lets other code close the screen, and onDestroy
 * clears it only while it still points here.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.util.StringUtils;

/**
 * 对话框样式的输入页：最多三个输入框（hintText、other_hintText、third_hintText），
 * 确定后以editContent、other_editContent返回RESULT_OK；有surePassword时为修改密码，
 * 校验旧密码与两次新密码；有totalCount时只显示统计数。
 */
public class HuaweiEditDialogActivity extends BaseFragmentActivity {

	/**
	 * Holds only the most recently opened screen.
	 */
	public static HuaweiEditDialogActivity instance = null;

	TextView edit_title, edit_count;
	EditText edit_one, edit_other, edit_third;
	Button edit_confirm, edit_cancel;
	/**
	 * When non-null, confirm checks passwords: the first field must equal this value, and the
	 * second and third fields must match each other.
	 */
	String surePassword = null;

	public static void finishThisActivity() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	@Override
	public void initView() {
		instance = this;
		edit_title = (TextView) findViewById(R.id.edit_title);
		edit_count = (TextView) findViewById(R.id.edit_count);
		edit_one = (EditText) findViewById(R.id.edit_one);
		edit_other = (EditText) findViewById(R.id.edit_other);
		edit_third = (EditText) findViewById(R.id.edit_third);
		edit_confirm = (Button) findViewById(R.id.edit_confirm);
		edit_cancel = (Button) findViewById(R.id.edit_cancel);

		Intent intent = getIntent();
		edit_title.setText(intent.getStringExtra("headTitle"));
		surePassword = intent.getStringExtra("surePassword");
		if (intent.hasExtra("totalCount")) {
			// 只显示统计数
			edit_count.setText("共" + intent.getStringExtra("totalCount") + "条");
			edit_count.setVisibility(View.VISIBLE);
			// In count mode no field is shown and only confirm remains, which just closes the
			// screen.
			edit_cancel.setVisibility(View.GONE);
		} else {
			// In input mode the first field is always shown. The other two appear only when their
			// hint extra exists.
			edit_one.setVisibility(View.VISIBLE);
			edit_one.setHint(intent.getStringExtra("hintText"));
			if (intent.hasExtra("oneText")) {
				edit_one.setText(intent.getStringExtra("oneText"));
			}
			if (intent.hasExtra("other_hintText")) {
				edit_other.setVisibility(View.VISIBLE);
				edit_other.setHint(intent.getStringExtra("other_hintText"));
			}
			if (intent.hasExtra("third_hintText")) {
				edit_third.setVisibility(View.VISIBLE);
				edit_third.setHint(intent.getStringExtra("third_hintText"));
			}
			// Only the exact value 1 makes the fields single-line. An absent extra reads as 0 and
			// leaves them multi-line.
			if (intent.getIntExtra("lines", 0) == 1) {
				edit_one.setSingleLine();
				edit_other.setSingleLine();
				edit_third.setSingleLine();
			}
			if (intent.getBooleanExtra("password", false)) {
				// Numeric keypad with masked digits. It is applied to all three fields, whether
				// shown or not.
				int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
				edit_one.setInputType(type);
				edit_other.setInputType(type);
				edit_third.setInputType(type);
			}
		}

		edit_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		edit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void confirm() {
		// Count mode is recognised from the view state set in initView, not from the intent.
		if (edit_count.getVisibility() == View.VISIBLE) {
			finish();
			return;
		}
		String one = edit_one.getText().toString().trim();
		String other = edit_other.getText().toString().trim();
		String third = edit_third.getText().toString().trim();
		// Values are trimmed first, so input of spaces counts as empty. Hidden fields are not
		// required, so a one-field form only checks the first.
		if (StringUtils.isNull(one) || (edit_other.getVisibility() == View.VISIBLE && StringUtils.isNull(other))
				|| (edit_third.getVisibility() == View.VISIBLE && StringUtils.isNull(third))) {
			Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: with surePassword 1234, the entries 1234, 5678, 5678 pass. The entries 1234,
		// 5678, 5679 fail the match check, and 1111 in the first field fails the old-password
		// check before that.
		if (surePassword != null) {
			if (!surePassword.equals(one)) {
				Toast.makeText(this, "旧密码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!other.equals(third)) {
				Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Intent data = new Intent();
		data.putExtra("editContent", one);
		// The third field is never returned. In password mode it only confirms the second.
		if (edit_other.getVisibility() == View.VISIBLE) {
			data.putExtra("other_editContent", other);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips the reset when a newer screen has already replaced instance.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.huawei_edit_dialog;
	}
}
