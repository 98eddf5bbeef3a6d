/*
 * Draws a ring whose sweep follows the innerAngleInt value of the Status_Screen that creates the
 * view. The constructors read style attributes and build the paints. onMeasure fits the ring into
 * the smaller side and places its center by gravity. onDraw translates to that center and turns
 * the angle into arcs, setting innerAlert on the status screen along the way. A positive angle
 * below 360 is drawn counterclockwise from the top with a ten-shade tip, and 360 or more is drawn
 * clockwise as a full ring. onDraw calls invalidate after any nonzero angle, so the view keeps
 * redrawing and picks up new angles itself. Progress, marker progress and both colors pass through
 * a Bundle on state save and restore.
 */
package and.app.sundancev2;

import and.app.sundanceV2.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;


/**
 * Circular progress view that draws a segmented green arc whose sweep follows the angle held by the status screen.
 */
public class InnerFilterProgress extends View {

	private static final String LOG_TAG = InnerFilterProgress.class.getSimpleName();

	private Paint backgroundPaint;
	/**
	 * Paints for the shaded tip of an unfinished arc. initPaints only creates them; onDraw gives
	 * each one a single-color shader and the current stroke width on every frame before drawing
	 * with it.
	 */
	private Paint segmentPaint1;
	private Paint segmentPaint2;
	private Paint segmentPaint3;
	private Paint segmentPaint4;
	private Paint segmentPaint5;
	private Paint segmentPaint7;

	private Paint segmentPaint11;
	private Paint segmentPaint12;
	private Paint segmentPaint13;
	private Paint segmentPaint14;
	private Paint segmentPaint8;
	private Paint segmentPaint9;
	private Paint segmentPaint10;
	private Paint segmentPaint6;

	//Start Angle and Sweep Angle
	private float startAngle;
	/**
	 * Working sweep in degrees, recomputed from zero on each frame. Positive values draw clockwise
	 * from the top and negative values draw counterclockwise.
	 */
	private float sweepAngle;
	private float fullCircleDegrees = 360;
	/**
	 * Pixels. The wheel_size attribute sets this, then initPaints replaces it when
	 * Status_Screen.deviceType is phone, midTablet or tablet, so the attribute value only lasts
	 * for other device types.
	 */
	private int strokeWidth = 10;
	private boolean thumbEnabled = true;
	/**
	 * Kept below 1 by setProgress, except that exactly 1 is stored as is; negative inputs stay
	 * negative.
	 */
	private float progressValue = 0.3f;

	//The progress color and progress background color
	private int progressColor;
	private int progressBackgroundColor;

	//The width of the border around the progress indicators
	private int borderGap = 5;

	//Set when the arc has reached its target sweep
	private boolean finished;

	//Extra sweep added to the arc when it is drawn as finished
	private int finishOffset;
	private boolean initializing = true;

	private Paint fillPaint = new Paint();

	private Paint progressPaint;

	private float markerProgress;
	private boolean markerEnabled;
	/**
	 * Where the circle sits inside a non-square view, taken from android:gravity with
	 * Gravity.CENTER as the default; updateOffsets turns it into pixel offsets.
	 */
	private final int gravity;
	/**
	 * Pixels from the view's left or top edge to the circle's bounding square, written by
	 * updateOffsets during onMeasure.
	 */
	private int offsetX;
	private int offsetY;
	private float thumbX;
	private float thumbY;

	//Toggled whenever the negative sweep reaches a full circle
	private boolean reverseDirection = true;

	//Set when the progress passed to setProgress is 1 or more (but not exactly 1)
	private boolean overflowed;

	/**
	 * Assigned only in the two-argument constructor, which the one-argument constructor also
	 * reaches; onDraw and setIncrement dereference it.
	 */
	private Status_Screen statusScreen;

	//Gradient
	private SweepGradient segmentGradient;

	//Colors to be used for the arcs
	private int[] gradientColors;

	private final RectF spareBounds = new RectF();

	/**
	 * Center of the circle in view coordinates. onDraw moves the canvas origin here, which lets
	 * arcBounds be centered on zero.
	 */
	private float centerX;
	private float centerY;

	public InnerFilterProgress(Context context) {
		this(context, null);
	}

	/**
	 * This constructor casts the context to Status_Screen, because onDraw reads innerAngleInt and
	 * writes innerAlert on it. The view must be created from a Status_Screen, or the cast
	 * throws ClassCastException.
	 */
	public InnerFilterProgress(Context context, AttributeSet attrs) {
		// statusScreen is set only after the three-argument constructor returns. This works
		// because nothing there reads the instance field; initPaints reads the static
		// Status_Screen.deviceType instead.
		this(context, attrs, R.attr.circularProgressBarStyle);

		statusScreen = (Status_Screen)context;

	}

	public InnerFilterProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Each value comes from the XML attributes first, then from the style named by defStyle,
		// then from the fallback passed to its getter.
		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar, defStyle, 0);

		//Sets the colors and the stroke width of the progress wheel
		setProgressColor(attributes.getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.parseColor("#636363")));
		// This call also runs initPaints, so strokeWidth is first set from deviceType here, then
		// overwritten by setWheelSize on the next step.
		setProgressBackgroundColor(attributes.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, Color.parseColor("#3cd52d")));

		// getDimension returns pixels and the cast truncates them; the fallback 10 is used as
		// pixels too.
		setWheelSize((int) attributes.getDimension(R.styleable.HoloCircularProgressBar_wheel_size, 10));

		setThumbEnabled(attributes.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, false));

		setMarkerEnabled(attributes.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, true));

		gravity = attributes.getInt(R.styleable.HoloCircularProgressBar_android_gravity, Gravity.CENTER);

		// recycle hands the TypedArray back to the framework, so every attribute has to be read
		// before this line.
		attributes.recycle();

		//Sets the border gap
		final float density = getContext().getResources().getDisplayMetrics().density;
	 	// 4 dp in pixels, truncated: a density of 2.625 gives 10.5, stored as 10.
	 	this.borderGap = (int) (4.0f * density);

		//Initializes the paint objects
		initPaints();

		//Initializted the background paint
		initBackgroundPaint();

		//Initializes the progress paint
		initProgressPaints();

		// Until this point setProgress skips invalidate; the paint builders above still call
		// invalidate themselves.
		initializing = false;

	}

	/**
	 * Sets strokeWidth from the device type, then recreates arcPaint and all fourteen segment
	 * paints, which drops any shader onDraw had set on the old ones. The three checks are
	 * independent, so any other deviceType leaves strokeWidth as it was. Status_Screen.deviceType
	 * must be non-null, since equals is called on it.
	 */
	private void initPaints() {

		if (Status_Screen.deviceType.equals("phone")) {
			// Density plus 4, truncated: 3.0 gives 7 and 2.625 gives 6.
			strokeWidth = (int) (getContext().getResources().getDisplayMetrics().density + 4.0);
		}

		if (Status_Screen.deviceType.equals("midTablet")) {
			strokeWidth = 7;
		}

		if (Status_Screen.deviceType.equals("tablet")) {
			strokeWidth = 10;
		}


		// onDraw draws the main arc with this paint, so that arc takes the progress background
		// color, not the progress color.
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setColor(progressBackgroundColor);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);

		segmentPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint5 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint7 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint11 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint12 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint13 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint14 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint8 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint9 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint10 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint6 = new Paint(Paint.ANTI_ALIAS_FLAG);

		invalidate();

	}

	/**
	 * Shares the spare space around the circle's square according to gravity: left or top gets
	 * none, right or bottom gets all of it, and anything else gets half. With 200 spare pixels and
	 * centered gravity the offset is 100. From Jelly Bean on, relative START and END gravity is
	 * first resolved to LEFT or RIGHT for the current layout direction.
	 */
	@SuppressLint("NewApi")
	private void updateOffsets(int xOffset, int yOffset) {
		int gravity = this.gravity;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int layoutDirection = getLayoutDirection();
			gravity = Gravity.getAbsoluteGravity(this.gravity, layoutDirection);
		}

		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				offsetX = 0;
				break;
			case Gravity.RIGHT:
				offsetX = xOffset;
				break;
			default:
				offsetX = xOffset / 2;
				break;
		}
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				offsetY = 0;
				break;
			case Gravity.BOTTOM:
				offsetY = yOffset;
				break;
			default:
				offsetY = yOffset / 2;
				break;
		}
	}

	//Initializes the background paint and redraws
	private void initBackgroundPaint() {

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(progressBackgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		// Integer division gives half the main stroke: 7 becomes 3.
		backgroundPaint.setStrokeWidth(strokeWidth/2);

		invalidate();

	}

	//Initializes the paints and redraws
	private void initProgressPaints() {

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);


		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(progressColor);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setStrokeWidth(strokeWidth);


		invalidate();
	}

	private float getCurrentRotation() {

		// A fraction of a turn in degrees: 0.3 gives 108.
		return 360 * progressValue;
	}

	private float getMarkerRotation() {

		return 360 * markerProgress;
	}

	private void setWheelSize(int wheelSize) {

		// Only sets the field; the paints keep their old width until one of the init methods runs
		// again.
		this.strokeWidth = wheelSize;
	}

	public float getMarkerProgress() {
		return markerProgress;
	}

	public float getProgress() {
		return progressValue;
	}

	public int getProgressColor() {
		return progressColor;
	}


	/**
	 * Initialized at declaration, so it exists before any constructor body runs; initPaints then
	 * replaces it with the styled stroke paint.
	 */
	private Paint arcPaint = new Paint();
	int spareCounter=0;
	/**
	 * A square of side twice the radius centered on the origin, set in onMeasure. Every arc in
	 * onDraw is drawn in it after the canvas is moved to the circle's center.
	 */
	private final RectF arcBounds = new RectF();
	/**
	 * A zero angle sets innerAlert and draws nothing; no invalidate is reached, so the redraw loop
	 * stops there. The start angle 270 is the top of the circle, because Canvas angles start at
	 * three o'clock and grow clockwise.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		//Move the origin to the center of the view
		canvas.translate(centerX, centerY);

			//Draw the arc for the progress wheel

		if(statusScreen.innerAngleInt == 0) {
			statusScreen.innerAlert = true;
		}
		else{

			getCurrentRotation();

			startAngle = -90 ;
		    // The sweep restarts from 0 on every frame, so the test below passes whenever
		    // innerAngleInt is -10 or more.
		    sweepAngle = 0;


				 if((sweepAngle - 10) <= statusScreen.innerAngleInt) {

					 	sweepAngle = statusScreen.innerAngleInt;

					 	statusScreen.innerAlert = true;

					 	// An angle of 360 or more counts as finished. finishOffset adds 10, so 360
					 	// is drawn as 370 degrees, and Canvas draws any sweep of 360 or more as a
					 	// full oval.
					 	if(sweepAngle >= 360){

						finished = true;
						finishOffset = 10;

					}else{

						  // An unfinished arc stops 10 degrees short: an innerAngleInt of 200 gives
						  // 190 here, drawn as -190 below.
						  sweepAngle = sweepAngle - 10;
						  finished = false;
					 }

				  // setIncrement also raises innerAlert. Once this has run the increment stays 0,
				  // so the other branch then gives a sweep of 0 instead of -3.
				  setIncrement(0.0f);
				 }

			    else{
					// Reached only when innerAngleInt is below -10. Since sweepAngle was just
					// reset to 0, the default increment of 3 gives a sweep of -3 on each frame.
					sweepAngle = sweepAngle - increment;
					if (sweepAngle <= statusScreen.innerAngleInt) {
						setIncrement(0.0f);
						finished = true;
						finishOffset = 0;

					}
				}


			if(-sweepAngle >= 360){

				reverseDirection = !reverseDirection;
				sweepAngle = -sweepAngle;

			}

			if(finished){

				// A finished arc is drawn clockwise from the top in arcPaint, with no shaded tip.
				canvas.drawArc(arcBounds, 270, sweepAngle + finishOffset, false, arcPaint);
				// Requesting another frame from inside onDraw keeps the view redrawing, which is
				// how later changes to innerAngleInt are picked up.
				invalidate();

			}

			else{

				// The negative sweep makes the arc run counterclockwise from the top.
				sweepAngle = -sweepAngle;

				// This base arc stops 10 degrees short of the target; the ten tip arcs below reach
				// the rest of the way.
				canvas.drawArc(arcBounds, 270, sweepAngle, false, arcPaint);

				// Both gradient stops are the same color, so each segment paint draws one solid
				// shade. The paints are rebuilt on every unfinished frame.
				gradientColors = new int[]{Color.rgb(16,110,98),Color.rgb(16,110,98)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint1.setShader(segmentGradient);
				segmentPaint1.setStyle(Paint.Style.STROKE);
				segmentPaint1.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(18,120,97),Color.rgb(18,120,97)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint2.setShader(segmentGradient);
				segmentPaint2.setStyle(Paint.Style.STROKE);
				segmentPaint2.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(20,130,96),Color.rgb(20,130,96)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint3.setShader(segmentGradient);
				segmentPaint3.setStyle(Paint.Style.STROKE);
				segmentPaint3.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(22,140,94),Color.rgb(22,140,94)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint4.setShader(segmentGradient);
				segmentPaint4.setStyle(Paint.Style.STROKE);
				segmentPaint4.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(24,155, 88),Color.rgb(24,155, 88)};
				segmentGradient = new SweepGradient(0, 0, gradientColors, null);
				segmentPaint5.setShader(segmentGradient);
				segmentPaint5.setStyle(Paint.Style.STROKE);
				segmentPaint5.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(26,160,80),Color.rgb(26,160,80)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint6.setShader(segmentGradient);
				segmentPaint6.setStyle(Paint.Style.STROKE);
				segmentPaint6.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(28,170,81),Color.rgb(28,170,81)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint7.setShader(segmentGradient);
				segmentPaint7.setStyle(Paint.Style.STROKE);
				segmentPaint7.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(30,170,77),Color.rgb(30,170,77)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint8.setShader(segmentGradient);
				segmentPaint8.setStyle(Paint.Style.STROKE);
				segmentPaint8.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(35,180,72),Color.rgb(35,180,72)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint9.setShader(segmentGradient);
				segmentPaint9.setStyle(Paint.Style.STROKE);
				segmentPaint9.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(40,194,67),Color.rgb(40,194,67)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint10.setShader(segmentGradient);
				segmentPaint10.setStyle(Paint.Style.STROKE);
				segmentPaint10.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(45,195,66),Color.rgb(45,195,66)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint11.setShader(segmentGradient);
				segmentPaint11.setStyle(Paint.Style.STROKE);
				segmentPaint11.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(55,205,60),Color.rgb(55,205,60)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint12.setShader(segmentGradient);
				segmentPaint12.setStyle(Paint.Style.STROKE);
				segmentPaint12.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(60,213,45),Color.rgb(60,213,45)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint13.setShader(segmentGradient);
				segmentPaint13.setStyle(Paint.Style.STROKE);
				segmentPaint13.setStrokeWidth(strokeWidth);

				gradientColors = new int[]{Color.rgb(60,213,45),Color.rgb(60,213,45)};
				segmentGradient = new SweepGradient(0,0 ,gradientColors, null);
				segmentPaint14.setShader(segmentGradient);
				segmentPaint14.setStyle(Paint.Style.STROKE);
				segmentPaint14.setStrokeWidth(strokeWidth);


				//Draw the arc for the progress wheel
				canvas.drawArc(arcBounds, 270, sweepAngle-10, false, segmentPaint1);

				// The ten arcs all start at the top, and each is 1 degree shorter than the one
				// before, so each covers the earlier ones except for their last degree. With
				// sweepAngle -190 they run from -200 to -191. The first one therefore reaches
				// exactly the innerAngleInt of 200, its outermost degree shows segmentPaint1, and
				// most of the arc shows segmentPaint14.
				canvas.drawArc(arcBounds, 270, sweepAngle-9, false, segmentPaint2);

				canvas.drawArc(arcBounds, 270, sweepAngle-8, false, segmentPaint3);

				canvas.drawArc(arcBounds, 270, sweepAngle-7, false, segmentPaint4);

				canvas.drawArc(arcBounds, 270, sweepAngle-6, false, segmentPaint5);

				canvas.drawArc(arcBounds, 270, sweepAngle-5, false, segmentPaint7);

				canvas.drawArc(arcBounds, 270, sweepAngle-4, false, segmentPaint11);
				canvas.drawArc(arcBounds, 270, sweepAngle-3, false, segmentPaint12);
				canvas.drawArc(arcBounds, 270, sweepAngle-2, false, segmentPaint13);
				canvas.drawArc(arcBounds, 270, sweepAngle-1, false, segmentPaint14);

				invalidate();

			}

		}

	}

	/**
	 * getDefaultSize takes the spec size for EXACTLY and AT_MOST and the suggested minimum for
	 * UNSPECIFIED.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int min = Math.min(width, height);

		// The view keeps its full size, and gravity places the circle in the spare width or
		// height. Width 300 and height 500 give a 300 x 500 view, a radius of 150 minus borderGap
		// and, when centered, a centerY of 250.
		setMeasuredDimension(width, height);


		//The smaller of the two dimensions is selected as the diameter
		final float halfWidth = min * 0.5f;


		//Sets the radius for the inside of the wheel
		radius = halfWidth - this.borderGap;
		// With min 300 and borderGap 10 the radius is 140, so the bounds run from -140 to 140 and
		// the border gap is left for the stroke.
		arcBounds.set(-radius, -radius, radius, radius);

		final double startAngle = 0;
		// Because the angle is 0, the thumb sits at (radius, 0), the three o'clock point.
		thumbX = (float) (radius * Math.cos(startAngle));
		thumbY = (float) (radius * Math.sin(startAngle));

		// The offsets have to be computed before the center, which is built from them.
		updateOffsets(width - min, height - min);

		centerX = offsetX + halfWidth;
		centerY = offsetY + halfWidth;
	}

	private float radius;

	@Override
	protected void onRestoreInstanceState(Parcelable state) {

		if (state instanceof Bundle) {

			final Bundle bundle = (Bundle) state;

			setProgress(bundle.getFloat("progress"));

			setMarkerProgress(bundle.getFloat("marker_progress"));
			final int progressColor = bundle.getInt("progress_color");

			// Paints are rebuilt only when a restored color differs from the current one.
			if (progressColor != this.progressColor) {

				this.progressColor = progressColor;

				initProgressPaints();
			}

			final int progressBackgroundColor = bundle.getInt("progress_background_color");
			if (progressBackgroundColor != this.progressBackgroundColor) {

				this.progressBackgroundColor = progressBackgroundColor;
				// initPaints recreates arcPaint, the paint that carries the background color in
				// onDraw.
				initPaints();
			}

			// The View's own state, stored under saved_state by onSaveInstanceState, is handed
			// back to the superclass.
			final Parcelable superState = bundle.getParcelable("saved_state");
			super.onRestoreInstanceState(superState);

		} else {

			super.onRestoreInstanceState(state);

		}

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// These keys must match the ones read back in onRestoreInstanceState.
		Bundle bundle = new Bundle();

		bundle.putParcelable("saved_state", super.onSaveInstanceState());

		bundle.putFloat("progress", progressValue);
		bundle.putFloat("marker_progress", markerProgress);
		bundle.putInt("progress_color", progressColor);
		bundle.putInt("progress_background_color", progressBackgroundColor);

		return bundle;
	}

	/**
	 * Every call raises innerAlert on the status screen, including the calls onDraw makes.
	 */
	public void setIncrement(float increment){
		statusScreen.innerAlert = true;

		this.increment = increment;
	}
	/**
	 * Degrees subtracted per frame in onDraw's negative-angle branch. It starts at 3 and becomes 0
	 * after any setIncrement(0).
	 */
	private float increment = 3;

	public void setMarkerEnabled(boolean enabled) {
		markerEnabled = enabled;
	}


	public void setMarkerProgress(float progress) {
		this.markerEnabled = true;
		this.markerProgress = progress;
	}

	/**
	 * A value equal to the current one is ignored. Exactly 1 is stored as is; any other value is
	 * reduced modulo 1, and overflowed records whether it was 1 or more. So 1.25 stores 0.25 with
	 * overflowed true, 2.0 stores 0.0 with overflowed true, and -0.25 stays -0.25, because Java's
	 * % keeps the sign.
	 */
	public void setProgress(float i) {

		if (i != progressValue) {

			if (i == 1) {
				overflowed = false;
				progressValue = 1;
			} else {

				if (i >= 1.0f) {
					overflowed = true;
				} else {
					overflowed = false;
				}
				progressValue = i % 1.0f;

			}

			if (!initializing) {
				invalidate();
			}

		}


	}

	public void setProgressBackgroundColor(int color) {

		progressBackgroundColor = color;
		initBackgroundPaint();
		initPaints();
	}

	public void setProgressColor(int progressColor) {

		this.progressColor = progressColor;
		initProgressPaints();

	}

	public void setThumbEnabled(boolean enabled) {
		thumbEnabled = enabled;
	}

}
