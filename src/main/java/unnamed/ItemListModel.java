/*
 * Contract for an ordered list of items that can be added, removed, and looked up by index,
 * identity or key.
 */
package unnamed;

public interface ItemListModel {

	void addItem(Item item);
	
	Item getItem(int index);
	
	int getSize();

	int indexOfItem(Item item);

	int indexOfKey(String key);

	boolean removeItem(int index);
	
}
