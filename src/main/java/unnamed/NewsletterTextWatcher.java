package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.json.JSONObject;

/**
 * Name field of the add-newsletter dialog (DiscoverFragment): a name of 5 or more characters asks
 * the server for an address slug, which fills the address field; a shorter name clears it.
 */
public final class NewsletterTextWatcher implements TextWatcher {
    public final DiscoverFragment fragment;
    public final EditText nameField;
    public final EditText addressField;

    public NewsletterTextWatcher(DiscoverFragment fragment, EditText nameField, EditText addressField) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.addressField = addressField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = nameField.getText().toString();
        if (name.length() >= 5) {
            // Each edit starts its own request; the reply writes the slug into the address field.
            new Thread(new BackgroundTask(name, new JSONObject[1], new int[1], addressField)).start();
        } else {
            addressField.setText("");
        }
    }
}
