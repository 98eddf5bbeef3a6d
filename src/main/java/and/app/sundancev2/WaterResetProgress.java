/*
 * Draws a ring that follows the water angle held by the owning Status_Screen activity. The
 * constructor reads colours, wheel width and gravity from styled attributes and builds the paints.
 * onMeasure fits a circle inside the shorter side, and onDraw translates to its centre and draws
 * every arc around the origin. Each onDraw pass reads statusScreen.waterAngleInt and sets
 * statusScreen.waterAlert to true; while the angle is non-zero it requests another frame, so the
 * view keeps polling the activity. Progress, marker progress and both colours are saved into a
 * Bundle and restored from it.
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

@SuppressWarnings("unused")
public class WaterResetProgress extends View {
	// **** BEGIN: DRAW SPIN ****
	private static final String TAG = WaterResetProgress.class.getSimpleName();

	private int progressColor;

	private int progressBackgroundColor;

	/**
	 * Stroke width in pixels for the wheel, progress and segment paints; initPaints overwrites it
	 * whenever deviceType is phone, midTablet or tablet.
	 */
	private int wheelSize = 10;
	private Paint progressPaint;
	private Paint wheelPaint = new Paint();

	private float radius;

	private int padding = 5;

	private float centerX;
	private float centerY;
	private float startAngle;
	private float sweepAngle;

	private int gradientColors[];
	private SweepGradient sweepGradient;
	/**
	 * Owning activity, read on every frame for waterAngleInt and written through waterAlert; only
	 * the one- and two-argument constructors assign it.
	 */
	private Status_Screen statusScreen;

	private boolean clockwise = true;
	/**
	 * Extra degrees added to the full-circle sweep: 10 once waterAngleInt reaches 360 and 0 in the
	 * negative-angle branch, so an angle of 360 draws as 370.
	 */
	private int overflowOffset;

	private final RectF arcBounds = new RectF();
	private Paint markerPaint;
	private Paint thumbFillPaint = new Paint();
	private float markerX;
	private float markerY;

	private Paint segmentPaint0;
	private Paint segmentPaint1;
	private Paint segmentPaint2;
	private Paint segmentPaint3;
	private Paint segmentPaint4;
	private Paint segmentPaint5;
	private Paint segmentPaint6;
	private Paint segmentPaint7;
	private Paint segmentPaint8;
	private Paint segmentPaint9;
	private Paint segmentPaint10;
	private Paint segmentPaint11;
	private Paint segmentPaint12;
	private Paint segmentPaint13;
	private Paint segmentPaint14;

	/**
	 * Chains through the two-argument constructor, which also binds statusScreen.
	 */
	public WaterResetProgress(Context context) {
		this(context, null);
	}

	public WaterResetProgress(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularProgressBarStyle);
		// The context must be a Status_Screen, or this cast throws ClassCastException.
		statusScreen = (Status_Screen) context;
	}

	public WaterResetProgress(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar, defStyle, 0);
        // These setters already build paints with the width known so far; the constructor rebuilds
        // them at its end once wheelSize is settled.
        setProgressColor(array.getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.parseColor("#636363")));
        setProgressBackgroundColor(array.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, Color.parseColor("#3cd52d")));

        // This attribute width only lasts when deviceType matches none of phone, midTablet or
        // tablet, because the initPaints call below replaces it for those three.
        setWheelSize((int)array.getDimension(R.styleable.HoloCircularProgressBar_wheel_size, 10.0f));
        thumbEnabled = array.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, false);
        markerEnabled = array.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, true);

        // gravity is final, so the value fixed here decides the centre offsets in every onMeasure.
        gravity = array.getInt(R.styleable.HoloCircularProgressBar_android_gravity, Gravity.CENTER);

        array.recycle();

        final float density = getContext().getResources().getDisplayMetrics().density;
        // Padding is 4 density units truncated to pixels, e.g. density 2.75 gives 11, and it
        // replaces the field's initial 5.
        padding = (int) (density * 4.0);

        // initPaints runs first so that the marker and progress paints pick up the device-based
        // wheelSize it sets.
        initPaints();
        initMarkerPaint();
        initProgressPaints();
        // From here on, setProgress is allowed to invalidate.
        firstLayout = false;
    }

	private void initPaints() {
		if (Status_Screen.deviceType.equals("phone")) {
			// The phone width grows with density and is truncated: density 3.0 gives 7, density
			// 1.5 gives 5.
			wheelSize = (int) (4 + getContext().getResources().getDisplayMetrics().density);
		}
		if (Status_Screen.deviceType.equals("midTablet")) {
			wheelSize = 7;
		}
		if (Status_Screen.deviceType.equals("tablet")) {
			wheelSize = 10;
		}
		wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wheelPaint.setColor(progressBackgroundColor);
		wheelPaint.setStyle(Paint.Style.STROKE);
		wheelPaint.setStrokeWidth(wheelSize);

		// Only the anti-alias flag is set here; onDraw's partial-arc branch gives each segment
		// paint its shader, style and width on every frame.
		segmentPaint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint6 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint7 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint8 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint9 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint11 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint12 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint13 = new Paint(Paint.ANTI_ALIAS_FLAG);
		segmentPaint14 = new Paint(Paint.ANTI_ALIAS_FLAG);

		segmentPaint10 = new Paint(Paint.ANTI_ALIAS_FLAG);

		invalidate();
	}

	/**
	 * Progress as degrees, e.g. 0.3 gives 108.
	 */
	private float getCurrentRotation() {
		return 360 * progress;
	}

	// **** END: DRAW SPIN ****
	private int offsetX = 0;
	private int offsetY = 0;
	private final int gravity;

    /**
     * Applies the view's gravity to compute its offsets within the available space.
     */
    @SuppressLint("NewApi")
	private void updateGravityOffsets(int width, int height) {
        // Where the SDK check passes, relative gravity such as START or END is resolved against
        // the layout direction; otherwise the raw value is masked as it is.
        int vgravity = gravity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final int layoutDirection = getLayoutDirection();
            vgravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        }

        // width and height are the space left beyond the square, so a 300 by 200 view passes 100
        // and 0, and centred gravity shifts x by 50.
        switch (vgravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                offsetX = 0;
                break;
            case Gravity.RIGHT:
                offsetX = width;
                break;
            case Gravity.CENTER_HORIZONTAL:
            default:
                offsetX = width / 2;
                break;
        }

        switch (vgravity & Gravity.VERTICAL_GRAVITY_MASK) {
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

	// ===========================================================
	// Methods
	// ===========================================================
	private void initMarkerPaint() {
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(progressBackgroundColor);
		markerPaint.setStyle(Paint.Style.STROKE);
		// Integer division: a wheelSize of 7 gives a 3-pixel marker stroke.
		markerPaint.setStrokeWidth(wheelSize/2);

		invalidate();
	}

	private void initProgressPaints() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(wheelSize);

		thumbFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbFillPaint.setColor(progressColor);
		thumbFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		thumbFillPaint.setStrokeWidth(wheelSize);

		invalidate();
	}

	/**
	 * markerProgress as degrees, e.g. 0.5 gives 180.
	 */
	private float getMarkerRotation() {
		return 360 * markerProgress;
	}

	private void setWheelSize(int dimension) {
		wheelSize = dimension;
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
	private boolean overFull;

	@Override
	protected void onDraw(Canvas canvas) {
		// Every arc uses arcBounds centred on the origin, so this translate places them at the
		// gravity-adjusted centre computed in onMeasure.
		canvas.translate(centerX, centerY);		
			
		// A waterAngleInt of 0 draws nothing and does not invalidate, so frames stop until
		// something else invalidates.
		if (statusScreen.waterAngleInt != 0) {
			getCurrentRotation();
			startAngle = -90;
			
			// sweepAngle persists between frames. The non-overFull branch stores it negated, so on
			// the next frame this test holds for any non-negative waterAngleInt, and after a full
			// circle it holds through overFull. The sweep is therefore recomputed from
			// waterAngleInt each frame.
			if (sweepAngle - 10 <= statusScreen.waterAngleInt || overFull) {
				sweepAngle = statusScreen.waterAngleInt;
				statusScreen.waterAlert = true;
				if (sweepAngle >= 360) {
					/* full circle: draw with overflow offset */
					overFull = true;
					overflowOffset = 10;
				} else {
					// The wheel arc stops 10 degrees short of the angle; the shaded segments drawn
					// below fill those last 10 degrees.
					sweepAngle -= 10;
					overFull = false;
				}
				setIncrement(0);
			} else {
				// Reached only when the stored sweep less 10 exceeds waterAngleInt while overFull
				// is false; e.g. a first frame with sweepAngle 0 and waterAngleInt -50 lands here
				// and draws a -50 degree arc with no offset.
				sweepAngle = statusScreen.waterAngleInt;
				if (sweepAngle <= (statusScreen.waterAngleInt)) {
					setIncrement(0);
					overFull = true;
					overflowOffset = 0;
				}
			}
			// A sweep of -360 or less is made positive, and clockwise is toggled.
			if (-sweepAngle >= 360) {
				clockwise = !clockwise;
				sweepAngle = -sweepAngle;
			}
			// Full-circle and negative-angle case: one wheelPaint arc from the top, e.g.
			// waterAngleInt 360 sweeps 370 degrees clockwise.
			if (overFull) {
				canvas.drawArc(arcBounds, 270, sweepAngle
						+ overflowOffset, false, wheelPaint);
				// Requesting another frame from inside onDraw keeps the arc tracking waterAngleInt
				// with no outside invalidate.
				invalidate();
			} else {
				// Negating makes the arc run counterclockwise from the top; e.g. waterAngleInt 120
				// left sweepAngle at 110, now -110, and the next frame compares against that
				// negative value.
				sweepAngle = -sweepAngle;
				canvas.drawArc(arcBounds, 270, sweepAngle, false,
						wheelPaint);

				// Each pair holds two equal colours, so every segment paint draws one flat shade;
				// the gradient centre 0,0 is the view centre after the translate, and
				// gradientColors and sweepGradient end up holding the last pair built.
				int[] gradientColors_ = new int[] {
						Color.rgb(16, 110, 98), Color.rgb(16, 110, 98)
						};
				this.gradientColors = gradientColors_;
				sweepGradient = new SweepGradient(0, 0, gradientColors_, null);
				
				segmentPaint0.setShader(sweepGradient);
				segmentPaint0.setStyle(Paint.Style.STROKE);
				segmentPaint0.setStrokeWidth(wheelSize);
				
				int[] gradientColors_1 = new int[] {
						Color.rgb(18, 120, 97), Color.rgb(18, 120, 97)
						};
				this.gradientColors = gradientColors_1;
				sweepGradient = new SweepGradient(0, 0, gradientColors_1, null);
				
				segmentPaint1.setShader(sweepGradient);
				segmentPaint1.setStyle(Paint.Style.STROKE);
				segmentPaint1.setStrokeWidth(wheelSize);
				
				int[] gradientColors_2 = new int[] {
						Color.rgb(20, 130, 96), Color.rgb(20, 130, 96)
						};
				this.gradientColors = gradientColors_2;
				sweepGradient = new SweepGradient(0, 0, gradientColors_2, null);
				
				segmentPaint2.setShader(sweepGradient);
				segmentPaint2.setStyle(Paint.Style.STROKE);
				segmentPaint2.setStrokeWidth(wheelSize);
				
				int[] gradientColors_3 = new int[] {
						Color.rgb(22, 140, 94), Color.rgb(22, 140, 94)
						};
				this.gradientColors = gradientColors_3;
				sweepGradient = new SweepGradient(0, 0, gradientColors_3, null);
				
				segmentPaint3.setShader(sweepGradient);
				segmentPaint3.setStyle(Paint.Style.STROKE);
				segmentPaint3.setStrokeWidth(wheelSize);
				
				int[] gradientColors_4 = new int[] {
						Color.rgb(24, 155, 88), Color.rgb(24, 155, 88)
						};
				this.gradientColors = gradientColors_4;
				sweepGradient = new SweepGradient(0, 0, gradientColors_4, null);
				
				segmentPaint4.setShader(sweepGradient);
				segmentPaint4.setStyle(Paint.Style.STROKE);
				segmentPaint4.setStrokeWidth(wheelSize);
				
				int[] gradientColors_45 = new int[] {
						Color.rgb(26, 160, 80), Color.rgb(26, 160, 80)
						};
				this.gradientColors = gradientColors_45;
				sweepGradient = new SweepGradient(0, 0, gradientColors_45, null);
				
				segmentPaint10.setShader(sweepGradient);
				segmentPaint10.setStyle(Paint.Style.STROKE);
				segmentPaint10.setStrokeWidth(wheelSize);
				
				int[] gradientColors_45_ = new int[] {
						Color.rgb(28, 170, 81), Color.rgb(28, 170, 81)
						};
				this.gradientColors = gradientColors_45_;
				sweepGradient = new SweepGradient(0, 0, gradientColors_45_, null);
				
				segmentPaint5.setShader(sweepGradient);
				segmentPaint5.setStyle(Paint.Style.STROKE);
				segmentPaint5.setStrokeWidth(wheelSize);
				
				int[] gradientColors_5 = new int[] {
						Color.rgb(30, 170, 77), Color.rgb(30, 170, 77)
						};
				this.gradientColors = gradientColors_5;
				sweepGradient = new SweepGradient(0, 0, gradientColors_5, null);
				
				segmentPaint11.setShader(sweepGradient);
				segmentPaint11.setStyle(Paint.Style.STROKE);
				segmentPaint11.setStrokeWidth(wheelSize);
				
				int[] gradientColors_5_ = new int[] {
						Color.rgb(35, 180, 72), Color.rgb(35, 180, 72)
						};
				this.gradientColors = gradientColors_5_;
				sweepGradient = new SweepGradient(0, 0, gradientColors_5_, null);
				
				segmentPaint12.setShader(sweepGradient);
				segmentPaint12.setStyle(Paint.Style.STROKE);
				segmentPaint12.setStrokeWidth(wheelSize);
				
				int[] gradientColors_5_1 = new int[] {
						Color.rgb(40, 194, 67), Color.rgb(40, 194, 67)
						};
				this.gradientColors = gradientColors_5_1;
				sweepGradient = new SweepGradient(0, 0, gradientColors_5_1, null);
				
				segmentPaint13.setShader(sweepGradient);
				segmentPaint13.setStyle(Paint.Style.STROKE);
				segmentPaint13.setStrokeWidth(wheelSize);
				
				int[] gradientColors_6 = new int[] {
						Color.rgb(45, 195, 66), Color.rgb(45, 195, 66)
						};
				this.gradientColors = gradientColors_6;
				sweepGradient = new SweepGradient(0, 0, gradientColors_6, null);
				
				segmentPaint6.setShader(sweepGradient);
				segmentPaint6.setStyle(Paint.Style.STROKE);
				segmentPaint6.setStrokeWidth(wheelSize);
				
				int[] gradientColors_7 = new int[] {
						Color.rgb(55, 205, 60), Color.rgb(55, 205, 60)
						};
				this.gradientColors = gradientColors_7;
				sweepGradient = new SweepGradient(0, 0, gradientColors_7, null);
				
				segmentPaint7.setShader(sweepGradient);
				segmentPaint7.setStyle(Paint.Style.STROKE);
				segmentPaint7.setStrokeWidth(wheelSize);
				
				int[] gradientColors_8 = new int[] {
						Color.rgb(60, 213, 45), Color.rgb(60, 213, 45)
						};
				this.gradientColors = gradientColors_8;
				sweepGradient = new SweepGradient(0, 0, gradientColors_8, null);
				
				segmentPaint8.setShader(sweepGradient);
				segmentPaint8.setStyle(Paint.Style.STROKE);
				segmentPaint8.setStrokeWidth(wheelSize);
				
				int[] gradientColors_9 = new int[] {
						Color.rgb(60, 213, 45), Color.rgb(60, 213, 45)
						};
				this.gradientColors = gradientColors_9;
				sweepGradient = new SweepGradient(0, 0, gradientColors_9, null);
				
				segmentPaint9.setShader(sweepGradient);
				segmentPaint9.setStyle(Paint.Style.STROKE);
				segmentPaint9.setStrokeWidth(wheelSize);
				
								
				// Every arc starts at the top and is one degree shorter than the one before, and
				// later arcs paint over earlier ones; with sweepAngle -110 they span 120 down to
				// 111 degrees, so segmentPaint9 covers the first 111, each earlier paint shows
				// only in its own one-degree band toward the tip (segmentPaint0 from 119 to 120),
				// and the wheelPaint arc to 110 lies fully underneath.
				canvas.drawArc(arcBounds, 270, (sweepAngle - 10), false, segmentPaint0);
				canvas.drawArc(arcBounds, 270, (sweepAngle - 9), false, segmentPaint1);
				canvas.drawArc(arcBounds, 270, (sweepAngle - 8), false, segmentPaint2);
				canvas.drawArc(arcBounds, 270, (sweepAngle - 7), false, segmentPaint3);
				canvas.drawArc(arcBounds, 270, (sweepAngle - 6), false, segmentPaint4);
				canvas.drawArc(arcBounds, 270, (sweepAngle - 5), false, segmentPaint5);
				canvas.drawArc(arcBounds, 270, (sweepAngle - 4), false, segmentPaint6);
				canvas.drawArc(arcBounds, 270, (sweepAngle - 3), false, segmentPaint7);
				canvas.drawArc(arcBounds, 270, (sweepAngle - 2), false, segmentPaint8);
				canvas.drawArc(arcBounds, 270, (sweepAngle - 1), false, segmentPaint9);
				invalidate();
			
			}
		} else {
			statusScreen.waterAlert = true;
		}
	}

	// ===========================================================
	// Overridden
	// ===========================================================



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST and the suggested minimum
		// for UNSPECIFIED.
		final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The view keeps its measured size, and the extra width or height shifts the centre by
		// gravity.
		final int min = Math.min(width, height);
		setMeasuredDimension(width, height);

		final float halfWidth = min * 0.5f;
		// Half the shorter side minus padding: a 300 by 200 view with padding 8 gives 92, and
		// arcBounds spans -92 to 92 around the origin.
		radius = halfWidth - padding;
		arcBounds.set(-radius, -radius, radius, radius);
		// The marker point sits at angle 0, the right-hand end of the horizontal radius, (92, 0)
		// in that example.
		markerX = (float) (radius * Math.cos(0));
		markerY = (float) (radius * Math.sin(0));
		updateGravityOffsets(width - min, height - min);

		// In the same example with centred gravity, centerX is 100 plus 50, so 150, and centerY is
		// 100 plus 0, so 100.
		centerX = halfWidth + offsetX;
		centerY = halfWidth + offsetY;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle is unpacked here; any other state goes straight to the parent.
		if (state instanceof Bundle) {
			final Bundle bundle = (Bundle) state;
			setProgress(bundle.getFloat("progress"));
			setMarkerProgress(bundle.getFloat("marker_progress"));
			// Paints are rebuilt only when a colour differs; rebuilding the background paints
			// through initPaints also resets wheelSize from deviceType.
			final int progressColor = bundle.getInt("progress_color");
			if (progressColor != this.progressColor) {
				this.progressColor = progressColor;
				initProgressPaints();
			}
			final int progressBackgroundColor = bundle.getInt("progress_background_color");
			if (progressBackgroundColor != this.progressBackgroundColor) {
				this.progressBackgroundColor = progressBackgroundColor;
				initPaints();
			}
			// The parent's own state travels nested under saved_state, so the keys read here must
			// match those written in onSaveInstanceState.
			super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("saved_state", super.onSaveInstanceState());
		bundle.putFloat("progress", progress);
		bundle.putFloat("marker_progress", markerProgress);
		bundle.putInt("progress_color", progressColor);
		bundle.putInt("progress_background_color", progressBackgroundColor);
		return bundle;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public void setIncrement(float value) {
		// Each call also raises statusScreen.waterAlert, so both branches of onDraw leave it true;
		// increment itself is only stored.
		statusScreen.waterAlert = true;
		increment = value;
	}

	public void setMarkerEnabled(boolean enabled) {
		markerEnabled = enabled;
	}

	public void setMarkerProgress(float progress) {
		// Setting a marker value also turns the marker on.
		markerEnabled = true;
		markerProgress = progress;
	}

	/**
	 * Values wrap through the remainder: 1.25 stores 0.25 with completedLap true, 2.0 stores 0
	 * with completedLap true, exactly 1 stays 1 with completedLap false, and -1.25 keeps its sign
	 * as -0.25; an unchanged value does nothing.
	 */
	public void setProgress(float progress) {
		if (progress != this.progress) {
			if (progress == 1) {
				completedLap = false;
				this.progress = 1;
			} else {
				if (progress >= 1) {
					completedLap = true;
				} else {
					completedLap = false;
				}
				this.progress = (progress % 1.0f);
			}
			// No redraw is requested while firstLayout is true; the constructor clears it once
			// construction is done.
			if (!firstLayout) {
				invalidate();
			}
		}
	}

	public void setProgressBackgroundColor(int progressBackgroundColor) {
		this.progressBackgroundColor = progressBackgroundColor;
		// The marker paint is built before initPaints recomputes wheelSize, so on this path its
		// stroke takes the previous width.
		initMarkerPaint();
		initPaints();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		initProgressPaints();
	}

	public void setThumbEnabled(boolean thumbEnabled) {
		this.thumbEnabled = thumbEnabled;
	}

	// ===========================================================
	// Fields
	// ===========================================================
	int lastSize = 0;
	private boolean firstLayout = true;
	private Paint innerPaint = new Paint();
	private Paint outerPaint = new Paint();
	private float progress = 0.3f;
	private float markerProgress = 0.0f;
	private boolean markerEnabled = false;
	private boolean completedLap = false;
	private final RectF markerBounds = new RectF();
	private Paint glowPaint = new Paint();
	private Paint thumbPaint = new Paint();
	private Paint thumbFill = new Paint();
	private Paint tickPaint = new Paint();
	private Paint progressColour = new Paint();
	private Paint highlightPaint = new Paint();
	private Paint trackPaint = new Paint();
	private boolean thumbEnabled = true;
    private Paint arcEdgePaint = new Paint();
    private float fullCircle = 360.0f;

    private float increment = 3;
}
