/*
 * Checks the app's shared UI pieces inside a FragmentActivity that Robolectric builds fresh for
 * each test: the toolbar fragment, dialogs from DialogFactory and HuaweiDialogFactory, the slide
 * button, the search bar and the skin bitmap helpers. Every callback and listener appends to the
 * one calls list, so each test asserts the exact order in which they fired. Clicks go through
 * click, which idles the main looper afterwards, so work the click posted, such as a dismissal,
 * has run before the assertions.
 */
package com.xy.duanxinzhushou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.DatabaseTest;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapWholeUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.SearchBarWidget;
import com.xy.duanxinzhushou.ui.fragment.SlideButton;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiAboutActivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiBaseDialog;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiDialogFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = DatabaseTest.App.class)
public class UiFrameworkTest {

	private FragmentActivity activity;
	/**
	 * Shared by record, execRecord and the listeners that tests add, so entries from all of them
	 * interleave in firing order.
	 */
	private final List<Object> calls = new ArrayList<Object>();
	private final XyCallBack record = new XyCallBack() {
		@Override
		public void execute(Object... obj) {
			// A callback without arguments is recorded as null, so it still shows up in the
			// sequence.
			calls.add(obj.length == 0 ? null : obj[0]);
		}
	};
	private final CommonDialog.onExecListener execRecord = new CommonDialog.onExecListener() {
		@Override
		public void execSomething() {
			calls.add("exec");
		}
	};

	@Before
	public void setUp() {
		// setup() runs the activity through create, start and resume, so dialogs and fragments can
		// attach to it.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/**
	 * Without idling the looper, effects the click posts, such as dismissing the dialog, would not
	 * yet be visible.
	 */
	private static void click(CommonDialog dialog, int id) {
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(CommonDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void toolbarShowsBackAndTitleAndReportsButtons() {
		FrameLayout host = new FrameLayout(activity);
		// The fragment transaction needs a container id, so the host view gets a generated one.
		host.setId(View.generateViewId());
		activity.setContentView(host);
		TopToolbarFragment toolbar = new TopToolbarFragment(record);
		// as the screens do: images and texts may be given before the fragment's views exist
		toolbar.setCenterTitleText("M+联系人");
		toolbar.setLeftBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(activity, 8),
				XyBitmapServiceUtil.getFuncBtnDrawable(activity, 9));
		toolbar.setLeftText(activity.getString(R.string.v3_back));
		toolbar.setRightBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(activity, 2),
				XyBitmapServiceUtil.getFuncBtnDrawable(activity, 3));
		activity.getSupportFragmentManager().beginTransaction().add(host.getId(), toolbar).commit();
		// Running the pending transaction now creates the fragment's views right away, so the
		// lookups below find them.
		activity.getSupportFragmentManager().executePendingTransactions();

		View bar = host.findViewById(R.id.topbar_layout);
		assertEquals("返回", ((TextView) bar.findViewById(R.id.topbar_leftText)).getText().toString());
		assertEquals("M+联系人", toolbar.getTitleTextView().getText().toString());
		ImageView left = (ImageView) bar.findViewById(R.id.topbar_leftBtn);
		assertNotNull(left.getDrawable());
		left.performClick();
		bar.findViewById(R.id.topbar_rightBtn).performClick();
		// A click on the left button reports 1 through record and a click on the right button
		// reports 2.
		assertEquals(Arrays.<Object>asList(1, 2), calls);
		// a center view that replaces another leaves the bar its background and buttons
		toolbar.setCenterTitleView(new Fragment());
		toolbar.commitChange();
		toolbar.setCenterTitleView(new Fragment());
		toolbar.commitChange();
		assertNotNull(bar.getBackground());
		assertNotNull(left.getDrawable());
	}

	@Test
	public void aboutShowsItsToolbarAndSaysWhenThereIsNoNetwork() {
		HuaweiAboutActivity about = Robolectric.buildActivity(HuaweiAboutActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertNotNull(about.findViewById(R.id.topbar_leftBtn));
		// the toolbar keeps its height and leaves the screen to the version
		assertTrue(about.findViewById(R.id.version_text).getHeight() > 0);
		// Clearing the active network makes the refresh button take its no-network branch, which
		// only shows a toast.
		shadowOf((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		about.findViewById(R.id.btn_reflash).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageDialogCloseRunsExecListenerThenCancels() {
		// The three-argument message dialog hides its confirm button. Closing it runs the exec
		// listener first and the cancel listener after.
		CommonDialog dialog = DialogFactory.showMessagDialog(activity, "登陆失败", "密码错误");
		dialog.setOnExecListener(execRecord);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				calls.add("cancel");
			}
		});
		assertTrue(dialog.isShowing());
		assertEquals("密码错误", text(dialog, R.id.content_text));
		assertEquals(View.GONE, dialog.findViewById(R.id.confirm).getVisibility());
		click(dialog, R.id.close);
		assertEquals(Arrays.<Object>asList("exec", "cancel"), calls);
		assertFalse(dialog.isShowing());
		// the X icon does the same
		CommonDialog other = DialogFactory.showMessagDialog(activity, "提示", "网络异常");
		other.setOnExecListener(execRecord);
		click(other, R.id.right_image);
		// The second dialog has no cancel listener, so only "exec" is added.
		assertEquals(Arrays.<Object>asList("exec", "cancel", "exec"), calls);
		assertFalse(other.isShowing());
	}

	@Test
	public void confirmRunsExecAndCancelRunsCancelListener() {
		// With its own cancel listener, the cancel button runs only that listener and never the
		// exec listener.
		CommonDialog dialog = DialogFactory.showMessagDialog(activity, "更新", "确认", "取消", "有新版本", execRecord,
				new CommonDialog.onCancelListener() {
					@Override
					public void execCancelSomething() {
						calls.add("cancelBtn");
					}
				});
		click(dialog, R.id.cancel);
		assertEquals(Arrays.<Object>asList("cancelBtn"), calls);
		assertFalse(dialog.isShowing());

		CommonDialog delete = DialogFactory.showDeleteDialog(activity, "删除", "确定要删除此联系人？", execRecord);
		assertEquals("确定要删除此联系人？", text(delete, R.id.content_text));
		// Confirming the delete dialog runs the exec listener and dismisses the dialog.
		click(delete, R.id.confirm);
		assertEquals(Arrays.<Object>asList("cancelBtn", "exec"), calls);
		assertFalse(delete.isShowing());
	}

	@Test
	public void listAndMenuDialogsShowTheirRows() {
		DialogFactory.showMenuDialog(activity, "选项", Arrays.asList("复制", "删除", "转发"),
				new DialogFactory.OnItemClicked() {
					@Override
					public void clickedItem(android.widget.AdapterView<?> parent, int position) {
						calls.add(position);
					}
				});
		// showMenuDialog returns nothing, so the dialog is taken from Robolectric's record of the
		// latest one. Its ListView is the first child of content_list_layout.
		CommonDialog menu = (CommonDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) ((android.view.ViewGroup) menu.findViewById(R.id.content_list_layout)).getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("删除", list.getAdapter().getItem(1));
		// Clicking position 2 reports 2 and also dismisses the menu.
		list.performItemClick(null, 2, 2);
		assertEquals(Arrays.<Object>asList(2), calls);
		assertFalse(menu.isShowing());

		ListView rows = new ListView(activity);
		// A list dialog hides the scrolling text area, shows the list area, and gives the list the
		// height it was passed, 120 here.
		CommonDialog listDialog = DialogFactory.showListDialog(activity, "选项", rows, 120);
		assertEquals(View.GONE, listDialog.findViewById(R.id.content_scroll).getVisibility());
		assertEquals(View.VISIBLE, listDialog.findViewById(R.id.content_list_layout).getVisibility());
		assertEquals(120, rows.getLayoutParams().height);
	}

	@Test
	public void editTextDialogRejectsEmptyInput() {
		CommonDialog dialog = DialogFactory.popEditTextDialog(activity, "促销员", "请输入编号", "", InputType.TYPE_CLASS_TEXT,
				record);
		EditText edit = (EditText) dialog.findViewById(R.id.confidentialNumber_text);
		// An empty input only shows the toast. The callback does not run, and the dialog stays
		// usable for the second try.
		click(dialog, R.id.confirm);
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(calls.isEmpty());
		edit.setText("1234");
		click(dialog, R.id.confirm);
		// Once text is entered, confirm passes it to the callback as the string "1234".
		assertEquals(Arrays.<Object>asList("1234"), calls);
	}

	@Test
	public void slideButtonChangeStateToggles() throws Exception {
		SlideButton button = (SlideButton) LayoutInflater.from(activity).inflate(R.layout.skin_v3_slide_button, null);
		activity.setContentView(button);
		// Starting from off, one changeState turns it on and a second turns it back off. Idling
		// the looper for a second lets the posted work of each toggle finish.
		button.setState(false);
		button.changeState();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(button.isChgLsnOn());
		assertEquals(View.VISIBLE, button.findViewById(R.id.xy_img_on).getVisibility());
		button.changeState();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(button.isChgLsnOn());
		// another button destroyed and later collected gives up the shared images only once
		SlideButton gone = (SlideButton) LayoutInflater.from(activity).inflate(R.layout.skin_v3_slide_button, null);
		gone.destory();
		// finalize is protected, so it is called through reflection to act as collection of the
		// destroyed button.
		Method finalize = SlideButton.class.getDeclaredMethod("finalize");
		finalize.setAccessible(true);
		finalize.invoke(gone);
		ImageView on = (ImageView) button.findViewById(R.id.xy_img_on);
		// The surviving button's on image must still have a bitmap that is not recycled.
		assertFalse(((BitmapDrawable) on.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void skinImagesOfOneCellSheetsAndRadiosStayUsable() {
		// a sheet of one cell: its only tile is the decoded sheet itself
		String sheet = "drawable/setting_switch_on.png";
		assertFalse(XyBitmapUtil.getMainBitmapAssetsByImgIndex(activity, sheet, 1, 1, 0).isRecycled());
		assertFalse(XyBitmapUtil.getMainBitmapAssetsByImgIndex(activity, sheet, 1, 1, new int[] { 0 }, false).get(0)
				.getBitmap().isRecycled());
		// a skin change loads the radio image anew
		ImageView radio = new ImageView(activity);
		XyBitmapWholeUtil.getRaidoBox(true, radio);
		Drawable old = radio.getDrawable();
		XyBitmapWholeUtil.changeSkin();
		XyBitmapWholeUtil.getRaidoBox(true, radio);
		assertNotSame(old, radio.getDrawable());
	}

	@Test
	public void miJiaDownloadInProgressOnlySaysSo() throws Exception {
		// An existing mijia.apk in the cache plus the "if_download_mixin" flag set to true make
		// the download call only show the toast and not start a download dialog.
		new File(activity.getCacheDir(), "mijia.apk").createNewFile();
		activity.getSharedPreferences("duoqu_setting", Context.MODE_PRIVATE).edit().putBoolean("if_download_mixin", true)
				.commit();
		DialogFactory.downMinxiLoadDailog(activity, "http://127.0.0.1:18902/mijia.apk");
		assertEquals("正在努力下载中", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void searchBarReportsTypedText() {
		SearchBarWidget bar = new SearchBarWidget(activity);
		bar.setOnSearchListener(new SearchBarWidget.onSearchListener() {
			@Override
			public void onSearchChange(String text) {
				calls.add(text);
			}
		});
		// Setting the text calls the listener at once with the new text, and the clear button
		// becomes visible.
		bar.getmSearchEditText().setText("张");
		assertEquals(Arrays.<Object>asList("张"), calls);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.search_clear).getVisibility());
	}

	@Test
	public void errorInfoDialogShowsItsText() {
		// errorInfoDialog builds the dialog without showing it; show() is needed before its views
		// are checked.
		HuaweiBaseDialog dialog = HuaweiDialogFactory.errorInfoDialog("错误码：-6 连接超时", activity);
		assertFalse(dialog.isShowing());
		dialog.show();
		assertEquals("错误码：-6 连接超时", text(dialog, R.id.content_text));
		assertEquals("提示", text(dialog, R.id.title));
		// The error icon is visible and the cancel button hidden until setErrorIconGone hides the
		// icon as well.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.icon_erron).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
		dialog.setErrorIconGone();
		assertEquals(View.GONE, dialog.findViewById(R.id.icon_erron).getVisibility());
		// The click helper takes a CommonDialog, so this works because HuaweiBaseDialog is one.
		// Confirming dismisses the dialog.
		click(dialog, R.id.confirm);
		assertFalse(dialog.isShowing());
	}
}
