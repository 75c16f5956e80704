/*
 * Shows an image, given by a relative path, in an ImageView. It first tries a decoded file in the
 * external-storage cache folder and otherwise downloads the image. Volley downloads pass through
 * VolleyImageCache, which writes a disk copy under the file's base name and keeps the bitmap in
 * the instance's LruCache. Download type 2 goes to Picasso instead. A status of 2 greys the cache
 * and Volley results. The static getBitmapByUrl does the same cache-or-fetch synchronously and
 * returns the bitmap.
 */
package com.mivevo.ecomm.android.user.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.Constant;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class ImageShowUtil {
	

	private Context context;
	private ImageView view;
	String mImgPath;
	public static BitmapFactory.Options opt = new BitmapFactory.Options();
	/**
	 * Root of external storage, with a trailing slash; cache files sit under SDPATH +
	 * "EcommUser/imageCaches/".
	 */
	static String SDPATH = Environment.getExternalStorageDirectory() + "/";
	int status=0;
	
	public ImageShowUtil(Context context, String mImgPath, ImageView view) {
		
		this.context=context;
		this.mImgPath=mImgPath;
		this.view=view;
	}
	public ImageShowUtil(Context context, String mImgPath, ImageView view,int status) {
		
		this.context=context;
		this.mImgPath=mImgPath;
		this.view=view;
		this.status=status;
	}
	static {
		opt.inSampleSize = 4;
	}
	
	/**
	 * Heap limit in megabytes. LruCache's default sizeOf counts each entry as 1, so cacheSize is a
	 * number of bitmaps: a 256 MB heap gives 256 / 16 = 16 entries.
	 */
	int maxMemory = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
	int cacheSize = maxMemory / 16;
	/**
	 * Static, so all instances share one queue, created on the first Volley download.
	 */
	private static RequestQueue mQueue;
	final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(cacheSize);

	/**
	 * Draws the source once through a zero-saturation colour filter into a new bitmap of the same
	 * size, without changing the source; RGB_565 has no alpha channel.
	 */
	public static Bitmap bitmap2Gray(Bitmap bmSrc) {
		int width, height;
		height = bmSrc.getHeight();
		width = bmSrc.getWidth();
		Bitmap bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGray);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0f);//将饱和度变为0，变为灰色
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmSrc, 0, 0, paint);
		return bmpGray;
	}

	public static Bitmap getBitmapByUrl(Context context,String url){
		BitmapFactory.Options options=new BitmapFactory.Options(); 
		options.inSampleSize=2; 
		
		String imgPath=SDPATH+"EcommUser/imageCaches/"+url;
		// Cache files are named by the last path segment without its extension, so
		// "goods/a/photo.jpg" becomes "photo". The url needs a '.' after its last '/', or
		// substring throws.
		String imgName=url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
		String imgNamePath=SDPATH+"EcommUser/imageCaches/"+imgName;
		File imgFile=new File(imgNamePath);  
		Bitmap imgBitmap = null; 
		// An existing but empty file counts as a miss and is fetched again.
		if(imgFile!=null && imgFile.isFile() && imgFile.length()>0){
			try {
				imgBitmap = ImageUtils.getBitmapByLocal(imgNamePath);
			} catch (OutOfMemoryError e) {
				imgBitmap=null;
				e.printStackTrace();
			}
			if(imgBitmap==null){
				imgBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_default_pic);
			}
			System.gc();
		}else{
			byte[] datas = FileService.getHtmlByteArray(Constant.path.IMGRootUrl+url);
			imgBitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
			try {
				String imgP=SDPATH+"EcommUser/imageCaches/";
				String imgN=url.substring(url.lastIndexOf("/")+1,url.lastIndexOf("."));
				Log.i("TAG","imgP-----"+imgP);
				Log.i("TAG","imgN-----"+imgN);
				// The copy is saved under the same base name, so the next call for this url takes
				// the cache branch. A failed write is only logged, and the bitmap is still
				// returned.
				FileService.imagewritetosd(imgP, imgN, imgBitmap,2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imgBitmap;
	}

	/**
	 * downTYpe 1 uses the disk cache and then Volley, and 2 uses Picasso; type picks the
	 * placeholder pair and is handed to the cache for the disk write.
	 */
	private void initHeadImg(int downTYpe,int type) {
		switch (downTYpe) {
		case 1:
			// Uses the same naming as getBitmapByUrl, so both methods share cache files.
			String imgName=mImgPath.substring(mImgPath.lastIndexOf("/")+1, mImgPath.lastIndexOf("."));
			String imgNamePath=SDPATH+"EcommUser/imageCaches/"+imgName;
			File imgFile = null;
			try {
				imgFile = new File(imgNamePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(imgFile!=null && imgFile.isFile() && imgFile.length()>0){
				Bitmap bitmap = null;
				try {
					bitmap =ImageUtils.getBitmapByLocal(imgNamePath);
					// Greying here covers cache hits only. Downloads are greyed by the listener
					// below.
					if(status==2 && bitmap!=null){
						bitmap = bitmap2Gray(bitmap);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if(bitmap==null){
					bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.ic_default);
				}
				view.setImageBitmap(bitmap);	
				
				System.gc();	
			}else{
				// One request queue serves every load; a new loader is built on every call.
				if(mQueue==null){
					mQueue = Volley.newRequestQueue(context.getApplicationContext());
				}
				// The Volley URL puts Constant.path.UpLoad between the root and the path; the
				// Picasso branch does not.
				String url = Constant.path.IMGRootUrl + Constant.path.UpLoad + mImgPath;
				// For example, "shop/my pic.jpg" becomes "shop/my%20pic.jpg".
				url = url.replaceAll(" ", "%20");
				VolleyImageCache volleyImageCache = new VolleyImageCache(type);
				// The cache object is new, but it reads and writes this instance's mImageCache, so
				// repeat loads through one instance can hit memory.
				ImageLoader imageLoader = new ImageLoader(mQueue, volleyImageCache);

				ImageLoader.ImageListener listen = null;
				if(type==1){
					// The first drawable shows while loading and the second on error.
					listen = ImageLoader.getImageListener(view, R.drawable.ic_default, R.drawable.ic_loading);
				}else if(type==2){
					listen = ImageLoader.getImageListener(view, 2130837616, R.drawable.ic_default_pic);
				}
				if(status==2){
					// A download shows grey too, as a cached picture does.
					final ImageLoader.ImageListener colour = listen;
					listen = new ImageLoader.ImageListener() {
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							// Volley first answers with a null bitmap while loading; passing that
							// on lets the wrapped listener show its placeholder.
							if(response.getBitmap()!=null){
								view.setImageBitmap(bitmap2Gray(response.getBitmap()));
							}else{
								colour.onResponse(response, isImmediate);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							colour.onErrorResponse(error);
						}
					};
				}
				imageLoader.get(url, listen);
			}
			
			break;
		case 2:
			// This branch uses neither the disk cache nor status greying.
			Picasso.with(context)
			.load(Constant.path.IMGRootUrl + mImgPath)
			.placeholder(R.drawable.ic_default).error(R.drawable.ic_loading)
			.into(view);
			break;
		}
		
	}
	class VolleyImageCache implements  ImageLoader.ImageCache{
		private final int type;

		public VolleyImageCache(int type) {
			this.type = type;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mImageCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			try {
				// The name comes from mImgPath rather than the request url, so the file matches
				// what initHeadImg looks up.
				if (!TextUtils.isEmpty(mImgPath)) {
					String imgP=SDPATH+"EcommUser/imageCaches/";
					String imgN=mImgPath.substring(mImgPath.lastIndexOf("/")+1, mImgPath.lastIndexOf("."));
					File image=new File(SDPATH+"EcommUser/imageCaches/"+imgN);
					// An existing non-empty file is never overwritten.
					if (!image.exists() || (image.exists() && image.length()==0)){
						FileService.imagewritetosd(imgP, imgN, bitmap,type);
					}
				}
				// The disk copy is saved in colour before greying, so the memory copy is grey.
				if(status==2){
					bitmap = bitmap2Gray(bitmap);
				}
				mImageCache.put(url, bitmap);
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void initPerImg() {
		try {
			// Exceptions, such as those from a path without an extension, are logged, and the view
			// keeps what it showed.
			initHeadImg(1,2);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}
	public void initPicImg() {
		try {
			// Type 1 placeholders: ic_default while loading, ic_loading on error.
			initHeadImg(1,1);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	
	
	
	}
