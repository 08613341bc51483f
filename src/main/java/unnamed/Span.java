/*
 * Static helpers test inclusive ranges and clamp values. Instances hold a start and end pair that
 * stays in the order set until normalize swaps it.
 */
package unnamed;

public final class Span
{
	private int start;
	private int end;

	public static boolean inRange(int i, int j, int k)
	{
		// Both bounds are inclusive; if j exceeds k, no value is in range.
		if(i >= j && i <= k) {
			return true;
		}
		return false;
	}

	public static int clamp(int i, int j, int k)
	{
		// Limits j to i through k: clamp(0, 15, 10) gives 10 and clamp(0, -3, 10) gives 0. If i
		// exceeds k, k is returned.
		return Math.min(k, Math.max(i, j));
	}

	public Span()
	{
		this(0, 0);
	}

	public Span(Span span)
	{
		this(span.start, span.end);
	}

	private Span(int i, int j)
	{
		set(i, j);
	}

	public final int getStart()
	{
		return start;
	}

	public final int getEnd()
	{
		return end;
	}

	public final void reset()
	{
		set(0, 0);
	}

	public final boolean isPoint()
	{
		if(start == end) {
			return true;
		}
		return false;
	}

	public final boolean contains(int i)
	{
		return inRange(i, start, end);
	}

	public final void normalize()
	{
		if(start > end) {
			int i = start;
			start = end;
			end = i;
		}
	}

	public final void setEnd(int i)
	{
		end = i;
	}

	public final void set(int i, int j)
	{
		start = i;
		end = j;
	}

	public final void setStart(int i)
	{
		start = i;
	}
}
