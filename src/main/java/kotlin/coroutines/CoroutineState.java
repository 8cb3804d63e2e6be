/*
 * Defines the three coroutine states and keeps them in an entry list.
 */
package kotlin.coroutines;

import enums.EntryList;
import enums.EntryLists;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EntryList entries = EntryLists.of(values());
}
