package com.lanvavio.bll.network;

/**
 * Description: APIManager Controller
 */

public class ApiManager {

    /************
     * Singleton
     ************************************************************************/

    // Use inner class to get the singleton instance
    public static ApiManager getInstance() {

        // The holder class is only initialised on the first call, so the instance is created
        // lazily and exactly once; JVM class-init locking makes this thread-safe.
        return SingletonHolder.instance;
    }
    private ApiManager() {
    }
    private static class SingletonHolder {

        private static ApiManager instance = new ApiManager();
    }

    public interface RequestShopListener<T> {
        /**
         * 请求结果
         *
         * @param reqState
         * @param code
         * @param result
         */
        void getResult(int reqState, int code, T result);
    }

}
