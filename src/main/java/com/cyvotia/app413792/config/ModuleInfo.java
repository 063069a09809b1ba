/*
 * Plain holder for one module's settings: display name, URL, type, icon file name, and CSS and
 * JavaScript snippets, all stored as text with no checks. ConfigLoader fills one per entry of the
 * configuration's modules array and keys it by its URL.
 */
package com.cyvotia.app413792.config;

/**
 * Definition of a module profile object
 * 
 * 
 */
public final class ModuleInfo {
    private String iconName;
    private String name, url, type, cssSnippet, jsSnippet;

    public ModuleInfo() {

    }

    public final String getName() {
        return name;
    }

    /**
     * This is only the last path segment of the configured icon, not the full path.
     */
    public final String getIconName() {
        return iconName;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }
    
    public final String getCssSnippet() {
        return cssSnippet;
    }
    	
    public final void setCssSnippet(String css) {
        this.cssSnippet = css;
    }
    
 	public final String getJsSnippet() {
        return jsSnippet;
    }
    
 	public final void setJsSnippet(String js) {
        this.jsSnippet = js;
    }
}
