package com.ralretra.examasys.bll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralretra.examasys.base.DBImageOperation;
import com.ralretra.examasys.base.ExamBase64;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;

public class ImageCache {
	// 内存缓存
	Map<String, Drawable> m_MapDrawable;

	public Context getContext() {
		return m_Context;
	}

	Context m_Context;

	private static ImageCache m_ImageCache = null;

	/**
	 * 获取图片的缓存,或是需要获取的Drawable资源
	 * 
	 * @param id
	 * @return
	 */
	public Drawable getImageID(String id) {

		Drawable drawable;
		// Entries are kept for the life of the singleton and never evicted.
		if (m_MapDrawable.containsKey(id)) {
			drawable = m_MapDrawable.get(id);
		} else {
			Bitmap bmp = getBitmap(id);
			// When the image is not stored yet or fails to decode, bmp is null and the empty result
			// is not cached, so a later call for the same id tries again.
			drawable = new BitmapDrawable(bmp);
			if (bmp != null) {
				m_MapDrawable.put(id, drawable);
			}
		}
		return drawable;
	}

	private Bitmap getBitmap(String fileName) {
		String imageData = DBImageOperation.getSingleInstance(m_Context).getImageByName(fileName);
		Bitmap bmp = null;
		try {
			ByteArrayOutputStream baos;
			baos=ExamBase64.getInstance().Base64Decode2tStream(imageData);
			try{
			bmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
			}finally{
				baos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return bmp;
	}

	/**
	 * 单例实现
	 * 
	 * @param context
	 * @return
	 */
	public static ImageCache getInstance(Context context) {
		// The first context passed in is the one kept; contexts passed in later calls are ignored.
		if (m_ImageCache == null) {
			m_ImageCache = new ImageCache();
			m_ImageCache.m_Context = context;
			m_ImageCache.m_MapDrawable = new Hashtable<String, Drawable>();
		}
		return m_ImageCache;
	}

	public static String ConvertStr(String str) {
		// [name] -> <img src='name'/>
		return str.replaceAll("\\[", "<img src='").replaceAll("]", "'/>");
	}

}
