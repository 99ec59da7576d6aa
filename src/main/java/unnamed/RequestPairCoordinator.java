/*
 * Runs a thumbnail request and a primary request as one request, with their states guarded by a
 * shared lock object. Child requests report back through onRequestSuccess and onRequestFailed and
 * query through shouldSkip, shouldDescend and accepts, each of which also consults the parent when
 * there is one. Running, cleared and complete are judged from the primary's state alone, while
 * isDone holds when either child is done. Both child fields must be assigned before begin, clear,
 * pause or isDone, which use them without null checks.
 */
package unnamed;

import com.bumptech.glide.request.RequestCoordinator$RequestState;

public final class RequestPairCoordinator implements NodeTraversal, Request {
   public volatile Request thumbRequest;
   public volatile com.bumptech.glide.request.a primaryRequest;
   public final NodeTraversal parent;
   /**
    * Every state read and write below holds this lock, except in isEquivalentTo.
    */
   public final Object lock;
   public RequestCoordinator$RequestState thumbState;
   public RequestCoordinator$RequestState primaryState;
   public boolean isUpdating;

   public RequestPairCoordinator(Object lock, NodeTraversal parent) {
      // Both children start as CLEARED, so the first begin() starts both.
      this.thumbState = this.primaryState = RequestCoordinator$RequestState.CLEARED;
      this.lock = lock;
      this.parent = parent;
   }

   @Override
   public final boolean shouldSkip(Request request) {
      synchronized (this.lock) {
         NodeTraversal parent = this.parent;
         // Once the primary has succeeded, this returns true only for the primary itself and false
         // for the thumbnail.
         return (parent == null || parent.shouldSkip(this))
               && (request.equals(this.primaryRequest) || this.primaryState != RequestCoordinator$RequestState.SUCCESS);
      }
   }

   @Override
   public final boolean shouldDescend(Request request) {
      synchronized (this.lock) {
         NodeTraversal parent = this.parent;
         // This is true only for the primary request, and only while neither child is done.
         return (parent == null || parent.shouldDescend(this)) && request.equals(this.primaryRequest) && !this.isDone();
      }
   }

   @Override
   public final NodeTraversal getRoot() {
      NodeTraversal root = this;
      synchronized (this.lock) {
         NodeTraversal parent = this.parent;
         if (parent != null) {
            // Walks up the parent chain; with no parent, this coordinator is the root.
            root = parent.getRoot();
         }
      }
      return root;
   }

   @Override
   public final void onRequestSuccess(Request request) {
      synchronized (this.lock) {
         // Any request other than the thumbnail is treated as the primary, and only its success is
         // passed to the parent.
         if (!request.equals(this.thumbRequest)) {
            this.primaryState = RequestCoordinator$RequestState.SUCCESS;
            NodeTraversal parent = this.parent;
            if (parent != null) {
               parent.onRequestSuccess(this);
            }

            // The thumbnail is no longer needed once the primary request has succeeded.
            if (!this.thumbState.a()) {
               this.thumbRequest.clear();
            }
            return;
         }
         this.thumbState = RequestCoordinator$RequestState.SUCCESS;
      }
   }

   @Override
   public final boolean isEquivalentTo(Request request) {
      if (request instanceof RequestPairCoordinator) {
         RequestPairCoordinator other = (RequestPairCoordinator) request;
         // Compares the children pairwise, with two nulls counting as equivalent; no lock is taken
         // here.
         boolean primaryEquivalent = this.primaryRequest == null
               ? other.primaryRequest == null
               : this.primaryRequest.isEquivalentTo(other.primaryRequest);
         if (primaryEquivalent) {
            boolean thumbEquivalent = this.thumbRequest == null
                  ? other.thumbRequest == null
                  : this.thumbRequest.isEquivalentTo(other.thumbRequest);
            if (thumbEquivalent) {
               return true;
            }
         }
      }
      return false;
   }

   @Override
   public final void onRequestFailed(Request request) {
      synchronized (this.lock) {
         // Only the primary's failure reaches the parent, while a failing thumbnail just records
         // FAILED.
         if (request.equals(this.primaryRequest)) {
            this.primaryState = RequestCoordinator$RequestState.FAILED;
            NodeTraversal parent = this.parent;
            if (parent != null) {
               parent.onRequestFailed(this);
            }
            return;
         }
         this.thumbState = RequestCoordinator$RequestState.FAILED;
      }
   }

   @Override
   public final void begin() {
      synchronized (this.lock) {
         this.isUpdating = true;
         try {
            // The thumbnail starts only if the primary has not succeeded and the thumbnail is not
            // already running, so a begin() after a primary SUCCESS skips it.
            if (this.primaryState != RequestCoordinator$RequestState.SUCCESS
                  && this.thumbState != RequestCoordinator$RequestState.RUNNING) {
               this.thumbState = RequestCoordinator$RequestState.RUNNING;
               this.thumbRequest.begin();
            }

            // The lock is reentrant, so if the thumbnail's begin() calls clear() on this thread,
            // isUpdating is reset and the primary is not started.
            if (this.isUpdating && this.primaryState != RequestCoordinator$RequestState.RUNNING) {
               this.primaryState = RequestCoordinator$RequestState.RUNNING;
               this.primaryRequest.begin();
            }
         } finally {
            // The flag is reset in finally so that an exception from a child's begin() does not
            // leave it set.
            this.isUpdating = false;
         }
      }
   }

   @Override
   public final void clear() {
      synchronized (this.lock) {
         this.isUpdating = false;
         // States are reset before the children are cleared.
         this.thumbState = this.primaryState = RequestCoordinator$RequestState.CLEARED;
         this.thumbRequest.clear();
         this.primaryRequest.clear();
      }
   }

   @Override
   public final void pause() {
      synchronized (this.lock) {
         // Each child goes through the same check and is paused independently of the other.
         if (!this.thumbState.a()) {
            this.thumbState = RequestCoordinator$RequestState.PAUSED;
            this.thumbRequest.pause();
         }

         if (!this.primaryState.a()) {
            this.primaryState = RequestCoordinator$RequestState.PAUSED;
            this.primaryRequest.pause();
         }
      }
   }

   @Override
   public final boolean isRunning() {
      synchronized (this.lock) {
         return this.primaryState == RequestCoordinator$RequestState.RUNNING;
      }
   }

   @Override
   public final boolean isCleared() {
      synchronized (this.lock) {
         return this.primaryState == RequestCoordinator$RequestState.CLEARED;
      }
   }

   @Override
   public final boolean isComplete() {
      synchronized (this.lock) {
         return this.primaryState == RequestCoordinator$RequestState.SUCCESS;
      }
   }

   @Override
   public final boolean isDone() {
      synchronized (this.lock) {
         return this.thumbRequest.isDone() || this.primaryRequest.isDone();
      }
   }

   @Override
   public final boolean accepts(Request request) {
      synchronized (this.lock) {
         NodeTraversal parent = this.parent;
         // Only the primary is accepted, and not while it is paused.
         return (parent == null || parent.accepts(this))
               && request.equals(this.primaryRequest)
               && this.primaryState != RequestCoordinator$RequestState.PAUSED;
      }
   }
}
