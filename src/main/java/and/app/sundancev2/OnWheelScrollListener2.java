package and.app.sundancev2;

/**
 * Wheel scrolling listener interface.
 */
public interface OnWheelScrollListener2 {
    /** 
     * Callback method to be invoked when the wheel is scrolled
     * @param wheel the wheel view
     */
    void onScrolled(WheelView wheel, int oldValue);
}
