// Stand-in for the kankan wheel picker (stubs/; no served package): the changed-item listener.
package kankan.wheel.widget;

/** Told the new current item each time a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(int newItem);
}
