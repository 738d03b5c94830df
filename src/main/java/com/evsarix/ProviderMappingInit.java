/*
 * Registers one MainProvider under a package-name key and one MainAction under the same name
 * suffixed with _main. Each list is created only when its key is absent, so repeated calls append
 * instead of replacing.
 */
package com.evsarix;

import java.util.ArrayList;
import java.util.HashMap;

public class ProviderMappingInit {



    public static void init(HashMap providersMapping, HashMap providerActionsMapping){


        cn.daltevik.wentang.MainProvider mainProvider = new cn.daltevik.wentang.MainProvider();
        // Creating the list only when missing keeps entries already stored under this key; calling
        // init twice leaves two MainProvider objects in the list.
        if(providersMapping.get("cn.daltevik.wentang")==null){
            providersMapping.put("cn.daltevik.wentang", new  ArrayList<>());
        }
        ((ArrayList) providersMapping.get("cn.daltevik.wentang")).add(mainProvider);


        cn.daltevik.wentang.MainAction mainAction = new cn.daltevik.wentang.MainAction();
        // Actions use their own map and key, so providers and actions under the same package never
        // share a list.
        if(providerActionsMapping.get("cn.daltevik.wentang_main")==null){
            providerActionsMapping.put("cn.daltevik.wentang_main", new ArrayList<>());
        }
        ((ArrayList) providerActionsMapping.get("cn.daltevik.wentang_main")).add(mainAction);


    }
}
