/*
 * An ordered collection of listener objects without duplicates, plus a way to run a callback over
 * each of them. dispatchAll iterates only when ThreadExecutors reports the main thread; otherwise
 * it posts a task to BackgroundExecutor that calls dispatchAll again, and that call repeats the
 * check.
 */
package app.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.thread.ThreadExecutors;

public class ListenerList {

    /**
     * Plain ArrayList with no synchronization. Order is insertion order.
     */
    private final List items = new ArrayList();

    public void addItem(Object item) {
        // contains uses equals, so an item equal to one already stored is ignored.
        if (!this.items.contains(item)) {
            this.items.add(item);
        }
    }

    public void dispatchAll(ItemListener listener) {
        if (ThreadExecutors.isMainThread()) {
            // onItem must not add or remove items, because changing the ArrayList during this
            // iteration throws ConcurrentModificationException.
            Iterator iterator = this.items.iterator();
            while (iterator.hasNext()) {
                listener.onItem(iterator.next());
            }
        } else {
            // re-dispatch on the main thread
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ListenerList.this.dispatchAll(listener);
                }
            });
        }
    }

    public void removeItem(Object item) {
        // Removes the first equal element. An absent item is a no-op.
        this.items.remove(item);
    }

    public interface ItemListener {
        void onItem(Object item);
    }
}
