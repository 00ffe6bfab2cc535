/*
 * Draws a half-circle signal gauge with colored bands and a needle, and maps a signal value to a
 * label and needle angle. setIndicatorCorner writes the label into a given TextView and stores the
 * angle in mAngle. The next onDraw reads it. onDraw computes the shared geometry fields first,
 * then calls drawArc once per layer in a fixed order. drawArc and drawLineWithCorner read those
 * fields, so they are only valid inside onDraw after they are set.
 */
package eu.pelnenix.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class IndicatorView extends View {

    // pixel
    private static final int PIXEL = 48;
    /**
     * Recomputed on every onDraw and read by drawArc and drawLineWithCorner.
     */
    float width, height;
    float radius;
    float center_x, center_y;
    private static final int STEP = 4;
    private static final int DEFAULT_DEGREE = 360;
    private static final int ADDITIONAL = 60;

    private static final int MAIN_OVAL = 1;
    private static final int LEFT_RED_OVAL = 2;
    private static final int YELLOW_OVAL = 3;
    private static final int GREEN_OVAL = 4;
    private static final int RED_OVAL = 5;
    private static final int GRAY_OVAL = 6;
    private static final int GRAY_LINE = 7;


    // signal strength text
    private final static String NO_SIGNAL = "No signal";
    private final static String STRONG_SIGNAL = "Too strong signal";
    private static final String GOOD_SIGNAL = "Good signal";
    private static final String LOW_SIGNAL = "Low signal";
    private static final String FAIR_SIGNAL = "Fair signal";

    Paint paint = new Paint();
    Paint paint_red = new Paint();
    Paint paint_yellow = new Paint();
    Paint paint_green = new Paint();
    Paint paint_gray = new Paint();
    Paint paint_line_gray = new Paint();
    Paint paint_light_gray = new Paint();

    RectF oval = new RectF();

    int mAngle = 180;
    Context mContext;

    public IndicatorView(Context context) {
        super(context);
        mContext = context;
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setPaintsAttributes();

        width = getWidth();
        // Doubling the height puts the circle's center near the bottom edge, so only the upper
        // half shows. For example, a 600 by 330 view gives height 600, radius 200 and center (300,
        // 300), which is 30 px above the bottom.
        height = 2 * getHeight() - ADDITIONAL;

        // The radius is one third of the smaller of width and the doubled height.
        if (width > height) {
            radius = height / 3;
        } else {
            radius = width / 3;
        }

        center_x = width / 2;
        center_y = height / 2;

        // bounding box of the outer oval
        float x0 = center_x - radius; // left border
        float y0 = center_y - radius; // top border
        float x1 = center_x + radius; // right border
        float y1 = center_y + radius; // bottom border

        // The order sets the stacking: the thick base arc, then the inset colored bands, then the
        // hub, and the needle last, on top.
        drawArc(oval, canvas, y0, y1, x0, x1, paint, MAIN_OVAL);
        drawArc(oval, canvas, y0 + PIXEL, y1 - PIXEL, x0 + PIXEL, x1 - PIXEL, paint_red, LEFT_RED_OVAL);
        drawArc(oval, canvas, y0 + PIXEL, y1 - PIXEL, x0 + PIXEL, x1 - PIXEL, paint_yellow, YELLOW_OVAL);
        drawArc(oval, canvas, y0 + PIXEL, y1 - PIXEL, x0 + PIXEL, x1 - PIXEL, paint_green, GREEN_OVAL);
        drawArc(oval, canvas, y0 + PIXEL, y1 - PIXEL, x0 + PIXEL, x1 - PIXEL, paint_red, RED_OVAL);
        drawArc(oval, canvas, y0, y1, x0, x1, paint_gray, GRAY_OVAL);
        drawArc(oval, canvas, y0, y1, x0, x1, paint_line_gray, GRAY_LINE);

    }

    /**
     * Callers pass the oval field as rect, and the switch draws with oval, so setting rect places
     * each arc. Angles run clockwise from three o'clock, so 180 to 360 is the top half.
     */
    private void drawArc(RectF rect, Canvas canvas, float y0, float y1, float x0,
                         float x1, Paint paint, int arc) {

        rect.set(x0, y0, x1, y1);

        switch (arc) {
            case MAIN_OVAL:
                canvas.drawArc(oval, 180, 180, false, paint);
                break;
            case LEFT_RED_OVAL:
                canvas.drawArc(oval, 180, 40, false, paint);
                break;
            case YELLOW_OVAL:
                canvas.drawArc(oval, 220, 40, false, paint);
                break;
            case GREEN_OVAL:
                canvas.drawArc(oval, 260, 85, false, paint);
                break;
            case RED_OVAL:
                canvas.drawArc(oval, 345, 15, false, paint);
                break;
            case GRAY_OVAL:
                // The hub ignores the rect: a 30 px light ring, then a 25 px disc in the given
                // paint.
                canvas.drawCircle(width / 2, height / 2, 30, paint_light_gray);
                canvas.drawCircle(width / 2, height / 2, 25, paint);
                break;
            case GRAY_LINE:
                drawLineWithCorner(canvas, paint);
                break;
        }
    }


    private void drawLineWithCorner(Canvas canvas, Paint paint) {
        // The needle reaches 1.3 times the radius. For example, mAngle 180 points left and 270
        // points straight up.
        float to_x = (float) (radius * 1.3 * Math.cos((mAngle * Math.PI) / 180)) + center_x;
        float to_y = (float) (radius * 1.3 * Math.sin((mAngle * Math.PI) / 180)) + center_y;
        canvas.drawLine((width / 2), (height / 2), to_x, to_y, paint);
    }

    /**
     * This runs on every draw and sets the same values each time.
     */
    private void setPaintsAttributes() {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#a9c705"));
        paint.setStrokeWidth(80);
        paint.setStyle(Paint.Style.STROKE);

        paint_red.setAntiAlias(true);
        paint_red.setColor(Color.RED);
        paint_red.setStrokeWidth(10);
        paint_red.setStyle(Paint.Style.STROKE);

        paint_green.setAntiAlias(true);
        paint_green.setColor(Color.parseColor("#a9c705"));
        paint_green.setStrokeWidth(10);
        paint_green.setStyle(Paint.Style.STROKE);

        paint_yellow.setAntiAlias(true);
        paint_yellow.setColor(Color.YELLOW);
        paint_yellow.setStrokeWidth(10);
        paint_yellow.setStyle(Paint.Style.STROKE);

        paint_gray.setAntiAlias(true);
        paint_gray.setColor(Color.DKGRAY);

        paint_line_gray.setAntiAlias(true);
        paint_line_gray.setColor(Color.DKGRAY);
        paint_line_gray.setStrokeWidth(5);

        paint_light_gray.setAntiAlias(true);
        paint_light_gray.setColor(Color.parseColor("#dbdbdb"));
    }

    private void setCornerByValue(int value) {
        if (value == 0) {
            mAngle = DEFAULT_DEGREE / 2;
        } else {
            // Each unit beyond -35 turns the needle 4 degrees back from 360. For example, -35
            // gives 360 (right), -60 gives 260, -80 gives 180 (left), and -90 gives 140. A value
            // of -20 gives 420, which the trigonometry treats as 60.
            mAngle = DEFAULT_DEGREE - ((Math.abs(value) - 35) * STEP);
        }
    }

    /**
     * The branches are checked in order. Any value at or above -35, positive ones included, reads
     * as too strong. -80 matches the low branch before the fair one, so fair covers -79 to -65.
     */
    public void setIndicatorCorner(TextView result, int value) {
        if (0 == value) { // no signal
            result.setText(NO_SIGNAL);
            setCornerByValue(0);
        } else if (value >= -35) { // too strong signal
            result.setText(STRONG_SIGNAL);
            setCornerByValue(value);
        } else if (value >= -64 && value <= -35) { // good signal
            result.setText(GOOD_SIGNAL);
            setCornerByValue(value);
        } else if (value <= -80) { // low signal
            result.setText(LOW_SIGNAL);
            setCornerByValue(value);
        } else if (value >= -80 && value <= -65) { // fair signal
            result.setText(FAIR_SIGNAL);
            setCornerByValue(value);
        }
    }

}
