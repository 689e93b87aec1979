/*
 * Stand-in for the PieChart of MPAndroidChart 2.x, which no registry serves here. It is a
 * renderer, so this plain view only keeps the data it is given and draws each slice as a plain
 * arc in its colour; the look settings are accepted and ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /**
     * Nothing here draws this legend; in MPAndroidChart the chart's legend settings shape the
     * legend it draws.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setHoleColorTransparent(boolean enabled) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDescription(String description) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setCenterText(String text) {
    }

    public void setCenterTextColor(int color) {
    }

    public void setCenterTextTypeface(Typeface typeface) {
    }

    /**
     * Returns at once here, while MPAndroidChart animates the chart over the given milliseconds.
     */
    public void animateXY(int durationX, int durationY) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (Entry entry : set.getYVals()) {
            total += entry.getVal();
        }
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF(0, 0, size, size);
        float start = 0;
        for (int i = 0; i < set.getYVals().size() && total > 0; i++) {
            float sweep = set.getYVals().get(i).getVal() / total * 360f;
            paint.setColor(set.getColors().get(i % set.getColors().size()));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
