/*
 * Keeps a TextView's emoji handling in step with an enabled flag by wrapping or unwrapping its
 * transformation method and by adding or removing an emoji input filter. setEnabled updates both
 * the transformation method and the filter array. onEnabledChanged only re-wraps the
 * transformation, and only when turned on. The single EmojiInputFilter created in the constructor
 * is the instance applyFilters checks for, so repeated enabling never stacks copies of it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper extends EmojiViewHelperBase {
    public final TextView textView;
    public final EmojiInputFilter inputFilter;
    public boolean enabled;

    public EmojiTextViewHelper(final TextView textView) {
        this.textView = textView;
        this.enabled = true;
        this.inputFilter = new EmojiInputFilter(textView);
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        this.updateTransformationMethod();
        this.textView.setFilters(this.applyFilters(this.textView.getFilters()));
    }

    /**
     * Password transformations are never wrapped, and a method that is already wrapped is kept, so
     * repeated calls don't nest wrappers. When disabled, only an EmojiTransformationMethod is
     * unwrapped to its original; any other method is set back unchanged.
     */
    public final void updateTransformationMethod() {
        final TransformationMethod transformationMethod = this.textView.getTransformationMethod();
        TransformationMethod transformationMethod2;
        if (this.enabled) {
            transformationMethod2 = transformationMethod;
            if (!(transformationMethod instanceof EmojiTransformationMethod)) {
                transformationMethod2 = transformationMethod;
                if (!(transformationMethod instanceof PasswordTransformationMethod)) {
                    transformationMethod2 = new EmojiTransformationMethod(transformationMethod);
                }
            }
        } else if (transformationMethod instanceof EmojiTransformationMethod) {
            transformationMethod2 = ((EmojiTransformationMethod)transformationMethod).originalTransformationMethod;
        } else {
            transformationMethod2 = transformationMethod;
        }
        this.textView.setTransformationMethod(transformationMethod2);
    }

    @Override
    public final InputFilter[] applyFilters(InputFilter[] inputFilters) {
        if (this.enabled) {
            // The identity check against this helper's own filter returns the same array, so
            // setFilters gets no duplicate.
            for (int length = inputFilters.length, i = 0; i < length; ++i) {
                if (inputFilters[i] == this.inputFilter) {
                    return inputFilters;
                }
            }
            // Appends at the end. For example, two existing filters give an array of three with
            // this filter at index 2.
            final InputFilter[] array = new InputFilter[inputFilters.length + 1];
            System.arraycopy(inputFilters, 0, array, 0, inputFilters.length);
            array[inputFilters.length] = this.inputFilter;
            return array;
        }
        // Collect the positions of emoji filters so they can be left out of the copy
        final SparseArray sparseArray = new SparseArray(1);
        // Removal matches by type, so any EmojiInputFilter is dropped, not only the one this
        // helper owns.
        for (int j = 0; j < inputFilters.length; ++j) {
            if (inputFilters[j] instanceof EmojiInputFilter) {
                sparseArray.put(j, inputFilters[j]);
            }
        }
        if (sparseArray.size() == 0) {
            return inputFilters;
        }
        final int length2 = inputFilters.length;
        // Example: [A, E, B] with E at index 1 gives [A, B], keeping the order of the rest.
        InputFilter[] array2 = new InputFilter[inputFilters.length - sparseArray.size()];
        int n = 0;
        for (int k = 0; k < length2; ++k) {
            if (sparseArray.indexOfKey(k) < 0) {
                array2[n] = inputFilters[k];
                ++n;
            }
        }
        return array2;
    }

    @Override
    public final void onEnabledChanged(final boolean b) {
        if (b) {
            this.updateTransformationMethod();
        }
    }
}
