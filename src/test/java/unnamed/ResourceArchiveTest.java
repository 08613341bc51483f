/*
 * Builds archives in memory in the layout ResourceArchive reads, and checks that each entry comes
 * back byte for byte and that indexes outside the count give null. A second test checks that
 * BinaryReader.readFully throws EOFException on a short source.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Test;

public class ResourceArchiveTest {

	/** Little-endian count, the lengths, then the entries back to back. */
	static byte[] archive(byte[]... entries) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// For entries of 5, 0 and 3 bytes this writes 16 header bytes (count 3 and the three
		// lengths), then 8 data bytes.
		writeInt(out, entries.length);
		for (byte[] e : entries) writeInt(out, e.length);
		for (byte[] e : entries) out.write(e, 0, e.length);
		return out.toByteArray();
	}

	static void writeInt(ByteArrayOutputStream out, int v) {
		// Low byte first: 3 is written as 03 00 00 00.
		for (int i = 0; i < 4; i++) out.write(v >>> (8 * i));
	}

	static byte[] read(MemoryInputStream in) throws Exception {
		byte[] b = new byte[in.available()];
		in.read(b);
		return b;
	}

	@Test
	public void readsEachEntryAndGivesNullOutOfRange() throws Exception {
		// b is empty, so entry 1 checks a zero-length entry between two others.
		byte[] a = "first".getBytes("UTF-8"), b = new byte[0], c = {1, 2, 3};
		ResourceArchive archive = new ResourceArchive(new MemoryInputStream(archive(a, b, c)));
		assertEquals(3, archive.getCount());
		assertArrayEquals(a, read(archive.openEntry(0)));
		assertArrayEquals(b, read(archive.openEntry(1)));
		assertArrayEquals(c, read(archive.openEntry(2)));
		assertNull(archive.openEntry(3));
		assertNull(archive.openEntry(-1));
	}

	/** A source that ends before the buffer is full is an error, not a half-filled buffer. */
	@Test(expected = EOFException.class)
	public void readFullyFailsAtTheEndOfTheSource() throws Exception {
		// Only two bytes of source against a four-byte buffer.
		new BinaryReader(new MemoryInputStream(new byte[2])).readFully(new byte[4]);
	}
}
