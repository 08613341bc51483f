package unnamed;

// Common interface for classes whose number can be read, set and stepped.
public interface NumberPicker {
    // The current number.
    public int getValue();
    
    // Sets the current number.
    public boolean setValue(int number);
    
    // Decrements the current number.
    public boolean decrement();
    
    // Increments the current number.
    public boolean increment();
}
