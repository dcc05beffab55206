package allavio.split.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children fade to transparent at the chosen edges. Edges and sizes are given
 * in the order top, left, bottom, right; sizes are in pixels.
 */
public class FadingEdgeLayout extends FrameLayout {

    boolean[] edges = new boolean[4];
    int[] sizes = new int[4];
    Paint paint = new Paint();

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setFadeEdges(boolean top, boolean left, boolean bottom, boolean right) {
        edges = new boolean[]{top, left, bottom, right};
        invalidate();
    }

    public void setFadeSizes(int top, int left, int bottom, int right) {
        sizes = new int[]{top, left, bottom, right};
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        // Each edge keeps its children's alpha from 0 at the edge to full at size pixels inside.
        fade(canvas, 0, 0, 0, 0, sizes[0], 0, 0, w, sizes[0]);
        fade(canvas, 1, 0, 0, sizes[1], 0, 0, 0, sizes[1], h);
        fade(canvas, 2, 0, h, 0, h - sizes[2], 0, h - sizes[2], w, h);
        fade(canvas, 3, w, 0, w - sizes[3], 0, w - sizes[3], 0, w, h);
        canvas.restoreToCount(layer);
    }

    private void fade(Canvas canvas, int edge, int x0, int y0, int x1, int y1,
                      int left, int top, int right, int bottom) {
        if (!edges[edge] || sizes[edge] <= 0) return;
        paint.setShader(new LinearGradient(x0, y0, x1, y1, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
