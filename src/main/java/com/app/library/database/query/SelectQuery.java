/*
 * Builds an SQLite SELECT statement as text from pieces collected through chained setters, each
 * returning the same builder. Columns, table, WHERE conditions and ORDER BY entries accumulate in
 * lists until toSql joins them, with conditions wrapped in parentheses and joined with AND. toSql
 * returns null rather than text whenever isInvalid reports a missing column list or table, or a
 * negative offset.
 */
package com.app.library.database.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQuery {
    protected List<String> columns = new ArrayList<>();
    protected String table = null;
    protected List<String> whereClauses = new ArrayList<>();
    protected List<String> groupBy = new ArrayList<>();
    protected List<String> havingClauses = new ArrayList<>();
    protected List<String> orderBy = new ArrayList<>();
    /**
     * -1 means no limit; toSql emits a LIMIT clause only when limit differs from -1 or offset is
     * positive.
     */
    protected int limit = -1;
    protected int offset = 0;

    public SelectQuery() {

    }

    /**
     * Appends in call order, so repeated calls extend the list and duplicates are kept.
     */
    public SelectQuery addColumns(String... columns) {
        for (String col : columns) {
            this.columns.add(col);
        }
        return this;
    }

    public SelectQuery setTable(String table) {
        this.table = table;
        return this;
    }

    public SelectQuery addWhere(String... wheres) {
        for (String where : wheres) {
            whereClauses.add(where);
        }
        return this;
    }

    public SelectQuery addOrderBy(String... columns) {
        for (String col : columns) {
            orderBy.add(col);
        }
        return this;
    }

    public SelectQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The rowid column is emitted under the name _id, the column Android cursor adapters look up,
     * ahead of the caller's columns.
     */
    public String toSql() {
        if (isInvalid()) return null;

        StringBuilder sb = new StringBuilder();

        sb.append("SELECT rowid as _id, ");

        // カラム名を追加
        if (columns.size() > 0) {
            boolean isFirst = true;
            for (String col : columns) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(", ");
                }
                sb.append(col);
            }
        } else {
            sb.append("*");
        }

        sb.append(" FROM " + table + " ");

        // where
        if (whereClauses.size() > 0) {
            sb.append(" WHERE ");
            boolean isFirst = true;
            for (String where : whereClauses) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(" AND ");
                }
                // Wrapping each condition keeps an OR inside one clause from mixing with the AND
                // joins: "a=1 OR b=2" and "c=3" give (a=1 OR b=2) AND (c=3).
                sb.append("(" + where + ")");
            }
        }

        // having
        if (havingClauses.size() > 0) {
            sb.append(" HAVING ");
            boolean isFirst = true;
            for (String having : havingClauses) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(" AND ");
                }
                sb.append("(" + having + ")");
            }

        }

        // group by
        if (groupBy.size() > 0) {
            sb.append(" GROUP BY ");
            boolean isFirst = true;
            for (String group : groupBy) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(", ");
                }
                sb.append(group);
            }
        }

        // order by
        if (orderBy.size() > 0) {
            sb.append(" ORDER BY ");
            boolean isFirst = true;
            for (String colname : orderBy) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(", ");
                }
                sb.append(colname);
            }
        }

        // limit offset
        if (limit != -1 || offset > 0) {
            // Written in SQLite's offset-first form: limit 10 with offset 20 gives LIMIT 20, 10,
            // and the default limit with offset 5 gives LIMIT 5, -1, which SQLite reads as no
            // upper bound.
            sb.append(" LIMIT " + offset + ", " + limit);
        }

        return sb.toString();
    }

    /**
     * A query needs at least one added column and a table name before toSql will build it.
     */
    public boolean isInvalid() {
        return (columns.size() == 0 || table == null || offset < 0);
    }
}
