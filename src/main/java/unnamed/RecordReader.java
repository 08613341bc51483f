package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Utility class for reading binary data from J2ME Record Store records.
 * Provides a simplified interface for data input streams.
 * Wraps byte arrays with DataInputStream for convenient parsing.
 */
public final class RecordReader {
    private DataInputStream input;

    /**
     * Build a RecordReader around a byte array for reading structured data.
     * @param data the byte array to read from
     */
    RecordReader(byte[] data) {
        // Package-private; RegistryEntry.readRecord builds one over a record's bytes.
        this.input = new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Get the underlying DataInput interface for reading primitives and strings.
     * @return DataInput reader for the stored data
     */
    public final DataInput getDataInput() {
        return this.input;
    }

    /**
     * Close the underlying input stream.
     * After closing, the reader should not be used.
     */
    public final void close() {
        try {
            // Closing an in-memory stream loses no data, so an IOException here is ignored.
            this.input.close();
        } catch (IOException ioErr) {
        }
    }
}
