// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

/**
 * Names a database (file dbName + ".db") and its version, with the model classes it holds.
 * Tables are made from the model classes on their first use, so the class list is kept only
 * for reference.
 */
public class LitePalDB {
    private final String dbName;
    private final int version;
    private final List<String> classNames = new ArrayList<>();

    public LitePalDB(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public void addClassName(String className) {
        classNames.add(className);
    }
}
