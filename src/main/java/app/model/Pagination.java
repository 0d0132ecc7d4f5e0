/*
 * Paging state holding page, query, limit and total count.
 */
package app.model;

public final class Pagination {

    public int page;

    public String query;

    public int limit;

    public int total;

}
