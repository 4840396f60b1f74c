/*
 * Stand-in for the wheel widget library (not served by any registry): a view that shows its
 * adapter's current item; a touch on its upper half moves to the previous item, on its lower
 * half to the next one.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Takes only ArrayWheelAdapter and resets to item 0, unlike the library, which keeps the
	 * current item.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Steps one item per release and notifies no listeners, unlike the library's drag and
			// fling scrolling.
			setCurrentItem(event.getY() < getHeight() / 2f ? currentItem - 1 : currentItem + 1);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter != null && adapter.getItemText(currentItem) != null) {
			canvas.drawText(adapter.getItemText(currentItem).toString(), getWidth() / 2f,
					getHeight() / 2f + paint.getTextSize() / 3, paint);
		}
	}
}
