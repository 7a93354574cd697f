/*
 * Stand-in for BluetoothKit's com.inuker.bluetooth.library.search.response.SearchResponse: the
 * search's events, each called on the main thread.
 */
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    /** Every part of the request has run. */
    void onSearchStopped();

    /** stopSearch (or a new search) ended the search early. */
    void onSearchCanceled();
}
