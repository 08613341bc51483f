package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Utility class for writing binary data to J2ME Record Store records.
 * Accumulates data in memory via ByteArrayOutputStream and DataOutputStream,
 * then retrieves the result as a byte array for storage.
 */
public final class RecordWriter {
    private ByteArrayOutputStream buffer;
    private DataOutputStream output;

    /**
     * Build an empty RecordWriter for accumulating data.
     */
    RecordWriter() {
        // Package-private; RegistryEntry.createWriter hands these out.
        this.buffer = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.buffer);
    }

    /**
     * Get the underlying DataOutput interface for writing primitives and strings.
     * @return DataOutput writer for the buffer
     */
    public final DataOutput getDataOutput() {
        return this.output;
    }

    /**
     * Convert the accumulated buffer to a byte array for storage.
     * @return byte array of all written data
     */
    public final byte[] toByteArray() {
        // Returns a new copy of everything written so far, and may be called more than once.
        return this.buffer.toByteArray();
    }

    /**
     * Close the underlying output stream.
     * After closing, toByteArray() can still retrieve the data.
     */
    public final void close() {
        try {
            // DataOutputStream.close flushes first. Closing a ByteArrayOutputStream has no effect,
            // so the bytes stay readable.
            this.output.close();
        } catch (IOException ioErr) {
        }
    }
}
