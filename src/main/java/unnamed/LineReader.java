package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

// Simple InputStream based line reader.
public final class LineReader extends Reader {
	
	/**
	 * Bytes are mapped one to one to chars 0..255, with no charset decoding.
	 */
	public LineReader(SeekableInputStream src) {
		this.reader = new BinaryReader(src);
	}
	
	
	public final void close() throws IOException {
		if(this.reader != null) {
			this.reader.close();
		}
	}
	

	/**
	 * Returns -1 only when end of stream comes before any char is stored. Returns 0 when there is
	 * no source.
	 */
	public final int read(char[] cbuf, int off, int len) throws IOException {
		int i = off;
		if(this.reader.hasSource()) {
			try {
				while(len > 0) {
					cbuf[i] = (char) this.reader.readUnsignedByte();
					i++;
					len--;
				}
			}
			catch(EOFException e) {
				if(i == off)
					return -1;
			}
		}
		
		return i - off;
	}
    
	
	// Simple line-reader. Reads up to and including the next line
	// separator, which is stripped from the result.
	// Returns null if nothing could be read.
	public final String readLine() throws IOException {
		boolean ready = false;
		int numRead = 0;
        int currentChar;
        StringBuffer curLine = new StringBuffer();
        while(!ready && (currentChar = this.reader.read()) != -1) {
        	// Track how much of the separator has been matched
			if(currentChar == this.lineSeparator.charAt(numRead)) {
				if(++numRead >= this.lineSeparator.length()) {
					ready = true;
				}
			}
			else {
				// The char that broke the match may itself start the separator.
				numRead = currentChar == this.lineSeparator.charAt(0) ? 1 : 0;
			}
		    curLine.append((char) currentChar);
		}
        // A line made only of the separator returns "", while end of stream returns null.
        if(curLine.length() > 0) {
        	// Remove the separator from the final string,
        	// if it was found
        	if(ready) {
        		curLine.delete(curLine.length() - this.lineSeparator.length(), curLine.length());
        	}
        	return curLine.toString();
        }
       
        return null;
	}
	
	
	/**
	 * sep must be non-empty, because charAt(0) is evaluated on the first character read.
	 */
	public final void setLineSeparator(String sep) {
		this.lineSeparator = sep;
	}
	
	
	private BinaryReader reader;
	/**
	 * With the CRLF default, a lone "\n" does not end a line.
	 */
	private String lineSeparator = "\r\n";

}
