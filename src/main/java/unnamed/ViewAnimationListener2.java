/*
 * Handles load, error and finish callbacks for one of two targets chosen by the constructor. For a
 * ContentBatch (type 1), onFinish calls initItems once, and onLoad counts calls until the count
 * equals the batch size. It then calls onItemsFinished and resets the counter, the started flag
 * and the batch's busy flag. For a ToolbarDelegate (type 0), onFinish makes the toolbar visible,
 * and onLoad sets its visibility to the constructor's counter unless onError has run.
 */
package unnamed;

public final class ViewAnimationListener2 extends UiHelper {
   // Selects which kind of target this listener serves.
   public final int type;
   public final Object target;
   /**
    * For type 1 this records that initItems was sent; for type 0 it records that an error
    * occurred.
    */
   public boolean started;
   public int counter;

   public ViewAnimationListener2(ContentBatch target) {
      this.type = 1;
      this.target = target;
      this.started = false;
      this.counter = 0;
   }

   @Override
   public final void onLoad() {
      int type = this.type;
      Object target = this.target;
      switch(type) {
      case 0:
         if (!this.started) {
            ((ToolbarDelegate)target).toolbar.setVisibility(this.counter);
         }
         return;
      default:
         int count = ++this.counter;
         ContentBatch batch = (ContentBatch)target;
         // The check is exact equality, so with three items the third onLoad fires the callback,
         // and later calls start counting again from zero.
         if (count == batch.items.size()) {
            ContentListener listener = batch.listener;
            if (listener != null) {
               listener.onItemsFinished();
            }

            this.counter = 0;
            this.started = false;
            batch.busy = false;
         }
         return;
      }
   }

   @Override
   public void onError() {
      switch(this.type) {
      case 0:
         this.started = true;
         return;
      default:
         return;
      }
   }

   @Override
   public final void onFinish() {
      int type = this.type;
      Object target = this.target;
      switch(type) {
      case 0:
         ((ToolbarDelegate)target).toolbar.setVisibility(0);
         return;
      default:
         if (!this.started) {
            this.started = true;
            ContentListener listener = ((ContentBatch)target).listener;
            if (listener != null) {
               listener.initItems();
            }
         }
         return;
      }
   }

   public ViewAnimationListener2(ToolbarDelegate target, int counter) {
      this.type = 0;
      this.target = target;
      this.counter = counter;
      this.started = false;
   }
}
