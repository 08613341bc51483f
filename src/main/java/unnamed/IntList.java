/*
 * Growable list of ints, backed by an array plus a count of used slots.
 */
package unnamed;

public final class IntList {
	
	private int[] data;
	private int size;
	
	public IntList() {
		this(5);
	}
	
	public IntList(int size) {
		this.data = new int[size];
		this.size = 0;
	}
	
	public final void add(int value) {
		// Growth is by a single slot, so every add beyond the initial capacity copies the whole
		// array.
		if (this.size == this.data.length) {
			int[] temp = new int[this.size + 1];
			System.arraycopy(this.data, 0, temp, 0, this.size);
			this.data = temp;
		}
		this.data[this.size] = value;
		this.size++;
	}
	
	public final int get(int index) {
		// Only the upper bound is checked here; a negative index fails in the array access itself.
		if (index >= this.size) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return this.data[index];
	}
	
	public final int getSize() {
		return this.size;
	}

}
