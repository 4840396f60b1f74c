/*
 * A TextView whose text is drawn tilted by rotating the canvas before the platform's own text
 * drawing. The int kept through setMrotate and getMrotate has no part in that drawing.
 */
package com.selmemex.max.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewShowClockwise extends TextView {
	
	private int rotation = 0;

	public TextViewShowClockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewShowClockwise(Context context) {
		super(context);
	}

	public TextViewShowClockwise(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The rotation field is only stored and returned. onDraw always uses the fixed angle, whatever
	 * setMrotate sets.
	 */
	public int getMrotate() {
		return this.rotation;
	}
	protected void onDraw(Canvas canvas) {
		// Translating by zero leaves the origin at the view's top-left, so the pivot given to
		// rotate below is in the view's own coordinates.
		canvas.translate(0, 0);
		// The canvas is rotated before super.onDraw so the text itself is drawn tilted.
		canvas.rotate(22, this.getWidth(), this.getHeight());// 绕右下角顺时针旋转22度
		super.onDraw(canvas);
	}
	public void setMrotate(int rotate) {
		rotation = rotate;
	}
}
