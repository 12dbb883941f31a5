/*
 * Plain holder for one search: the searched text, its language, an int result and an int count,
 * each with a getter and setter. Every field starts as null or 0.
 */
package com.syvinor.spanishapp.utility;

public class SearchEntry {

  private String searchString;
  private String searchLanguage;
  private int searchResult;
  private int searchCount;

  public int getSearchCount() {
    return searchCount;
  }

  public String getSearchLanguage() {
    return searchLanguage;
  }

  public int getSearchResult() {
    return searchResult;
  }

  public String getSearchString() {
    return searchString;
  }

  public void setSearchCount(int searchCount) {
    this.searchCount = searchCount;
  }

  public void setSearchLanguage(String searchLanguage) {
    this.searchLanguage = searchLanguage;
  }

  public void setSearchResult(int searchResult) {
    this.searchResult = searchResult;
  }

  public void setSearchString(String searchString) {
    this.searchString = searchString;
  }
}
