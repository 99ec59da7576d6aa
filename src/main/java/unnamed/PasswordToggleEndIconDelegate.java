/*
 * End-icon delegate that toggles password visibility for a text field. It supplies an eye icon or
 * a caller-given drawable, a content description and a fixed click listener. The icon reports
 * itself as activated while the text is shown unmasked. Attaching an edit text refreshes the icon
 * state, and the two hide methods reapply password masking.
 */
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obroto.inoreader.R;

public final class PasswordToggleEndIconDelegate extends EndIconDelegate {

    public int iconResId;

    public EditText editText;

    public final IconClickListener iconClickListener;

    public PasswordToggleEndIconDelegate(final EndIconHost endIconHost, final int n) {
        super(endIconHost);
        this.iconResId = R.drawable.design_password_eye;
        // Built once and bound to this delegate, so getOnIconClickListener returns the same
        // instance on every call.
        this.iconClickListener = new IconClickListener(3, this);

        // A zero n keeps the default eye drawable; any other value is used as the icon resource
        // id.
        if (n != 0) {
            this.iconResId = n;
        }
    }

    @Override
    public final void onSetup() {
        refreshIconState();
    }

    @Override
    public final int getContentDescriptionResId() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconResId() {
        return this.iconResId;
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return this.iconClickListener;
    }

    @Override
    public final boolean isIconEnabled() {
        return true;
    }

    @Override
    public final boolean isIconActivated() {
        // True when no edit text is attached, or when its transformation is anything other than
        // password masking, including none. Example: a field with a null transformation reports
        // activated.
        return !(this.editText != null && this.editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Override
    public final void setEditText(final EditText editText) {
        this.editText = editText;
        refreshIconState();
    }

    // Only password-like input types are masked again.
    @Override
    public final void applyHiddenState() {
        final TextView mEditTextRef;
        // The whole input type must equal one of the four values exactly; for example, 129 matches
        // none of them, so such a field is left unchanged.
        if ((mEditTextRef = this.editText) != null && (mEditTextRef.getInputType() == 16 || this.editText.getInputType() == 128 || this.editText.getInputType() == 144 || this.editText.getInputType() == 224)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public final void hidePassword() {
        final TextView mEditTextRef;
        if ((mEditTextRef = this.editText) != null) {
            // Unlike applyHiddenState, this masks any attached field regardless of its input type.
            mEditTextRef.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
