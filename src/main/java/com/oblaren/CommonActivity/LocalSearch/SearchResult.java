/*
 * Immutable title and summary pair; null inputs become empty strings, so adapters can set text
 * without null checks.
 */
package com.oblaren.CommonActivity.LocalSearch;

public class SearchResult {
    public final String title;
    public final String summary;

    public SearchResult(String title, String summary) {
        this.title = title != null ? title : "";
        this.summary = summary != null ? new String(summary) : "";
    }
}
