/*
 * Describes one SQLite insert, update or delete as a request whose result type is Long. It carries
 * the operation, the content values, a where clause with its arguments, an ordering and a conflict
 * algorithm. The target is read from the request URI: its host comes from getHost and its path
 * gives the table name. The constructor passes null to both parent arguments, and no field here
 * has a setter.
 */
package com.tallano.dabase.data.extra;

import android.content.ContentValues;

import com.tallano.dabase.data.Request;

public class SQLiteExecRequest<D> extends Request<D,Long> {

    /**
     * 数据库执行的操作
     * <ul>
     *      <li>{@link #INSERT}</li>
     *      <li>{@link #UPDATE}</li>
     *      <li>{@link #DELETE}</li>
     * </ul>
     */
    public static enum ExecOp{
        INSERT,
        UPDATE,
        DELETE
    }

    private ExecOp op;

    private ContentValues values;

    private String whereClause;

    private String[] whereArgs;

    private String orderBy;

    protected SQLiteExecRequest() {
        super(null, null);
    }

    public ContentValues getValues(){
        return values;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public int getConflictAlgorithm() {
        return conflictAlgorithm;
    }

    private int conflictAlgorithm;

    @Override
    public String getCacheKey() {
        return null;
    }

    public String getHost(){
        return getUri().getHost();
    }

    public String getTableName(){
        final String tp = getUri().getPath();
        // Strips one leading slash from the URI path, so a path of "/users" gives the table name
        // "users", while "users" is returned unchanged.
        return tp.startsWith("/") ? tp.substring(1) : tp;
    }

    public ExecOp getOp(){
        return op;
    }
}
