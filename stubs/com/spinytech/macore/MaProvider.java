// Stand-in for the router library com.spinytech.macore, written for this project.
// A named group of actions, each registered under the key that requests name.
package com.spinytech.macore;

import java.util.HashMap;

public abstract class MaProvider {
    private final HashMap<String, MaAction> actions = new HashMap<>();

    protected void registerAction(String actionName, MaAction action) {
        actions.put(actionName, action);
    }

    public MaAction findAction(String actionName) {
        return actions.get(actionName);
    }

    protected abstract String getName();
}
