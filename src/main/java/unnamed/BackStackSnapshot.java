/*
 * Captures a fragment transaction record as flat, parcelable data so it can be written to a Parcel
 * and rebuilt later. The record constructor packs each op into six ints, plus a parallel list of
 * fragment who strings and two state-ordinal arrays. It also copies the record's transition, name,
 * bread-crumb and shared-element values. writeToParcel and the Parcel constructor move the same
 * fields in the same order.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public final class BackStackSnapshot implements Parcelable {

    /**
     * Parcelable lookups read this static CREATOR; it comes from ParcelCreatorFactory built with
     * argument 2.
     */
    public static final Creator<BackStackSnapshot> CREATOR = new ParcelCreatorFactory(2);
    /**
     * One entry per op, in op order, holding the fragment's who string, or null when the op has no
     * fragment.
     */
    public final ArrayList fragmentWhos;
    /**
     * Six ints per op: command, added flag as 1 or 0, then enter, exit, pop-enter and pop-exit
     * animations. Op i starts at index 6*i, so 3 ops give 18 ints and op 2 starts at 12.
     */
    public final int[] ops;
    /**
     * Ordinals of each op's old and current max state, indexed by op position.
     */
    public final int[] oldStates;
    public final int[] newStates;
    public final int transition;
    public final String name;
    public final int transitionStyle;
    public final int index;
    public final CharSequence breadCrumbTitle;
    public final int breadCrumbTitleRes;
    public final CharSequence breadCrumbShortTitle;
    public final boolean reorderingAllowed;
    public final ArrayList sharedElementSourceNames;
    public final ArrayList sharedElementTargetNames;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The parcel carries no field names, so this order must match the Parcel constructor
        // exactly; reordering either side misreads every later field.
        dest.writeIntArray(this.ops);
        dest.writeStringList(this.fragmentWhos);
        dest.writeIntArray(this.oldStates);
        dest.writeIntArray(this.newStates);
        dest.writeInt(this.transition);
        dest.writeString(this.name);
        dest.writeInt(this.transitionStyle);
        dest.writeInt(this.index);
        // TextUtils.writeToParcel keeps the title's styling spans, which a plain writeString would
        // drop.
        TextUtils.writeToParcel(this.breadCrumbTitle, dest, 0);
        dest.writeInt(this.breadCrumbTitleRes);
        TextUtils.writeToParcel(this.breadCrumbShortTitle, dest, 0);
        dest.writeStringList(this.sharedElementSourceNames);
        dest.writeStringList(this.sharedElementTargetNames);
        // The boolean travels as an int and is read back as true when nonzero.
        dest.writeInt(this.reorderingAllowed ? 1 : 0);
    }

    public BackStackSnapshot(TransactionRecord fragmentManager) {
        int numOps = fragmentManager.ops.size();
        // six ints are stored per op
        this.ops = new int[(numOps * 6)];
        // Only records flagged addToBackStack can be captured; any other record reaches failState
        // with "Not on back stack".
        if (fragmentManager.addToBackStack) {
            this.fragmentWhos = new ArrayList(numOps);
            this.oldStates = new int[numOps];
            this.newStates = new int[numOps];
            int pos = 0;
            for (int i = 0; i < numOps; i++) {
                BackStackOp op = (BackStackOp) fragmentManager.ops.get(i);
                this.ops[pos] = op.cmd;
                Fragment fragment = op.fragment;
                this.fragmentWhos.add(fragment != null ? fragment.who : null);
                this.ops[pos + 1] = op.isAdded ? 1 : 0;
                this.ops[pos + 2] = op.enterAnim;
                this.ops[pos + 3] = op.exitAnim;
                this.ops[pos + 4] = op.popEnterAnim;
                this.ops[pos + 5] = op.popExitAnim;
                pos += 6;
                this.oldStates[i] = op.oldMaxState.ordinal();
                this.newStates[i] = op.curMaxState.ordinal();
            }
            this.transition = fragmentManager.transition;
            this.name = fragmentManager.name;
            this.transitionStyle = fragmentManager.transitionStyle;
            this.index = fragmentManager.index;
            this.breadCrumbTitle = fragmentManager.breadCrumbTitle;
            this.breadCrumbTitleRes = fragmentManager.breadCrumbTitleRes;
            this.breadCrumbShortTitle = fragmentManager.breadCrumbShortTitle;
            // The shared-element lists are assigned by reference, so this snapshot and the record
            // share the same list objects.
            this.sharedElementSourceNames = fragmentManager.sharedElementSourceNames;
            this.sharedElementTargetNames = fragmentManager.sharedElementTargetNames;
            this.reorderingAllowed = fragmentManager.reorderingAllowed;
            return;
        }
        FirebaseComponentFactory.failState("Not on back stack");
        throw null;
    }

    public BackStackSnapshot(Parcel in) {
        this.ops = in.createIntArray();
        this.fragmentWhos = in.createStringArrayList();
        this.oldStates = in.createIntArray();
        this.newStates = in.createIntArray();
        this.transition = in.readInt();
        this.name = in.readString();
        this.transitionStyle = in.readInt();
        this.index = in.readInt();
        this.breadCrumbTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.breadCrumbTitleRes = in.readInt();
        this.breadCrumbShortTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.sharedElementSourceNames = in.createStringArrayList();
        this.sharedElementTargetNames = in.createStringArrayList();
        this.reorderingAllowed = in.readInt() != 0;
    }
}
