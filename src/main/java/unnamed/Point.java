/*
 * Mutable integer coordinate pair. add, subtract and set route through translate and moveTo and
 * change this point in place instead of returning a new one.
 */
package unnamed;

public final class Point
{
	public int xPos;
	public int yPos;

	public Point()
	{
		xPos = 0;
		yPos = 0;
	}

	public Point(Point point)
	{
		this(point.xPos, point.yPos);
	}

	public Point(int i, int j)
	{
		xPos = i;
		yPos = j;
	}

	public final void translate(int i, int j)
	{
		xPos += i;
		yPos += j;
	}

	public final void add(Point point)
	{
		translate(point.xPos, point.yPos);
	}

	public final void subtract(Point point)
	{
		// Negating both offsets moves this point by minus the other point.
		translate(-point.xPos, -point.yPos);
	}

	public final void set(Point point)
	{
		moveTo(point.xPos, point.yPos);
	}

	public final void moveTo(int i, int j)
	{
		xPos = i;
		yPos = j;
	}

	public final String toString()
	{
		// A point at 3, 4 prints as "(3,4)".
		return (new StringBuffer()).append("(").append(xPos).append(",").append(yPos).append(")").toString();
	}
}
