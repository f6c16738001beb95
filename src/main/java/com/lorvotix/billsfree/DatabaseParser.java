/*
 * Imports an XML document into a fresh copy of budget.db made in the cache folder. parseDatabase
 * first refreshes that copy, then parses the XML into a DOM and passes each child of the root
 * element to parseTable. The expected shape is the one DatabaseSender writes: Table elements with
 * a name attribute, containing Row elements with one attribute per column. For each row,
 * parseTable searches for an existing row that matches its non-empty values and inserts the row
 * only when none is found, so importing the same data twice adds nothing new.
 */
package com.lorvotix.billsfree;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DatabaseParser {
    /**
     * Set by setupWorkingCopy; parseDatabase opens the database at this path.
     */
    private String DB_PATH;

    /**
     * Deletes any earlier copy, then copies the app's database in 1 KB chunks. Any failure is
     * rethrown as IllegalStateException, so the import stops before the XML is read.
     */
    private void setupWorkingCopy(Context context) {
        // the working copy stays in the app's private cache folder
        DB_PATH = new File(context.getCacheDir(), "budget.db").getPath();
        File f = new File(DB_PATH);
        if (f.exists()) {
            f.delete();
        }

        try
        {
            // copy the app database to the working copy
            if (f.exists()) {
                f.delete();
            }

            File dbFile = context.getDatabasePath("budget.db");
            FileInputStream is = new FileInputStream(dbFile);
            FileOutputStream fos = new FileOutputStream(DB_PATH);

            byte[] b = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop.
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

    public void parseDatabase(Context context, InputStream is) throws Exception {

        // open the working copy
        setupWorkingCopy(context);
        // Every query and insert in this import goes to the copy, not to the database under
        // getDatabasePath.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references in the XML are not expanded.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();

        // Read XML into DOM document
        Document document = builder.parse(is);

        // parse tables
        Element root = document.getDocumentElement();
        // Every child node of the root is treated as a table element.
        NodeList tablesNodes = root.getChildNodes();

        for (int index=0; index<tablesNodes.getLength(); index++) {
            parseTable(tablesNodes.item(index), db);
        }

        // The stream given by the caller is closed here, but only when parsing succeeds.
        is.close();

        // close the working copy
        db.close();
    }

    private void parseTable(Node tableNode, SQLiteDatabase db) {
        String tableName = tableNode.getAttributes().getNamedItem("name").getNodeValue();
        Log.i("tfront", "Table name: " + tableName);

        // get rows
        NodeList rows = tableNode.getChildNodes();
        for (int index=0; index<rows.getLength(); index++) {
            Node row = rows.item(index);
            NamedNodeMap attrs = row.getAttributes();

            // create query
            StringBuilder sb = new StringBuilder();
            List<String> selectArgs = new ArrayList<String>();
            sb.append("select * from " + quoteIdentifier(tableName) + " where ");
            boolean first = true;
            for (int i=0; i<attrs.getLength(); i++) {
            	String key = attrs.item(i).getNodeName();
            	String value = attrs.item(i).getNodeValue();
            	
            	// skip rowid and empty values
            	if (key.toLowerCase().contains("rowid") || (0 == i && key.toLowerCase().contains("row")) || value.length() == 0)
            		continue;
            	
                if (!first) {
                    sb.append(" and ");
                } else {
                    first = false;
                }
                sb.append(quoteIdentifier(key) + "=?");
                selectArgs.add(value);
            }
            // a row with no values has nothing to match or insert
            if (first)
                continue;
            String sql = sb.toString();
            Cursor cursor = db.rawQuery(sql, selectArgs.toArray(new String[selectArgs.size()]));
            // A row is inserted only when no row matches all the conditions; otherwise it counts
            // as already present.
            if (cursor.getCount() <= 0) {
                // create insert
                StringBuilder keys = new StringBuilder();
                StringBuilder values = new StringBuilder();
                List<String> insertArgs = new ArrayList<String>();
                first = true;
                // Uses the same skip rule as the query, so the inserted columns are exactly the
                // ones that were matched; skipped columns are left out of the insert.
                for (int i=0; i<attrs.getLength(); i++) {
                	String key = attrs.item(i).getNodeName();
                	String value = attrs.item(i).getNodeValue();
                	
                	// skip rowid and empty values
                	if (key.toLowerCase().contains("rowid") || (0 == i && key.toLowerCase().contains("row")) || value.length() == 0)
                		continue;                	
                	
                    if (!first) {
                        keys.append(",");
                        values.append(",");
                    } else {
                        first = false;
                    }
                    keys.append(quoteIdentifier(key));
                    values.append("?");
                    insertArgs.add(value);
                }

                sql = "insert into " + quoteIdentifier(tableName) + " (" + keys.toString() + ") " +
                      " values(" + values.toString() + ")";
                Log.i("tfront", "SQL: " + sql);
                // The values are bound as arguments, not spliced into the SQL text.
                db.execSQL(sql, insertArgs.toArray());
            }
            cursor.close();
        }
    }

    /**
     * Wraps a name in double quotes and doubles any quote inside it; for example, my"tab becomes
     * "my""tab".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
