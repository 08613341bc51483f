package unnamed;

/**
 * Holds an integer value and reports its maximum; setValue has an extra flag.
 */
public interface ValueModel {
    int getValue();

    int getMaximum();

    void setValue(int i);

    void setValue(int i, boolean z);
}
