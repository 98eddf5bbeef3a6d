/*
 * Draws a vertical picker over an ArrayWheelAdapter, with visibleItems rows centred on currentItem
 * and the centre row in black. Every change of the item goes through setCurrentItem, which wraps
 * or clamps the index and notifies the changing listeners only when the index really moves. Touch
 * drags and scroll() both step the wheel that way and send scrolling-started and
 * scrolling-finished notifications around their work. Without an adapter, touches are ignored,
 * nothing is drawn and setCurrentItem does nothing.
 */
package and.app.sundancev2;

import java.util.ArrayList;
import java.util.List;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of items: the current item sits in the middle, a drag or scroll() turns it.
 */
public class WheelView extends View
{
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	/**
	 * This count also divides the height into rows. onDraw draws visibleItems / 2 rows on each
	 * side of the centre, so 5 gives 2 + 1 + 2 rows, and 4 also draws 5 rows.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private float dragOffset;
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Floor modulo makes negative indexes wrap: with 6 items, -1 becomes 5 and 7 becomes
			// 1.
			index = ((index % count) + count) % count;
		} else {
			// Non-cyclic indexes are clamped: with 6 items, -1 becomes 0 and 9 becomes 5.
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Clamping at either end can leave the index unchanged, and then nothing is notified or
		// redrawn.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Turns the wheel by itemsToScroll items over timeMs milliseconds.
	 */
	public void scroll(final int itemsToScroll, int timeMs) {
		// The target is relative to the starting item. Each animation frame sets start plus the
		// animated count, and repeated values change nothing, so listeners hear each distinct item
		// reached.
		final int start = currentItem;
		ValueAnimator animator = ValueAnimator.ofInt(0, itemsToScroll);
		animator.setDuration(timeMs);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				setCurrentItem(start + (Integer) animation.getAnimatedValue());
			}
		});
		notifyScrolling(true);
		animator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				notifyScrolling(false);
			}
		});
		animator.start();
	}

	private void notifyScrolling(boolean started) {
		for (OnWheelScrollListener listener : scrollingListeners) {
			if (started) {
				listener.onScrollingStarted(this);
			} else {
				listener.onScrollingFinished(this);
			}
		}
	}

	private float itemHeight() {
		// The row height is at least 1 pixel, so a view with no height yet still gives a finite
		// step count.
		return Math.max(1, getHeight() / (float) visibleItems);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			notifyScrolling(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// Whole rows dragged, truncated toward zero. With 40-pixel rows, a 95-pixel drag gives
			// 2 steps and carries 15 pixels over. A downward (positive) drag moves to earlier
			// items.
			int steps = (int) (dragOffset / itemHeight());
			if (steps != 0) {
				dragOffset -= steps * itemHeight();
				setCurrentItem(currentItem - steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any leftover drag shorter than one row is dropped, and the wheel stays on the item
			// it reached.
			dragOffset = 0;
			notifyScrolling(false);
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		float h = itemHeight();
		paint.setTextSize(h * 0.6f);
		int count = adapter.getItemsCount();
		int half = visibleItems / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// The baseline sits a fifth of a row below each row's centre line, and the i = 0 row
			// is at mid-height.
			float y = getHeight() / 2f + i * h + h * 0.2f;
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, y, paint);
		}
	}
}
