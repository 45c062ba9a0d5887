import javax.microedition.lcdui.Alert;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Wraps one RecordStore opened by the constructor. Failures are printed, then reported as null or
 * false.
 */
public class StoreData {

	private Alert alert;
	private RecordStore recordstore=null;
	
	/** Creates a new instance of StoreData */
	public StoreData(String storename) {
		
		// If opening fails, recordstore stays null and later calls fail.
		open(storename);
	}
	
	/**
	 * Reads a record from the opened RecordStore based on an id
	 * 
	 * @param id the id of the record to read.
	 * 
	 * @return the record, or null if there was an error.
	 */
	public String read(int id) {
		try {
			// A 64-byte buffer covers small records; larger ones get an exact-size buffer.
			byte[] data = new byte[64];
			if (recordstore.getRecordSize(id) > data.length) {
				data = new byte[recordstore.getRecordSize(id)];
			}
			int len = recordstore.getRecord(id, data, 0);
			// Bytes are decoded with the platform default charset, the same one getBytes uses in
			// write and append.
			String retVal = new String(data, 0, len);
			return retVal;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return null;
	}
	
	/**
	 * Reads the entire record store.
	 * 
	 * @return a String containing the entire record store, or NULL
	 * if there was an error.
	 */
	public String readAll() {
		StringBuffer sb = new StringBuffer();
		byte[] data = new byte[64];
		try {
			// Record ids start at 1, and getNextRecordID is one past the highest. Each record is
			// followed by a newline.
			for (int i=1;i < recordstore.getNextRecordID(); i++) {
				try {
					if (recordstore.getRecordSize(i) > data.length) {
						data = new byte[recordstore.getRecordSize(i)];
					}
					int len = recordstore.getRecord(i, data, 0);
					sb.append(new String(data, 0, len)).append("\n");
				} catch (InvalidRecordIDException e) {
					// a deleted record leaves a gap in the ids
				}
			}
			return sb.toString();
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return null;
	}
	
	/**
	 * Makes a call to write the input data to the Record Store.
	 * 
	 * @param id the id of the record to write.
	 * @param data the data to write.
	 * @return true on success, false if there was an error.
	 */
	public boolean write(int id, String data) {
		try {
			byte[] b = data.getBytes();
			// setRecord only replaces an existing id; new records must go through append.
			recordstore.setRecord(id, b, 0, b.length);
			System.out.println(data);
			return true;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return false;
	}
	
	/**
	 * Appends the input data to the end of the Record Store.
	 * 
	 * @param data the data to append.
	 * 
	 * @return true on success, false if there was an error.
	 */
	public boolean append(String data) {
		try {
			byte[] b = data.getBytes();
			// The store assigns the next id, which this method does not return.
			recordstore.addRecord(b, 0, b.length);
			return true;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return false;
	}
	
	/**
	 * Get access to the RecordStore that is opened by this class.
	 * 
	 * @return the RecordStore that is opened by this class.
	 */
	public RecordStore getRecordStore() {
		return recordstore;
	}
	
	/**
	 * Opens a RecordStore with the specified name.
	 * 
	 * @param recordstore The name of the recordstore to open or create.
	 * 
	 * @return true on success, false if there was an error.
	 */
	public boolean open(String recordstore) {
		try {
			this.recordstore =
				RecordStore.openRecordStore(recordstore, true);
			return true;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return false;
		
	}
	
	/**
	 * Closes the RecordStore that was opened following a previous
	 * call to the open() function.
	 * 
	 * @return true on success, false if there was an error.
	 */
	public boolean close() {
		try {
			recordstore.closeRecordStore();
			return true;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return false;
	}
	
	/**
	 * Get an enumeration of the current RecordStore.
	 * 
	 * @return an enumeration of the current RecordStore.
	 * 
	 * @throws RecordStoreNotOpenException if there isnt a RecordStore open.
	 */
	public synchronized RecordEnumeration enumerate()
		throws RecordStoreNotOpenException {
		// No filter or comparator, so every record comes back in no set order; false means later
		// changes are not reflected.
		return recordstore.enumerateRecords(null, null, false);
	}
}
