package unnamed;

import java.io.IOException;

import ixribex.microedition.midlet.PersiaMidlet;

/**
 * Layout: a little-endian int count, then count int lengths, then the entry data back to back in
 * index order.
 */
public final class ResourceArchive implements Runnable {
	
	/**
	 * Constructor
	 * @param src - input stream of the archive
	 */
	public ResourceArchive(SeekableInputStream src) {
		this.reader = new BinaryReader(src);
		this.loaded = false;
	}
	
	
	public final void close() throws IOException {
		this.reader.close();
		clearCache();
		this.loaded = false;
	}
	

	// Method reads the archive index using supplied
	// BinaryReader as a source.
	private boolean readIndex() {
		int dataIndex = 0;
		// The index is read once and stays loaded until close(). A failed read is retried on the
		// next call.
		if(!this.loaded && this.reader != null) {
			this.position = 0;
			try {
				// Reads without seeking, so the source must be positioned at the start of the
				// archive.
				this.count = this.reader.readInt();
				this.position += 4;
				this.lengths = new int[this.count];
				this.offsets = new int[this.count];
				// Entry data begins after the count and the length table. With count 3 it starts
				// at 16, and entry i starts at 16 plus the lengths of entries before it.
				this.position += this.count << 2;
				dataIndex = this.position;
				for(int i = 0; i < this.count; ++i) {
					this.offsets[i] = dataIndex;
					this.lengths[i] = this.reader.readInt();
					dataIndex += this.lengths[i];
				}
				this.totalSize += dataIndex;
				this.loaded = true;
			}
			catch(Exception e) {
				PersiaMidlet.showError(getClass().getName(), e);
			}
		}
		
		return this.loaded;
	}
	
	
	/**
	 * @return Whether the ResourceArchive has been opened.
	 */
	public final boolean isReady() {
		if(!readIndex() || !this.reader.hasSource())
			return false;
		return true;
	}
	
	
	// Method returns a byte array containing contents of the index entry.
	private synchronized byte[] readEntry(int index) {
		// Valid indices are 0..count-1. Out-of-range indices and I/O failures return null.
		if(isReady() && Span.inRange(index, 0, this.count - 1)) {
			final byte[] entryData = new byte[this.lengths[index]];
			try {
				this.reader.seek(this.offsets[index]);
				this.reader.read(entryData);
			}
			catch(IOException e) {
				return null;
			}
			return entryData;
		}
		return null;
	}
	

	public final MemoryInputStream openEntry(int index) {
		if(isReady() && Span.inRange(index, 0, this.count - 1)) {
			if(prefetch(index)) {
				return new MemoryInputStream(null, this.offsets[index], this.lengths[index]);
			}
			final byte[] entryData = readEntry(index);
			return entryData == null ? null : new MemoryInputStream(entryData);
		}
		// An index out of range or a failed read gives no stream.
		return null;
	}
	
	
	// Always reports the entry as not prefetched.
	private synchronized boolean prefetch(int index) {
		if(isReady() && Span.inRange(index, 0, this.count - 1)) {
		}
		return false;
	}
	

	public final void run() {
		// Stops at the first entry that prefetch() reports as not prefetched.
		for(int i = 0; i < getCount(); ++i) {
			if(!prefetch(i)) {
				break;
			}
		}
	}
	
	
	public final void clearCache() {
		this.cache = null;
		this.holder = null;
		// Drops the cache references and then hints the VM to collect them.
		System.gc();
	}
	
	
	public final int getCount() {
		// Returns 0 while the index cannot be read.
		return isReady() ? this.count : 0;
	}

	
	private boolean loaded;
	private BinaryReader reader;
	private int count;
	private int totalSize;
	private int position;
	private int[] lengths;
	private int[] offsets;
	private byte[] cache = null;
	private BitMasks holder;
}
