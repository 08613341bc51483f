package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import ixribex.microedition.midlet.PersiaMidlet;

// Entry of the WidgetRegistry; also provides factory methods for record stores, readers, and writers.
public class RegistryEntry {
    Class targetClass = null;
    Widget target;
    int flags;

    public RegistryEntry(WidgetRegistry registry, Class clazz, int flags, Widget target) {
        this.flags = flags;
        this.target = target;
    }

    public RegistryEntry() {
    }


    public static RecordWriter createWriter() {
        return new RecordWriter();
    }

    // Reads record recordId from the RMS store. Returns null if store is null or read fails.
    public static RecordReader readRecord(RecordStore store, int recordId) {
        // A null store is accepted, so the result of openStore can be passed straight in.
        if (store == null) {
            return null;
        } else {
            try {
                // InvalidRecordIDException and RecordStoreNotOpenException are both
                // RecordStoreExceptions, so a missing record also yields null.
                byte[] data = store.getRecord(recordId);
                return new RecordReader(data);
            } catch (RecordStoreException e) {
                return null;
            }
        }
    }

    // Opens or creates RMS store named after app.
    public static RecordStore openStore() {
        try {
            String appName = PersiaMidlet.getInstance().getAppProperty("MIDlet-Name");
            // Named after the MIDlet-Name attribute and created when absent. The result is null on
            // failure, so callers must check it.
            return RecordStore.openRecordStore(appName, true);
        } catch (RecordStoreException e) {
            return null;
        }
    }

}
