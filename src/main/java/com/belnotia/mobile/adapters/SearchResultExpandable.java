/*
 * Declares a class with no fields, constructors or methods.
 */
package com.belnotia.mobile.adapters;

public class SearchResultExpandable {
}
