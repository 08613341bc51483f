package unnamed;

/**
 * Gets the events PointerDispatcher routes; onClick also gets the running click count.
 */
public interface PointerListener {
    void onClick(int i, int i2, int i3);

    void onDrag(int i, int i2);

    void onHold(int i, int i2);

    void onPress(int i, int i2);

    void onRelease(int i, int i2);
}
