/*
 * Paged reply payload: items in data or list, plus page number, page size, page count and row
 * count.
 */
package com.torratix.mafia.base.net.response;

import java.util.List;

public class ListData<T> {

    public List<T> data;
    public List<T> list;

    public int page;
    public int pagesize;
    public int pages;
    public int rows;
}
