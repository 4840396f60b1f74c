/*
 * Draws a red marker over a chart: a vertical line at xPosition with a red box at the top holding
 * two centred white text lines. The sizes are static, so setSize changes them for every instance.
 * setValues moves the marker and triggers a redraw, and an xPosition of 0 leaves the view blank.
 */
package com.selmemex.max.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

import com.selmemex.max.camera2.ChartBuilder;

public class LineValue extends View {
    public static int textSize = 18;
    public static int boxPadding = 20;
    public static int boxHeight = 60;
    public static int topTextY = 25;
    public static int bottomTextY = 50;
    private float xPosition = 0;
    private String topText = "0";
    private String bottomText = "11:11";

    public LineValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setSize(int height) {
        // Scales everything from height in eightieths, using integer division; for a height of 160
        // this gives text 10, padding 10, box 30 and baselines at 12 and 24.
        textSize = 5 * height / 80;
        boxPadding = 5 * height / 80;
        boxHeight = 15 * height / 80;
        topTextY = 6 * height / 80;
        bottomTextY = 12 * height / 80;
    }

    public void setValues(float xPos, String top, String bottom) {
        xPosition = xPos;
        topText = top;
        bottomText = bottom;
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        int wBox;
        // One slot out of 24 across the width left after the two ChartBuilder margins; for width
        // 500 and margins of 10 each, wBox is 20.
        wBox = (w - ChartBuilder.marginRight - ChartBuilder.marginBottom) / 24;

        if (xPosition != 0) {
            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linePaint.setColor(Color.RED); //red line
            // Runs from four fifths of the height up to the top, e.g. from 160 to 0 when the
            // height is 200.
            canvas.drawLine(xPosition, h - h / 5, xPosition, 0, linePaint);

            Paint boxPaint = new Paint();
            boxPaint.setAntiAlias(true);
            boxPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            boxPaint.setColor(Color.RED);//box color
            // The box reaches wBox plus boxPadding on each side of the line, so with wBox 20 and
            // padding 10 it is 60 wide.
            canvas.drawRect(xPosition - wBox - boxPadding, 0, xPosition + wBox + boxPadding, boxHeight, boxPaint);

            Paint topTextPaint = new Paint();
            topTextPaint.setColor(Color.WHITE);//font color
            topTextPaint.setTextSize(textSize);//set font size
            topTextPaint.setTextAlign(Align.CENTER);
            canvas.drawText(topText, xPosition, topTextY, topTextPaint);

            Paint bottomTextPaint = new Paint();
            bottomTextPaint.setColor(Color.WHITE);//font color
            bottomTextPaint.setTextSize(textSize);//set font size
            bottomTextPaint.setTextAlign(Align.CENTER);
            canvas.drawText(bottomText, xPosition, bottomTextY, bottomTextPaint);

        }

    }
}
