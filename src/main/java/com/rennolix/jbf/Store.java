/*
 * Loads its whole table from record 1 in the constructor, and each setItem rewrites every pair
 * back into that record, so the stored table and the in-memory one match after each write that
 * succeeds. Read and write failures are only printed, so a store that fails to load starts empty
 * and keeps working from memory.
 */
package com.rennolix.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * String pairs kept in one record of the named record store: read once when built, written again
 * on every change.
 */
public final class Store {
    private final String name;
    private final Hashtable items = new Hashtable();

    public Store(String name) {
        this.name = name;
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                // Record layout: an int count, then that many UTF key and value pairs, so a count
                // of 2 is followed by four strings.
                for (int i = in.readInt(); i > 0; i--) {
                    items.put(in.readUTF(), in.readUTF());
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the key was never set.
     */
    public final String getItem(String key) {
        return (String) items.get(key);
    }

    /**
     * A null key or value makes the Hashtable throw before anything is written; getItem is not
     * synchronized.
     */
    public final synchronized void setItem(String key, String value) {
        items.put(key, value);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Pairs follow the Hashtable's enumeration order, not insertion order, so only the
            // count prefix tells the reader where the record ends.
            out.writeInt(items.size());
            for (Enumeration e = items.keys(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                out.writeUTF(k);
                out.writeUTF((String) items.get(k));
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // In a fresh store the first added record gets id 1, which is what the constructor and
            // later setRecord calls use.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
