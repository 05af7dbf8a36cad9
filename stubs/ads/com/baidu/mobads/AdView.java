// Stand-in for the ad service's SDK (not the real one): a plain grey strip where the ad would be;
// it loads and shows no ads.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private static final int STRIP_HEIGHT_DP = 50;
    private final String adPlaceId;
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
        setBackgroundColor(0xFFBDBDBD);
    }

    /**
     * This stub only stores the listener and never calls it.
     */
    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (STRIP_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
