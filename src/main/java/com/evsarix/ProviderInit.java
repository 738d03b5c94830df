/*
 * Delegates provider registration to ProviderMappingInit.init, passing both maps through
 * unchanged.
 */
package com.evsarix;

import java.util.HashMap;

public class ProviderInit{


    public static void init(HashMap providersMapping, HashMap providerActionsMapping){
        ProviderMappingInit.init(providersMapping,providerActionsMapping);
    }

}
