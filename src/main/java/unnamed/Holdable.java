package unnamed;

/**
 * On press, startHold is called on pointer listeners that implement this.
 */
public interface Holdable {

    boolean isHoldable();

    boolean startHold();
}
