/*
 * Holds the plugin enable rule and prepares Astah's resource system so that the two getters can
 * read strings from ResourceManager: one returns its version string, the other the
 * "jude.edition_name" resource.
 */
package com.fenralia.astah.extension.plugin;

import JP.co.obnevio.caddies.jomt.jsystem.ProductInfo;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import unnamed.EarlyInitializer;

/**
 * Pluginを読み込むために必要な情報をAstahから取得します.
 */
class AstahEnvironmentInfo{

    final AstahPluginEnableRule rule;

    /**
     * Both initializers run here, after the rule is stored, so that ResourceManager is ready
     * before either getter reads from it.
     */
    AstahEnvironmentInfo(AstahPluginEnableRule rule){
        this.rule=rule;
        
        EarlyInitializer.initialize();
        ResourceManager.initialize();
    }

    /**
     * Astahの情報を返します.
     * @return Astahの情報
     */
    String getAstahInfo(){
        return ResourceManager.getVersion();
    }

    /**
     * Astahのバージョンを返します.
     * @return Astahのバージョン
     */
    String getAstahVersion(){
        return ResourceManager.getInstance().getString("jude.edition_name");
    }
}
