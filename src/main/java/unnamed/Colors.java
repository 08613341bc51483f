/*
 * Packs colour channels into 32-bit ARGB ints and blends two such colours channel by channel.
 * Through rgb the alpha channel is always 255, and the static block builds every named colour
 * constant that way, so all of them are fully opaque.
 */
package unnamed;

public abstract class Colors
{
	public final static int colorRed;
	public final static int colorGreen;
	public final static int colorLightCyan;
	public final static int colorLightBlue;
	public final static int colorBlue;
	public final static int colorSienna;
	public final static int colorWhite;
	public final static int colorGray;
	public final static int colorBlack;
	static {
		colorRed = rgb(255, 0, 0);
		colorGreen = rgb(0, 128, 0);
		colorLightCyan = rgb(224, 255, 255);
		colorLightBlue = rgb(173, 216, 230);
		colorBlue = rgb(0, 0, 255);
		colorSienna = rgb(160, 82, 45);
		colorWhite = rgb(255, 255, 255);
		colorGray = rgb(128, 128, 128);
		colorBlack = rgb(0, 0, 0);
	}

	public static int rgb(int i, int j, int k)
	{
		return argb(255, i, j, k);
	}

	private static int argb(int i, int j, int k, int l)
	{
		// Each value is shifted before it is masked, so only its low eight bits survive; argb(255,
		// 160, 82, 45) gives 0xFFA0522D.
		return 0xff000000 & i << 24 | 0xff0000 & j << 16 | 0xff00 & k << 8 | 0xff & l;
	}

	private static int alphaOf(int i)
	{
		return 0xff & i >> 24;
	}

	private static int redOf(int i)
	{
		return 0xff & i >> 16;
	}

	private static int greenOf(int i)
	{
		return 0xff & i >> 8;
	}

	public static int stripAlpha(int i)
	{
		return i & 0x00ffffff;
	}

	/**
	 * Each channel weighs i by k and j by l - k, then divides by l, so k = l yields i and k = 0
	 * yields j; blend(white, black, 1, 2) gives 127 per colour channel with alpha still 255. An l
	 * of zero throws ArithmeticException.
	 */
	public static int blend(int i, int j, int k, int l)
	{
		int i1 = (redOf(i) * k + redOf(j) * (l - k)) / l;
		int j1 = (greenOf(i) * k + greenOf(j) * (l - k)) / l;
		int k1 = ((0xff & i) * k + (0xff & j) * (l - k)) / l;
		int l1 = (alphaOf(i) * k + alphaOf(j) * (l - k)) / l;
		return argb(l1, i1, j1, k1);
	}
}
