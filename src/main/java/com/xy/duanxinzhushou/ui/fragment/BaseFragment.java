/*
 * Base fragment whose onCreateView inflates the layout id from getLayoutResId(), keeps it as the
 * root view and then calls the initUIView hook, so findViewById lookups resolve against that
 * stored view. The lifecycle callbacks log their calls and run subclass hooks:
 * notifySkinFontChange on every resume, and destroyRes then destroyData on destroy. onDetach drops
 * the root view. The startActivity overloads route through the host activity and use
 * BaseFragmentActivity's animation-aware overload when the host is one.
 */
package com.xy.duanxinzhushou.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;

public class BaseFragment extends Fragment {

	/**
	 * Set in onCreateView and cleared in onDetach, so it is null before the view exists and after
	 * detach; findViewById returns null in both cases.
	 */
	private View rootView = null;
	
	public int tagId = 0;
	
	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	/**
	 * Falls back to MyApplication.getApplication() when the fragment has no activity, for example
	 * after detach.
	 */
	public Context getContext() {
		LogManager.i("BaseFragment", "getActivity =" + getActivity());
		Context res = getActivity();
		if (res == null) {
			res = MyApplication.getApplication();
		}
		return res;
	}

	public View findViewById(int resId) {
		View view = getRootView();
		LogManager.i("BaseFragment", "findViewById = " + view);
		if (view != null) {
			return view.findViewById(resId);
		}
		return null;
	}

	/**
	 * Resolves a layout name to its id in the app package through Resources.getIdentifier, which
	 * yields 0 when no such layout exists; a null name also gives 0 without a lookup.
	 */
	public int getLayoutResId(String layoutName) {
		if (layoutName == null) {
			return 0;
		}
		return MyApplication.getApplication().getResources()
				.getIdentifier(layoutName, "layout", MyApplication.getApplication().getPackageName());
	}

	/**
	 * Subclasses override this to supply their layout; onCreateView inflates whatever it returns,
	 * and the default 0 is not a layout id.
	 */
	public int getLayoutResId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflation sits outside the try, so an inflate failure propagates; attachToRoot is false
		// because the framework attaches the returned view to the container itself.
		View view = inflater.inflate(getLayoutResId(), container, false);
		try {
			LogManager.d("onCreateView", "onCreate: " + getClass().getName() + " code: " + hashCode());
			// The root is stored before initUIView runs so that findViewById works inside
			// initUIView; an exception from initUIView is only printed and the inflated view is
			// still returned.
			setRootView(view);
			initUIView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public void initUIView() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogManager.d("fragment", "onCreate: " + getClass().getName() + " code: " + hashCode());
	}

	@Override
	public void onResume() {
		super.onResume();
		LogManager.d("fragment", "onResume: " + getClass().getName() + " code: " + hashCode());
		// Runs on every resume, so a subclass can reapply skin or font settings each time the
		// fragment returns to the foreground.
		notifySkinFontChange();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogManager.d("fragment", "onStart: " + getClass().getName() + " code: " + hashCode());
	}

	@Override
	public void onStop() {
		super.onStop();
		LogManager.d("fragment", "onStop: " + getClass().getName() + " code: " + hashCode());
	}

	@Override
	public void onPause() {
		super.onPause();
		LogManager.d("fragment", "onPause: " + getClass().getName() + " code: " + hashCode());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogManager.d("fragment", "onDestroyView: " + getClass().getName() + " code: " + hashCode());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogManager.d("fragment", "onDestroy: " + getClass().getName() + " code: " + hashCode());
		// destroyRes runs before destroyData, the same order finalDestroyRes uses.
		destroyRes();
		destroyData();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogManager.d("fragment", "onDetach: " + getClass().getName() + " code: " + hashCode());
		rootView = null;
	}

	public void notifySkinFontChange() {

	}

	/**
	 * Read by startActivityForResult; a subclass returns false to skip the slide transition.
	 */
	public boolean needFinishAnim() {
		return true;
	}

	/**
	 * 跳转新的Activity
	 * 
	 * @param intent
	 */
	public void startActivity(Intent intent) {
		try {
			// getActivity() is null when the fragment is detached; the resulting exception is
			// caught and printed, and nothing is started.
			getActivity().startActivity(intent);
			LogManager.d("test28", "SetFragment startActivity 5");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转新的Activity
	 * 
	 * @param intent
	 *            意图
	 * @param needAnim
	 *            是否需要动画
	 */
	public void startActivity(Intent intent, boolean needAnim) {
		try {
			FragmentActivity activity = getActivity();
			// Only a BaseFragmentActivity host honours needAnim; any other host falls back to the
			// one-argument startActivity, which ignores the flag.
			if (activity instanceof BaseFragmentActivity) {
				LogManager.d("test28", "SetFragment startActivity 3");
				((BaseFragmentActivity) activity).startActivity(intent, needAnim);
			} else {
				LogManager.d("test28", "SetFragment startActivity 4");
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The transition is overridden on the host activity straight after the start call, so it
		// applies to that launch; with no activity the call throws and is caught.
		super.startActivityForResult(intent, requestCode);
		try {
			if (needFinishAnim()) {
				// 切换动画
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				LogManager.d("test25", "baseforward startActivity");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 子类重写以实现换肤
	 */
	public void changeSkinRes() {

	}

	/**
	 * 在onDestroy中释放资源，由子类重写
	 */
	public void destroyRes() {

	}

	/**
	 * 在onDestroy中释放数据，由子类重写
	 */
	public void destroyData() {

	}

	/**
	 * Runs both cleanup hooks on demand in onDestroy's order; if onDestroy also runs later, the
	 * hooks execute a second time.
	 */
	public void finalDestroyRes() {
		destroyRes();
		destroyData();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
