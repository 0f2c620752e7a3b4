/*
 * Builds a dependency table of four modules and then fills a second, ordered map with each
 * module's singleton. initModuleRelations must run first, because registerModules walks relations
 * in insertion order and modules ends up in that same order, dependencies before dependents.
 */
package com.taobao.tae.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 模块及其依赖关系；按依赖顺序注册，被依赖的模块在前
 */
public final class ModuleInitializer {
    static final Map<String, String[]> relations = new LinkedHashMap<String, String[]>();
    static final Map<String, Object> modules = new LinkedHashMap<String, Object>();

    public static void initModuleRelations() {
        relations.clear();
        relations.put("session", new String[0]);
        relations.put("login", new String[] {"session"});
        relations.put("trade", new String[] {"login"});
        relations.put("taoke", new String[] {"trade"});
    }

    /** relations lists each module after the ones it depends on */
    public static void registerModules() {
        modules.clear();
        // An empty relations map, as before initModuleRelations has run, leaves modules empty.
        for (String name : relations.keySet()) {
            modules.put(name, create(name));
        }
    }

    private static Object create(String name) {
        if (name.equals("session")) {
            return SessionManager.getInstance();
        } else if (name.equals("login")) {
            return LoginService.getInstance();
        } else if (name.equals("trade")) {
            return TradeService.getInstance();
        }
        // Any name other than the three above, including "taoke", falls through to TaokeService.
        return TaokeService.getInstance();
    }
}
