/*
 * Search entries keyed by string, kept in insertion order.
 */
package com.syvinor.spanishapp.utility;

import java.util.LinkedHashMap;

public class SearchHistory {

  public LinkedHashMap<String, SearchEntry> searchObjects = new LinkedHashMap<>();

}
