package com.ralretra.examasys.bll;

import android.graphics.drawable.Drawable;
import android.text.Html;

public class ExamImageGetter {

	/**
	 * The returned getter resolves every img source through imageCache, which also caches each
	 * Drawable it could decode.
	 */
	public static Html.ImageGetter getImageGetterInstance(final ImageCache imageCache, final int minH,
			final int maxH) {
		Html.ImageGetter imgGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {

				// 获取资源
				Drawable d = imageCache.getImageID(source);
				int width = d.getIntrinsicWidth();
				int height = d.getIntrinsicHeight();
				// 设置缩放比
				if (width < minH && minH > 0 && width > 0) {
					height = height * minH / width;
					width = minH;
				} else if (width > maxH && maxH > 0) {
					height = height * maxH / width;
					width = maxH;
				}

				// The bounds are the scaled size times 15, e.g. 20×10 becomes 300×150.
				int newWidth = width * 15;
				int newHeight = height * 15;

				// A display width of 0 means it is unset, and then no clamping happens. A wider
				// image is scaled down to the display width, keeping its proportions.
				if (GlobalDataCache.getDisplayWidth() > 0 && newWidth > GlobalDataCache.getDisplayWidth()) {
					newHeight = newHeight * GlobalDataCache.getDisplayWidth() / newWidth;
					newWidth = GlobalDataCache.getDisplayWidth();
				}
				d.setBounds(0, 0, newWidth, newHeight);

				return d;
			}

		};

		return imgGetter;
	}
}
