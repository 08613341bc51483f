package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpanListTest {

	static void assertLengths(SpanList spans, int... lengths) {
		assertEquals(lengths.length, spans.size());
		for (int i = 0; i < lengths.length; i++) {
			assertEquals(lengths[i], ((StyleRun) spans.get(i)).length);
		}
	}

	/** A selection over part of a run splits it in three; painting from a later node drops the head. */
	@Test
	public void replaceRangeSplitsARunAndRemoveHeadDropsTheStart() {
		SpanList spans = new SpanList();
		spans.addSpan(10, 1, 0xFFFFFF);
		spans.replaceRange(2, 5, 7, 0xFF);
		assertLengths(spans, 2, 3, 5);
		assertEquals(7, ((StyleRun) spans.get(1)).style);
		spans.removeHead(4);
		assertLengths(spans, 1, 5);
	}
}
