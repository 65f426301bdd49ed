/*
 * Sets up UrlBuilder for query strings by passing "?", "&" and "=" as its delimiters, with a
 * ValueFormatter fixed to Locale.US instead of the device locale.
 */
package com.pelmevex.android.creative;

import java.util.Locale;

import com.pelmevex.android.service.core.UrlBuilder;

public class QueryParamsFormatter extends UrlBuilder {

	public QueryParamsFormatter() {
		super("?", "&", "=", new ValueFormatter(Locale.US));
	}
}
