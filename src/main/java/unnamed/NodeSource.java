/*
 * Read access to a counted sequence of Paragraph nodes by index.
 */
package unnamed;

public interface NodeSource {
	
	int getCount();
	
    Paragraph getNode(int i);

}
