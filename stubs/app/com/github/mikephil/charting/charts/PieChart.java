/*
 * Stand-in for the chart library, which no package registry serves: a plain pie chart view.
 * It keeps what the app sets and draws the slices as arcs in the data set's colours, each
 * proportional to its Entry value, with an optional hole and the centre text on top. There are
 * no value labels, legend, touch rotation or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {

	private final Legend legend = new Legend();
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private PieData data = null;
	private String centerText = null;
	private String description = null;
	private boolean drawCenterText = true;
	private boolean drawHole = true;
	private boolean holeTransparent = false;
	/** Hole radius in percent of the pie's radius. */
	private float holeRadius = 50f;
	/** Kept only: no translucent ring is drawn. */
	private float transparentCircleRadius = 55f;
	/** Where the first slice starts, in degrees clockwise from three o'clock. */
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean usePercentValues = false;

	public PieChart(Context context) {
		super(context);
		init();
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		holePaint.setColor(Color.WHITE);
		holePaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f,
				getResources().getDisplayMetrics()));
	}

	public void setHoleColorTransparent(boolean transparent) {
		holeTransparent = transparent;
		invalidate();
	}

	public void setHoleRadius(float percent) {
		holeRadius = Math.max(0f, Math.min(100f, percent));
		invalidate();
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
		invalidate();
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
		invalidate();
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** No animation: the chart is just redrawn. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - left - getPaddingRight();
		float height = getHeight() - top - getPaddingBottom();
		float radius = Math.min(width, height) / 2f;
		if (radius <= 0f) {
			return;
		}
		float cx = left + width / 2f;
		float cy = top + height / 2f;

		drawSlices(canvas, cx, cy, radius);

		// A transparent hole is simply left undrawn (the slices are a ring then); otherwise it is
		// filled white.
		if (drawHole && !holeTransparent && holeRadius > 0f) {
			canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);
		}

		if (drawCenterText && centerText != null && centerText.length() > 0) {
			String[] lines = centerText.split("\n");
			float lineHeight = textPaint.getFontSpacing();
			// Baseline of the first line, so the block of lines is centred vertically.
			float y = cy - lineHeight * (lines.length - 1) / 2f
					- (textPaint.ascent() + textPaint.descent()) / 2f;
			for (String line : lines) {
				canvas.drawText(line, cx, y, textPaint);
				y += lineHeight;
			}
		}

		if (description != null && description.length() > 0) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, left + width, top + height - textPaint.descent(),
					textPaint);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	private void drawSlices(Canvas canvas, float cx, float cy, float radius) {
		PieDataSet set = data == null ? null : data.getDataSet();
		if (set == null) {
			return;
		}
		List<Entry> entries = set.getYVals();
		List<Integer> colors = set.getColors();
		// Negative values (and NaN) get no slice.
		float total = 0f;
		for (Entry e : entries) {
			if (e.getVal() > 0f) {
				total += e.getVal();
			}
		}
		if (!(total > 0f)) {
			return;
		}

		boolean ring = drawHole && holeTransparent && holeRadius > 0f;
		float drawRadius = radius;
		if (ring) {
			// Stroke the arcs along the middle of the ring so the hole stays see-through.
			float inner = radius * holeRadius / 100f;
			float strokeWidth = radius - inner;
			drawRadius = inner + strokeWidth / 2f;
			slicePaint.setStyle(Paint.Style.STROKE);
			slicePaint.setStrokeWidth(strokeWidth);
			slicePaint.setStrokeCap(Paint.Cap.BUTT);
		} else {
			slicePaint.setStyle(Paint.Style.FILL);
		}
		oval.set(cx - drawRadius, cy - drawRadius, cx + drawRadius, cy + drawRadius);

		float angle = rotationAngle;
		float space = set.getSliceSpace();
		for (int i = 0; i < entries.size(); i++) {
			float val = entries.get(i).getVal();
			if (!(val > 0f)) {
				continue;
			}
			float sweep = 360f * val / total;
			float drawn = sweep - space;
			if (drawn > 0f) {
				slicePaint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
				canvas.drawArc(oval, angle + space / 2f, drawn, !ring, slicePaint);
			}
			angle += sweep;
		}
	}
}
