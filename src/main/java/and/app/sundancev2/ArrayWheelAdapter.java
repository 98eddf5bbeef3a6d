package and.app.sundancev2;

import android.content.Context;

/**
 * Items of a WheelView, shown by their toString(); the index is the item's position.
 */
public class ArrayWheelAdapter<T>
{
	private final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		return items[index].toString();
	}
}
