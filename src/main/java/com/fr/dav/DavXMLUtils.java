/*
 * Reads and writes table data as XML. readXMLTableData accepts a TableData root whose class
 * attribute names the kind, or a root named after the kind itself. DBTableData is built from
 * Connection attributes and a Query element, and EmbeddedTableData from Column and Row elements.
 * writeXMLFileTableData emits the TableData form, so its output reads back as an
 * EmbeddedTableData.
 */
package com.fr.dav;

import com.fr.base.TableData;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DavXMLUtils {

    public static TableData readXMLTableData(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        // A TableData root with class EmbeddedTableData and a bare EmbeddedTableData root both
        // select the embedded branch.
        String type = root.getTagName().equals("TableData") ? root.getAttribute("class") : root.getTagName();
        if (type.equals("DBTableData")) {
            // getElementsByTagName searches all descendants, so only the first Connection and the
            // first Query anywhere under the root are used. If either is absent, item(0) is null
            // and the next call fails.
            Element c = (Element) root.getElementsByTagName("Connection").item(0);
            Connection database = new Connection();
            database.driver = c.getAttribute("driver");
            database.url = c.getAttribute("url");
            database.user = c.getAttribute("user");
            database.password = c.getAttribute("password");
            return new DBTableData(database, root.getElementsByTagName("Query").item(0).getTextContent());
        }
        if (!type.equals("EmbeddedTableData")) {
            throw new IllegalArgumentException("Not a table data: " + type);
        }
        EmbeddedTableData td = new EmbeddedTableData();
        NodeList columns = root.getElementsByTagName("Column");
        // Column classes are loaded once by name so every cell can be converted through them; an
        // unknown class name throws ClassNotFoundException.
        Class[] classes = new Class[columns.getLength()];
        for (int i = 0; i < classes.length; i++) {
            Element column = (Element) columns.item(i);
            td.addColumn(column.getAttribute("name"), column.getAttribute("class"));
            classes[i] = Class.forName(column.getAttribute("class"));
        }
        NodeList rows = root.getElementsByTagName("Row");
        for (int r = 0; r < rows.getLength(); r++) {
            // Cells match columns by position: extra V elements are ignored and missing ones leave
            // null.
            NodeList values = ((Element) rows.item(r)).getElementsByTagName("V");
            Object[] row = new Object[classes.length];
            for (int i = 0; i < row.length && i < values.getLength(); i++) {
                row[i] = toValue(values.item(i).getTextContent(), classes[i]);
            }
            td.addRow(row);
        }
        return td;
    }

    /**
     * Empty text gives null, matching how writeXMLFileTableData writes nulls, so an empty String
     * cell reads back as null. Otherwise a public static valueOf(String) is tried, as on Integer,
     * then a public String constructor, as on BigDecimal. A class with neither throws
     * NoSuchMethodException.
     */
    private static Object toValue(String text, Class type) throws Exception {
        if (text.length() == 0) {
            return null;
        }
        try {
            return type.getMethod("valueOf", String.class).invoke(null, text);
        } catch (NoSuchMethodException e) {
            return type.getConstructor(String.class).newInstance(text);
        }
    }

    public static void writeXMLFileTableData(EmbeddedTableData td, OutputStream out) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("TableData");
        root.setAttribute("class", "EmbeddedTableData");
        doc.appendChild(root);
        for (int i = 0; i < td.getColumnCount(); i++) {
            Element column = doc.createElement("Column");
            column.setAttribute("name", td.getColumnName(i));
            column.setAttribute("class", td.getColumnClassName(i));
            root.appendChild(column);
        }
        for (int r = 0; r < td.getRowCount(); r++) {
            Element row = doc.createElement("Row");
            for (int i = 0; i < td.getColumnCount(); i++) {
                Object value = td.getValueAt(r, i);
                // Values are written with toString, so they read back only when the column class's
                // valueOf or String constructor accepts that text.
                row.appendChild(doc.createElement("V")).setTextContent(value == null ? "" : value.toString());
            }
            root.appendChild(row);
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(root), new StreamResult(out));
    }
}
