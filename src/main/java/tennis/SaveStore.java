/*
 * Keeps the game's saved state in record 1 of one RMS record store, writing it with game.save
 * through a DataOutputStream and reading it back with game.load. open must run first. A new empty
 * store gets an empty record, which RMS numbers 1, and save fills it at once; an existing store is
 * loaded instead. Every exception is caught and dropped, so no error reaches the caller.
 */
package tennis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveStore
{
    RecordStore store = null;
    private TennisGame game = null;

    public SaveStore(TennisGame game)
    {
        this.game = game;
    }

    public void open()
    {
        try
        {
            store = RecordStore.openRecordStore("RFT_1_11_2", true);

            if (store.getNumRecords() < 1)
            {
                store.addRecord(null, 0, 0);
                save();
            }
            else
            {
                load();
            }
        }
        catch (Exception e)
        {}
    }

    public void save()
    {
        try
        {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(bytesOut);
            game.save(dataOut);
            dataOut.close();
            byte[] data = bytesOut.toByteArray();
            // setRecord replaces record 1's bytes whole, so each save overwrites the previous one.
            store.setRecord(1, data, 0, data.length);
            bytesOut.close();
        }
        catch (Exception e)
        {}
    }

    private void load()
    {
        try
        {
            byte[] data = store.getRecord(1);
            ByteArrayInputStream istream = new ByteArrayInputStream(data);
            DataInputStream inData = new DataInputStream(istream);
            game.load(inData);
            inData.close();
            istream.close();
        }
        catch (Exception e)
        {}
    }

    public void close()
    {
        try
        {
            save();
            store.closeRecordStore();
        }
        catch (Exception e)
        {}
    }
}
