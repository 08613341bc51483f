package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

// Implements binary reading
public final class BinaryReader extends SeekableInputStream implements DataInput {
	
	public BinaryReader(SeekableInputStream src) {
		this.source = src;
	}
	
	
	public final int available() throws IOException {
		return this.source.available();
	}
	
	
	public final void close() throws IOException {
		// Only close() tolerates a null source; the other methods assume one is present.
		if(this.source != null) {		
			this.source.close();
		}
	}
	
	
	public final void mark(int readlimit) {
		this.source.mark(readlimit);
	}
	
	
	public final boolean markSupported() {
		return this.source.markSupported();
	}
	
	
	public final int read() throws IOException {
		return this.source.read();
	}
	
	
	public final int read(byte[] b) throws IOException {
		return this.source.read(b);
	}
	
	
	public final int read(byte[] b, int off, int len) throws IOException {
		return this.source.read(b, off, len);
	}
	
	
	public final boolean readBoolean() throws IOException {
		int c;
		if((c = read()) == -1)
			throw new EOFException();
		// Any nonzero byte reads as true.
		return c != 0;
	}
	
	
	public final byte readByte() throws IOException {
		int c;
		if((c = read()) == -1)
			throw new EOFException();
		return (byte) c;
	}
	
	
	public final char readChar() throws IOException {
		int c1, c2;
		c1 = read();
		c2 = read();
		// Both bytes are read before the check, so a single trailing byte is consumed before
		// EOFException is thrown.
		if(c1 == -1 || c2 == -1)
			throw new EOFException();
		
		// Low byte first: 0x41, 0x00 gives 'A'.
		return (char) (c1 & 0xFF | (c2 & 0xFF) << 8);
	}
	
	
	public final void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}
	
	
	// Reads until len bytes are stored; the end of the source before that throws EOFException.
	public final void readFully(byte[] b, int off, int len) throws IOException {
		for(int n; len > 0; off += n, len -= n) {
			if((n = read(b, off, len)) == -1)
				throw new EOFException();
		}
	}
	
	
	// Reads little-endian 16-bit signed integer (short)
	public final short readShort() throws IOException {
		int b0, b1;
		b0 = read();
		b1 = read();
		if(b0 == -1 || b1 == -1)
			throw new EOFException();
		
		// Bytes 0xFE, 0xFF give 0xFFFE, which becomes -2 after the cast.
		return (short) (b0 & 0xFF | (b1 & 0xFF) << 8);
	}
	
	
	 // Reads little-endian 32-bit signed integer (int)
	public final int readInt() throws IOException {
		int b0, b1, b2, b3;
		b0 = read();
		b1 = read();
		b2 = read();
		b3 = read();
		if(b0 == -1 || b1 == -1 || b2 == -1 || b3 == -1)
			throw new EOFException();
		
		// Bytes 0x01, 0x00, 0x00, 0x80 give 0x80000001, which is -2147483647.
		return b0 & 0xFF | (b1 & 0xFF) << 8 | (b2 & 0xFF) << 16 | (b3 & 0xFF) << 24;
	}
	
	
	// Reads little-endian 64-bit signed integer (long)
	public final long readLong() throws IOException {
		int b0, b1, b2, b3, b4, b5, b6, b7;
		b0 = read();
		b1 = read();
		b2 = read();
		b3 = read();
		b4 = read();
		b5 = read();
		b6 = read();
		b7 = read();
		if(b0 == -1 || b1 == -1 || b2 == -1 || b3 == -1 ||
			b4 == -1 || b5 == -1 || b6 == -1 || b7 == -1)
		{
			throw new EOFException();
		}
		
		// Masking with 0xFFL keeps the shifts in long arithmetic. An int shifted by 32 or more
		// would wrap.
		return b0 & 0xFFL | (b1 & 0xFFL) << 8 | (b2 & 0xFFL) << 16 | (b3 & 0xFFL) << 24 |
			(b4 & 0xFFL) << 32 | (b5 & 0xFFL) << 40 | (b6 & 0xFFL) << 48 | (b7 & 0xFFL) << 56;
	}
	
	
	public final int readUnsignedByte() throws IOException {
		int b;
		if((b = read()) == -1)
			throw new EOFException();
		
		return b & 0xFF;
	}
	
	
	// Reads little-endian 16-bit unsigned integer
	public final int readUnsignedShort() throws IOException {
		int b0, b1;
		b0 = read();
		b1 = read();
		if(b0 == -1 || b1 == -1)
			throw new EOFException();
		
		// Range 0..65535: bytes 0xFE, 0xFF give 65534.
		return b0 & 0xFF | (b1 & 0xFF) << 8;
	}
	
	
	// Not supported
	public final String readUTF() {
		return null;
	}
	
	
	// Not supported (CLDC 1.0's DataInput has none of these three; the desktop one asks for them)
	public final String readLine() {
		return null;
	}
	
	
	public final float readFloat() {
		return 0;
	}
	
	
	public final double readDouble() {
		return 0;
	}
	
	
	/**
	 * Checks if there is a source stream associated with this reader
	 * @return true if there a source stream associated
	 */
	public final boolean hasSource() {
		return this.source != null;
	}
	

	public final void reset() throws IOException {
		this.source.reset();
	}

	/**
	 * The cast cannot overflow because skip() returns at most n.
	 */
	public final int skipBytes(int n) throws IOException {
		return (int) this.source.skip(n);
	}

	public final void seek(long offset) throws IOException {
		this.source.seek(offset);
	}
	
	
	private SeekableInputStream source;
}
