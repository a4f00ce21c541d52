/*
 * Base for watermark items drawn onto a poster. Subclasses set an unscaled size, a gravity and
 * four margins, and renderItems sets a scale factor; each getter returns the stored value
 * multiplied by that scale and truncated to int. computeOffset turns the gravity, the scaled size
 * and the scaled margins into the top-left drawing position inside the parent.
 */
package com.valsaro.beishop.bdbase.utils;

import android.graphics.Canvas;
import android.view.Gravity;

/**
 * 绘制item的基类的定义
 */
 abstract public class PosterItem {
     /**
      * 水印显示样式
      * 参照android.view.Gravity, 做以下支持
      *
      * @see android.view.Gravity#CENTER_VERTICAL
      * @see @link android.view.Gravity#CENTER_HORIZONTAL
      * @see @link android.view.Gravity#CENTER
      * @see @link android.view.Gravity#TOP
      * @see @link android.view.Gravity#BOTTOM
      * @see @link android.view.Gravity#LEFT
      * @see @link android.view.Gravity#RIGHT
      */
     private int gravity;
     /**
      * Stored unscaled; read them through the getters, which apply scale.
      */
     private int width, height;
     private int marginLeft, marginTop, marginRight, marginBottom;
     /**
      * Stays 1.0 until setScale is called, so an item drawn without scaling uses its raw sizes.
      */
     private float scale = 1.0f;

     protected PosterItem() {
     }

     abstract public void draw(Canvas canvas, int parentWidth, int parentHeight);

     /**
      * 计算位置
      *
      * @param parentWidth
      * @param parentHeight
      */
     protected int[] computeOffset(int parentWidth, int parentHeight) {
         int offsetX = 0, offsetY = 0;
         // Only LEFT, CENTER_HORIZONTAL and RIGHT (or START and END) set offsetX; with no
         // horizontal gravity the item stays at x 0, and centering ignores margins too.
         int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
         //水平方向
         if (horizontalGravity == Gravity.LEFT || horizontalGravity == Gravity.START) {
             offsetX = getMarginLeft();
         } else if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
             offsetX = parentWidth / 2 - getWidth() / 2;
         } else if (horizontalGravity == Gravity.RIGHT || horizontalGravity == Gravity.END) {
             // The item's right edge sits marginRight inside the parent's right edge: parent 1080,
             // scaled width 144 and scaled margin 23 give offsetX 913.
             offsetX = parentWidth - getWidth() - getMarginRight();
         }

         //垂直方向
         int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
         if (verticalGravity == Gravity.TOP) {
             offsetY = getMarginTop();
         } else if (verticalGravity == Gravity.CENTER_VERTICAL) {
             // Halves use integer division separately, so parent 1081 and height 101 give 540 - 50
             // = 490.
             offsetY = parentHeight / 2 - getHeight() / 2;
         } else if (verticalGravity == Gravity.BOTTOM) {
             offsetY = parentHeight - getHeight() - getMarginBottom();
         }
         return new int[]{
                 offsetX, offsetY
         };
     }

     public int getWidth() {
         // The cast truncates, so width 33 at scale 0.72 (23.76) gives 23.
         return (int) (width * scale);
     }

     public int getHeight() {
         return (int) (height * scale);
     }

     public int getMarginLeft() {
         return (int) (marginLeft * scale);
     }

     public int getMarginTop() {
         return (int) (marginTop * scale);
     }

     public int getMarginRight() {
         return (int) (marginRight * scale);
     }

     public int getMarginBottom() {
         return (int) (marginBottom * scale);
     }

     public void setWidth(int width) {
         this.width = width;
     }

     public void setHeight(int height) {
         this.height = height;
     }

     public void setGravity(int gravity) {
         this.gravity = gravity;
     }

     public void setMarginLeft(int marginLeft) {
         this.marginLeft = marginLeft;
     }

     public void setMarginTop(int marginTop) {
         this.marginTop = marginTop;
     }

     public void setMarginRight(int marginRight) {
         this.marginRight = marginRight;
     }

     public void setMarginBottom(int marginBottom) {
         this.marginBottom = marginBottom;
     }

     public float getScaleFactor() {
         return scale;
     }

     public void setScale(float scale) {
         this.scale = scale;
     }
 }
