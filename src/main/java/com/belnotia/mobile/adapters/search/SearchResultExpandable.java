/*
 * Declares an empty public class with no fields or methods.
 */
package com.belnotia.mobile.adapters.search;

public class SearchResultExpandable {
}
