/*
 * Paging counters, each starting at 1 before a response fills them.
 */
package com.eltevel.videostore.entity;

public class PageEntity
{

    public int pageItemSize = 1;

    public int pageIndex    = 1;

    public int pageCount    = 1;

    public int totalCount   = 1;

}
