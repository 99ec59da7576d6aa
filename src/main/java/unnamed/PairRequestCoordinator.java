/*
 * Pairs two child requests, first and second, under one shared lock and keeps each one's progress
 * in Glide's RequestCoordinator RequestState values. j() starts only first. When e() reports a
 * failure from anything other than second, first is marked FAILED and second is started; a failure
 * of second goes up to parent. g() records which child succeeded and tells parent. The boolean
 * checks c, d and f ask parent first when there is one, and the state queries combine both
 * children's states.
 */
package unnamed;

import com.bumptech.glide.request.RequestCoordinator$RequestState;

public final class PairRequestCoordinator implements NodeTraversal, g21 {
    public final NodeTraversal parent;
    /**
     * The constructor leaves both children null; they must be assigned before j(), clear() or the
     * other child calls, or those throw NullPointerException.
     */
    public volatile g21 first;
    public volatile g21 second;
    public RequestCoordinator$RequestState firstState;
    public RequestCoordinator$RequestState secondState;
    /**
     * All state reads and writes go through this lock except in b(), which compares children
     * without it.
     */
    public final Object lock;

    public PairRequestCoordinator(Object lock, NodeTraversal parent) {
        this.firstState = RequestCoordinator$RequestState.CLEARED;
        this.secondState = RequestCoordinator$RequestState.CLEARED;
        this.lock = lock;
        this.parent = parent;
    }

    @Override
    public final boolean a() {
        boolean result;
        synchronized (this.lock) {
            // This short-circuits, so second.a() is asked only when first.a() is false.
            result = this.first.a() || this.second.a();
        }
        return result;
    }

    @Override
    public final boolean b(g21 other) {
        if (!(other instanceof PairRequestCoordinator)) {
            return false;
        }
        PairRequestCoordinator coordinator = (PairRequestCoordinator) other;
        // Compares the other pair child by child, first with first and second with second.
        return this.first.b(coordinator.first) && this.second.b(coordinator.second);
    }

    @Override
    public final boolean c(g21 request) {
        boolean result = false;
        synchronized (this.lock) {
            // The parent is asked about this coordinator, not about the child; second never yields
            // true here.
            if ((this.parent == null || this.parent.c(this)) && request.equals(this.first)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final boolean d(g21 request) {
        boolean result = false;
        synchronized (this.lock) {
            if (this.parent == null || this.parent.d(this)) {
                boolean matches;
                // Once first has failed, only second counts, and only after it has finished as
                // SUCCESS or FAILED; before that, only first counts.
                if (this.firstState == RequestCoordinator$RequestState.FAILED) {
                    if (request.equals(this.second)) {
                        matches = this.secondState == RequestCoordinator$RequestState.SUCCESS
                                || this.secondState == RequestCoordinator$RequestState.FAILED;
                    } else {
                        matches = false;
                    }
                } else {
                    matches = request.equals(this.first);
                }
                if (matches) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final boolean f(g21 request) {
        boolean result = false;
        synchronized (this.lock) {
            // The request itself is not checked; the answer depends on parent alone.
            if (this.parent == null || this.parent.f(this)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void clear() {
        synchronized (this.lock) {
            this.firstState = RequestCoordinator$RequestState.CLEARED;
            this.first.clear();
            // second is cleared only if it ever left CLEARED, such as after a failure of first.
            if (this.secondState != RequestCoordinator$RequestState.CLEARED) {
                this.secondState = RequestCoordinator$RequestState.CLEARED;
                this.second.clear();
            }
        }
    }

    @Override
    public final void e(g21 request) {
        synchronized (this.lock) {
            // Any request other than second is treated as first.
            if (request.equals(this.second)) {
                this.secondState = RequestCoordinator$RequestState.FAILED;
                if (this.parent != null) {
                    this.parent.e(this);
                }
            } else {
                this.firstState = RequestCoordinator$RequestState.FAILED;
                // Guards against starting second twice if first reports failure more than once.
                if (this.secondState != RequestCoordinator$RequestState.RUNNING) {
                    this.secondState = RequestCoordinator$RequestState.RUNNING;
                    this.second.j();
                }
            }
        }
    }

    @Override
    public final void g(g21 request) {
        synchronized (this.lock) {
            if (request.equals(this.first)) {
                this.firstState = RequestCoordinator$RequestState.SUCCESS;
            } else if (request.equals(this.second)) {
                this.secondState = RequestCoordinator$RequestState.SUCCESS;
            }
            // Parent is notified even when the request matches neither child.
            if (this.parent != null) {
                this.parent.g(this);
            }
        }
    }

    @Override
    public final NodeTraversal getRoot() {
        NodeTraversal queryRoot = this;
        synchronized (this.lock) {
            if (this.parent != null) {
                // Walks up the parent chain; a coordinator without a parent is its own root.
                queryRoot = this.parent.getRoot();
            }
        }
        return queryRoot;
    }

    @Override
    public final boolean h() {
        boolean result;
        synchronized (this.lock) {
            result = this.firstState == RequestCoordinator$RequestState.CLEARED && this.secondState == RequestCoordinator$RequestState.CLEARED;
        }
        return result;
    }

    @Override
    public final void i() {
        synchronized (this.lock) {
            // Only running children are paused; cleared, failed or finished ones keep their state.
            if (this.firstState == RequestCoordinator$RequestState.RUNNING) {
                this.firstState = RequestCoordinator$RequestState.PAUSED;
                this.first.i();
            }
            if (this.secondState == RequestCoordinator$RequestState.RUNNING) {
                this.secondState = RequestCoordinator$RequestState.PAUSED;
                this.second.i();
            }
        }
    }

    @Override
    public final boolean isRunning() {
        boolean result;
        synchronized (this.lock) {
            result = this.firstState == RequestCoordinator$RequestState.RUNNING || this.secondState == RequestCoordinator$RequestState.RUNNING;
        }
        return result;
    }

    @Override
    public final void j() {
        synchronized (this.lock) {
            // second is not started here; it only runs after first fails.
            if (this.firstState != RequestCoordinator$RequestState.RUNNING) {
                this.firstState = RequestCoordinator$RequestState.RUNNING;
                this.first.j();
            }
        }
    }

    @Override
    public final boolean k() {
        boolean result;
        synchronized (this.lock) {
            result = this.firstState == RequestCoordinator$RequestState.SUCCESS || this.secondState == RequestCoordinator$RequestState.SUCCESS;
        }
        return result;
    }
}
