/*
 * Holds one app's display name, package name and icon, fixed at construction, with an active flag
 * that callers may change later.
 */
package com.evsaro.vpnn.models;

import android.graphics.drawable.Drawable;

public class AppModel {
    private final String name;
    private final String packageName;
    private final Drawable icon;
    /**
     * The one mutable field, read by isActive and replaced by setActive.
     */
    private boolean isActive;

    public AppModel(String name, String packageName, Drawable icon, boolean isActive) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.isActive = isActive;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }
}
