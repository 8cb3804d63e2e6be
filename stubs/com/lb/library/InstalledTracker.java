// Stand-in for the maker's utility library (not served): the listener and the counts it reports.
package com.lb.library;

import android.content.Context;

public class InstalledTracker {

    public interface InstalledListener {
        void onInstalledCountChanged(InstalledInfo info);
    }

    public static class InstalledInfo {
        private final Context context;
        private final int userAppCount;
        private final int systemAppCount;

        public InstalledInfo(Context context, int userAppCount, int systemAppCount) {
            this.context = context;
            this.userAppCount = userAppCount;
            this.systemAppCount = systemAppCount;
        }

        public Context getContext() {
            return context;
        }

        public int getUserAppCount() {
            return userAppCount;
        }

        public int getSystemAppCount() {
            return systemAppCount;
        }
    }
}
