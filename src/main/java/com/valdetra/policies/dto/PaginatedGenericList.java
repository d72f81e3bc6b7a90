/*
 * Holds one page of results of any element type, together with the total page count and the total
 * item count, so a caller gets the items and the paging totals in one object. The setters return
 * the same instance, so calls can be chained.
 */
package com.valdetra.policies.dto;

import java.util.List;

public class PaginatedGenericList<T> {
    private int totalPages;
    private long totalItems;
    private List<T> items;

    public PaginatedGenericList(int totalPage, long totalItem, List<T> items) {
        this.totalPages = totalPage;
        this.totalItems = totalItem;
        this.items = items;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public PaginatedGenericList setTotalPages(int totalPages) {
        this.totalPages = totalPages;
        return this;
    }

    public long getTotalItems() {
        return totalItems;
    }

    public PaginatedGenericList setTotalItems(long totalItems) {
        this.totalItems = totalItems;
        return this;
    }

    public List<T> getItems() {
        return items;
    }

    public PaginatedGenericList setItems(List<T> items) {
        this.items = items;
        return this;
    }
}
