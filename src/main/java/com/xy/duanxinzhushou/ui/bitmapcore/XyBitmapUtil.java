/*
 * Loads images from the app's assets or from a skin directory given by getPath, wraps them as
 * Drawables, cuts tiles out of grid-shaped sprite sheets, and detaches and recycles bitmaps held
 * by views. Most loaders follow one path: ask getPath for a directory, try directory + imgPath on
 * disk, fall back to assets where allowed, then hand the Bitmap to a wrapper that may mark it hdpi
 * or xhdpi so BitmapDrawable scales it to the screen. Tile cutters recycle the whole sheet once
 * the tiles exist. The pixel/dip helpers use a fixed 1.5 ratio. The only shared state is one
 * lazily built translucent black ColorDrawable.
 */
package com.xy.duanxinzhushou.ui.bitmapcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.xy.duanxinzhushou.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

	public class XyBitmapUtil {

		public static String getPath(Context ctx) {
			return null;
		}

		/**
		 * 这个是大按钮用的或者布局
		 * 
		 * @param context
		 * @param imgPath
		 * @param isFlowSkin
		 *            是否是流量皮肤
		 * @return
		 */
		public static Drawable getDrawableByNameFromAsset(Context context, String imgPath, boolean isFlowSkin) {
			// Passes flowScreen as true, so the bitmap is marked hdpi before it is wrapped.
			return getDrawableByNameFromAsset(context, imgPath, isFlowSkin, true);
		}

		public static Drawable getSmallDrawableByNameFromAsset(Context context,
															   String imgPath, boolean isFlowSkin,int percent) {
			// Same as above; percent is used as the JPEG quality when the image is recompressed.
			return getSmallDrawableByNameFromAsset(context, imgPath,
					isFlowSkin, true,percent);
		}

		/**
		 * 取到Drawable 图片资源。
		 * 
		 * @param context
		 * @param imgPath
		 * @param isFlowSkin
		 *            : 是否是流量皮肤。流量皮肤在皮肤目录中找不到时不回退到assets
		 * @return
		 */
		public static Drawable getDrawableByNameFromAsset(Context context, String imgPath, boolean isFlowSkin,
				boolean flowScreen) {
			// Lookup order: with no skin directory, decode from assets; otherwise try directory +
			// imgPath on disk and fall back to assets only for non-flow skins, so a flow skin
			// missing the file passes a null bitmap on to getBitmapToDrawable.
			Drawable result = null;
			try {
				// 根据皮肤类型判断是否从download中加载。 这样就不用替换所有的图片资源了
				String path = getPath(context);
				Bitmap source = null;

				if (path == null) {
					try
					{
						// On OutOfMemoryError the code requests a GC, opens a fresh asset stream
						// and decodes once more; a second OutOfMemoryError is not caught here and
						// leaves the method.
						source = BitmapFactory.decodeStream(context
								.getAssets().open(imgPath));
					}catch (OutOfMemoryError e)
					{
						System.gc();
						source = BitmapFactory.decodeStream(context
								.getAssets().open(imgPath));
					}
				} else {
					source = getBitmapByCompletePath(path + imgPath);
					if (source == null && !isFlowSkin) {
						try
						{
							source = BitmapFactory.decodeStream(context
									.getAssets().open(imgPath));
						}catch (OutOfMemoryError e)
						{
							System.gc();
							source = BitmapFactory.decodeStream(context
									.getAssets().open(imgPath));
						}
					}
				}

				result = getBitmapToDrawable(context, source, flowScreen);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}
		public static Drawable getSmallDrawableByNameFromAsset(Context context, String imgPath, boolean isFlowSkin,
														  boolean flowScreen, int percent) {
			Drawable result = null;
			try {
				// 根据皮肤类型判断是否从download中加载。 这样就不用替换所有的图片资源了
				String path = getPath(context);
				Bitmap source = null;

				if (path == null) {
					try
					{
						source = BitmapFactory.decodeStream(context
								.getAssets().open(imgPath));
					}catch (OutOfMemoryError e)
					{
						System.gc();
						source = BitmapFactory.decodeStream(context
								.getAssets().open(imgPath));
					}
				} else {
					source = getBitmapByCompletePath(path + imgPath);
					if (source == null && !isFlowSkin) {
						try
						{
							source = BitmapFactory.decodeStream(context
									.getAssets().open(imgPath));
						}catch (OutOfMemoryError e)
						{
							System.gc();
							source = BitmapFactory.decodeStream(context
									.getAssets().open(imgPath));
						}
					}
				}
				// Encoding to JPEG at quality percent and decoding again keeps the pixel size but
				// drops any alpha, since JPEG has none; Bitmap.compress accepts quality 0 to 100
				// only.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				source.compress(Bitmap.CompressFormat.JPEG, percent, baos);//压缩位图
				Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
				result = getBitmapToDrawable(context, bitmap, flowScreen);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * 用于图片大小不是4*4 或者图片大小不缩小一倍的 需要等比例缩放 此函数用于全功能
		 */
		public static Drawable getDrawableByNameFromAsset(Context context, String imgPath, int type) {
			// Passes flowScreen as true, giving the hdpi mark.
			return getDrawableByNameFromAsset(context, imgPath, type, true);
		}

		/**
		 * 用于图片大小不是4*4 或者图片大小不缩小一倍的 需要等比例缩放 此函数用于全功能 资源文件获取
		 * 
		 * @param context
		 * @param imgPath
		 * @param type
		 *            : 0 表示assets 流量皮肤 1 表示 download 目录（按照皮肤ID找到） 其他 表示 download 优先（若不存在再从assets）
		 * @return
		 */
		public static Drawable getDrawableByNameFromAsset(Context context, String imgPath,
				int type, boolean flowScreen) {
			// type 0 reads assets only; type 1 reads the skin directory only and yields null when
			// getPath gives null or the file is absent; any other value tries the skin directory,
			// then assets.
			Drawable result = null;
			try {
				Bitmap source = null;

				if (type == 0) {// 流量皮肤的不从mnt找
					try
					{
						source = BitmapFactory.decodeStream(context
								.getAssets().open(imgPath));
					}catch (OutOfMemoryError e)
					{
						System.gc();
						source = BitmapFactory.decodeStream(context
								.getAssets().open(imgPath));
					}

				} else {
					String path = getPath(context);
					if (type == 1) {
						if (path != null) {
							source = getBitmapByCompletePath(path + imgPath);
						}
					} else {
						if (path == null) {
							try
							{
								source = BitmapFactory.decodeStream(context
										.getAssets().open(imgPath));
							}catch (OutOfMemoryError e)
							{
								System.gc();
								source = BitmapFactory.decodeStream(context
										.getAssets().open(imgPath));
							}
						} else {
							source = getBitmapByCompletePath(path + imgPath);
							if (source == null) {
								try
								{
									source = BitmapFactory.decodeStream(context
											.getAssets().open(imgPath));
								}catch (OutOfMemoryError e)
								{
									System.gc();
									source = BitmapFactory.decodeStream(context
											.getAssets().open(imgPath));
								}
							}
						}
					}
				}

				// Unlike the boolean overloads, a missing image gives null here instead of
				// reaching the wrapper.
				if (source != null) {
					result = getBitmapToDrawable(context, source, flowScreen);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * 需要制定是否是流程屏 这里要看是否是定制屏
		 * 
		 * @param context
		 * @param bitmap
		 * @param flowscreen
		 * @return
		 */
		public static Drawable getBitmapToDrawable(Context context, Bitmap bitmap, boolean flowscreen) {
			Drawable result = null;
			try {
				// DENSITY_HIGH (240) makes BitmapDrawable scale the intrinsic size by
				// screenDpi/240: a 120 px image on a 480 dpi screen reports 240 px. Without the
				// flag the bitmap keeps its decoded density.
				if (flowscreen) {
					context.getResources().getDisplayMetrics();
					bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
				}
				result = new BitmapDrawable(context.getResources(), bitmap);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

		/**
		 * 像素转dip2倍px
		 * 
		 * @param context
		 * @param pxValue
		 * @return
		 */
		public static int px2dip2Px(Context context, float pxValue) {
			// Chains the two fixed ratios: 30 becomes 20, then 20 * 1.5 + 0.5 = 30.5, cast to 30,
			// so whole inputs come back near themselves.
			return dip2px(context, pxValue / 3 * 2);
		}

		/**
		 * 像素转dip
		 * 
		 * @param context
		 * @param pxValue
		 * @return
		 */
		public static int px2dip(Context context, float pxValue) {
			// Uses a fixed 2/3 ratio, ignoring context; the cast truncates toward zero, so 31
			// gives 20.67 and then 20.
			return (int) (pxValue / 3 * 2);
		}

		/**
		 * dip转px（固定按1.5倍换算）
		 * 
		 * @param context
		 * @param dipValue
		 * @return
		 */
		public static int dip2px(Context context, float dipValue) {
			float scale = context.getResources().getDisplayMetrics().density;
			// Uses a fixed 1.5 ratio whatever the device; adding 0.5 rounds positive results, 11
			// gives 16.5 + 0.5 = 17, but negatives move toward zero, -10 gives -14.5 and then -14.
			return (int) (dipValue * 3 / 2 + 0.5f);
		}

		/**
		 * 这里切图的时候，是需要注意的。 目前一系列地图被切图 basic_fun.png basic_gbook_1.png
		 * basic_gbook_2.png basic_gbook_3.png basic_gbook_4.png basic_sms_1.png
		 * basic_sms_2.png
		 * 主要用于键盘数字按钮。 根据imgPath的String数字定位资源文件路径 ** 此函数用于全功能
		 * 
		 * @param context
		 *            ：上下文环境
		 * @param imgPath资源文件路径
		 * @param ccnt列数
		 * @param rcnt行数
		 * @param indexImage图片位置
		 * @return
		 */
		public static Drawable getDrawableAssetsByImgIndex(Context context, String imgPath,
				int ccnt, int rcnt, int indexImage) {
			// Passes flowScreen as true.
			return getDrawableAssetsByImgIndex(context, imgPath, ccnt, rcnt,
					indexImage, true);
		}

		public static Drawable getDrawableAssetsByImgIndex(Context context, String imgPath,
				int ccnt, int rcnt, int indexImage, boolean flowScreen) {
			try {
				// The tile comes from the skin sheet or the asset sheet, and is null on any
				// failure; the sheet is recycled inside the cutter.
				Bitmap bitmap = getBitmapAssetsByImgIndex(context, imgPath,
						ccnt, rcnt, indexImage);
				if (bitmap != null) {
					// Both branches build the same drawable; they differ only in the hdpi mark.
					if (flowScreen) {
						context.getResources().getDisplayMetrics();
						bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
						return new BitmapDrawable(context.getResources(), bitmap);
					} else {
						return new BitmapDrawable(context.getResources(), bitmap);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
		/**
		 * 高保真弹窗等调用，高保真弹窗背景图片2倍放大
		 */
		public static Drawable getHDDrawableAssetsByImgIndex(Context context, String imgPath,
				int ccnt, int rcnt, int indexImage, boolean flowScreen) {
			try {
				Bitmap bitmap = getBitmapAssetsByImgIndex(context, imgPath, ccnt, rcnt, indexImage);
				if (bitmap != null) {
					if (flowScreen) {
						// DENSITY_XHIGH (320) makes tiles three quarters the size the hdpi mark
						// gives: a 160 px tile on a 480 dpi screen reports 240 px instead of 320
						// px.
						bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
						return new BitmapDrawable(context.getResources(), bitmap);
					} else {

						return new BitmapDrawable(context.getResources(), bitmap);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;

		}

		/**
		 * 高保真主界面高保真用，不做2倍放大
		 */
		public static Drawable getHDMainDrawableAssetsByImgIndex(Context context, String imgPath,
				int ccnt, int rcnt, int indexImage, boolean flowScreen) {
			try {
				// This tile comes from assets only; the skin directory is never consulted.
				Bitmap bitmap = getMainBitmapAssetsByImgIndex(context, imgPath, ccnt, rcnt, indexImage);
				if (bitmap != null) {
					if (flowScreen) {
						bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
						return new BitmapDrawable(context.getResources(), bitmap);
					} else {

						return new BitmapDrawable(context.getResources(), bitmap);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;

		}

		/**
		 * 用于图片大小不是4*4 或者图片大小不缩小一倍的 需要等比例缩放 ***这个函数需要传入的是完整路径的图片位置 ** 此函数目前需要全功能自主调用
		 * 
		 * @param context
		 * @param imgPath图片的完整路径
		 * @param ccnt搜索的列数
		 * @param rcnt搜索的行数
		 * @param indexImage搜索的图片
		 * @return
		 */
		public static Bitmap getBitmapPathByImgIndex(Context context, String imgPath,
				int ccnt, int rcnt, int indexImage) {
			Bitmap tile = null;
			try {
				// decodeFile returns null for a missing or undecodable file; the cutter then fails
				// inside its own catch and this method returns null.
				Bitmap source = BitmapFactory.decodeFile(imgPath);
				tile = getBitmapByImgIndex(source, ccnt, rcnt, indexImage);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return tile;
		}

		/**
		 * Cuts tile number indexImage from a sheet of ccnt columns and rcnt rows, numbered row by
		 * row from the top left.
		 */
		private static Bitmap getBitmapByImgIndex(Bitmap source, int ccnt, int rcnt, int indexImage) {
			Bitmap tile = null;
			try {
				int cw = source.getWidth();
				int rh = source.getHeight();
				int r, c;
				// Example: a 400x300 sheet with ccnt 4, rcnt 3 and index 6 gives r 1, c 2, tile
				// size 100x100 and origin x 200, y 100.
				r = indexImage / ccnt;
				c = indexImage % ccnt;
				int x, y;
				// Integer division drops leftover pixels: a 401 px wide sheet in 4 columns gives
				// 100 px tiles and its last column is never used.
				cw = cw / ccnt;
				rh = rh / rcnt;
				x = cw * c;
				y = rh * r;
				// An index of ccnt * rcnt or more puts the region outside the sheet, so
				// createBitmap throws IllegalArgumentException; the catch below returns null and
				// the sheet is not recycled.
				tile = Bitmap.createBitmap(source, x, y, cw, rh);
				// The source is recycled here, so callers must not use the bitmap they passed in
				// after this call. A tile that is the whole immutable sheet is the source itself.
				if (tile != source)
					recycle(source);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return tile;
		}

		/**
		 * 获得获取的图片文件 根据完全路径获取
		 * 
		 * @param fileCompletePath
		 * @return
		 */
		public static Bitmap getBitmapByCompletePath(String fileCompletePath) {
			// Returns null when the file is absent, is not a regular file, or cannot be decoded.
			Bitmap bitmap = null;
			try {
				FileInputStream fis = getFileInputStreamByCompletePath(fileCompletePath);
				if (fis != null) {
					try
					{
						bitmap = BitmapFactory.decodeStream(fis);
					}catch (OutOfMemoryError e)
					{
						System.gc();
						bitmap = BitmapFactory.decodeStream(fis);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return bitmap;
		}

		/**
		 * 获取文件按照完整路径
		 * 
		 * @param fileCompletePath
		 * @return
		 */
		public static FileInputStream getFileInputStreamByCompletePath(String fileCompletePath) {
			try {
				// Only an existing regular file yields a stream; directories and missing paths
				// give null, and the caller must close the stream it gets.
				File f = new File(fileCompletePath);
				if (f.exists() && f.isFile()) {
					return new FileInputStream(f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * 高保真中调用，保留2倍放大
		 * 
		 * @param context
		 * @param imgPath
		 * @param ccnt
		 * @param rcnt
		 * @param indexImage
		 * @return
		 */
		public static Bitmap getBitmapAssetsByImgIndex(Context context, String imgPath, int ccnt,
				int rcnt, int indexImage) {
			try {
				Bitmap source = null;

				// Unlike the boolean loaders, this falls back to assets whenever the skin file is
				// missing, with no flow-skin check and no OutOfMemoryError retry.
				String path = getPath(context);

				if (path == null) {
					source = BitmapFactory.decodeStream(context
							.getAssets().open(imgPath));
				} else {
					source = getBitmapByCompletePath(path + imgPath);
					if (source == null) {
						source = BitmapFactory.decodeStream(context
								.getAssets().open(imgPath));
					}
				}

				return getBitmapByImgIndex(source, ccnt, rcnt, indexImage);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * 高保真主界面使用，不需要放大
		 * 
		 * @param context
		 * @param imgPath
		 * @param ccnt
		 * @param rcnt
		 * @param indexImage
		 * @return
		 */
		public static Bitmap getMainBitmapAssetsByImgIndex(Context context, String imgPath, int ccnt,
				int rcnt, int indexImage) {
			Bitmap tile = null;

			try {
				// Reads assets only, so skin files never replace this sheet.
				Bitmap source = BitmapFactory.decodeStream(context.getAssets().open(imgPath));
				tile = getBitmapByImgIndex(source, ccnt, rcnt, indexImage);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return tile;

		}

		// -----直接获取bitmap集合，避免多次decode
		/**
		 * 用于图片大小不是4*4 或者图片大小不缩小一倍的 需要等比例缩放 ***这个函数需要传入的是assets完整路径的数组索引图片位置
		 * 
		 * @param context
		 * @param imgPath
		 * @param ccnt
		 * @param rcnt
		 * @param indexImage
		 * @return
		 */
		public static HashMap<Integer, BitmapDrawable> getBitmapAssetsByImgIndex(Context context,
				String imgPath, int ccnt, int rcnt, int[] indexImage) {
			try {
				// Decodes the sheet once and cuts every requested tile from it, instead of one
				// decode per tile.
				String path = getPath(context);

				Bitmap source = null;

				if (path == null) {
					source = BitmapFactory.decodeStream(context
							.getAssets().open(imgPath));
				} else {
					source = getBitmapByCompletePath(path + imgPath);
					if (source == null) {
						source = BitmapFactory.decodeStream(context
								.getAssets().open(imgPath));
					}
				}

				// The four-argument cutter marks every tile hdpi.
				return getBitmapByImgIndex(source, ccnt, rcnt, indexImage);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		public static HashMap<Integer, BitmapDrawable> getHDBitmapAssetsByImgIndex(Context context,
				String imgPath, int ccnt, int rcnt, int[] indexImage, boolean flowScreen) {
			try {
				String path = getPath(context);

				Bitmap source = null;

				if (path == null) {
					source = BitmapFactory.decodeStream(context.getAssets().open(imgPath));
				} else {
					source = getBitmapByCompletePath(path + imgPath);
					if (source == null) {
						source = BitmapFactory.decodeStream(context.getAssets().open(imgPath));
					}
				}

				// The five-argument cutter marks tiles xhdpi only when flowScreen is set.
				return getBitmapByImgIndex(source, ccnt, rcnt, indexImage, flowScreen);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * 高保真主界面高保真用，不做2倍放大
		 */
		public static HashMap<Integer, BitmapDrawable> getMainBitmapAssetsByImgIndex(Context context,
				String imgPath, int ccnt, int rcnt, int[] indexImage, boolean flowScreen) {
			HashMap<Integer, BitmapDrawable> tiles = null;
			try {
				// Reads assets only, ignoring the skin directory.
				Bitmap source = BitmapFactory.decodeStream(context.getAssets().open(imgPath));
				tiles = getBitmapByImgIndex(source, ccnt, rcnt, indexImage, flowScreen);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return tiles;

		}

		/**
		 * Keys of the map are the requested indices, so a repeated index keeps only the tile cut
		 * last for it; an empty array gives an empty map.
		 */
		private static HashMap<Integer, BitmapDrawable> getBitmapByImgIndex(Bitmap source,
				int ccnt, int rcnt, int[] indexImage, boolean flowscreen) {
			HashMap<Integer, BitmapDrawable> tiles = null;

			try {
				Bitmap bitmap = null;
				int cw = source.getWidth();
				int rh = source.getHeight();
				int r, c;

				int size = indexImage.length;
				tiles = new HashMap<Integer, BitmapDrawable>();
				for (int i = 0; i < size; i++) {
					r = indexImage[i] / ccnt;
					c = indexImage[i] % ccnt;
					int x, y, width, height;
					// Tile size is the same on every pass; only the origin changes with the index.
					width = cw / ccnt;
					height = rh / rcnt;
					x = width * c;
					y = height * r;
					bitmap = Bitmap.createBitmap(source, x, y, width, height);
					if (bitmap != null) {
						if (flowscreen) {
							bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
						}
						// Drawables take their Resources from MyApplication's application, not
						// from a caller's context.
						tiles.put(indexImage[i], new BitmapDrawable(MyApplication
								.getApplication().getResources(), bitmap));
					}
				}
				// bitmap holds the last tile cut, or null for an empty array, which still leads to
				// the sheet being recycled.
				if (bitmap != source)
					recycle(source);
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failure partway, such as an out-of-range index, discards tiles already cut,
				// returns null and leaves the sheet unrecycled.
				tiles = null;
			}

			return tiles;
		}

		private static HashMap<Integer, BitmapDrawable> getBitmapByImgIndex(Bitmap source,
				int ccnt, int rcnt, int[] indexImage) {
			HashMap<Integer, BitmapDrawable> tiles = null;

			try {
				Bitmap bitmap = null;
				int cw = source.getWidth();
				int rh = source.getHeight();
				int r, c;

				int size = indexImage.length;
				tiles = new HashMap<Integer, BitmapDrawable>();
				for (int i = 0; i < size; i++) {
					r = indexImage[i] / ccnt;
					c = indexImage[i] % ccnt;
					int x, y, width, height;
					width = cw / ccnt;
					height = rh / rcnt;
					x = width * c;
					y = height * r;
					bitmap = Bitmap.createBitmap(source, x, y, width, height);
					if (bitmap != null) {
						MyApplication.getApplication().getResources()
								.getDisplayMetrics();
						// Every tile gets the hdpi mark here, with no flag to turn it off.
						bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
						tiles.put(indexImage[i], new BitmapDrawable(MyApplication
								.getApplication().getResources(), bitmap));
					}
				}
				if (bitmap != source)
					recycle(source);
			} catch (Exception ex) {
				ex.printStackTrace();
				tiles = null;
			}

			return tiles;
		}

		/**
		 * 回收图片并回收内存
		 * 
		 * @param bitmap
		 */
		public static void recycle(Bitmap bitmap) {
			try {
				// Skipping null and already recycled bitmaps lets this be called twice on the same
				// bitmap.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// ----------------------------------------
		/**
		 * 回收绘图对象，回收图片与关联场景的关系，并回收图片内存
		 * 
		 * @param dw
		 */
		@SuppressWarnings("deprecation")
		public static void recycle(Drawable dw) {
			try {
				if (dw != null) {
					// Clearing the callback drops the drawable's link to the view it was drawn in;
					// only a BitmapDrawable has its bitmap recycled, other types only lose the
					// callback.
					dw.setCallback(null);
					if (dw instanceof BitmapDrawable) {
						BitmapDrawable d = (BitmapDrawable) dw;
						recycle(d.getBitmap());
					} else if (dw instanceof NinePatchDrawable) {
						// do nothing
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void recycleImageView(ImageView img) {
			if (img != null) {
				try {
					Drawable dw = img.getDrawable();
					// The view lets go of the drawable before its bitmap is recycled, so it is not
					// asked to draw a recycled bitmap.
					img.setImageDrawable(null);
					recycle(dw);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@SuppressWarnings("deprecation")
		public static void recycleViewBg(View view) {
			if (view != null) {
				try {
					Drawable dw = view.getBackground();
					// Same order as recycleImageView, applied to the background.
					view.setBackgroundDrawable(null);
					recycle(dw);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Dialog Public TransparentBg
		static ColorDrawable colorDraw;

		// 兼容 前面流量皮肤类型适配。
		public static Drawable getDrawable(Context context, String filePath, boolean isFlowSkin) {
			// Takes the boolean lookup path with flowScreen true.
			return getDrawableByNameFromAsset(context, filePath, isFlowSkin);
		}
		public static Drawable getSmallDrawable(Context context, String filePath, boolean isFlowSkin,int percent) {
			return getSmallDrawableByNameFromAsset(context, filePath, isFlowSkin,percent);
		}

		/**
		 * Same lookup, with the density mark controlled by flowscreen.
		 */
		public static Drawable getDrawable(Context context, String filePath, boolean isFlowSkin,boolean flowscreen) {
			return getDrawableByNameFromAsset(context, filePath, isFlowSkin, flowscreen);
		}

		/**
		 * 为全功能提供点九图资源（含有皮肤机制）
		 * 
		 * @param context
		 * @param imgPath
		 * @param isFlowSkin
		 * @return
		 */
		public static Drawable getDrawable_9(Context context, String imgPath, boolean isFlowSkin) {
			// Stream lookup order matches the boolean loaders: assets when there is no skin
			// directory, otherwise the skin file, then assets only for non-flow skins.
			String path = getPath(context);
			InputStream is = null;
			Drawable drawable = null;
			try {
				if (path == null) {
					is = context.getAssets().open(imgPath);
				} else {
					is = getFileInputStreamByCompletePath(path + imgPath);
					if (is == null && !isFlowSkin)
						is = context.getAssets().open(imgPath);
				}
				TypedValue typedValue = new TypedValue();
				context.getResources().getDisplayMetrics();
				// Giving the stream the density of an hdpi resource makes the decoded drawable
				// scale to the screen as an hdpi resource would; a nine-patch PNG keeps its
				// stretch data and becomes a NinePatchDrawable.
				typedValue.density = DisplayMetrics.DENSITY_HIGH;

				drawable = BitmapDrawable.createFromResourceStream(context.getResources(),
						typedValue, is, "", null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}

		/**
		 * 高保真弹窗专用
		 * 
		 * @param context
		 * @param imgPath
		 * @param isFlowSkin
		 * @param flowscreen
		 * @return
		 */
		public static Drawable getHDDrawable_9(Context context, String imgPath, boolean isFlowSkin,
				boolean flowscreen) {
			String path = getPath(context);
			InputStream is = null;
			Drawable drawable = null;
			try {
				if (path == null) {
					is = context.getAssets().open(imgPath);
				} else {
					is = getFileInputStreamByCompletePath(path + imgPath);
					if (is == null && !isFlowSkin)
						is = context.getAssets().open(imgPath);
				}
				TypedValue typedValue = new TypedValue();
				// Marks the stream as xhdpi, so the result is three quarters the size
				// getDrawable_9 gives on the same screen.
				typedValue.density = DisplayMetrics.DENSITY_XHIGH;

				drawable = BitmapDrawable.createFromResourceStream(context.getResources(),
						typedValue, is, "", null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}

		/**
		 * 高保真用大图
		 * 
		 * @param context
		 * @param imgPath
		 * @param isFlowSkin
		 * @param flowScreen
		 * @return
		 */
		public static Drawable getHDDrawableByNameFromAsset(Context context, String imgPath,
				boolean isFlowSkin, boolean flowScreen) {
			// Same lookup as the boolean loaders but without the OutOfMemoryError retry, and
			// wrapped with the xhdpi mark.
			Drawable result = null;
			try {
				// 根据皮肤类型判断是否从download中加载。 这样就不用替换所有的图片资源了
				String path = getPath(context);
				Bitmap source = null;

				if (path == null) {
					source = BitmapFactory.decodeStream(context
							.getAssets().open(imgPath));
				} else {
					source = getBitmapByCompletePath(path + imgPath);
					if (source == null && !isFlowSkin) {
						source = BitmapFactory.decodeStream(context
								.getAssets().open(imgPath));
					}
				}

				result = getHDBitmapToDrawable(context, source, flowScreen);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}

		public static Drawable getHDBitmapToDrawable(Context context, Bitmap bitmap,
				boolean flowscreen) {
			Drawable result = null;
			try {
				// A null bitmap with flowscreen set throws at setDensity, which is caught, so null
				// is returned.
				if (flowscreen) {
					bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
				}
				result = new BitmapDrawable(context.getResources(), bitmap);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

		public static ColorDrawable getColorDraw() {
			// Built once with alpha 120 of 255, about 47 percent black; every caller gets this
			// same instance, so a change made to it shows in each view using it.
			if (colorDraw == null) {
				colorDraw = new ColorDrawable(Color.argb(120, 0, 0, 0));
			}
			return colorDraw;
		}

		public static void setBackgroundDrawable(View view, int type) {
			// type 1 sets the shared dim background; any other value clears the background.
			if (type == 1)
				setBackgroundDrawable(view, getColorDraw());
			else
				setBackgroundDrawable(view, null);
		}

		@SuppressWarnings("deprecation")
		public static void setBackgroundDrawable(View view, Drawable dw) {
			// A null view is ignored.
			if (view != null)
				view.setBackgroundDrawable(dw);
		}

		/**
		 * 按照比例缩放下，为了其所占ROM获取。 以及这个函数只能用于4X4 帧图的方法
		 * 
		 * @param context
		 * @param imgPath
		 * @param inSampleSize
		 * @param ccnt
		 * @param rcnt
		 * @param index
		 * @return
		 */
		public static Drawable scaleDrawable(Context context, String imgPath, int inSampleSize,
				int ccnt, int rcnt, int index) {

			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// inSampleSize 2 halves each side: a 400x400 sheet decodes to 200x200, and a 4x4
				// grid then gives 50x50 tiles; BitmapFactory treats values of 1 or less as 1.
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inSampleSize = inSampleSize;// 定义缩放比例，即宽高为原图的1/inSampleSize。
				Bitmap source = BitmapFactory.decodeStream(context
						.getAssets().open(imgPath), null, opt);

				// source now holds the tile; the full sheet was recycled by the cutter.
				source = getBitmapByImgIndex(source, ccnt, rcnt, index);

				context.getResources().getDisplayMetrics();
				// Marks the tile hdpi so BitmapDrawable scales it from 240 dpi to the screen.
				source.setDensity(DisplayMetrics.DENSITY_HIGH);

				return new BitmapDrawable(context.getResources(), source);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
