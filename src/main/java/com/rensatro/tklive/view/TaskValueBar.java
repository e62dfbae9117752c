/*
 * Draws a horizontal progress bar with a rounded tag that shows the current value at the end of
 * the filled part. The constructor reads the styleable attributes as pixels and builds the paints.
 * onSizeChanged lays out the track and the fixed vertical extents from the final size. onDraw then
 * computes the filled width from value between minValue and maxValue and places the tag. When no
 * exact size is given, measurement uses the tag's text bounds. The setters clamp the value to
 * maxValue and redraw.
 */
package com.rensatro.tklive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.telmetia.jcx.R;

/**
 * 进度
 */
public class TaskValueBar extends View {

    //<editor-fold des="定义属性">
    private Paint textPaint; //文字画笔
    private Paint progressPaint; //进度条画笔
    private Paint trackPaint; //轨道画笔
    private Paint tagPaint; //任务标签的画笔

    private int textColor = 0xffffffff; //文字颜色
    /**
     * Holds sp only until the constructor runs. After that it holds pixels, which initPaints hands
     * to Paint.setTextSize.
     */
    private int textSize = 10; //文字尺寸,单位sp

    /**
     * Holds dp before construction and pixels afterwards. It sets the track's thickness and its
     * corner radius.
     */
    private int barHeight = 6; //进度条高度,单位dp
    private int trackColor = 0xfff3f4f6; //轨道颜色
    private int progressColor = 0xffff3345; //进度的颜色

    private int tagColor = 0xffff3345; //任务背景的颜色
    /**
     * The four tag paddings, like barHeight, start in dp and become pixels in the constructor.
     */
    private int tagPaddingStart = 2; //任务标签的左边距
    private int tagPaddingTop = 2; //任务标签的上边距
    private int tagPaddingEnd = 2; //任务标签的右边距
    private int tagPaddingBottom = 2; //任务标签的下边距

    private int maxValue = 100; //最大值
    private int value = 0; //当前的值
    /**
     * Maps to the start of the track. Values are drawn relative to it, not to 0.
     */
    private int minValue = 0; // 最小进度

    private RectF trackRect = new RectF(); //轨道的矩形
    private RectF progressRect = new RectF(); //进度的矩形
    private RectF tagRect = new RectF(); //包含着立牌的矩形
    private Rect textBounds = new Rect(); //文字所占据的尺寸
    /**
     * Both radii are computed in onSizeChanged and stay 0 until the first layout.
     */
    private float cornerRadius; //轨道的圆角
    private float tagCornerRadius; //任务标签的圆角
    //</editor-fold>

    //<editor-fold des="构造函数">
    public TaskValueBar(Context context) {
        this(context, null, 0, 0);
    }

    public TaskValueBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public TaskValueBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TaskValueBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Each attribute is read at its generated R.styleable.TaskValueBar_* index.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TaskValueBar, defStyleAttr, defStyleRes);
        textColor = ta.getColor(R.styleable.TaskValueBar_textColor, textColor);
        // The sp default is converted first, so a missing attribute yields the same pixel size as
        // a supplied 10sp.
        textSize = ta.getDimensionPixelSize(R.styleable.TaskValueBar_textSize, (int) spToPx(textSize));
        barHeight = ta.getDimensionPixelSize(R.styleable.TaskValueBar_barHeight, dpToPx(barHeight));
        trackColor = ta.getColor(R.styleable.TaskValueBar_trackColor, trackColor);
        progressColor = ta.getColor(R.styleable.TaskValueBar_progressColor, progressColor);
        tagColor = ta.getColor(R.styleable.TaskValueBar_tagColor, tagColor);
        tagPaddingStart = ta.getDimensionPixelSize(R.styleable.TaskValueBar_tagPaddingStart, dpToPx(tagPaddingStart));
        tagPaddingTop = ta.getDimensionPixelSize(R.styleable.TaskValueBar_tagPaddingTop, dpToPx(tagPaddingTop));
        tagPaddingEnd = ta.getDimensionPixelSize(R.styleable.TaskValueBar_tagPaddingEnd, dpToPx(tagPaddingEnd));
        tagPaddingBottom = ta.getDimensionPixelSize(R.styleable.TaskValueBar_tagPaddingBottom, dpToPx(tagPaddingBottom));
        ta.recycle();

        // Must come after the attributes are read, because the paints copy the final colours and
        // text size.
        initPaints();
    }
    //</editor-fold>

    //<editor-fold des="方法">
    /**
     * dip转像素
     *
     * @return int
     */
    private int dpToPx(float dpValue) {
        // The result is truncated. For example, 2dp at density 2.75 is 5.5, which becomes 5px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * sp转像素
     */
    private float spToPx(float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    /**
     * 绘制值的标签
     *
     * @param canvas
     */
    private void drawValueTag(Canvas canvas) {
        float progressWidth = progressRect.width(); //进度的宽度
        updateTextBounds(); //如果文字大小或者文字内容变化了,需要执行这个方法更新文字绘制的尺寸
        // For example, paddings of 5px each and text 20px wide give a tag 30px wide.
        float tagWidth = tagPaddingStart + textBounds.width() + tagPaddingEnd; //当前值标签的宽度
        // If the filled part is narrower than the tag, the tag is pinned to the track start.
        // Otherwise its right edge follows the progress end.
        if (progressWidth <= tagWidth) {//当进度的宽度比`值标签`的宽度都要小时,立牌的宽度将与值标签一致
            tagRect.left = getPaddingStart();
            tagRect.right = tagRect.left + tagWidth;
        } else {//当进度的宽度大于值标签的宽度,立牌的矩形将跟随进度画笔的右侧绘制
            tagRect.left = progressRect.right - tagWidth;
            tagRect.right = tagRect.left + tagWidth;
        }
        canvas.drawRoundRect(tagRect, tagCornerRadius, tagCornerRadius, tagPaint); //绘制立牌标签
        // Puts the baseline so the glyphs centre in the tag. For a tag from 0 to 20 with ascent -9
        // and descent 3: 20 - 10 + 6 - 3 = 13. The glyphs then span 4 to 16, centred on 10.
        float textY = tagRect.bottom - tagRect.height() / 2 + (textBounds.bottom - textBounds.top) / 2.0f - textBounds.bottom; //计算出可以使文字垂直居中的数值
        // textPaint uses Align.CENTER, so x is the tag's horizontal middle.
        canvas.drawText(value + "", tagRect.right - tagRect.width() / 2, textY, textPaint); //绘制值
    }

    /**
     * 初始化画笔以及其他需要预先计算的值
     */
    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);

        tagPaint = new Paint();
        tagPaint.setColor(tagColor);
        tagPaint.setStyle(Paint.Style.FILL);
        tagPaint.setAntiAlias(true);
        tagPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        // Computes textBounds before the first measure, because getSuggestedMinimumWidth and
        // getSuggestedMinimumHeight read it.
        updateTextBounds();
    }

    /**
     * 根据测量模式得到View的宽/高度
     *
     * @param measureSpec
     * @param isWidth
     * @return
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // The overridden minimums give the tag's size, and the padding is added on top.
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight(); // default
            result = result + padding;
            // In AT_MOST mode the width takes the larger of content and available size, so
            // wrap_content fills the offered width. The height takes the smaller, capped by the
            // offer.
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    /**
     * 重写该方法自定义绘制逻辑
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint); //绘制轨道

        // 进度
        progressRect.right = getPaddingStart() + (float) ((getWidth() - getPaddingStart() - getPaddingEnd()) * (value - minValue)) / (maxValue - minValue);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);//绘制进度


        // The tag is drawn last, so it sits on top of the track and the progress.
        drawValueTag(canvas);
    }

    /**
     * 测量View的宽高
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false));
    }

    /**
     * View宽高变化时会调用到这个方法
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the bar vertically within the view's height.
        float top = (h - barHeight) / 2.0f; //轨道及进度条的上坐标
        trackRect.set(getPaddingStart(), top, w - getPaddingEnd(), barHeight + top); //轨道的矩形
        // Only the progress's left, top and bottom matter here. onDraw sets its right on every
        // frame.
        progressRect.set(getPaddingStart(), top, 0, barHeight + top); //初始情况下进度画笔的矩形

        updateTextBounds(); //如果文字大小或者文字内容变化了,需要执行这个方法更新文字绘制的尺寸
        // Fixes the tag's top and bottom: its height is the text height plus the top and bottom
        // paddings. drawValueTag only moves its left and right.
        tagRect.set(0, getPaddingTop(), textBounds.width(), getPaddingTop() + textBounds.height() + tagPaddingTop + tagPaddingBottom); //初始情况下标签的矩形
        // Half the bar height gives fully rounded ends.
        cornerRadius = barHeight / 2.0f; //轨道的圆角为传入的进度条高度的一半时,可以得到正圆
        tagCornerRadius = tagRect.height() / 2.0f;//圆角为标签高度的一半时,可以得到正圆立标
    }

    /**
     * 获取View所期望的最小的高度
     *
     * @return
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        // Bar height is not part of this minimum. A wrap_content height fits the tag text, and the
        // bar is centred within it.
        return tagPaddingTop + tagPaddingBottom + textBounds.height();
    }

    /**
     * 获取View所期望的最小的宽度
     *
     * @return
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return tagPaddingStart + tagPaddingEnd + textBounds.width();
    }

    /**
     * 更新`值`绘制时占据的位置尺寸
     */
    private void updateTextBounds() {
        String text = String.valueOf(value);
        // Single-digit values are measured as two characters, so a value of 5 is measured as "05".
        // The tag keeps its two-digit width, although only "5" is drawn.
        if (text.length() < 2) {
            text = "0" + text; //添加一个占位符
        }
        float textWidth = textPaint.measureText(text); //文字能占的宽度
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt(); //{ascent , top,bottom,leading,descent}
        textBounds.left = 0; //左边的值是0
        textBounds.right = (int) textWidth;
        // Ascent is negative and descent positive, so textBounds.height() equals descent minus
        // ascent.
        textBounds.top = fontMetricsInt.ascent; //根据字体的规范,ascent为负值
        textBounds.bottom = fontMetricsInt.descent; //根据字体的规范, descent为正值
    }
    //</editor-fold>

    //<editor-fold des="get set">
    /**
     * 设置最大值
     *
     * @param maxValue
     */
    public void setMaxValue(int maxValue) {
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            // Keeps value within the new maximum. For example, a value of 80 with the maximum set
            // to 50 becomes 50.
            if (value > maxValue) {
                this.value = maxValue;
            }
            // Only redraws, without remeasuring. The tag width is updated from textBounds during
            // onDraw.
            invalidate();
        }
    }

    /**
     * 设置当前值
     *
     * @param minValue 最小进度
     * @param value    当前的值
     */
    public void setValue(int minValue, int value) {
        // Only the maximum clamps the value. minValue and a value below it are stored as given.
        if (this.value != value || this.minValue != minValue) {
            this.minValue = minValue;
            if (value > this.maxValue) {
                this.value = this.maxValue;
            } else {
                this.value = value;
            }
            invalidate();
        }
    }
    //</editor-fold>
}
