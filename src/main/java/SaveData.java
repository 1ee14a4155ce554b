/*
 * Keeps progress, score, health, the music setting and a name as one record in a device record
 * store. The constructor tries load(), and if that fails it writes a record of defaults and
 * remembers its id. save() then overwrites that same record. Every writer and the reader use one
 * fixed field order, so the three must change together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {
	/* Members */
	private int recordId;
	public int progressSaved = 0;
	private int level = 0;
	public int savedLevel = 1;

	public int savedScore = 0;
	public int savedHealth = 0;
	/**
	 * The initializer says false, but the constructor sets true before loading, so a fresh save
	 * has music on.
	 */
	public boolean musicOn = false;

	private int progress = 0;
	private String playerName = "xxx";
	private int stage = 0;
	private String fileName;

	/* Methods */
	public SaveData() {
		progressSaved = 0;
		level = 0;
		musicOn = true;
		savedLevel = 1;
		savedScore = 0;
		savedHealth = 0;
		progress = 0;
		playerName = "xxx";
		stage = 0;
		// Must be set before load(), which opens the store by this name.
		fileName = "csmraid21.cfg";

		// Any false from load, including a read error on an existing store, appends a new record
		// of defaults once the store opens; recordId is read before addRecord so it names that
		// record. A store that cannot be opened leaves the defaults unsaved.
		if (load() == false) {
			RecordStore recordStore = null;
			int i = 0;
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			DataOutputStream os = new DataOutputStream(bas);

			try {
				recordStore = RecordStore.openRecordStore(fileName, true);
			} catch (RecordStoreException e) {
				System.out.println(e);
				e.printStackTrace();
				return;
			}

			try {
				// If this fails, recordId stays 0.
				i = recordStore.getNextRecordID();
			} catch (RecordStoreException e) {
				System.out.println(e);
				e.printStackTrace();
			}

			recordId = i;

			try {
				// Layout: five ints, a boolean, an int, a UTF string and an int, matching load()
				// and save().
				os.writeInt(progressSaved);
				os.writeInt(level);
				os.writeInt(savedLevel);

				os.writeInt(savedScore);
				os.writeInt(savedHealth);
				os.writeBoolean(musicOn);

				os.writeInt(progress);
				os.writeUTF(playerName);
				os.writeInt(stage);
				// The flush makes sure all written bytes reach the byte array before
				// toByteArray().
				os.flush();

			} catch (IOException e) {
				System.out.println(e);
				e.printStackTrace();
			}

			byte[] data = bas.toByteArray();

			try {
				recordStore.addRecord(data, 0, data.length);
				bas.reset();
			} catch (RecordStoreException e) {
				System.out.println(e);
				e.printStackTrace();
			}
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException e) {
				System.out.println(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the store, creating it if absent, and reads every record in enumeration order into the
	 * fields. With no comparator the order is unspecified, so with several records the last one
	 * read sets the fields and recordId. It returns false for an empty store, a short record or a
	 * store error.
	 */
	private boolean load() {
		RecordStore recordStore = null;
		RecordEnumeration e = null;
		byte[] data = null;
		int n = 0;
		boolean ok = true;

		try {
			recordStore = RecordStore.openRecordStore(fileName, true);
		} catch (RecordStoreException e1) {
			System.out.println(e1);
			e1.printStackTrace();
			return false;
		}
		try {
			n = recordStore.getNumRecords();
		} catch (RecordStoreException e1) {
			System.out.println(e1);
			e1.printStackTrace();
		}
		// n stays 0 if getNumRecords fails, so that case is handled like an empty store.
		if (n > 0) {
			try {
				e = recordStore.enumerateRecords(null, null, false);
			} catch (RecordStoreException e1) {
				System.out.println(e1);
				e1.printStackTrace();
				ok = false;
			}

			try {
				while (e.hasNextElement()) {
					int i = e.nextRecordId();
					data = recordStore.getRecord(i);
					ByteArrayInputStream bas = new ByteArrayInputStream(data);
					DataInputStream is = new DataInputStream(bas);

					try {
						// recordId is set before reading, so a short record still becomes the save
						// target, and the fields read before the EOF keep their new values.
						recordId = i;

						progressSaved = is.readInt();
						level = is.readInt();
						savedLevel = is.readInt();

						savedScore = is.readInt();
						savedHealth = is.readInt();
						musicOn = is.readBoolean();

						progress = is.readInt();
						playerName = is.readUTF();
						stage = is.readInt();
					} catch (EOFException eofe) {
						System.out.println(eofe);
						eofe.printStackTrace();
						ok = false;
					}
				}// while(e.hasNextElement())

			} catch (RecordStoreException e1) {
				System.out.println(e1);
				e1.printStackTrace();
				ok = false;
			} catch (IOException e1) {
				System.out.println(e1);
				e1.printStackTrace();
				ok = false;
			}
			// Frees the enumeration's resources before the store is closed.
			e.destroy();
		} else {
			ok = false;
		}

		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreException e1) {
			System.out.println(e1);
			e1.printStackTrace();
			ok = false;
		}
		return ok;
	}// private boolean load()

	/**
	 * Rewrites record recordId in place with the current fields, in the same order as load().
	 * Errors are only logged, so callers get no signal that the save failed.
	 */
	public final void save() {
		int i = recordId;
		RecordStore recordStore = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bas);

		try {
			recordStore = RecordStore.openRecordStore(fileName, true);
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
			return;
		}

		try {
			os.writeInt(progressSaved);
			os.writeInt(level);
			os.writeInt(savedLevel);

			os.writeInt(savedScore);
			os.writeInt(savedHealth);
			os.writeBoolean(musicOn);

			os.writeInt(progress);
			os.writeUTF(playerName);
			os.writeInt(stage);
			os.flush();

		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}

		byte[] data = bas.toByteArray();

		try {
			recordStore.setRecord(i, data, 0, data.length);
			bas.reset();
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
		}
		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}// public final void save()
}// public final class SaveData
