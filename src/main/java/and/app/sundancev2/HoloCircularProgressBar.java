/*
 * Draws a circular ring whose arc follows an angle held by the host Status_Screen, not the view's
 * own progress value. onMeasure fits the ring into the smaller side, insets it by a padding and
 * places it in the leftover space by gravity; onDraw then moves the canvas to that center and
 * draws from 12 o'clock. Each frame reads statusScreen.rayAngleInt, snaps the stored sweep to it
 * and sets statusScreen.rayAlert to true. It then draws either the whole ring in the background
 * color or a partial ring with a shaded tip made of ten layered green arcs, and the partial path
 * keeps redrawing itself. Stroke widths depend on the static Status_Screen.deviceType, which must
 * be non-null before the view is built; progress, marker progress and both colors are kept in a
 * Bundle across state saves.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;

public class HoloCircularProgressBar extends View
{
  private static final  String logTag = HoloCircularProgressBar.class.getSimpleName();
  int spare=0;
  
  /**
   * Set by casting the context in the two-argument constructor; onDraw reads rayAngleInt and
   * outerAngleInt from it and writes rayAlert, so the view needs a Status_Screen context.
   */
  Status_Screen statusScreen;
  
  
  /**
   * Stays true through the three-argument constructor so setProgress skips invalidate during
   * setup; cleared as its last step.
   */
  private boolean initializing = true;

  /**
   * onDraw uses sweepLimit/36 both as its snap margin and as the extra sweep of a whole ring, 10
   * degrees at the default 360.
   */
  private float sweepLimit = 360;
  private Paint wheelPaint=new Paint();
  private Paint backgroundPaint;
  private SweepGradient sweepGradient;
  private int gradientColors[];
  /**
   * Kept between frames. The partial-ring path in onDraw negates it, so the next frame starts from
   * a negative value, such as -90 for a target of 100.
   */
  private float sweepAngle;
  private float startAngle;
  private Paint progressPaint;
  private int wheelSize = 10;
  /**
   * The constructor replaces this default with 4 dp, e.g. 8 px at density 2; onMeasure subtracts
   * it from the radius.
   */
  private int padding = 5;
  private boolean clockwise = true;
  /**
   * Once true, the next frame always takes the snap branch of onDraw.
   */
  private boolean complete;
  /**
   * Added to the whole-ring arc: 10 when the target reached 360 or more, 0 when the ring was
   * completed through the overshoot path.
   */
  private float extraSweep;

  private float radius;
  private float centerX;
  private float centerY;

  /**
   * Centered on the origin, because onDraw translates the canvas to the ring center before
   * drawing.
   */
  private final RectF arcBounds=new RectF();
  private float progress = 0.3f;
  private int progressColor;

  private int backgroundColor;
  private Paint markerPaint=new Paint();
  private float markerProgress = 0.0f;
  private float markerX;
  private float markerY;

  private boolean markerEnabled = false;

  private int offsetX = 0;
  private int offsetY = 0;
  /**
   * Comes from android:gravity, defaulting to CENTER, and places the square ring inside a view
   * that is not square.
   */
  private final int gravity;

  /**
   * Set by setProgress when a value of more than one was wrapped.
   */
  private boolean overflow = false;
  private final RectF markerBounds=new RectF();
  private boolean thumbEnabled = true;
  private float increment=3;

  /**
   * With a null attribute set, values come from the default style or the defaults given in the
   * three-argument constructor.
   */
  public HoloCircularProgressBar(Context context) {
    this(context, null);
  }

  /**
   * Builds the view through the styled constructor and then binds the host screen; a view made
   * straight through the three-argument constructor has no statusScreen.
   */
  public HoloCircularProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.circularProgressBarStyle);
    statusScreen=(Status_Screen)context;
    // Initial colors only; onDraw replaces this array before each use.
    gradientColors = new int[]{
    		0xff449444,
    		0xff449444,
    		0xff409b40,
    		0xff409b40
    };
    
    
  }

  /**
   * Reads colors, wheel size and flags from the styled attributes; the color setters already build
   * paints here, and those paints are rebuilt at the end.
   */
  public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar, defStyle, 0);
    setProgressColor(attributes.getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.parseColor("#636363")));
    setProgressBackgroundColor(attributes.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, Color.parseColor("#3cd52d")));
    setWheelSize((int)attributes.getDimension(R.styleable.HoloCircularProgressBar_wheel_size, 10));
    thumbEnabled = attributes.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, false);
    markerEnabled = attributes.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, true);
    gravity = attributes.getInt(R.styleable.HoloCircularProgressBar_android_gravity, Gravity.CENTER);
    attributes.recycle();
    padding = (int) (4 * getContext().getResources().getDisplayMetrics().density);

    // initPaints runs first because it may replace the attribute wheel size by device type, so the
    // background and progress paints that follow take the final width.
    initPaints();
    initBackgroundPaint();
    initProgressPaint();

    initializing = false;
  }

  /**
   * Picks the stroke width from Status_Screen.deviceType; for an unmatched type wheelSize keeps
   * its earlier value. Then rebuilds the wheel paint in the background color and fresh segment
   * paints, whose shader, style and width are only set in onDraw.
   */
  private void initPaints() {
if(Status_Screen.deviceType.equals("phone"))
{
	  // Adds the display density to 4 px and drops any fraction: density 2 gives 6, density 2.625
	  // also gives 6.
	  wheelSize = (int) (4+getContext().getResources().getDisplayMetrics().density);
 }
   if(Status_Screen.deviceType.equals("midTablet"))
   {
	   wheelSize=7;
   }
   if(Status_Screen.deviceType.equals("tablet"))
   {wheelSize=10; }
    wheelPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    
    wheelPaint.setColor(backgroundColor);
    wheelPaint.setStyle(Paint.Style.STROKE);
    wheelPaint.setStrokeWidth(wheelSize);
    segmentPaint1=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint2=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint3=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint4=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint5=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint6=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint7=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint8=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint9=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint10=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint12=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint13=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint14=new Paint(Paint.ANTI_ALIAS_FLAG);
    segmentPaint15=new Paint(Paint.ANTI_ALIAS_FLAG);
    
    segmentPaint11=new Paint(Paint.ANTI_ALIAS_FLAG);
    invalidate();
  }

  /**
   * Receives the space left beyond the largest square, (width - min, height - min), and sets where
   * the square sits in it. Example: a 400 x 300 view with centered gravity gives w = 100, h = 0,
   * so offsetX = 50 and onMeasure puts the center at x = 200.
   */
  @SuppressLint("NewApi")
private void computeOffsets(int w, int h) {
    int gravity = this.gravity;

    // From API 17, relative START and END are resolved against the layout direction so the mask
    // below sees LEFT or RIGHT.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      int layoutDirection = getLayoutDirection();
      gravity = Gravity.getAbsoluteGravity(this.gravity, layoutDirection);
    }

    int absoluteGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    switch (absoluteGravity) {
      case Gravity.LEFT:
        offsetX = 0;
        break;
      case Gravity.RIGHT:
        // RIGHT shifts the square by the whole leftover width, flush with the far edge.
        offsetX = w;
        break;
      case Gravity.CENTER_HORIZONTAL:
      default:
        offsetX = w / 2;
        break;
    }

    int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    switch (verticalGravity) {
      case Gravity.TOP:
        offsetY = 0;
        break;
      case Gravity.BOTTOM:
        offsetY = h;
        break;
      case Gravity.CENTER_VERTICAL:
      default:
        offsetY = h / 2;
        break;
    }
  }

  /**
   * The stroke is half the wheel size in integer division, e.g. 7 gives 3.
   */
  private void initBackgroundPaint() {
    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(backgroundColor);
    backgroundPaint.setStyle(Paint.Style.STROKE);
    backgroundPaint.setStrokeWidth(wheelSize/ 2 );
    invalidate();
  }

  /**
   * The progress and marker paints share progressColor and the wheel width; the marker paint also
   * fills its shape.
   */
  private void initProgressPaint() {
    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setColor(progressColor);
    progressPaint.setStyle(Paint.Style.STROKE );
    
    progressPaint.setStrokeWidth(wheelSize);

    markerPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
    markerPaint.setColor(progressColor);
    markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    markerPaint.setStrokeWidth( wheelSize);
    
    invalidate();
  }

  /**
   * Maps progress to degrees, e.g. 0.3 gives 108.
   */
  private float getCurrentRotation() {
    return 360 * progress;
  }

  /**
   * Same mapping for the marker, e.g. 0.25 gives 90.
   */
  private float getMarkerRotation() {
    return 360 * markerProgress;
  }

  /**
   * Stores the width only; paints take it up at their next init call.
   */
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

/**
 * Segment paints, created in initPaints; onDraw gives most of them a solid-color shader and stroke
 * width before drawing the layered arcs.
 */
private Paint segmentPaint1;

private Paint segmentPaint2;

private Paint segmentPaint3;

private Paint segmentPaint4;

private Paint segmentPaint5;

private Paint segmentPaint6;

private Paint segmentPaint7;

private Paint segmentPaint8;

private Paint segmentPaint9 ;

private Paint segmentPaint10;

private Paint segmentPaint11 ;

private Paint segmentPaint12 ;

private Paint segmentPaint13 ;

private Paint segmentPaint14 ;

private Paint segmentPaint15 ;




/**
 * Angles start at 270, which on Android's clockwise arc angles is 12 o'clock. The target comes
 * from statusScreen.rayAngleInt on each call.
 */
@Override
  protected void onDraw(Canvas canvas) {
    canvas.translate(centerX, centerY);
	Log.e("   context.secondSweepangle...",""+statusScreen.outerAngleInt );
    
    // A target of 0 draws nothing, but rayAlert is still set so the screen sees the frame as
    // handled.
    if(statusScreen.rayAngleInt!=0)
	{
	getCurrentRotation();
	
	startAngle=-90;
	
	// sweepLimit/36 is 10 degrees with the default sweepLimit of 360. When the current sweep is
	// within 10 degrees of the target, or below it, or a full turn was drawn, it snaps to the
	// target. Short of a full turn it is then pulled back 10 degrees, so the ten layered arcs
	// below can reach the target.
	if(sweepAngle -(sweepLimit/36) <= statusScreen.rayAngleInt || complete)
	{
		sweepAngle=statusScreen.rayAngleInt;
		statusScreen.rayAlert=true;
		// A target of 100 leaves 90 after the pullback. A target of 360 keeps 360 and adds 10, so
		// the whole-ring arc sweeps 370, which drawArc draws as a full circle.
		if(sweepAngle>=360 )
		{
			complete=true;
			extraSweep=(sweepLimit/36);
		}
		else
		{
			sweepAngle=sweepAngle-(sweepLimit/36);
			complete=false;
		}
		
		setIncrement(0);
	}
	else
	{
		Log.e("   mySweep...",""+sweepAngle );
		
		// Reached when the stored sweep is more than 10 degrees past the target while the ring is
		// not complete. The sweep becomes the target, so the test just below passes and the ring
		// is drawn whole at that angle with no extra. Because complete is now true, the next frame
		// goes through the snap branch.
		sweepAngle=statusScreen.rayAngleInt;
		if(sweepAngle<=statusScreen.rayAngleInt)
		{
			setIncrement(0);
			complete=true;
			extraSweep=0;
		}
		
		
	}
	// Only targets at or below -360 get here, or at or below -350 after the snap path's 10-degree
	// pullback; the sweep is made positive and the clockwise flag toggled.
	if(-sweepAngle >= 360 )
	{
		clockwise=!clockwise;
		sweepAngle=-sweepAngle;
	}
	
	if(complete)
	{
		// A single arc in the background color. This path does not invalidate, so the view redraws
		// only when something else asks.
		canvas.drawArc(arcBounds, 270, sweepAngle+extraSweep, false, wheelPaint);
		
	}
	else
	{
		
		// Negating runs the arcs counterclockwise from 12 o'clock, and the field keeps this
		// negated value for the next frame; a target of 100 gives -90 here.
		sweepAngle=-sweepAngle;
		canvas.drawArc(arcBounds, 270, sweepAngle, false, wheelPaint);
		// Each segment paint gets a slightly brighter green; the arcs below are layered one degree apart
		gradientColors = new int[]{ Color.rgb(16, 110, 98),Color.rgb(16, 110, 98)};
		// Both stops share one color, so each shader paints a solid color; its center 0,0 is the
		// ring center after the translate.
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint1.setShader(sweepGradient);
		segmentPaint1.setStyle(Paint.Style.STROKE);
		segmentPaint1.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(18, 120, 97),Color.rgb(18, 120, 97)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint2.setShader(sweepGradient);
		segmentPaint2.setStyle(Paint.Style.STROKE);
		segmentPaint2.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(20, 130, 96),Color.rgb(20, 130, 96)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint3.setShader(sweepGradient);
		segmentPaint3.setStyle(Paint.Style.STROKE);
		segmentPaint3.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(22, 140, 94),Color.rgb(22, 140, 94)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint4.setShader(sweepGradient);
		segmentPaint4.setStyle(Paint.Style.STROKE);
		segmentPaint4.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(24, 155, 88),Color.rgb(24, 155, 88)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint5.setShader(sweepGradient);
		segmentPaint5.setStyle(Paint.Style.STROKE);
		segmentPaint5.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(26, 160, 80),Color.rgb(26, 160, 80)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint11.setShader(sweepGradient);
		segmentPaint11.setStyle(Paint.Style.STROKE);
		segmentPaint11.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(28, 170, 81),Color.rgb(28, 170, 81)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint6.setShader(sweepGradient);
		segmentPaint6.setStyle(Paint.Style.STROKE);
		segmentPaint6.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(30, 170, 77),Color.rgb(30, 170, 77)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint12.setShader(sweepGradient);
		segmentPaint12.setStyle(Paint.Style.STROKE);
		segmentPaint12.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(35, 180, 72),Color.rgb(35, 180, 72)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint13.setShader(sweepGradient);
		segmentPaint13.setStyle(Paint.Style.STROKE);
		segmentPaint13.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(40, 194, 67),Color.rgb(40, 194, 67)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint14.setShader(sweepGradient);
		segmentPaint14.setStyle(Paint.Style.STROKE);
		segmentPaint14.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(45, 195, 66),Color.rgb(45, 195, 66)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint7.setShader(sweepGradient);
		segmentPaint7.setStyle(Paint.Style.STROKE);
		segmentPaint7.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(55, 205, 60),Color.rgb(55, 205, 60)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint8.setShader(sweepGradient);
		segmentPaint8.setStyle(Paint.Style.STROKE);
		segmentPaint8.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(60, 213, 45),Color.rgb(60, 213, 45)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint9.setShader(sweepGradient);
		segmentPaint9.setStyle(Paint.Style.STROKE);
		segmentPaint9.setStrokeWidth(wheelSize);

		gradientColors = new int[]{ Color.rgb(60, 213, 45),Color.rgb(60, 213, 45)};
		sweepGradient = new SweepGradient(0, 0, gradientColors, null);
		segmentPaint10.setShader(sweepGradient);
		segmentPaint10.setStyle(Paint.Style.STROKE);
		segmentPaint10.setStrokeWidth(wheelSize);

		
        // The arc drawn first is the longest, -100 for a target of 100. Each later arc is one
        // degree shorter and drawn on top, so the last ten degrees before the target step through
        // the ten colors, and the arc drawn last covers everything up to 91.
        canvas.drawArc(arcBounds, 270, sweepAngle -10, false, segmentPaint1);
        canvas.drawArc(arcBounds, 270, sweepAngle -9, false, segmentPaint2);
        canvas.drawArc(arcBounds, 270, sweepAngle -8, false, segmentPaint3);
        canvas.drawArc(arcBounds, 270, sweepAngle -7, false, segmentPaint4);
        canvas.drawArc(arcBounds, 270, sweepAngle -6, false, segmentPaint5);
        canvas.drawArc(arcBounds, 270, sweepAngle -5, false, segmentPaint6);
        canvas.drawArc(arcBounds, 270, sweepAngle -4, false, segmentPaint7);
        canvas.drawArc(arcBounds, 270, sweepAngle -3, false, segmentPaint8);
        canvas.drawArc(arcBounds, 270, sweepAngle -2, false, segmentPaint9);
        canvas.drawArc(arcBounds, 270, sweepAngle -1, false, segmentPaint10);

		// This redraws on every frame while the sweep is short of a full turn, so a new
		// statusScreen.rayAngleInt is picked up without another invalidate call.
		invalidate();
			
	}
	
	
}
else
	statusScreen.rayAlert=true;
 
   
  }
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Each axis takes its default size from the measure spec; the ring fits the smaller one.
    // Example: 300 x 300 at density 2 gives radius 150 - 8 = 142.
    int height = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
    int width = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
    int min = Math.min(width, height);
    setMeasuredDimension(width, height);
    radius = min * 0.5f - padding;
    arcBounds.set(-radius, -radius, radius, radius);
    // The 3 o'clock point on the ring, since cos 0 is 1 and sin 0 is 0.
    markerX = (float) ( radius * Math.cos( 0.0 ) );
    markerY = (float) ( radius * Math.sin( 0.0 ) );

    // Only the space beyond the square is passed, so an offset plus half of min gives the center.
    computeOffsets(width - min, height - min);

    centerX = offsetX + min * 0.5f;
    centerY = offsetY + min * 0.5f;
  }

  /**
   * Only the Bundle built by onSaveInstanceState is unpacked; any other state goes straight to
   * View. Paints are rebuilt only when a restored color differs, and the background case runs
   * initPaints, which also reads the device type again for the wheel width.
   */
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if(state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      setProgress(bundle.getFloat("progress"));
      setMarkerProgress(bundle.getFloat("marker_progress"));
      int progressColor = bundle.getInt("progress_color");
      if(progressColor != this.progressColor) {
        this.progressColor = progressColor;
        initProgressPaint();
      }
      int progressBackgroundColor = bundle.getInt("progress_background_color");
      if(progressBackgroundColor != this.backgroundColor) {
        this.backgroundColor = progressBackgroundColor;
        initPaints();
      }
      // View's own state was nested under saved_state and must be handed back unwrapped.
      super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("saved_state", super.onSaveInstanceState());
    bundle.putFloat("progress", progress);
    bundle.putFloat("marker_progress", markerProgress);
    bundle.putInt("progress_color", progressColor);
    bundle.putInt("progress_background_color", backgroundColor);
    return bundle;
  }

  /**
   * Besides storing the value, sets statusScreen.rayAlert to true on every call; onDraw calls it
   * with 0 when it snaps to the target.
   */
  public void setIncrement(float i) {
	  statusScreen.rayAlert=true;
	this.increment=i;
	}

public void setMarkerEnabled(boolean enabled) {
    markerEnabled = enabled;
  }

  /**
   * Setting a marker position also turns the marker on.
   */
  public void setMarkerProgress(float progress) {
    markerEnabled = true;
    markerProgress = progress;
  }

  /**
   * Equal values return without a redraw. Exactly 1 is kept as 1, and any other value is wrapped
   * with % 1: 1.25 stores 0.25 and sets overflow, 2 stores 0 and sets overflow, and -0.25 stays
   * -0.25 with overflow false.
   */
  public void setProgress(float progress) {
    if(progress == this.progress) {
      return;
    }
    if(progress == 1) {
      overflow = false;
      this.progress = 1;
    } else {
      overflow = progress >= 1;
      this.progress = progress % 1.0f;
    }
    if(!initializing) {
      invalidate();
    }
  }

  /**
   * The background paint is built from the wheel size as it stands; initPaints may then change
   * that size for the wheel and segment paints only.
   */
  public void setProgressBackgroundColor(int color) {
    backgroundColor = color;
    initBackgroundPaint();
    initPaints();
  }

  /**
   * Rebuilds the progress and marker paints in the new color.
   */
  public void setProgressColor(int color) {
    progressColor = color;
    initProgressPaint();
  }

  public void setThumbEnabled(boolean enabled) {
    thumbEnabled = enabled;
  }

}
