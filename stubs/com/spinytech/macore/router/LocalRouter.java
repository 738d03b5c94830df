// Stand-in for the router library com.spinytech.macore, written for this project.
// The in-process router: providers are registered by name, and a request reaches the action
// registered under its action name in the provider it names. Actions run on the caller's
// thread; rxRoute defers the same call until subscription.
package com.spinytech.macore.router;

import android.content.Context;

import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.MaProvider;

import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class LocalRouter {
    public static final int CODE_NOT_FOUND = 404;
    private static LocalRouter sInstance;
    private final Map<String, MaProvider> providers = new ConcurrentHashMap<>();

    public static synchronized LocalRouter getInstance(MaApplication application) {
        if (sInstance == null) {
            sInstance = new LocalRouter();
        }
        return sInstance;
    }

    public void registerProvider(String providerName, MaProvider provider) {
        providers.put(providerName, provider);
    }

    public MaActionResult route(Context context, RouterRequest request) {
        MaProvider provider = providers.get(request.getProvider());
        if (provider == null) {
            return new MaActionResult(CODE_NOT_FOUND, "no provider " + request.getProvider(), null);
        }
        MaAction action = provider.findAction(request.getAction());
        if (action == null) {
            return new MaActionResult(CODE_NOT_FOUND, "no action " + request.getAction() + " in " + request.getProvider(), null);
        }
        return action.invoke(context, request);
    }

    public Observable<MaActionResult> rxRoute(final Context context, final RouterRequest request) {
        return Observable.fromCallable(new Callable<MaActionResult>() {
            @Override
            public MaActionResult call() {
                return route(context, request);
            }
        });
    }
}
