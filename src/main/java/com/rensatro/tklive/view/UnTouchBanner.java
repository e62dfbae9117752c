/*
 * Banner subclass that ignores the user's touch and drag input. It intercepts every touch so its
 * children never receive any. Its own onTouchEvent then declines the event, and onDragEvent
 * declines drags too.
 */
package com.rensatro.tklive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;

import com.youth.banner.Banner;

public class UnTouchBanner extends Banner {
  /**
   * 构造方法, 创建Banner
   *
   * @param context context
   */
  public UnTouchBanner(Context context) {
    super(context);
  }

  /*
   * 构造方法, 创建Banner
   *
   */
  public UnTouchBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 构造方法, 创建Banner
   */
  public UnTouchBanner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true routes each gesture away from the pages to this view's onTouchEvent. Because
    // that returns false, the gesture goes unconsumed here.
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return false;
  }

  @Override
  public boolean onDragEvent(DragEvent event) {
    return false;
  }
}
