/*
 * Subclass of org.json.JSONArray in this package that adds no behaviour.
 */
package com.fr.json;

public class JSONArray extends org.json.JSONArray {
}
