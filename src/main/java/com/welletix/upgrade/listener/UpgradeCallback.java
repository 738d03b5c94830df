/*
 * Callback contract for a version check: each method receives the server's version record for one
 * outcome (recommended upgrade, forced upgrade, latest version, other) and returns a boolean.
 */
package com.welletix.upgrade.listener;

import com.welletix.upgrade.model.ValidationAppverPOJO;

public interface UpgradeCallback {
    /**
     * @param isFirstCheck : true,第一次检查版本更新
     */
    boolean recommonUpgrade(ValidationAppverPOJO validationAppverPOJO, boolean isFirstCheck);
    boolean forceUpgrade(ValidationAppverPOJO validationAppverPOJO);
    boolean latestVer(ValidationAppverPOJO validationAppverPOJO);
    boolean other(ValidationAppverPOJO validationAppverPOJO);
}
