/*
 * Reads a named classpath resource as a SeekableInputStream. It counts its position so it can seek
 * forward by skipping, or backward by reopening the resource.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import ixribex.microedition.midlet.PersiaMidlet;

public final class ResourceInputStream extends SeekableInputStream {
	
	public ResourceInputStream(String resourceName) {
		this(resourceName, 0);
	}
	
	
	private ResourceInputStream(String resourceName, int offset) {
		this.resourcePath = resourceName;
		this.skipOffset = offset;
		open();		
	}
	
	
	public final int available() throws IOException {
		if(isOpen()) {
			return this.stream.available();
		}
		return 0;
	}
	
	
	public final void close() throws IOException {
		if(isOpen()) {
			this.stream.close();
		}
		this.stream = null;
	}
	
	
	/**
	 * Reopens the resource from its start and skips skipOffset bytes. A failed skip closes the
	 * stream and leaves it null. Position goes back to 0, so positions count from skipOffset.
	 */
	private void open() {
		this.stream = Runtime.getRuntime().getClass().getResourceAsStream(resourcePath);
		if(this.skipOffset > 0) {
			try {
				this.stream.skip(this.skipOffset);
			}
			catch(IOException e) {
				PersiaMidlet.showError(getClass().getName(), e);
				try {
					this.stream.close();
				}
				catch(IOException e2) {
					PersiaMidlet.showError(getClass().getName(), e2);
				}
				this.stream = null;
			}
		}
		this.position = 0;
	}
	
	
	public final int read() throws IOException {
		int c = this.stream.read();
		// The position also advances when read returns -1 at the end.
		this.position++;
		return c;
	}
	
	
	private boolean isOpen() {
		return this.stream != null;
	}
	
	
	/**
	 * At position 10, seek(4) reopens the resource and skips 4 bytes, while seek(15) skips 5 bytes
	 * further.
	 */
	public final void seek(long offset) throws IOException {
		if(offset < this.position) {
			close();
			open();
		}
		else {
			offset -= this.position;
		}
		
		// skip may skip fewer bytes than asked, so only the count it returns is added.
		this.position += this.stream.skip(offset);
	}
	

	private InputStream stream;
	private int skipOffset;
	private long position;
	private String resourcePath;


}
