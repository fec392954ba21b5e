/*
 * Hands the widget's list a new ListViewRemoteViewsFactory, built on the application context, for
 * each onGetViewFactory request.
 */
package com.caltadex.android.mydo.TasksWu131dget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ListViewWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListViewRemoteViewsFactory(this.getApplicationContext());
    }
}
