/*
 * Returns the COROUTINE_SUSPENDED constant as a plain Object marker.
 */
package kotlin.coroutines;

abstract class SuspendIntrinsics extends CoroutineBase {

    public static Object coroutineSuspended() {
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
