import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * Reads the game's packed resources and keeps small records in MIDP record stores, addressed by
 * store name and record id. Record-store errors are caught here, as the callers have no try.
 */
public final class RecordStoreUtil {

    /**
     * getResourceAsStream returns null for a name it cannot find, and the stream is wrapped all
     * the same, so the first read then fails.
     */
    public static final DataInputStream openStream(String name) {
	return new DataInputStream(RecordStoreUtil.class.getResourceAsStream(name));
    }

    public static final boolean exists(String store) {
	String[] names = RecordStore.listRecordStores();
	// listRecordStores returns null when the suite has no record stores, hence the null check.
	for (int i = 0; names != null && i < names.length; i++) {
	    if (names[i].equals(store)) {
		return true;
	    }
	}
	return false;
    }

    public static final void create(String store) {
	try {
	    // Opening with true creates the store when absent; it is closed at once so no handle stays
	    // open.
	    RecordStore.openRecordStore(store, true).closeRecordStore();
	} catch (Exception e) {
	}
    }

    public static final void addRecord(String store, byte[] data) {
	try {
	    RecordStore rs = RecordStore.openRecordStore(store, true);
	    rs.addRecord(data, 0, data.length);
	    rs.closeRecordStore();
	} catch (Exception e) {
	}
    }

    public static final byte[] getRecord(String store, int id) {
	try {
	    // With false, a store that does not exist throws, as does an unknown id; both end in null.
	    RecordStore rs = RecordStore.openRecordStore(store, false);
	    byte[] data = rs.getRecord(id);
	    rs.closeRecordStore();
	    return data;
	} catch (Exception e) {
	    return null;
	}
    }

    public static final void setRecord(String store, int id, byte[] data) {
	try {
	    RecordStore rs = RecordStore.openRecordStore(store, false);
	    // Store and record must already exist; otherwise nothing is written and the caller is not
	    // told.
	    rs.setRecord(id, data, 0, data.length);
	    rs.closeRecordStore();
	} catch (Exception e) {
	}
    }
}
