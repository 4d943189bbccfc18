// Stand-in for RongCloud IMKit (not served by the registry): the registered extension modules.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {

    private static final RongExtensionManager instance = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();
    private String appKey;

    public static RongExtensionManager getInstance() {
        return instance;
    }

    /** Adds a module; once the IM is initialised, the module is told at once. */
    public void registerExtensionModule(IExtensionModule module) {
        modules.add(module);
        if (appKey != null) {
            module.onInit(appKey);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    void init(String appKey) {
        this.appKey = appKey;
        for (IExtensionModule module : getExtensionModules()) {
            module.onInit(appKey);
        }
    }
}
