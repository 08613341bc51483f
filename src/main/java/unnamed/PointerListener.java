/*
 * Gesture callbacks from PointerDispatcher; onClick receives the running multi-click count.
 */
package unnamed;

public interface PointerListener {
    void onClick(int x, int y, int clicks);

    void onDrag(int x, int y);

    void onHold(int x, int y);

    void onPress(int x, int y);

    void onRelease(int x, int y);
}
