/*
 * Router provider named "opensource" that maps five action names to handlers for loading, getting
 * and clearing images and for key-value storage. The constructor registers them all, so they are
 * available once OpenApplicationLogic creates the provider.
 */
package com.welletix.jkysopenframework;

import com.welletix.jkysopenframework.action.ClearImageAction;
import com.welletix.jkysopenframework.action.GetImageAction;
import com.welletix.jkysopenframework.action.KeyValueDBAction;
import com.welletix.jkysopenframework.action.LoadImageAction;
import com.welletix.jkysopenframework.action.LoadImageFromDrawableAction;
import com.spinytech.macore.MaProvider;

public class OpenProvider extends MaProvider{
    public OpenProvider(){
        registerAction("loadImage",new LoadImageAction());
        registerAction("getImage",new GetImageAction());
        registerAction("loadImageFromDrawable",new LoadImageFromDrawableAction());
        registerAction("KeyValueDBAction",new KeyValueDBAction());
        registerAction("clearImage",new ClearImageAction());
    }
    @Override
    protected String getName() {
        // The same name OpenApplicationLogic uses when registering this provider.
        return "opensource";
    }
}
