/*
 * Parcelable value holding a selection config, two flags, a position and two id arrays, written to
 * a Parcel as numbered fields through TopToast helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSelection extends BaseParcelable
{
	public final SelectionConfig config;
	public final boolean visible;
	public final boolean expanded;
	public final int[] ids;
	public final int position;
	public final int[] extraIds;

	public ParcelableSelection(SelectionConfig config, boolean visible, boolean expanded, int[] ids, int position, int[] extraIds)
	{
		this.config = config;
		this.visible = visible;
		this.expanded = expanded;
		this.ids = ids;
		this.position = position;
		this.extraIds = extraIds;
	}

	public static final Parcelable.Creator<ParcelableSelection> CREATOR = new ParcelableCreator(24);

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		// The position returned here must be passed to the final endObjectHeader call that closes
		// the outer header.
		int head = TopToast.beginObjectHeader(dest, 20293);
		TopToast.writeParcelable(dest, 1, config, flags);
		// Booleans are written as ints, 1 or 0, each after the header for its tag.
		TopToast.writeIntHeader(dest, 2, 4);
		dest.writeInt(visible ? 1 : 0);
		TopToast.writeIntHeader(dest, 3, 4);
		dest.writeInt(expanded ? 1 : 0);

		// A null array writes nothing, so tag 4, and likewise tag 6, is absent from the parcel.
		if(ids != null)
		{
			int body = TopToast.beginObjectHeader(dest, 4);
			dest.writeIntArray(ids);
			TopToast.endObjectHeader(dest, body);
		}

		TopToast.writeIntHeader(dest, 5, 4);
		dest.writeInt(position);

		if(extraIds != null)
		{
			int body = TopToast.beginObjectHeader(dest, 6);
			dest.writeIntArray(extraIds);
			TopToast.endObjectHeader(dest, body);
		}

		TopToast.endObjectHeader(dest, head);
	}
}
