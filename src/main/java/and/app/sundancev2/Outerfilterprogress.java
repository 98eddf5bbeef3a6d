/*
 * Draws a ring-shaped arc that starts at 12 o'clock, taking its length in degrees from the hosting
 * Status_Screen's outerAngleInt, which onDraw reads on every draw, and sets that screen's
 * outerAlert flag. onMeasure fits a square ring into the view and places it by the gravity
 * attribute through updateOffsets. onDraw then translates the canvas to that centre so that
 * arcBounds can stay centred on the origin. Angles of 360 or more draw a closed ring in the
 * background color. Smaller positive angles draw a partial arc with shaded arcs at its tip and
 * request another frame. Stroke widths come from the wheel_size attribute or from
 * Status_Screen.deviceType, each color setter rebuilds its paints, and progress, markerProgress
 * and both colors pass through a Bundle when state is saved.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

/**
 * Must be hosted in a Status_Screen, because drawing reads and writes fields on it and initPaints
 * reads its static deviceType.
 */
public class Outerfilterprogress extends View {

    private static final String TAG = Outerfilterprogress.class.getSimpleName();

    /** Radius of the bigcircle. */
    private float radius;
    /**
     * Centre of the ring in view coordinates, set in onMeasure; onDraw translates the canvas here
     * so that every arc can use bounds centred on the origin.
     */
    private float centerX;
    private float centerY;
    private float maxAngle = 360;
    /**
     * Host screen cast from the constructor's Context; onDraw reads its outerAngleInt as the sweep
     * in degrees and sets its outerAlert.
     */
    private Status_Screen context;
    private float rotation,sweepAngle;

    private SweepGradient sweepGradient;
    private int[] colors;
    int counter = 0;
    /**
     * Stroke paint in backgroundColor, used for the full ring and for the base of a partial arc;
     * initPaints replaces it.
     */
    private Paint wheelPaint = new Paint();

    /** Width of the bigcircle. */
    private int wheelSize = 10;

    /**
     * Color for progressPaint and markerPaint, saved and restored with the instance state.
     */
    private int progressColor;

    /** Padding between control and bigcircle. */
    private int padding = 5;
    private boolean clockwise = true;
    /**
     * Square from -radius to radius on both axes, set in onMeasure and centred on the origin
     * because of the translate in onDraw.
     */
    private final RectF arcBounds = new RectF();

    /** Progress value between 0 and 1. */
    private float progress = 0.3f;
    private Paint markerPaint = new Paint();
    /**
     * Paints for the shaded tip of a partial arc; initPaints creates them, and onDraw sets their
     * shader, style and width on each partial draw.
     */
    private Paint segmentPaint1,segmentPaint2,segmentPaint3,segmentPaint4,segmentPaint5,segmentPaint6,segmentPaint7,segmentPaint8,segmentPaint9,segmentPaint10,segmentPaint11,segmentPaint12,segmentPaint13,segmentPaint14,segmentPaint15;
    private float markerProgress = 0f;

    /** Color of the background circle. */
    private int backgroundColor;
    /**
     * Stroke paint at half the wheel width in backgroundColor, built by initBackgroundPaint.
     */
    private Paint backgroundPaint;
    private Paint progressPaint;


    /**
     * Marker position relative to the ring centre, set in onMeasure.
     */
    private float markerX;
    private float markerY;
    /**
     * Stays true until the constructor finishes, so that setProgress skips invalidate during
     * construction.
     */
    private boolean initializing = true;


    /**
     * Read once from android:gravity, defaulting to CENTER; updateOffsets uses it to place the
     * ring's square within any slack space.
     */
    private final int gravity;
    /**
     * Pixel offset of the ring's square within the view, chosen from gravity; centred gravity
     * gives half the slack.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean markerEnabled = false;
    private boolean overflow = false;

    /**
     * Degrees added to the full-ring sweep: 10 when the first branch finds 360 or more, which
     * makes 370, and 0 after the else branch.
     */
    private float overflowSweep;
    private final RectF tempBounds = new RectF();
    /**
     * Set when the last draw took the full-ring path; while it is true, the next onDraw always
     * takes its first branch.
     */
    private boolean fullCircle;


    /** Whether the thumb should be visible. */
    private boolean thumbEnabled = true;
    /**
     * Set through setIncrement; onDraw sets it back to 0 in both of its branches.
     */
    private float increment = 3;

    
    public Outerfilterprogress(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also ends here, so both store the host screen and colors only
     * after the three-argument constructor has read the attributes and built the paints. The cast
     * throws ClassCastException unless the Context is a Status_Screen.
     */
    public Outerfilterprogress(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circularProgressBarStyle);
        this.context = (Status_Screen) context;
        colors = new int[]{ 0xFF449444, 0xFF449444, 0xFF409B40, 0xFF409B40 };
    }

    /**
     * Reads colors, wheel size, thumb and marker flags and gravity from the
     * HoloCircularProgressBar styleable, falling back to #636363 for the progress color and
     * #3cd52d for the background.
     */
    public Outerfilterprogress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.HoloCircularProgressBar, defStyle, 0);


        // This runs initProgressPaints now at the default width of 10; the calls at the end of the
        // constructor rebuild these paints.
        setProgressColor(attributes.getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.parseColor("#636363")));
        // This already runs initPaints, with the default wheelSize of 10 unless Status_Screen.deviceType
        // matches. The attribute width is read only on the next line, and initPaints runs again at
        // the end of the constructor.
        setProgressBackgroundColor(attributes.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, Color.parseColor("#3cd52d")));

        // getDimension returns pixels, which the cast truncates; a missing attribute falls back to
        // 10 px.
        setWheelSize((int) attributes.getDimension(R.styleable.HoloCircularProgressBar_wheel_size, 10.0f));



        // These defaults differ from the field initialisers: a missing thumb_visible gives false
        // and a missing marker_visible gives true.
        thumbEnabled = attributes.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible,
                false);

        markerEnabled = attributes.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible,
                true);
        gravity = attributes.getInt(R.styleable.HoloCircularProgressBar_android_gravity,
                Gravity.CENTER);

        // Recycled only after the last attribute read, since the TypedArray must not be used
        // afterwards.
        attributes.recycle();

        // 4dp in pixels, truncated: density 3.0 gives 12 px and density 2.625 gives 10 px.
        padding = (int) (4 * getContext().getResources().getDisplayMetrics().density); // padding 4dp

        // initPaints runs first because it may overwrite wheelSize for the device type, and the
        // next two calls read wheelSize for their stroke widths.
        initPaints();
        initBackgroundPaint();
        initProgressPaints();
        initializing = false;
    }


    /**
     * Rebuilds wheelPaint in backgroundColor and replaces every segment paint with a new
     * anti-aliased one, dropping shaders set by an earlier draw; onDraw sets them up again before
     * it uses them.
     */
    private void initPaints() {

        // Status_Screen.deviceType must be non-null here, or equals throws. A matching value replaces the
        // wheel size read from attributes, and any other value keeps it. For "phone" at density
        // 3.0 the stroke is 4 + 3 = 7 px, while density 2.625 truncates to 6.
        if (Status_Screen.deviceType.equals("phone")) {
            wheelSize = (int) (4 + getContext().getResources().getDisplayMetrics().density);
        }
        if (Status_Screen.deviceType.equals("midTablet")) {
            wheelSize = 5;
        }

        if (Status_Screen.deviceType.equals("tablet")) {
            wheelSize = 7;
        }

        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setColor(backgroundColor);
        wheelPaint.setStyle(Style.STROKE);
        wheelPaint.setStrokeWidth(wheelSize);

        segmentPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint6 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint7 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint8 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint9 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint10 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint12 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint13 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint14 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint15 = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint11 = new Paint(Paint.ANTI_ALIAS_FLAG);


        invalidate();
    }

    /**
     * Receives the slack space, the view size minus the ring's square, and turns gravity into
     * where the square sits within it. Example: width 1080 and height 1500 give a slack of 0 by
     * 420, and CENTER then yields offsetX 0 and offsetY 210.
     */
    @SuppressLint("NewApi")
    private void updateOffsets(int width, int height) {
        /*
         * If gravity is used, we need to offset x and y to have the circular progress bar displayed
         * at its gravity.
         */

        // Translate to absolute gravity so we can handle LayoutDirection below.
        int absoluteGravity = gravity;
        // From this API level on, START and END gravity are resolved against the layout direction,
        // so START becomes RIGHT in a right-to-left layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final int layoutDirection = getLayoutDirection();
            absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);

        }

        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                offsetX = 0;
                break;
            case Gravity.RIGHT:
                // RIGHT and BOTTOM shift the square by the whole slack, placing it against that
                // edge.
                offsetX = width;
                break;
            case Gravity.CENTER_HORIZONTAL:
            // Any other horizontal value, including none, centres the square.
            default:
                offsetX = width / 2;
                break;
        }
        switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                offsetY = 0;
                break;
            case Gravity.BOTTOM:
                offsetY = height;
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                offsetY = height / 2;
                break;
        }
    }

    /**
     * The stroke is half the wheel width by integer division, so a wheelSize of 7 gives 3 px.
     */
    private void initBackgroundPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Style.STROKE);
        backgroundPaint.setStrokeWidth(wheelSize/2);

        invalidate();
    }

    /**
     * Builds the progress and marker paints in progressColor at the full wheel width; the marker
     * paint fills as well as strokes.
     */
    private void initProgressPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeWidth(wheelSize);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(progressColor);
        markerPaint.setStyle(Style.FILL_AND_STROKE);
        markerPaint.setStrokeWidth(wheelSize);

        invalidate();
    }


    /**
     * Maps progress to degrees, so 0.3 gives 108.
     */
    private float getCurrentRotation() {

        return 360 * progress;

    }

    /**
     * Maps markerProgress to degrees the same way, so 0.5 gives 180.
     */
    private float getMarkerRotation() {

        return 360 * markerProgress;

    }

    /**
     * Only stores the width; the paints pick it up when an init method next runs, as the
     * constructor's closing calls do.
     */
    private void setWheelSize(int width) {
        this.wheelSize = width;
    }

    public float getMarkerProgress() {
        return markerProgress;
    }

    public float getProgress() {

        return progress;

    }

    public int getProgressColor() {

        return progressColor;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin to the ring centre so that arcBounds, centred on 0,0, lands in place.
        canvas.translate(centerX, centerY);


        Log.e("   context.secondSweepangle...", "" + context.outerAngleInt);

        // A zero angle skips all drawing; any other value, negatives included, reaches the branch
        // logic below.
        if(context.outerAngleInt != 0) {
            // Draw progress
            {
                getCurrentRotation();
                // The arcs below start at 270 degrees, which is the same 12 o'clock position as
                // this -90.
                rotation = -90;// start at 12 o'clock instead of 3 o'clock

                // sweepAngle is a field and keeps its value between draws. After a partial arc it
                // holds the negated sweep, for example -90, and that is the value this comparison
                // sees on the next frame. After a full circle any new value snaps here too, so a
                // lower one is drawn counter-clockwise like every partial arc.
                if ((sweepAngle - 10) <= context.outerAngleInt || fullCircle){

                    sweepAngle = context.outerAngleInt;

                    context.outerAlert = true;

                    // With context.outerAngleInt = 100, sweepAngle falls to 90 in the else branch and the arc
                    // is partial.
                    if (sweepAngle >= 360) {
                        // With outerAngleInt = 360 the ring closes, and overflowSweep makes the
                        // drawn sweep 370, which Canvas draws as the whole oval.
                        fullCircle = true;
                        overflowSweep = 10;
                    }
                    else{ sweepAngle = sweepAngle - 10;
                        // For values below 10 the stored sweep goes negative, so 5 gives -5, and
                        // the negation before drawing turns it into a clockwise sweep of 5.
                        fullCircle = false;
                    }
                    setIncrement(0);
                }
                else{

                    // Reached only when fullCircle is false and the stored sweep exceeds the new
                    // value by more than 10. Example: a first draw with outerAngleInt = -20 gets
                    // here because -10 > -20, and it then draws a 20-degree counter-clockwise arc
                    // in wheelPaint through the full-ring path, with no tip shading.
                    Log.e("   mySweep...", "" + sweepAngle);
                    sweepAngle = context.outerAngleInt;
                    // After the assignment on the line before, this comparison holds, so the block
                    // runs every time the else branch does.
                    if(sweepAngle <= context.outerAngleInt){
                        setIncrement(0);
                        fullCircle = true;
                        overflowSweep = 0;
                    }
                }

                // Reached only for a stored sweep of -360 or lower, which only angles of -350 or
                // lower produce; -400, for example, becomes 400.
                if (-sweepAngle >= 360.f) {
                    clockwise = !clockwise;
                    sweepAngle = -sweepAngle;
                }
                // This path draws once in the background color, with no tip shading and no further
                // invalidate.
                if (fullCircle) {
                    canvas.drawArc(arcBounds, 270, sweepAngle+overflowSweep, false, wheelPaint);
                } else {
                    // Negating turns the stored value minus 10 into a counter-clockwise sweep from
                    // 12 o'clock, so outerAngleInt = 100 draws from 270 back to 180.
                    sweepAngle = -sweepAngle;
                    canvas.drawArc(arcBounds, 270, sweepAngle, false, wheelPaint);

                    // Stacked arcs, each one degree shorter, shading the tip of the progress
                    int[] colors = new int[] { Color.rgb(16,110,98), Color.rgb(16,110,98) };
                    // Both gradient stops are equal, so each paint is a solid color; the gradient
                    // centre 0,0 is the ring centre after the translate.
                    sweepGradient = new SweepGradient(0, 0, colors, null);
                    segmentPaint1.setShader(sweepGradient);
                    segmentPaint1.setStyle(Style.STROKE);
                    segmentPaint1.setStrokeWidth(wheelSize);

                    int[] colorsOne = new int[] { Color.rgb(18,120,97), Color.rgb(18,120,97) };
                    sweepGradient = new SweepGradient(0, 0, colorsOne, null);
                    segmentPaint2.setShader(sweepGradient);
                    segmentPaint2.setStyle(Style.STROKE);
                    segmentPaint2.setStrokeWidth(wheelSize);

                    int[] colorsTwo = new int[] { Color.rgb(20,130,96), Color.rgb(20,130,96) };
                    sweepGradient = new SweepGradient(0, 0, colorsTwo, null);
                    segmentPaint3.setShader(sweepGradient);
                    segmentPaint3.setStyle(Style.STROKE);
                    segmentPaint3.setStrokeWidth(wheelSize);


                    int[] colorsThree = new int[] { Color.rgb(22,140,94), Color.rgb(22,140,94) };
                    sweepGradient = new SweepGradient(0, 0, colorsThree, null);
                    segmentPaint4.setShader(sweepGradient);
                    segmentPaint4.setStyle(Style.STROKE);
                    segmentPaint4.setStrokeWidth(wheelSize);

                    int[] colorsFour = new int[] { Color.rgb(24,155,88), Color.rgb(24,155,88) };
                    sweepGradient = new SweepGradient(0, 0, colorsFour, null);
                    segmentPaint5.setShader(sweepGradient);
                    segmentPaint5.setStyle(Style.STROKE);
                    segmentPaint5.setStrokeWidth(wheelSize);

                    int[] colorsFrive = new int[] { Color.rgb(26,160,80), Color.rgb(26,160,80) };
                    sweepGradient = new SweepGradient(0, 0, colorsFrive, null);
                    segmentPaint11.setShader(sweepGradient);
                    segmentPaint11.setStyle(Style.STROKE);
                    segmentPaint11.setStrokeWidth(wheelSize);

                    int[] colorsSix = new int[] { Color.rgb(28,170,81), Color.rgb(28,170,81) };
                    sweepGradient = new SweepGradient(0, 0, colorsSix, null);
                    segmentPaint6.setShader(sweepGradient);
                    segmentPaint6.setStyle(Style.STROKE);
                    segmentPaint6.setStrokeWidth(wheelSize);

                    int[] colorsSeven = new int[] { Color.rgb(30,170,77), Color.rgb(30,170,77) };
                    sweepGradient = new SweepGradient(0, 0, colorsSeven, null);
                    segmentPaint12.setShader(sweepGradient);
                    segmentPaint12.setStyle(Style.STROKE);
                    segmentPaint12.setStrokeWidth(wheelSize);


                    int[] colorsSeventeen = new int[] { Color.rgb(35,180,72), Color.rgb(35,180,72) };
                    sweepGradient = new SweepGradient(0, 0, colorsSeventeen, null);
                    segmentPaint13.setShader(sweepGradient);
                    segmentPaint13.setStyle(Style.STROKE);
                    segmentPaint13.setStrokeWidth(wheelSize);


                    int[] colorsEight = new int[] { Color.rgb(40,194,67), Color.rgb(40,194,67) };
                    sweepGradient = new SweepGradient(0, 0, colorsEight, null);
                    segmentPaint14.setShader(sweepGradient);
                    segmentPaint14.setStyle(Style.STROKE);
                    segmentPaint14.setStrokeWidth(wheelSize);

                    int[] colorsNine = new int[] { Color.rgb(45,195,66), Color.rgb(45,195,66) };
                    sweepGradient = new SweepGradient(0, 0, colorsNine, null);
                    segmentPaint7.setShader(sweepGradient);
                    segmentPaint7.setStyle(Style.STROKE);
                    segmentPaint7.setStrokeWidth(wheelSize);

                    int[] colorsTen = new int[] { Color.rgb(55,205,60), Color.rgb(55,205,60) };
                    sweepGradient = new SweepGradient(0, 0, colorsTen, null);
                    segmentPaint8.setShader(sweepGradient);
                    segmentPaint8.setStyle(Style.STROKE);
                    segmentPaint8.setStrokeWidth(wheelSize);

                    int[] colorsEleven = new int[] { Color.rgb(60,213,45), Color.rgb(60,213,45) };
                    sweepGradient = new SweepGradient(0, 0, colorsEleven, null);
                    segmentPaint9.setShader(sweepGradient);
                    segmentPaint9.setStyle(Style.STROKE);
                    segmentPaint9.setStrokeWidth(wheelSize);

                    int[] colorsFifteen = new int[] { Color.rgb(60,213,45), Color.rgb(60,213,45) };
                    sweepGradient = new SweepGradient(0, 0, colorsFifteen, null);
                    segmentPaint10.setShader(sweepGradient);
                    segmentPaint10.setStyle(Style.STROKE);
                    segmentPaint10.setStrokeWidth(wheelSize);

                    // Worked example: context.outerAngleInt = 100 leaves sweepAngle at -90 here, so these arcs
                    // sweep from -100 down to -91. Each later arc is one degree shorter and
                    // painted over the earlier ones. The body takes segmentPaint10's color and
                    // each degree from -91 to -100 shows one earlier paint. Together they cover
                    // the wheelPaint arc entirely.
                    canvas.drawArc(arcBounds, 270, sweepAngle-10, false, segmentPaint1);
                    canvas.drawArc(arcBounds, 270, sweepAngle-9, false, segmentPaint2);
                    canvas.drawArc(arcBounds, 270, sweepAngle-8, false, segmentPaint3);

                    canvas.drawArc(arcBounds, 270, sweepAngle-7, false, segmentPaint4);

                    canvas.drawArc(arcBounds, 270, sweepAngle-6, false, segmentPaint5);
                    canvas.drawArc(arcBounds, 270, sweepAngle-5, false, segmentPaint6);

                    canvas.drawArc(arcBounds, 270, sweepAngle-4, false, segmentPaint7);

                    canvas.drawArc(arcBounds, 270, sweepAngle-3, false, segmentPaint8);

                    canvas.drawArc(arcBounds, 270, sweepAngle-2, false, segmentPaint9);


                    canvas.drawArc(arcBounds, 270, sweepAngle-1, false, segmentPaint10);

                    // Requests another frame after every partial draw, so onDraw keeps re-reading
                    // outerAngleInt while the arc is partial; the full-ring path does not do this.
                    invalidate();
                }
            }

        }
        else{
            // With context.outerAngleInt at 0, nothing is drawn and only context.outerAlert is set.
            context.outerAlert = true;
        }
    }

    /**
     * Fits the largest square inside the measured size and derives the ring from it. Example at
     * density 3 with 1080 by 1500: min is 1080, radius is 540 - 12 = 528, the slack is 0 by 420,
     * and CENTER gravity puts the centre at 540, 750.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int min = Math.min(width, height);
        // The view keeps its full measured size; only the ring is square.
        setMeasuredDimension(width, height);
        radius = (min * 0.5f) - padding;
        arcBounds.set(-radius, -radius, radius, radius);
        // The marker sits at angle 0, the 3 o'clock point of the ring, which gives markerX =
        // radius and markerY = 0.
        markerX = (float) (radius * Math.cos(0.0));
        markerY = (float) (radius * Math.sin(0.0));
        updateOffsets(width - min, height - min);
        centerX = offsetX + min * 0.5f;
        centerY = offsetY + min * 0.5f;
    }

    /**
     * Unpacks the Bundle written by onSaveInstanceState using the same keys; any other Parcelable
     * goes straight to View. Each color rebuilds its paints only when it differs from the current
     * one.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // setProgress applies its wrapping rules again, and setMarkerProgress also turns the
            // marker on.
            setProgress(bundle.getFloat("progress"));
            setMarkerProgress(bundle.getFloat("marker_progress"));
            final int color = bundle.getInt("progress_color");
            if (color != progressColor) {
                progressColor = color;
                initProgressPaints();
            }
            final int backgroundColor = bundle.getInt("progress_background_color");
            if (backgroundColor != this.backgroundColor) {
                this.backgroundColor = backgroundColor;
                initPaints();
            }
            // View's own state was nested under saved_state, so it has to be unwrapped before it
            // is handed to super.
            super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Wraps View's own state and four fields in a Bundle; onRestoreInstanceState must read the
     * same keys.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("saved_state", super.onSaveInstanceState());
        bundle.putFloat("progress", progress);
        bundle.putFloat("marker_progress", markerProgress);
        bundle.putInt("progress_color", progressColor);
        bundle.putInt("progress_background_color", backgroundColor);
        return bundle;
    }

    public void setIncrement(float val) {
        // This sets context.outerAlert on every call, including the calls with 0 from onDraw.
        context.outerAlert = true;
        increment = val;
    }




    /**
     * Any later setMarkerProgress call sets this back to true.
     */
    public void setMarkerEnabled(final boolean enabled) {
        markerEnabled = enabled;
    }

    /**
     * Every call turns the marker on, including the one made while state is restored.
     */
    public void setMarkerProgress(final float progress) {
        markerEnabled = true;
        markerProgress = progress;
    }

    /**
     * Stores the fractional part of the value, except that exactly 1 is kept as 1 instead of
     * wrapping to 0. Values of 1 or more also set overflow: 1.25 stores 0.25 and 2.0 stores 0,
     * both with overflow true. Java's % keeps the sign, so -0.25 stays -0.25. A value equal to the
     * current one changes nothing.
     */
    public void setProgress(final float progress) {
        if (progress != this.progress) {
            if (progress == 1) {
                overflow = false;
                this.progress = 1f;

            } else {
                if (progress >= 1) {
                    overflow = true;
                } else {
                    overflow = false;
                }
                this.progress = progress % 1.0f;
            }

            if (!initializing) {
                invalidate();
            }
        }
    }

    /**
     * initBackgroundPaint reads wheelSize before initPaints applies any device-type width; the
     * constructor's closing calls rebuild both in the opposite order.
     */
    public void setProgressBackgroundColor(final int color) {
        backgroundColor = color;
        initBackgroundPaint();
        initPaints();
    }

    /**
     * Rebuilds only the progress and marker paints; the arcs drawn in onDraw use wheelPaint and
     * the segment paints, which this leaves alone.
     */
    public void setProgressColor(final int color) {
        progressColor = color;
        initProgressPaints();
    }

    /**
     * Only stores the flag; the thumb_visible attribute also sets it, defaulting to false.
     */
    public void setThumbEnabled(final boolean enabled) {
        thumbEnabled = enabled;
    }
}
