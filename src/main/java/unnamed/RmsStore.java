/*
 * Wraps the MIDP RecordStore API for one store at a time, kept in the store field. A store must be
 * opened before the record methods are used and closed afterwards. Failures show up as returned
 * values (0, -1 or null) rather than exceptions, since each method catches them. The static
 * readRecord opens a store, reads one record and decodes it as UTF text, while writeRecord
 * replaces a whole store with a single UTF record. readStringRecord reads record 1, the id that
 * record gets in a newly created store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RmsStore
{
    public RecordStore store;
    public RecordEnumeration enumeration;

    // Creates the store if it does not exist and closes it again
    public void createStore(String storeName)
    {
        try
        {
            store = RecordStore.openRecordStore(storeName, true);
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }

        closeStore();
    }

    public void openExisting(String storeName)
    {
        try
        {
            // Passing false does not create the store, so for a missing store the exception is
            // swallowed and the store field keeps its previous value.
            store = RecordStore.openRecordStore(storeName, false);
        }
        catch (Exception ex)
        {
        }
    }

    public void openQuietly(String storeName)
    {
        try
        {
            store = RecordStore.openRecordStore(storeName, true);
        }
        catch (Exception ex)
        {
        }
    }

    public void deleteStore(String storeName)
    {
        try
        {            
            if (exists(storeName))
            {
                // Uses the store field to call the static delete, so it works even when this
                // instance has opened nothing.
                store.deleteRecordStore(storeName);
            }
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
    }

    public void closeStore()
    {
        try
        {
            store.closeRecordStore();
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
    }

    public boolean exists(String storeName)
    {
        boolean isKnown = false;
        // listRecordStores returns null when the MIDlet suite has no stores, which counts as not
        // found.
        String[] storeNames = RecordStore.listRecordStores();

        if (storeNames == null)
        {
            return isKnown;
        }

        for (int i = 0; i < storeNames.length; i++)
        {
            if (storeNames[i].equals(storeName))
            {
                isKnown = true;
                break;
            }
        }

        return isKnown;
    }

    public void enumerateRecords()
    {
        try
        {
            enumeration = store.enumerateRecords(null, null, false);
        }
        catch (RecordStoreNotOpenException ex)
        {
            ex.printStackTrace();
        }
    }

    public int addRecord(byte[] data)
    {
        // Returns 0 when adding fails, which no real record id uses, since ids start at 1.
        int recId = 0;

        try
        {
            recId = store.addRecord(data, 0, data.length);
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }

        return recId;
    }

    public void deleteRecord(int id)
    {
        try
        {
            store.deleteRecord(id);
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
    }

    public byte[] getRecord(int id)
    {
        byte[] data = null;

        try
        {
            data = store.getRecord(id);
        }
        catch (Exception ex)
        {
        }

        return data;
    }

    public int getNextRecordId()
    {
        int nextRecId = -1;

        try
        {
            nextRecId = store.getNextRecordID();
        }
        catch (Throwable ex)
        {
        }

        return nextRecId;
    }

    /**
     * Decodes data written by writeString: a two-byte length followed by modified UTF-8. Null or
     * short data returns null.
     */
    public String readString(byte[] data)
    {
        String str = null;

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            str = dis.readUTF();

            dis.close();
            bais.close();
        }
        catch (Throwable ex)
        {
        }

        return str;
    }

    /**
     * Encodes text with DataOutputStream.writeUTF, giving a two-byte length and then the bytes,
     * the format readString expects. A null text returns null.
     */
    public byte[] writeString(String str)
    {
        byte[] data = null;

        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            data = baos.toByteArray();

            dos.writeUTF(str);
            dos.flush();

            data = baos.toByteArray();

            dos.close();
            baos.close();
        }
        catch (Throwable ex)
        {
        }

        return data;
    }

    public static String readStringRecord(String storeName)
    {
        return readRecord(storeName, 1);
    }

    public static String readRecord(String storeName,
        int recordId)
    {
        RmsStore rs = new RmsStore();
        rs.openExisting(storeName);

        byte[] rawData = null;
        rawData = rs.getRecord(recordId);

        rs.closeStore();

        String str = rs.readString(rawData);
        rawData = null;

        return str;
    }

    public void writeRecord(
        String storeName,
        String text)
    {
        RmsStore rs = new RmsStore();
        // Deleting and then recreating the store leaves it empty, so the text below becomes record
        // 1, the one readStringRecord reads.
        rs.deleteStore(storeName);
        rs.createStore(storeName);
        // createStore closes the store again, so it is reopened here before adding.
        rs.openExisting(storeName);

        rs.addRecord(rs.writeString(text));

        rs.closeStore();

        rs = null;
    }
}
