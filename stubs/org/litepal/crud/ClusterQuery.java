// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud;

import java.util.List;

/**
 * A query built in steps: DataSupport.where("name = ?", value).order("id asc").limit(10).find(Model.class).
 * Values are passed as parameters, never written into the SQL.
 */
public class ClusterQuery {
    String[] conditions;
    String orderBy;
    int limit = -1;

    ClusterQuery() {
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy, limit);
    }
}
