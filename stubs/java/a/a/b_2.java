/*
 * Stand-in for the chart library the app calls under its minified names: the chart view. It
 * draws each series of the dataset as a line in its renderer's colour, scaled to the renderer's
 * x and y ranges, with the x and y text labels the app set. A plain drawing, no more.
 */
package a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;

public class b_2 extends View {

	private final a.a.b.c dataset;
	private final a.a.c.d renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	b_2(Context context, a.a.b.c dataset, a.a.c.d renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public a.a.b.c getDataset() {
		return dataset;
	}

	public a.a.c.d getRenderer() {
		return renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.backgroundColor);
		int[] m = renderer.margins;
		float left = 40, top = m.length > 0 ? m[0] : 0;
		float right = getWidth() - (m.length > 1 ? m[1] : 0) / 4f;
		float bottom = getHeight() - renderer.labelsTextSize - 4;
		double xSpan = Math.max(renderer.xMax - renderer.xMin, 1e-9);
		double ySpan = Math.max(renderer.yMax - renderer.yMin, 1e-9);

		paint.setColor(renderer.axesColor);
		paint.setStrokeWidth(1);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		paint.setColor(renderer.labelsColor);
		paint.setTextSize(renderer.labelsTextSize);
		for (Map.Entry<Integer, String> label : renderer.xLabels.entrySet()) {
			float x = (float) (left + (label.getKey() - renderer.xMin) / xSpan * (right - left));
			canvas.drawText(label.getValue(), x, getHeight() - 2, paint);
		}
		for (Map.Entry<Double, String> label : renderer.yLabels.entrySet()) {
			float y = (float) (bottom - (label.getKey() - renderer.yMin) / ySpan * (bottom - top));
			canvas.drawText(label.getValue().trim(), 0, y, paint);
		}

		paint.setStrokeWidth(renderer.lineWidth);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			a.a.b.d series = dataset.getSeriesAt(s);
			paint.setColor(s < renderer.seriesRenderers.size() ? renderer.seriesRenderers.get(s).getColor() : renderer.axesColor);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - renderer.xMin) / xSpan * (right - left));
				float y = (float) (bottom - (series.getY(i) - renderer.yMin) / ySpan * (bottom - top));
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				canvas.drawCircle(x, y, renderer.lineWidth / 2, paint);
				lastX = x;
				lastY = y;
			}
		}
	}
}
