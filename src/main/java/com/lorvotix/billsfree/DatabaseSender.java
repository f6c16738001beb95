/*
 * Exports tables from a fresh cache copy of budget.db as XML. The output has a SyncDB root, one
 * Table element per table carrying its name, and one Row element per row with one attribute per
 * column. getSendTableNames lists the copy's tables from sqlite_master in name order, and
 * sendDatabase serializes either the given tables or all of them. Both methods refresh the copy
 * through setupWorkingCopy, which sets the shared static DB_PATH.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class DatabaseSender {
    /**
     * Static so that the static getSendTableNames and the instance method sendDatabase share it;
     * it is reassigned on every copy.
     */
    private static String DB_PATH;

    /**
     * Deletes any earlier copy and copies the app's database in 1 KB chunks. Failures are rethrown
     * as IllegalStateException.
     */
    private static void setupWorkingCopy(Context context) {
        // the working copy stays in the app's private cache folder
        DB_PATH = new File(context.getCacheDir(), "budget.db").getPath();
        File f = new File(DB_PATH);
        if (f.exists()) {
            f.delete();
        }

        try
        {
            // copy the app database to the working copy
            File dbFile = context.getDatabasePath("budget.db");
            FileInputStream is = new FileInputStream(dbFile);
            FileOutputStream fos = new FileOutputStream(DB_PATH);

            byte[] b = new byte[1024];
            int length;
            while ((length = is.read(b)) > 0) {
                fos.write(b, 0, length);
            }

            fos.close();
            is.close();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Copying the database failed", e);
        }
    }

    public static String[] getSendTableNames(Context context) {
        // open the working copy
        setupWorkingCopy(context);
        ArrayList<String> alTables = new ArrayList<String>();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        // If there are no tables, an empty array is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                alTables.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        String[] aTableNames = new String[alTables.size()];
        for (int i = 0; i < alTables.size(); i++) {
            aTableNames[i] = alTables.get(i);
        }

        return aTableNames;
    }

    public void sendDatabase(Context context, OutputStream os, String[] aTables) throws Exception {

        // open the working copy
        setupWorkingCopy(context);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);

        XmlSerializer xml = Xml.newSerializer();
        // A null encoding leaves the choice to the serializer; the declaration states UTF-8 and
        // standalone.
        xml.setOutput(os, null);
        xml.startDocument("UTF-8", true);
        xml.startTag("", "SyncDB");

        // A null array exports every table; a non-null array exports only the named tables, in the
        // order given, for example from getSendTableNames.
        if (aTables != null) {
            for(String tableName : aTables){
                serializeTable(db, tableName, xml);
            }
        } else {

            // Iterate over tables
            Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
            String tableName;
            int rowcount = cursor.getCount();
            if (rowcount > 0) {
                cursor.moveToFirst();
                do {
                    tableName = cursor.getString(0);
                    serializeTable(db, tableName, xml);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        xml.endTag("", "SyncDB");
        xml.endDocument();
        // Closes the caller's stream once the document is ended.
        os.close();

        // close the working copy
        db.close();
    }

    private void serializeTable(SQLiteDatabase db, String tableName, XmlSerializer xml) throws IOException {
        // The table name is double-quoted, with embedded quotes doubled.
        Cursor c = db.rawQuery("select * from \"" + tableName.replace("\"", "\"\"") + "\"", null);

        // output XML elements..
        xml.startTag("", "Table");
        xml.attribute("", "name", tableName);

        int rowcount = c.getCount();
        int colcount = c.getColumnCount();

        if (rowcount > 0) {
            c.moveToFirst();

            do {
                xml.startTag("", "Row");

                // Iterate over columns
                for (int i=0; i<colcount; i++) {
                    // Check column type
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            xml.attribute("", c.getColumnName(i), Long.toString(c.getLong(i)));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            xml.attribute("", c.getColumnName(i), Double.toString(c.getDouble(i)));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            xml.attribute("", c.getColumnName(i), c.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            xml.attribute("", c.getColumnName(i), Base64.encodeToString(c.getBlob(i), Base64.DEFAULT));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            xml.attribute("", c.getColumnName(i), "");
                            break;
                    }
                }
                xml.endTag("", "Row");

            } while (c.moveToNext());
        }
        c.close();
        // The Table element is closed even when the table has no rows, so an empty table appears
        // as an empty element.
        xml.endTag("", "Table");
    }
}
