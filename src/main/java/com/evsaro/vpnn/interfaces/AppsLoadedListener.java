/*
 * Callback that hands a finished list of app entries to its receiver.
 */
package com.evsaro.vpnn.interfaces;

import com.evsaro.vpnn.models.AppModel;

import java.util.List;

public interface AppsLoadedListener {
    void onAppsLoaded(List<AppModel> installedPackages);
}
