/*
 * Runs a Braintree payment flow. onCreate builds a BraintreeFragment from the sandbox key with
 * this activity as its listener. Once the fragment reports its fetched configuration, the Drop-in
 * UI is started for a result under REQUEST_CODE. onActivityResult then logs whether a nonce came
 * back and the payment method label, or logs the returned error. The cancel, error and
 * nonce-created callbacks only log.
 */
package com.obroto.inoreader.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.obroto.inoreader.R;
import com.obroto.inoreader.utils.Log;

public class BrainTreeActivity extends AppCompatActivity implements PaymentMethodNonceCreatedListener, ConfigurationListener, BraintreeCancelListener, BraintreeErrorListener {

    String TAG = "BRAIN";
    /**
     * Ties the Drop-in launch in onConfigurationFetched to the check in onActivityResult, so both
     * must use the same value.
     */
    int REQUEST_CODE = 1001;
    String sandbox_tokenization_key = "YOUR_SANDBOX_TOKENIZATION_KEY";
    String production_tokenization_key = "YOUR_PRODUCTION_TOKENIZATION_KEY";
    BraintreeFragment mBraintreeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brain_tree);

        try{
            // If the key is rejected, the exception is only logged and mBraintreeFragment stays
            // null, so no configuration callback follows and Drop-in is never started.
            mBraintreeFragment = BraintreeFragment.newInstance(this, sandbox_tokenization_key);
        }
        catch (InvalidArgumentException ex){
            Log.e(TAG, "EXCEPTION: " + ex.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "onActivityResult: [" + requestCode + "][" + resultCode +"]");

        // Results that arrive under any other request code are ignored.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the DropInResult is read from this extra, and only whether a nonce
                // exists is logged, never its value.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                Log.i(TAG, "Nonce received: " + (result.getPaymentMethodNonce().getNonce() != null));
                Log.i(TAG, "Payment method = " + result.getPaymentMethodNonce().getTypeLabel());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // canceled by the user: nothing to do
            } else {
                // Any result code other than OK or CANCELED is treated as a failure, with the
                // exception carried as a serializable extra.
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                Log.e(TAG, "onActivityResult error: " + error.toString());
            }
        }
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        Log.i(TAG, "onPaymentMethodNonceCreated");
        paymentMethodNonce.getNonce();
    }

    @Override
    public void onCancel(int requestCode) {
        Log.i(TAG, "onCancel");
    }

    @Override
    public void onConfigurationFetched(Configuration configuration) {
        Log.i(TAG, "onConfigurationFetched");
        DropInRequest dropInRequest = new DropInRequest().clientToken(sandbox_tokenization_key);
        // Launching here rather than in onCreate means Drop-in starts only after the fragment has
        // its configuration, and each fetch starts a new launch.
        startActivityForResult(dropInRequest.getIntent(this), REQUEST_CODE);
    }

    @Override
    public void onError(Exception error) {
        Log.i(TAG, "onError");
    }

}
