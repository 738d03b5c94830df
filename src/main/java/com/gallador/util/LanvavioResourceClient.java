/*
 * Crosswalk resource client that logs each intercepted request, load start, load finish and
 * navigation URL, then returns or performs whatever the base XWalkResourceClient does, so page
 * loading itself is unchanged.
 */
package com.gallador.util;

import android.util.Log;
import android.webkit.WebResourceResponse;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class LanvavioResourceClient extends XWalkResourceClient {

    public LanvavioResourceClient(XWalkView view) {
        super(view);
    }

    @Override
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        Log.d("WebResourceResponseZern", " "+url);
        return super.shouldInterceptLoadRequest(view, url);
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        Log.d("ResourceClientstart", " "+url);
        super.onLoadStarted(view, url);
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        Log.d("ResourceClientfinish", " "+url);
        super.onLoadFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        // Any navigation other than a tel: link raises the shared HandlerH5Utils flag before the
        // default override decision is returned; tel: URLs leave the flag as it was.
        if(!url.startsWith("tel:")){
            HandlerH5Utils.setUserInfoFlag=true;
        }
        Log.d("Zern-onPageFinish-wcccc",""+url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
