/*
 * Marks an entry that is itself an item and also holds a list of child items.
 */
package unnamed;

public interface ItemCollection extends Item, ItemListModel {

}
