/*
 * Renders one JOIN clause of a SQL query from its join type, table class, optional alias, and
 * either an ON clause or USING columns.
 */
package com.ixrelor.bluetooth.activeandroid.query;

import android.text.TextUtils;

import com.ixrelor.bluetooth.activeandroid.Database;
import com.ixrelor.bluetooth.activeandroid.Sqlable;

public final class Join implements QueryPart {
    private Class<? extends Sqlable> tableClass;

    enum JoinType {
        LEFT, OUTER, INNER, CROSS
    }

    private String alias;
    private String onClause;
    private String[] usingColumns;
    private JoinType joinType;

    @Override
    public String toSql() {
        StringBuilder sql = new StringBuilder();

        if (joinType != null) {
            // The enum constant's name is the keyword, e.g. LEFT gives LEFT JOIN; with no type a
            // plain JOIN is written.
            sql.append(joinType.toString()).append(" ");
        }

        sql.append("JOIN ");
        sql.append(Database.getTableName(tableClass)).append(" ");

        if (alias != null) {
            sql.append("AS ");
            sql.append(alias).append(" ");
        }

        // ON wins when both are set, and USING is written only without it. Every piece ends in a
        // space, e.g. INNER JOIN <table> AS b ON a.id = b.aid followed by one trailing space.
        if (onClause != null) {
            sql.append("ON ");
            sql.append(onClause).append(" ");
        } else {
            if (usingColumns != null) {
                sql.append("USING (");
                sql.append(TextUtils.join(", ", usingColumns)).append(") ");
            }
        }

        return sql.toString();
    }
}
