package i4;

/**
 * Tasks handed to BActivity.postTask.
 */
public abstract class PendingTasks {

    /**
     * A Runnable with a name, so a queued task can be told apart (toString gives the name).
     */
    public abstract static class NamedTask implements Runnable {
        /**
         * Only toString returns the name; run does not use it.
         */
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
