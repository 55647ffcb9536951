/*
 * Draws one line of intraday summary text: white labels, each followed by a value in its own
 * color, for time, price, average, change, change rate and volume. Values start as "--" in white.
 * setQuote replaces them all and clear restores the placeholders, and each of these calls
 * invalidate. onDraw builds the full line in a reused buffer to choose a font size that fits the
 * view width, then places the six label/value pairs on a grid of six cells.
 */
package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvoza.androidpad.data.SessionState;

/**
 * 分时价量信息区域，实现简单的摘要功能
 */
public class FSSimplePriceView extends View {

    private String price;//价位
    private int priceColor;//价格颜色

    private String change;//涨跌
    private int changeColor;

    private String changeRate;//涨幅
    private int changeRateColor;

    private String average;//均价
    private int averageColor;

    private String volume;//成交量
    private int volumeColor;

    private String time;//时间
    private int timeColor;

    private String high;
    private int highColor;

    private String low;
    private int lowColor;

    private String open;
    private int openColor;

    /**
     * Created on first draw and reused afterwards.
     */
    private Paint paint;
    /**
     * Holds the full line for measuring only. It is cleared at the start of each onDraw.
     */
    private StringBuilder textBuffer;

    public FSSimplePriceView(Context context) {
        super(context);
        resetFields();
    }

    public FSSimplePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetFields();
    }

    /**
     * 功能:初始化
     */
    private void resetFields() {
        // Every field starts as "--" in opaque white, so a draw before any quote arrives shows
        // placeholders.
        price = "--";
        priceColor = 0xFFFFFFFF;
        change = "--";
        changeColor = 0xFFFFFFFF;
        changeRate = "--";
        changeRateColor = 0xFFFFFFFF;
        average = "--";
        averageColor = 0xFFFFFFFF;
        volume = "--";
        volumeColor = 0xFFFFFFFF;
        time = "--";
        timeColor = 0xFFFFFFFF;
        high = "--";
        highColor = 0xFFFFFFFF;
        low = "--";
        lowColor = 0xFFFFFFFF;
        open = "--";
        openColor = 0xFFFFFFFF;

        // A fresh buffer is created on every reset, not only at construction.
        textBuffer = new StringBuilder();
    }

    /**
     * 功能:清除价格
     */
    public final void clear() {
        resetFields();
        invalidate();
    }

    /**
     * 功能:设置价格
     */
    public final void setQuote(String price, int priceColor, String change,
                               int changeColor, String changeRate, int changeRateColor, String average,
                               int averageColor, String totalVolume, int totalVolumeColor,
                               String updateTime, String arp, int arpColor, String low, int lowColor, String open, int openColor) {
        this.price = price;
        this.priceColor = priceColor;
        this.change = change;
        this.changeColor = changeColor;
        this.changeRate = changeRate;
        this.changeRateColor = changeRateColor;
        this.average = average;
        this.averageColor = averageColor;
        this.volume = totalVolume;
        this.volumeColor = totalVolumeColor;
        this.time = updateTime;
        // Time always draws in white, whatever colors were passed.
        this.timeColor = 0xFFFFFFFF;
        this.high = arp;
        this.highColor = arpColor;
        this.low = low;
        this.lowColor = lowColor;
        this.open = open;
        this.openColor = openColor;
        invalidate();
    }

    /**
     * 功能:绘制分时图上部简单面板中的时间、价位、均价、涨跌、涨幅和成交量
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Six equal cells with 10 px taken from each: a 600 px wide view gives 90 px cells.
        int cellWidth = getWidth() / 6 - 10;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        textBuffer.setLength(0);
        textBuffer.append(" 时间:").append(time);
        textBuffer.append(" 价位:").append(price);
        textBuffer.append(" 均价:").append(average);
        textBuffer.append(" 涨跌:").append(change);
        textBuffer.append(" 涨幅:").append(changeRate);
        textBuffer.append(" 成交量:").append(volume);
        int textSize = 16;//px
        // Starts at 16 px scaled by SessionState.fontScale and steps down 1 px at a time until the
        // whole concatenated line measures no wider than the view.
        paint.setTextSize(textSize * SessionState.fontScale);
        // 缩小字号直到整行文字放得下
        while (paint.measureText(textBuffer.toString()) > getWidth()) {
            textSize--;
            paint.setTextSize(textSize * SessionState.fontScale);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int h = (int) Math.ceil(fm.descent - fm.ascent);
        // The baseline sits 2 px above the full text height, so the line draws at the top of the
        // view.
        int y = (int) Math.ceil(fm.descent - fm.ascent) - 2;
        // Label width used to place the values. It is measured once from " 均价:" and reused for the
        // next four labels, which have the same character count.
        int mw = (int) paint.measureText(" 均价:");
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(" 时间:", 2, y, paint);
        paint.setColor(timeColor);
        canvas.drawText(time, 5 + mw, y, paint);
        paint.setColor(0xFFFFFFFF);
        // Label n starts at n * cellWidth + mw/2, and its value starts mw + 5 past that. With
        // cellWidth 90 and mw 40, this label sits at 110 and the price at 155. The first label is
        // drawn at x 2 instead.
        canvas.drawText(" 价位:", cellWidth + (mw >> 1), y, paint);
        paint.setColor(priceColor);
        canvas.drawText(price, 5 + mw + cellWidth + (mw >> 1), y, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(" 均价:", 2 * cellWidth + (mw >> 1), y, paint);
        paint.setColor(averageColor);
        canvas.drawText(average, 5 + mw + 2 * cellWidth + (mw >> 1), y, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(" 涨跌:", 3 * cellWidth + (mw >> 1), y, paint);
        paint.setColor(changeColor);
        canvas.drawText(change, 5 + mw + 3 * cellWidth + (mw >> 1), y, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(" 涨幅:", 4 * cellWidth + (mw >> 1), y, paint);
        paint.setColor(changeRateColor);
        canvas.drawText(changeRate, 5 + mw + 4 * cellWidth + (mw >> 1), y, paint);
        // Re-measured because the volume label has one more character, which pushes its value
        // further right.
        mw = (int) paint.measureText(" 成交量:");
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(" 成交量:", 5 * cellWidth + (mw >> 1), y, paint);
        paint.setColor(volumeColor);
        canvas.drawText(volume, 5 + mw + 5 * cellWidth + (mw >> 1), y, paint);
    }
}
