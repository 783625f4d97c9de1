/*
 * Static helpers over Universal Image Loader for cached bitmaps, network images and member
 * avatars. init configures the library singleton and stores it in imageLoader, which every loading
 * method then uses. loadBitmap answers from the memory or disk cache when it can. Otherwise it
 * starts a load and fans the outcome out to every listener registered for that URL in
 * pendingListeners. Avatar methods fetch the member record through the app's request queue, then
 * bindMember shows the avatar and fills the name, signature and role views.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers around the shared ImageLoader; init must run before any method that touches
 * imageLoader, or those calls throw NullPointerException.
 */
public class ImageHelper {
	/**
	 * Listeners waiting on each URL. The map is created lazily by loadBitmap, each URL's entry is
	 * removed when its load ends, and clearPendingListeners drops the whole map.
	 */
	private static HashMap<String, ArrayList<SimpleImageLoadingListener>> pendingListeners;

	public static ImageLoader imageLoader;

	/**
	 * Stretches to exactly 99×99 without keeping the aspect ratio; for example, 198×396 scales by
	 * 0.5 horizontally and 0.25 vertically.
	 */
	public static Bitmap scalePhoto(Bitmap map) {
		int width = map.getWidth();
		int height = map.getHeight();
		int newWidth = 99;
		int newHeight = 99;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(map, 0, 0, width, height, matrix, true);
	}

	/**
	 * Checks the memory cache first and only then decodes the disk file. A bitmap decoded from
	 * disk is not put back into the memory cache, so later calls decode it again.
	 */
	public static Bitmap getCachedBitmap(String imgUrl) {
		Bitmap bitmap = imageLoader.getMemoryCache().get(imgUrl);
		if (bitmap == null) { // not in memory cache
			File file = imageLoader.getDiskCache().get(imgUrl);
			// The disk cache gives no file for an image it does not hold, which loadBitmap treats
			// as not cached.
			if (file != null)
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return bitmap;
	}

    /**
     * A cached bitmap is returned at once and the listener is not called. Otherwise the listener
     * is registered, a load starts, null is returned, and the result arrives only through the
     * listener.
     */
    public static Bitmap loadBitmap(String imgUrl,
			SimpleImageLoadingListener listener) {
		Bitmap bitmap = getCachedBitmap(imgUrl);
		if (bitmap == null) { // not in cache
			// load image
			if (pendingListeners == null) {
				pendingListeners = new HashMap<String, ArrayList<SimpleImageLoadingListener>>();
				ArrayList<SimpleImageLoadingListener> listeners = new ArrayList<SimpleImageLoadingListener>();
				listeners.add(listener);
				pendingListeners.put(imgUrl, listeners);
			} else {
				// A second request for the same URL joins the existing list.
				if (pendingListeners.containsKey(imgUrl)) {
					pendingListeners.get(imgUrl).add(listener);
				} else {
					ArrayList<SimpleImageLoadingListener> listeners = new ArrayList<SimpleImageLoadingListener>();
					listeners.add(listener);
					pendingListeners.put(imgUrl, listeners);
				}
			}

			// Every uncached call starts a new load, even when one is already pending for that
			// URL. Whichever finishes first removes the list and notifies all listeners; later
			// callbacks find no entry and do nothing.
			imageLoader.loadImage(imgUrl, createDefaultOptions(),
					new SimpleImageLoadingListener() {

						// Only cancel, complete and fail are forwarded; the start event never
						// reaches the waiting listeners.
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							super.onLoadingCancelled(imageUri, view);
							if (pendingListeners != null && pendingListeners.containsKey(imageUri)) {
								// The list is taken out before the loop. A listener that requests
								// the same URL again therefore registers on a fresh list instead
								// of changing the one being iterated.
								ArrayList<SimpleImageLoadingListener> listeners = pendingListeners.remove(imageUri);
								for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
									SimpleImageLoadingListener simpleImageLoadingListener = (SimpleImageLoadingListener) iterator.next();
									simpleImageLoadingListener.onLoadingCancelled(imageUri, view);
								}
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (pendingListeners != null && pendingListeners.containsKey(imageUri)) {
								ArrayList<SimpleImageLoadingListener> listeners = pendingListeners.remove(imageUri);
								for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
									SimpleImageLoadingListener simpleImageLoadingListener = (SimpleImageLoadingListener) iterator.next();
									simpleImageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							if (pendingListeners != null && pendingListeners.containsKey(imageUri)) {
								ArrayList<SimpleImageLoadingListener> listeners = pendingListeners.remove(imageUri);
								for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
									SimpleImageLoadingListener simpleImageLoadingListener = (SimpleImageLoadingListener) iterator.next();
									simpleImageLoadingListener.onLoadingFailed(imageUri, view, failReason);
								}
							}
						}

					});
		}
        return bitmap;
	}

	public static DisplayImageOptions createDefaultOptions() {
		// The bundled default avatar is shown while loading, for an empty URL and on failure.
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Config.RGB_565).build();
	}

	public static DisplayImageOptions createOptions(BitmapDisplayer displayer,
			boolean isCache, int defaultImg) {
		// isCache switches memory and disk caching together; a null displayer keeps the library's
		// default display.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg)
				.showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg)
				.cacheInMemory(isCache).cacheOnDisk(isCache)
				.considerExifParams(true);
		if (displayer != null) {
			builder.displayer(displayer);
		}
		return builder.build();
	}

	/**
	 * 创建头像用选项
	 */
	private static DisplayImageOptions createAvatarOptions(boolean isCache) {
        // Each loaded bitmap goes through toRoundBitmap before it is set, so views get a circular
        // crop. resetViewBeforeLoading clears the previous image before the new one loads.
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_default_avatar)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .cacheInMemory(isCache).cacheOnDisc(isCache)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new BitmapDisplayer() {

                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        Bitmap bmp = toRoundBitmap(bitmap);
                        imageAware.setImageBitmap(bmp);
                    }
                }).bitmapConfig(Config.RGB_565).build();
	}

	/**
	 * 异步加载头像
	 * 
	 * @param uid
	 *            用户 id
	 * @param avatar
	 *            头像 ImageView
	 * @param badge
	 *            角色徽章 ImageView
	 * @param txtName
	 *            昵称 TextView
	 * @param defaultAvatar
	 *            默认头像
	 * @param isCache
	 *            是否缓存
	 */
	public static void loadAvatar(final long uid, ImageView avatar,
			ImageView badge, TextView txtName, final int defaultAvatar,
			final boolean isCache) {
		// Passes null for role text and signature and false for gender, so only the avatar, badge
		// and name are bound.
		loadMemberAvatar(uid, avatar, badge, null, txtName, null, false, defaultAvatar, isCache);
	}

	/**
	 * 加载成员头像
	 */
	public static void loadMemberAvatar(final long uid, final ImageView avatar,
			final ImageView badge, final TextView txtRole, final TextView txtName,
			final TextView txtSignature, final boolean showGender,
			final int defaultAvatar, final boolean isCache) {
		// These options are captured by the callback and used once the member arrives.
		final DisplayImageOptions options = createOptions(null, isCache,
				defaultAvatar);
		// load avatar
		ApiRequest<List<MemberBean>> req = ApiRequests.loadMembersByIds(uid, new ApiCallback<List<MemberBean>>() {

                    @Override
                    public void afterError(AppException error) {
                        DebugLog.logError("请求头像错误");
                        DebugLog.logError(error.toString());
                    }
                    @Override
                    public void handleError(Throwable error) {
                        DebugLog.logError("请求头像失败");
                        if (error instanceof AppException) {
                            AppException ex = (AppException) error;
                            ex.getErrCode();
                            ex.getErrMsg();
                        }
                        if (error != null) {
                            Log.e("avatar", error.getMessage(), error);
                        }
                    }
					@Override
					public void onSuccess(List<MemberBean> response) {
						// Only the first member is bound; a null or empty list leaves the views
						// unchanged.
						if(response != null && response.size() != 0){
							bindMember(response.get(0), txtName, txtSignature, avatar, badge, txtRole, options, showGender);
						}
					}
				});
		// The request runs only once it is added to the app's queue.
		App.getInstance().getRequestQueue().add(req);
	}
	
	/**
	 * 异步加载头像和昵称
	 * 
	 * @param isCache true : cache
	 */
	public static void loadAvatarWithName(long uid, ImageView avatar,
			TextView txtName, final int defaultAvatar, final boolean isCache) {
		// Binds the avatar and name only; badge, role text and signature are null.
		loadMemberAvatar(uid, avatar, null, null, txtName, null, false, defaultAvatar, isCache);
	}

	/**
	 * 加载成员头像、昵称、个签
	 */
	public static void loadAvatarWithSignature(long uid, ImageView avatar,
			TextView txtName, TextView txtSignature, boolean showGender,
			final int defaultAvatar) {
		// Caching is always on here, and a gender icon can be shown next to the name.
		loadMemberAvatar(uid, avatar, null, null, txtName, txtSignature, showGender, defaultAvatar, true);
	}

	public static void init(Context context) {
		// The disk cache lives in the directory StorageUtils picks.
		File cacheDir = StorageUtils.getCacheDirectory(context);
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context);
		// Runs loader threads at priority 3, below the default of 5.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		// Prefer lower size of cache (limited by @param size) if image sizes
		// are different
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// The disk cache is passed in directly and is limited to the size below.
		try {
			// 50 * 1024 * 1024 = 52,428,800 bytes, and file names are MD5 hashes of the URL. If
			// construction throws, the error is only logged and configuration continues without
			// this cache object.
			builder.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			Log.e("ImageHelper", "disk cache init failed", e);
		}
		builder.diskCacheSize(50 * 1024 * 1024);
		// Set queue type of task execution. LIFO executes new tasks before old
		// ones
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.writeDebugLogs(); // Remove for release app
		ImageLoader.getInstance().init(builder.build());
		// Assigned only after init, so the static methods use the configured instance.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 显示头像
	 * 
	 * @param avatar
	 *            avatar Imageview.
	 * @param imgRole
	 *            role badge
	 * @param txtName
	 *            txt name for nick name.
	 */
	public static void showAvatar(ImageView avatar, ImageView imgRole,
			TextView txtName, int avatarDefault, long uid) {
		// Same as loadAvatar with caching on.
		loadAvatar(uid, avatar, imgRole, txtName, avatarDefault, true);
	}

	/**
	 * 显示头像，昵称
	 */
	public static void showAvatarName(ImageView avatar, TextView txtName,
			int avatarDefault, long uid) {
		// Same as loadAvatarWithName with caching on.
		loadAvatarWithName(uid, avatar, txtName, avatarDefault, true);
	}

	/**
	 * 显示网络图片
	 * 
	 * @param imgView
	 *            imageview instance.
	 * @param url
	 *            Url to load image.
	 * @param defaultImgRES
	 *            default resource;
	 */
	public static void displayImage(ImageView imgView, String url,
			int defaultImgRES) {
		// No displayer means the library's default display.
		displayImageWithDisplayer(imgView, url, defaultImgRES, null);
	}

	/**
	 * 显示网络图片
	 * 
	 * @param imgView
	 *            image view.
	 * @param url
	 *            Url to load image.
	 * @param defaultImgRES
	 *            default resource;
	 * @param displayer
	 *            may be null.
	 */
	public static void displayImageWithDisplayer(ImageView imgView, String url,
			int defaultImgRES, BitmapDisplayer displayer) {
		DisplayImageOptions options;
		// The two option sets differ only in the displayer. Both cache in memory and on disk,
		// downsample by an integer factor and use RGB_565.
		if (displayer != null) { // with displayer
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.displayer(displayer).showImageForEmptyUri(defaultImgRES)
					.showImageOnFail(defaultImgRES)
					.showImageOnLoading(defaultImgRES)
					.bitmapConfig(Config.RGB_565).build();
		} else { // without displayer
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.showImageForEmptyUri(defaultImgRES)
					.showImageOnFail(defaultImgRES)
					.showImageOnLoading(defaultImgRES)
					.bitmapConfig(Config.RGB_565).build();
		}
		imageLoader.displayImage(url, imgView, options);
	}

	public static void displayImageWithCache(String url, ImageView imgView,
			boolean isCache) {
		// Always uses the circular avatar options, whatever the URL points to.
		DisplayImageOptions options = createAvatarOptions(isCache);
		imageLoader.displayImage(url, imgView, options);
	}

	/**
	 * 生成圆角矩形图片
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// The shorter side sets the square. For example, 200×100 gives roundPx 50, clip 50, src
		// (50,0,150,100), dst (0,0,100,100) and a 100×100 output; a radius of half the side turns
		// the rounded rectangle into a circle.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// The int division happens before the float conversion, so an odd difference loses
			// half a pixel; for example, 201×100 gives clip 50.
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		// ARGB_8888 is used because the area outside the circle must be transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears to fully transparent so only the shape drawn next is opaque.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Only this fill's alpha matters. SRC_IN then draws the source bitmap only where this mask
		// is opaque and keeps the mask's alpha.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Loads still running afterwards find no entry and notify no one; the next loadBitmap creates
	 * a new map.
	 */
	public static void clearPendingListeners() {
        if(pendingListeners != null){
            pendingListeners.clear();
            pendingListeners = null;
        }
	}
    
    private static void bindMember(MemberBean member, TextView txtName, TextView txtSignature, ImageView imgAvatar, ImageView imgRole, TextView txtRole, DisplayImageOptions options, boolean showGender) {
    	// When the fetched record is the logged-in member's, its roles are copied onto the cached
    	// current member before the views are bound.
    	if(App.getInstance().isCurrentUser(member.getMid())){
    		MemberBean myInfo = App.getInstance().getCurrentMember();
    		if(myInfo != null){
    			myInfo.setRoles(member.getRoles());
    		}
		}
    	// An avatar URL ending in ".bmp", in any letter case, skips all binding, so the name,
    	// signature and roles stay unset too.
    	if(member.getAvatar() == null || !member.getAvatar().toLowerCase().endsWith(".bmp")){
    		String avatar = member.getAvatar();
    		// A null URL becomes "", so the loader shows the empty-URI placeholder from the
    		// options.
    		if(avatar == null){
    			avatar = "";
    		}
    		imageLoader.displayImage(avatar, imgAvatar, options);
    		if(txtName != null){
    			txtName.setText(member.getName());
    			if(showGender){
    				int gender = member.getGender();
    				// Gender 1 shows the man icon and any other value except -1 shows the woman
    				// icon. -1 adds no icon and leaves any existing one in place.
    				if(-1 != gender){
    					Drawable drawable = txtName.getResources().getDrawable(gender==1 ? R.drawable.ic_gender_man : R.drawable.ic_gender_woman);
    					txtName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    				}
    			}
    		}
    		if(txtSignature != null){
    			txtSignature.setText(member.getSignature());
    		}
    		member.handleRoles(imgRole, txtRole);
    	}
    }
}
