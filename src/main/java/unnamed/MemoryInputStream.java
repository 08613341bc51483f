/*
 * Lets an in-memory byte array serve as a SeekableInputStream by wrapping a ByteArrayInputStream
 * and passing every call to it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class MemoryInputStream extends SeekableInputStream {
	
	// Constructors
	public MemoryInputStream(byte[] buffer) {
		stream = new ByteArrayInputStream(buffer);
	}
	
	public MemoryInputStream(byte[] buffer, int off, int len) {
		stream = new ByteArrayInputStream(buffer, off, len);
	}
	
	
	public final int available() {
		return stream.available();
	}
	
	
	public final void close() throws IOException {
		stream.close();
	}
	
	
	public final synchronized void mark(int readlimit) {
		stream.mark(readlimit);
	}
	
	
	public final boolean markSupported() {
		return stream.markSupported();
	}
	
	
	public final int read() {
		return stream.read();
	}
	
	
	public final synchronized void reset() {
		stream.reset();
	}
	
	
	public final long skip(long n) {
		return stream.skip(n);
	}
	

	/**
	 * reset() goes back to the mark, which starts at the constructor's offset, so skip counts from
	 * there. An earlier mark() call moves that base, and an offset past the end stops at the end.
	 */
	public final void seek(long offset) {
		stream.reset();
		stream.skip(offset);
	}
	
	
	// Data members
	private ByteArrayInputStream stream;
}
