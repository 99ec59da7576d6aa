/*
 * Base for list adapters: subclasses supply the item count, create views and bind them to
 * positions. Data changes are sent to registered observers through the shared registry. The
 * stable-ID flag can only be turned on while nothing is observing.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ItemAdapter {
   public final ObserverRegistry observers = new ObserverRegistry();
   public boolean hasStableIds = false;

   public abstract int getItemCount();

   public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

   public abstract void onBindViewHolder(ViewHolder holder, int position);

   public final void notifyDataSetChanged() {
      this.observers.notifyChanged();
   }
   public final void setHasStableIds() {
    // Turning the flag on while observers are registered is reported as a state failure and the
    // flag stays false.
    if (this.observers.hasObservers()) {
       FirebaseComponentFactory.failState("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
    } else {
       this.hasStableIds = true;
    }
   }

   /**
    * Default item ID for every position when a subclass does not override it.
    */
   public long getItemId(int position) {
    return -1L;
   }
}
