package com.taltevo.android.core;

/**
 * List parser for lists whose elements are JSON objects.
 */
public class JsonListParser<T> extends ListResponseParser<T> {
}
