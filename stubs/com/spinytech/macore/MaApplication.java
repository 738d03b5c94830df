// Stand-in for the router library com.spinytech.macore, written for this project.
// The Application base: on create it registers the providers and actions of the generated
// mapping (com.evsarix.ProviderInit) and then runs each registered application logic, highest
// priority first. The stand-in runs in one process, so every logic runs here whatever its
// process name.
package com.spinytech.macore;

import android.app.Application;
import android.content.res.Configuration;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Builds each registered logic through its no-argument constructor, highest priority first, and
 * forwards the lifecycle calls to it, after the mapped providers and their actions are added to
 * the local router. registerApplicationLogic drops its process name here. In the macore library,
 * logics are kept per process name, and only those named for the current process are started.
 */
public abstract class MaApplication extends Application {
    private static final String MAPPING_CLASS = "com.evsarix.ProviderInit";
    private static MaApplication sInstance;
    private final List<LogicEntry> logicEntries = new ArrayList<>();
    private final List<BaseApplicationLogic> logics = new ArrayList<>();

    public static MaApplication getMaApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        if (needMultipleProcess()) {
            initializeAllProcessRouter();
        }
        initializeLogic();
        registerMappedProviders();
        // A stable sort: logics of equal priority keep their registration order.
        Collections.sort(logicEntries, new Comparator<LogicEntry>() {
            @Override
            public int compare(LogicEntry a, LogicEntry b) {
                return Integer.compare(b.priority, a.priority);
            }
        });
        for (LogicEntry entry : logicEntries) {
            try {
                BaseApplicationLogic logic = entry.logicClass.getDeclaredConstructor().newInstance();
                logic.setApplication(this);
                logics.add(logic);
                logic.onCreate();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (BaseApplicationLogic logic : logics) logic.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (BaseApplicationLogic logic : logics) logic.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (BaseApplicationLogic logic : logics) logic.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseApplicationLogic logic : logics) logic.onConfigurationChanged(newConfig);
    }

    protected void registerApplicationLogic(String processName, int priority, Class<? extends BaseApplicationLogic> logicClass) {
        logicEntries.add(new LogicEntry(priority, logicClass));
    }

    private static class LogicEntry {
        final int priority;
        final Class<? extends BaseApplicationLogic> logicClass;

        LogicEntry(int priority, Class<? extends BaseApplicationLogic> logicClass) {
            this.priority = priority;
            this.logicClass = logicClass;
        }
    }

    // Providers by process name, and their actions by "<process>_<provider name>", as the
    // generated mapping class fills them.
    private void registerMappedProviders() {
        HashMap<String, List<MaProvider>> providers = new HashMap<>();
        HashMap<String, List<MaAction>> actions = new HashMap<>();
        try {
            Class.forName(MAPPING_CLASS).getMethod("init", HashMap.class, HashMap.class).invoke(null, providers, actions);
        } catch (ClassNotFoundException e) {
            return;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        for (String process : providers.keySet()) {
            for (MaProvider provider : providers.get(process)) {
                List<MaAction> mapped = actions.get(process + "_" + provider.getName());
                if (mapped != null) {
                    for (MaAction action : mapped) provider.registerAction(action.getName(), action);
                }
                LocalRouter.getInstance(this).registerProvider(provider.getName(), provider);
            }
        }
    }

    public abstract boolean needMultipleProcess();

    protected abstract void initializeLogic();

    public abstract void initializeAllProcessRouter();
}
