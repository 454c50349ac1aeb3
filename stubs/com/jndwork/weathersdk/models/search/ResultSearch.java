// Stand-in for the maker's com.jndwork.weathersdk.models.search.ResultSearch.
package com.jndwork.weathersdk.models.search;

import java.util.List;

/** The answer to a place search. */
public class ResultSearch {

    public List<AddressComponent> results;

    public ResultSearch(List<AddressComponent> results) {
        this.results = results;
    }
}
