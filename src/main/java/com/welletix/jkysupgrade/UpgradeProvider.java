/*
 * Groups the check, dialog and init upgrade actions under the provider name "upgrade". Each is
 * registered in the constructor under the same name its getName returns.
 */
package com.welletix.jkysupgrade;

import com.welletix.jkysupgrade.action.CheckUpgradeAction;
import com.welletix.jkysupgrade.action.ShowDiaogAction;
import com.welletix.jkysupgrade.action.UpgradeInitAction;
import com.spinytech.macore.MaProvider;

public class UpgradeProvider extends MaProvider {

    public UpgradeProvider(){
        registerAction("checkUpgrade", new CheckUpgradeAction());
        registerAction("showDialog", new ShowDiaogAction());
        registerAction("upgradeInit", new UpgradeInitAction());
    }

    @Override
    protected String getName() {
        return "upgrade";
    }
}
