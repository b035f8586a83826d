/*
 * Loads skin images from the app's assets once, shares each copy among views, and tracks which
 * views hold them so a skin switch can detach them all. Images sit in one of two caches: a
 * name-keyed map for title, list and notify images (sprite frames are keyed by file name plus
 * frame number), and a group of static fields for faces, separators, check and radio images. Each
 * getter fills its cache on a miss, sets the drawable on the view, and adds the view to one of
 * four tracking sets. changeSkin empties the sets and detaches their views, lets the other skin
 * holders switch, then passes both caches to XyBitmapUtil.recycle and empties them, so the next
 * getter call loads fresh images.
 */
package com.xy.duanxinzhushou.ui.bitmapcore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.ui.fragment.ListItemClick;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XyBitmapWholeUtil {
	/**
	 * Keyed by asset file name, or by file name plus frame number for sprite sheets, so each frame
	 * of one sheet gets its own entry. Only the getters that call getWholeCacheDrawableByName fill
	 * it; the static fields below are kept apart.
	 */
	static HashMap<String, Drawable> wholeCacheDrawable = new HashMap<String, Drawable>();

	/**
	 * ImageViews whose image drawable was set here; clearSet sets each image to null on a skin
	 * change.
	 */
	static HashSet<ImageView> set = new HashSet<ImageView>();
	/**
	 * Views whose background was set here, including getHDRootPointNotify's ImageView, which takes
	 * the image as a background.
	 */
	static HashSet<View> setView = new HashSet<View>();
	static HashSet<CheckBox> setCheckBox = new HashSet<CheckBox>();
	static HashSet<RadioButton> setRadioButton = new HashSet<RadioButton>();

	/**
	 * Call when a view is discarded: its background is cleared and the set drops its reference, so
	 * a later changeSkin no longer touches it. A null view is only passed to remove, which HashSet
	 * accepts.
	 */
	public synchronized static void removeView(View view) {
		if (view != null) {
			view.setBackgroundDrawable(null);
		}
		setView.remove(view);
	}

	public synchronized static void removeImageView(ImageView view) {
		if (view != null) {
			view.setImageDrawable(null);
		}
		set.remove(view);
	}

	/**
	 * Clears all four compound drawables, matching getCompoundDrawables, which sets only the left
	 * one.
	 */
	public synchronized static void removeCompoundDrawables(CheckBox view) {
		if (view != null) {
			view.setCompoundDrawables(null, null, null, null);
		}
		setCheckBox.remove(view);
	}

	public synchronized static void removeRadioButton(RadioButton view) {
		if (view != null) {
			view.setButtonDrawable(null);
		}
		setRadioButton.remove(view);
	}

	/**
	 * Order matters: tracked views are detached before the cached images are handed to recycle, so
	 * no tracked view still shows one of them at that point.
	 */
	public synchronized static void changeSkin() {
		clearAll();
		ListItemClick.changeSkin();
		ResManager.changeSkin();
		// Both caches are emptied, so every getter reloads on its next call and picks up the new
		// skin.
		reclyeWholeCacheDrawable();
		reSetDrawable();
	}

	private static synchronized void reclyeWholeCacheDrawable() {
		Set<Map.Entry<String, Drawable>> set = wholeCacheDrawable.entrySet();
		if (set != null) {
			for (Map.Entry<String, Drawable> entry : set) {
				XyBitmapUtil.recycle(entry.getValue());
			}
		}
		wholeCacheDrawable.clear();
	}

	/**
	 * Not synchronized itself; each clear method takes the class lock on its own.
	 */
	private static void clearAll() {
		clearSet();
		clearSetCheckBox();
		clearSetView();
		clearRadioButton();
	}

	/**
	 * Iterates without removing and clears once afterwards, so the set is not modified while its
	 * iterator is in use.
	 */
	private synchronized static void clearSet() {
		Iterator<ImageView> viewIterator = set.iterator();
		if (viewIterator != null) {
			while (viewIterator.hasNext()) {
				ImageView item = viewIterator.next();
				item.setImageDrawable(null);
			}
		}
		set.clear();
	}

	private synchronized static void clearSetView() {
		Iterator<View> viewIterator = setView.iterator();
		if (viewIterator != null) {
			while (viewIterator.hasNext()) {
				View item = viewIterator.next();
				item.setBackgroundDrawable(null);
			}
		}
		setView.clear();
	}

	private synchronized static void clearSetCheckBox() {
		Iterator<CheckBox> viewIterator = setCheckBox.iterator();
		if (viewIterator != null) {
			while (viewIterator.hasNext()) {
				CheckBox item = viewIterator.next();
				item.setCompoundDrawables(null, null, null, null);
			}
		}
		setCheckBox.clear();
	}

	private synchronized static void clearRadioButton() {
		Iterator<RadioButton> viewIterator = setRadioButton.iterator();
		if (viewIterator != null) {
			while (viewIterator.hasNext()) {
				RadioButton item = viewIterator.next();
				item.setButtonDrawable(null);
			}
		}
		setRadioButton.clear();
	}

	/**
	 * Images cached in fields instead of the map; each is filled by its getter when null and reset
	 * by reSetDrawable. check and unCheck are shared by getCheckBox and getCompoundDrawables;
	 * raidoCheck and raidoUnCheck by getRaidoBox and getButtonDrawable.
	 */
	static Drawable list_sep = null;
	static Drawable buddy_face_margin = null;
	static Drawable check = null;
	static Drawable unCheck = null;
	static Drawable raidoCheck = null;
	static Drawable raidoUnCheck = null;
	static Drawable defBuddySrc = null;
	static Drawable groupBuddySrc = null;
	static Drawable serviceBuddySrc = null;
	static Drawable simBuddySrc = null;
	static Drawable root_toolbar_margin = null;

	/**
	 * Recycles each field and then nulls it, so the next getter call sees null and reloads from
	 * assets.
	 */
	public static void reSetDrawable() {
		XyBitmapUtil.recycle(list_sep);
		XyBitmapUtil.recycle(buddy_face_margin);
		XyBitmapUtil.recycle(check);
		XyBitmapUtil.recycle(unCheck);
		XyBitmapUtil.recycle(raidoCheck);
		XyBitmapUtil.recycle(raidoUnCheck);
		XyBitmapUtil.recycle(defBuddySrc);
		XyBitmapUtil.recycle(groupBuddySrc);
		XyBitmapUtil.recycle(serviceBuddySrc);
		XyBitmapUtil.recycle(simBuddySrc);
		XyBitmapUtil.recycle(root_toolbar_margin);

		list_sep = null;
		buddy_face_margin = null;
		check = null;
		unCheck = null;
		raidoCheck = null;
		raidoUnCheck = null;
		defBuddySrc = null;
		groupBuddySrc = null;
		serviceBuddySrc = null;
		simBuddySrc = null;
		root_toolbar_margin = null;
	}

	private synchronized static Drawable getWholeCacheDrawableByName(
			String drawableName) {
		return wholeCacheDrawable.get(drawableName);
	}

	private synchronized static void putWholeCacheDrawableByName(
			String drawableName, Drawable dw) {
		wholeCacheDrawable.put(drawableName, dw);
	}

	/**
	 * Unlike most getters here, the view is only changed and tracked when an image was found; a
	 * failed load leaves its background as it was.
	 */
	public static void getHDRootTitleBj(View view) {
		if (view != null) {
			String imgfile = "root_title_bj.jpg";
			// Loads only on a cache miss; a failed load is not cached, so the next call tries
			// again.
			Drawable res = getWholeCacheDrawableByName(imgfile);
			if (res == null) {
				res = XyBitmapUtil.getHDDrawableByNameFromAsset(
						MyApplication.getApplication(), "drawable/"
								+ imgfile, true,
						MyApplication.getImageFlowScreen());
				if (res != null) {
					putWholeCacheDrawableByName(imgfile, res);
				}
			}
			if (res != null) {
				view.setBackgroundDrawable(res);
				setView.add(view);
			}
		}
	}

	/**
	 * A failed load gives null here, which clears the image; the view is tracked either way.
	 */
	public static void getHDRootTitleRightReserve(ImageView view) {
		if (view != null) {
			String imgfile = "root_title_right_reserve.png";
			Drawable res = getWholeCacheDrawableByName(imgfile);
			if (res == null) {
				res = XyBitmapUtil.getHDDrawableByNameFromAsset(
						MyApplication.getApplication(), "drawable/"
								+ imgfile, true,
						MyApplication.getImageFlowScreen());
				if (res != null) {
					putWholeCacheDrawableByName(imgfile, res);
				}
			}
			view.setImageDrawable(res);
			set.add(view);
		}
	}

	public static void getHDRootTitleLeftReserve(ImageView view) {
		if (view != null) {
			String imgfile = "root_title_left_reserve.png";
			Drawable res = getWholeCacheDrawableByName(imgfile);
			if (res == null) {
				res = XyBitmapUtil.getHDDrawableByNameFromAsset(
						MyApplication.getApplication(), "drawable/"
								+ imgfile, true,
						MyApplication.getImageFlowScreen());
				if (res != null) {
					putWholeCacheDrawableByName(imgfile, res);
				}
			}
			view.setImageDrawable(res);
			set.add(view);
		}
	}

	/**
	 * The target is an ImageView, but the image goes on its background, so the view is tracked in
	 * setView.
	 */
	public static void getHDRootPointNotify(ImageView view) {
		if (view != null) {
			String imgfile = "root_point_notify.png";
			Drawable res = getWholeCacheDrawableByName(imgfile);
			if (res == null) {
				res = XyBitmapUtil.getHDDrawableByNameFromAsset(
						MyApplication.getApplication(), "drawable/"
								+ imgfile, true,
						MyApplication.getImageFlowScreen());
				if (res != null) {
					putWholeCacheDrawableByName(imgfile, res);
				}
			}
			view.setBackgroundDrawable(res);
			setView.add(view);
		}
	}

	/**
	 * @param type
	 *            frame index 0-3 within setting_arrow.png
	 */
	public static void getSettingArrow(int type, View view) {
		if (view != null) {
			// The sheet is cut into 4 columns and 1 row, and type picks the column. For example,
			// type 2 reads frame 2 and is cached as "setting_arrow.png2". Any other type leaves
			// res null: nothing is cached, the background is cleared, and the view is still
			// tracked.
			int colCnt = 4;
			int rowCnt = 1;
			String imagePath = "setting_arrow.png";
			Drawable res = getWholeCacheDrawableByName(imagePath + type);
			if (res == null) {
				switch (type) {
				case 0:
					res = XyBitmapUtil.getDrawableAssetsByImgIndex(
							MyApplication.getApplication(), "drawable/"
									+ imagePath, colCnt, rowCnt, 0);
					break;
				case 1:
					res = XyBitmapUtil.getDrawableAssetsByImgIndex(
							MyApplication.getApplication(), "drawable/"
									+ imagePath, colCnt, rowCnt, 1);
					break;
				case 2:
					res = XyBitmapUtil.getDrawableAssetsByImgIndex(
							MyApplication.getApplication(), "drawable/"
									+ imagePath, colCnt, rowCnt, 2);
					break;
				case 3:
					res = XyBitmapUtil.getDrawableAssetsByImgIndex(
							MyApplication.getApplication(), "drawable/"
									+ imagePath, colCnt, rowCnt, 3);
					break;
				default:
					break;
				}
				if (res != null) {
					putWholeCacheDrawableByName(imagePath + type, res);
				}
			}
			view.setBackgroundDrawable(res);
			setView.add(view);
		}
	}

	/**
	 * 
	 * @param type
	 *            1-10, frame type-1 within inbox_num_notify.png
	 * @param load
	 *            true 动态加载
	 */
	public static void getInboxNum(Context context, int type, boolean load,
			ImageView view) {
		if (view != null) {
			// The sheet has 10 frames in one row, and type 1 to 10 selects frame type minus 1. For
			// example, type 3 loads frame 2 under the key "inbox_num_notify.png3".
			int colCnt = 10;
			int rowCnt = 1;
			String imageKey = "inbox_num_notify.png";
			String imagePath = "drawable/" + imageKey;
			Drawable res = getWholeCacheDrawableByName(imageKey + type);
			// With load false, only an already cached frame is used; a miss sets a null image. The
			// loader uses the given context, not the application.
			if (res == null && load) {
				switch (type) {
				case 1:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 0,
							MyApplication.getImageFlowScreen());
					break;
				case 2:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 1,
							MyApplication.getImageFlowScreen());
					break;
				case 3:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 2,
							MyApplication.getImageFlowScreen());
					break;
				case 4:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 3,
							MyApplication.getImageFlowScreen());
					break;
				case 5:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 4,
							MyApplication.getImageFlowScreen());
					break;
				case 6:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 5,
							MyApplication.getImageFlowScreen());
					break;
				case 7:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 6,
							MyApplication.getImageFlowScreen());
					break;
				case 8:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 7,
							MyApplication.getImageFlowScreen());
					break;
				case 9:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 8,
							MyApplication.getImageFlowScreen());
					break;
				case 10:
					res = XyBitmapUtil.getHDDrawableAssetsByImgIndex(context,
							imagePath, colCnt, rowCnt, 9,
							MyApplication.getImageFlowScreen());
					break;
				default:
					break;
				}
				if (res != null) {
					putWholeCacheDrawableByName(imageKey + type, res);
				}
			}
			view.setImageDrawable(res);
			set.add(view);
		}
	}

	/**
	 * Uses the plain getDrawable loader instead of the HD one the title images use.
	 */
	public static void getRootListBj(View view) {
		if (view != null) {
			String imagePath = "root_list_bj.jpg";
			Drawable res = getWholeCacheDrawableByName(imagePath);
			if (res == null) {
				res = XyBitmapUtil.getDrawable(MyApplication.getApplication(),
						"drawable/" + imagePath, true);
				if (res != null) {
					putWholeCacheDrawableByName(imagePath, res);
				}
			}
			view.setBackgroundDrawable(res);
			setView.add(view);
		}
	}

	public static void getRootNewNotify(ImageView view) {
		if (view != null) {
			String imagePath = "root_new_notify.png";
			Drawable res = getWholeCacheDrawableByName(imagePath);
			if (res == null) {
				res = XyBitmapUtil.getHDDrawableByNameFromAsset(
						MyApplication.getApplication(), "drawable/"
								+ imagePath, true,
						MyApplication.getImageFlowScreen());
				if (res != null) {
					putWholeCacheDrawableByName(imagePath, res);
				}
			}
			view.setImageDrawable(res);
			set.add(view);
		}
	}

	/**
	 * Types 0 to 3 each fill their own field on first use; any other type leaves res null, which
	 * clears the image, and the view is still tracked.
	 */
	public static void getBuddyFace(final int type, final ImageView view) {
		if (view != null) {
			Drawable res = null;
			switch (type) {
			case 0:
				if (defBuddySrc == null) {
					defBuddySrc = XyBitmapServiceUtil.getBuddyDefaultFace(
							MyApplication.getApplication(), 0);
				}
				res = defBuddySrc;
				break;
			case 1:
				if (simBuddySrc == null) {
					simBuddySrc = XyBitmapServiceUtil.getBuddyDefaultFace(
							MyApplication.getApplication(), 1);
				}
				res = simBuddySrc;
				break;
			case 2:
				if (groupBuddySrc == null) {
					groupBuddySrc = XyBitmapServiceUtil.getBuddyDefaultFace(
							MyApplication.getApplication(), 2);
				}
				res = groupBuddySrc;
				break;
			case 3:
				if (serviceBuddySrc == null) {
					serviceBuddySrc = XyBitmapServiceUtil.getBuddyDefaultFace(
							MyApplication.getApplication(), 3);
				}
				res = serviceBuddySrc;
				break;
			default:
				break;
			}
			view.setImageDrawable(res);
			set.add(view);
		}
	}

	/**
	 * Kept in a field rather than the map; if loading returns null the field stays null and the
	 * next call tries again.
	 */
	public static void getListSep(View view) {
		if (view != null) {
			if (list_sep == null) {
				String imagePath = "drawable/list_sep.png";
				list_sep = XyBitmapUtil.getDrawableByNameFromAsset(
						MyApplication.getApplication(), imagePath, true);
			}
			view.setBackgroundDrawable(list_sep);
			setView.add(view);
		}
	}

	public static void getBuddyFaceMargin(View view) {
		if (view != null) {
			if (buddy_face_margin == null) {
				buddy_face_margin = XyBitmapUtil.getDrawable(
						MyApplication.getApplication(),
						"drawable/buddy_face_margin.png", false);
			}
			view.setBackgroundDrawable(buddy_face_margin);
			setView.add(view);
		}
	}

	/**
	 * The checked state picks which shared drawable is shown, and each is loaded on its first use.
	 */
	public static void getCheckBox(boolean checked, ImageView view) {
		if (view != null) {
			if (checked) {
				if (check == null) {
					check = XyBitmapServiceUtil.getSettingCheckbox(
							MyApplication.getApplication(), 0);
				}
				view.setImageDrawable(check);
			} else {
				if (unCheck == null) {
					unCheck = XyBitmapServiceUtil.getSettingCheckbox(
							MyApplication.getApplication(), 1);
				}
				view.setImageDrawable(unCheck);
			}
			set.add(view);
		}
	}

	public static void getCompoundDrawables(boolean checked, CheckBox view) {
		if (view != null) {
			if (checked) {
				if (check == null) {
					check = XyBitmapServiceUtil.getSettingCheckbox(
							MyApplication.getApplication(), 0);
				}
				// setCompoundDrawables draws with the drawable's existing bounds, so bounds are
				// set to its minimum size first. Because the drawable is shared, this changes the
				// same object the ImageViews use.
				check.setBounds(0, 0, check.getMinimumWidth(),
						check.getMinimumHeight());
				view.setCompoundDrawables(check, null, null, null);
			} else {
				if (unCheck == null) {
					unCheck = XyBitmapServiceUtil.getSettingCheckbox(
							MyApplication.getApplication(), 1);
				}
				unCheck.setBounds(0, 0, unCheck.getMinimumWidth(),
						unCheck.getMinimumHeight());
				view.setCompoundDrawables(unCheck, null, null, null);
			}
			setCheckBox.add(view);
		}
	}

	public static void getRaidoBox(boolean checked, ImageView view) {
		if (view != null) {
			if (checked) {
				if (raidoCheck == null) {
					raidoCheck = XyBitmapServiceUtil.getSettingRadio(
							MyApplication.getApplication(), 0);
				}
				view.setImageDrawable(raidoCheck);
			} else {
				if (raidoUnCheck == null) {
					raidoUnCheck = XyBitmapServiceUtil.getSettingRadio(
							MyApplication.getApplication(), 1);
				}
				view.setImageDrawable(raidoUnCheck);
			}
			set.add(view);
		}
	}

	/**
	 * Uses the same two radio drawables as getRaidoBox, but as the button drawable, so the view is
	 * tracked in setRadioButton.
	 */
	public static void getButtonDrawable(boolean checked, RadioButton view) {
		if (view != null) {
			if (checked) {
				if (raidoCheck == null) {
					raidoCheck = XyBitmapServiceUtil.getSettingRadio(
							MyApplication.getApplication(), 0);
				}
				view.setButtonDrawable(raidoCheck);
			} else {
				if (raidoUnCheck == null) {
					raidoUnCheck = XyBitmapServiceUtil.getSettingRadio(
							MyApplication.getApplication(), 1);
				}
				view.setButtonDrawable(raidoUnCheck);
			}
			setRadioButton.add(view);
		}
	}

	/**
	 * Loaded once into a field with the plain loader, and reset by reSetDrawable on a skin change.
	 */
	public static void getRootToolbarMargin(View view) {
		if (view != null) {
			if (root_toolbar_margin == null) {
				root_toolbar_margin = XyBitmapUtil.getDrawable(
						MyApplication.getApplication(), "drawable/"
								+ "root_toolbar_margin.png", true);
			}
			view.setBackgroundDrawable(root_toolbar_margin);
			setView.add(view);
		}
	}
}
