package unnamed;

/**
 * On press, requestFocus is called on pointer listeners that implement this.
 */
public interface Holdable {

    boolean canFocus();

    boolean requestFocus();
}
