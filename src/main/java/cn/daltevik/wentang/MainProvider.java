/*
 * Registers one MainAction under the key "main" when it is constructed, and reports "main" as the
 * provider's own name.
 */
package cn.daltevik.wentang;

import com.linked.annotion.Provider;
import com.spinytech.macore.MaProvider;

@Provider(processName = "cn.daltevik.wentang")
public class MainProvider extends MaProvider {
    public MainProvider() {
        registerAction("main", new MainAction());
    }

    @Override
    protected String getName(){
        return "main";
    }
}
