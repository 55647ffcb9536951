// Stand-in for the kankan wheel picker (stubs/; no served package): the drag listener.
package kankan.wheel.widget;

/** Told when a drag on a wheel starts (a()) and when it ends (a(wheel)). */
public interface c {
    void a();

    void a(WheelView wheel);
}
