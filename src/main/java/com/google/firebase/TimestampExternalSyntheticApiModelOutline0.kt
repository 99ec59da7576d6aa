/*
 * Static helpers that each take a receiver, assert it is not null, and forward one call to a
 * platform view or collection method, returning its result where there is one. They share no state
 * and need no call order. A null receiver throws NullPointerException before the forwarded call
 * runs.
 */
package com.google.firebase

import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.search.SearchBar
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout
import java.util.Spliterator

object `Timestamp$$ExternalSyntheticApiModelOutline0` {
    /**
     * JvmStatic makes these methods static in bytecode, so Java callers can call them without
     * going through the object instance.
     */
    @JvmStatic
    fun m(view: BaseTransientBottomBar.SnackbarBaseLayout?): WindowInsets? {
        return view!!.getRootWindowInsets()
    }

    @JvmStatic
    fun m(textInputLayout: TextInputLayout?): AutofillId? {
        return textInputLayout!!.getAutofillId()
    }

    @JvmStatic
    fun m(collection: Collection<*>?): Spliterator<*> {
        return collection!!.spliterator()
    }

    @JvmStatic
    fun m(view: NavigationBarItemView?, z: Boolean) {
        view!!.setDefaultFocusHighlightEnabled(z)
    }

    @JvmStatic
    fun m(searchBar: SearchBar?, runnable: Runnable?) {
        searchBar!!.setHandwritingDelegatorCallback(runnable)
    }

    @JvmStatic
    fun m(searchBar: SearchBar?, f: Float, f2: Float, f3: Float, f4: Float) {
        // The four offsets are passed through unchanged and in the same order.
        searchBar!!.setHandwritingBoundsOffsets(f, f2, f3, f4)
    }

    /**
     * This method has the same parameter types as the m overload below, so it needs a distinct
     * name. It forwards to the virtual-structure variant instead.
     */
    @JvmStatic
    fun `m$1`(textInputLayout: TextInputLayout?, viewStructure: ViewStructure?, i: Int) {
        textInputLayout!!.onProvideAutofillVirtualStructure(viewStructure, i)
    }

    @JvmStatic
    fun m(textInputLayout: TextInputLayout?, viewStructure: ViewStructure?, i: Int) {
        textInputLayout!!.onProvideAutofillStructure(viewStructure, i)
    }
}
