// Stand-in for the kankan wheel picker (stubs/; no served package): the drag listener.
package kankan.wheel.widget;

/**
 * Told when a drag on a wheel starts (onScrollingStarted()) and when it ends
 * (onScrollingFinished(wheel)).
 */
public interface OnWheelScrollListener {
    void onScrollingStarted();

    void onScrollingFinished(WheelView wheel);
}
