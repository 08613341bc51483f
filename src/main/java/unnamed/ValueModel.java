package unnamed;

/**
 * Holds an integer value and its maximum; setMaximum can reset the value to 0.
 */
public interface ValueModel {
    int getValue();

    int getMaximum();

    void setValue(int value);

    void setMaximum(int maximum, boolean reset);
}
