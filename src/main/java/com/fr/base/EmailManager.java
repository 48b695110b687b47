/*
 * Holds a sender address and the name of a contacts file. It reads that file from the Env
 * resources directory as table-data XML, with column 0 of each row as a key and column 1 as its
 * value.
 */
package com.fr.base;

import com.fr.dav.DavXMLUtils;
import com.fr.data.impl.EmbeddedTableData;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmailManager {
    private final String fromEmailAddress;
    private final String contactsFile;

    public EmailManager(String fromEmailAddress, String contactsFile) {
        this.fromEmailAddress = fromEmailAddress;
        this.contactsFile = contactsFile;
    }

    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public Map getContactsFromTD() throws Exception {
        Map contacts = new LinkedHashMap();
        InputStream in = contactsFile == null ? null : FRContext.getCurrentEnv().readBean(contactsFile, "resources");
        if (in != null) {
            // Passing -1 as rowCount keeps every row of the parsed table.
            EmbeddedTableData td = DavXMLUtils.readXMLTableData(in).execute(null, -1);
            for (int r = 0; r < td.getRowCount(); r++) {
                // A repeated column-0 key keeps its first position in the insertion-ordered map
                // but takes the later value.
                contacts.put(td.getValueAt(r, 0), td.getValueAt(r, 1));
            }
        }
        return contacts;
    }
}
