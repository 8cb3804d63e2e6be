// Stand-in for the maker's utility library (not served): the base of the app's services.
package com.lb.library.service;

import android.app.Service;

public abstract class LifecycleService extends Service {
}
