package com.lorvotix.billsfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * Draws a pie of the given slices, each sized by its count against the total.
 */
public class View_PieChart extends View {

	private List<PieDetailsItem> data;
	private int maxCount;
	private final RectF bounds = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public View_PieChart(Context context) {
		super(context);
	}

	/**
	 * The pie fills width by height less the gaps. The overlay id is not drawn.
	 */
	public void setGeometry(int width, int height, int gapLeft, int gapRight, int gapTop,
			int gapBottom, int overlayId) {
		bounds.set(gapLeft, gapTop, width - gapRight, height - gapBottom);
	}

	public void setData(List<PieDetailsItem> data, int maxCount) {
		this.data = data;
		this.maxCount = maxCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || maxCount <= 0) {
			return;
		}
		float start = -90;
		for (PieDetailsItem item : data) {
			float sweep = 360f * item.count / maxCount;
			paint.setColor(item.color);
			canvas.drawArc(bounds, start, sweep, true, paint);
			start += sweep;
		}
	}
}
