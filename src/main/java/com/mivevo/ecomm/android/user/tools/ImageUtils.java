/*
 * Static bitmap helpers: decoding files with a downsampling factor, sizing an ImageView to the
 * screen width, reading EXIF rotation and rotating, Base64 round trips of image files, and mapping
 * URLs into the shared external-storage cache folder. getBitmapByLocal picks its sample size from
 * the file's size and serves ImageShowUtil's cache hits.
 */
package com.mivevo.ecomm.android.user.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils
{
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/";
	public static long seed;
	public static BitmapFactory.Options opt = new BitmapFactory.Options();
	static
	{
		// Divides each dimension by 8, so 1/64 of the pixels are kept; applies to
		// generateBitmapUsePath.
		opt.inSampleSize = 8;
	}
	public static Bitmap closeBitmap;
	public static void loadImages(final Context mContext)
	{

	}

	/**
	 * 根据控件调整图片使其能够等比例显示（注意，在调用这方法后，不要在执行view.setLayoutParams()）
	 * 
	 * @param mView
	 *            需要调整的view
	 * @param mDrawable
	 *            需要显示的图片
	 */
	public static void AjustImage(Context context, ImageView mView,
			Drawable mDrawable)
	{
		// Requires a BitmapDrawable; any other Drawable throws ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) mDrawable;
		Bitmap bitmap = drawable.getBitmap();
		float pixelWidth = bitmap.getWidth();
		float pixelHeight = bitmap.getHeight();
		float viewWidth = UIHelper.getScreenWidth(context)
				- UIHelper.dip2px(context, 80);

		// Height keeps the aspect ratio: a 1000x500 image in a 600 px wide slot gets 300 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (viewWidth), (int) ( viewWidth* pixelHeight /pixelWidth));

		mView.setLayoutParams(layoutParams);
		mView.setImageDrawable(mDrawable);
	}

	/**
	 * 生成bitmap
	 * 
	 * @param imgPath
	 * @return Bitmap
	 */
	public static Bitmap generateBitmapUsePath(String imgPath) {
		return BitmapFactory.decodeFile(imgPath, opt);
	}
	/**
	 * 生成独一无二的文件名
	 * 
	 * @return String
	 */
	public synchronized static String generateFileName() {
		// The method is synchronized and seed only grows, so with a clock moving forward each
		// result exceeds the previous one, even within one millisecond: 1000+1, then 1000+2.
		seed++;
		return (System.currentTimeMillis() + seed) + "";
	}
	/**
	 * 读取图片旋转角度信息
	 * 
	 * @param fileName
	 * @return
	 */
	public static int readPictureDegree(String fileName) {
		// Stays 0 for normal orientation, for flipped or transposed values, and when the file
		// cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(fileName);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作

		Matrix matrix = new Matrix();
		// createBitmap computes new bounds, so turning a 400x300 bitmap by 90 gives 300x400;
		// filtering smooths the result.
		matrix.postRotate(angle);

		// 创建新的图片

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	
	/**
	 * 
	 * 回收Bitmap
	 */
	
	public static void recycleBitmap(Bitmap bitmap) {
		// The isRecycled check makes a repeated call harmless; the bitmap must be non-null.
		if (!bitmap.isRecycled())
			bitmap.recycle();
	}
	/**
	 * 
	 * Base64加密
	 * @return String
	 */
	public static String imageEncode(String path){
		String code=null;  
        FileInputStream is = null;  
        ByteArrayOutputStream stream = null;  
        try {  
            is = new FileInputStream(path);  
            byte[] buffer = new byte[1024];  
            stream = new ByteArrayOutputStream();  
            int len = 0;  
            while ((len = is.read(buffer)) != -1) {  
                stream.write(buffer, 0, len);  
            }  
            // The whole file is held in memory, and the DEFAULT flag wraps the output with line
            // breaks.
            code = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);  
        } catch (Exception e) {  
            // read failure: null is returned
        } finally {  
            try {  
                stream.close();  
                is.close();  
            } catch (Exception e2) {  
                // streams may not have been opened
            }  
        }  
        return code; 
	}
	/**
	 * 
	 * Base64解密
	 * @return byte
	 */
	public static byte[] imageDecode(String encodeCode){
		// Base64.decode throws IllegalArgumentException on malformed input.
		return Base64.decode(encodeCode, Base64.DEFAULT);
	}
	
	/**
	 * 
	 * 分辨率的修改
	 * @return Bitmap
	 */
	public static Bitmap getBitmapByLocal(String url){
		Bitmap bmp = null;
			File file = new File(url);
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Thresholds are in KB of file size: 300 KB gives 4, and exactly 2048 KB gives 8. A
			// missing file has length 0, so it gets 1 and decodeFile returns null.
			if(file.length()/1024>2048){
				option.inSampleSize=16;
			}else if(file.length()/1024 > 1024){
				option.inSampleSize = 8;	
			}else if(file.length()/1024 >250){
				option.inSampleSize = 4;
			}else if(file.length()/1024 >50){
				option.inSampleSize = 2;
			}else{
				option.inSampleSize = 1;
			}
			bmp = BitmapFactory.decodeFile(url,option);	
		
		return bmp;
	}
	public static String getLocalPath(String url) {
		String diskCacheDir = SDPATH + "EcommUser/imageCaches/";
		String[] array = url.split("/");
		String fileName = array[array.length - 1];
		// Keeps the extension, so "a/b/photo.jpg" maps to ".../imageCaches/photo.jpg", unlike
		// ImageShowUtil's base names.
		return diskCacheDir + fileName;
	}
	
	
}
