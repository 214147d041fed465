package com.calredex.zushouji;

import android.view.View;

/**
 * 功能：轮播图点击事件监听
 */
public interface OnPageClickListener {

    /**
     * 当页面被点击
     *
     * @param position 被点击页面的位置
     */
    void onPageClick(View v, int position);
}
