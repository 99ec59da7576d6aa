/*
 * Holds an untyped target and an int position whose meaning depends on which constructor ran. One
 * constructor builds alert-dialog parameters with a theme resource id; the others take a checked
 * source, or an array of entries, along with a position. buildDialog copies the dialog parameters
 * into a new dialog. onLongClick passes the position to a bottom-sheet behavior.
 * sendBillingRequest turns the position into an operation name and sends it with a callback over a
 * binder. Each method casts target to its own type, so calling one on an object built for another
 * purpose throws ClassCastException.
 */
package unnamed.librarycases;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.dragdroplist.DragListView;

import java.util.ArrayList;

import unnamed.*;

/*
 * Library code that R8 merged into unnamed.OrderingDialogHelper; kept here out of the build: no app job reaches it.
 * (androidx appcompat AlertDialog builder, Material BottomSheetBehavior and Play billing internals: the
 * constructors and methods below were moved here with their lines unchanged.)
 */
public final class OrderingDialogHelperCases {
    public final Object target;
    public int position;

    /**
     * The id from f(context, 0) is resolved again by f for the theme wrapper, while the first id
     * is kept as position and passed to the dialog in buildDialog.
     */
    public OrderingDialogHelper(Context context) {
        int resId = AlertDialogWrapper.f(context, 0);
        this.target = new AlertControllerParams(new ContextThemeWrapper(context, AlertDialogWrapper.f(context, resId)));
        this.position = resId;
    }

    /**
     * A custom view takes the place of the title and icon, which are then ignored. The title and
     * icon views are updated only if the controller has already created them.
     */
    public AlertDialogWrapper buildDialog() {
        AlertControllerParams params = (AlertControllerParams) this.target;
        ContextThemeWrapper context = params.context;
        AlertDialogWrapper dialog = new AlertDialogWrapper(context, this.position);
        DialogController controller = dialog.controller;
        View customView = params.customView;
        if (customView != null) {
            controller.customView = customView;
        } else {
            CharSequence title = params.title;
            if (title != null) {
                controller.title = title;
                TextView titleView = controller.titleView;
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
            Drawable icon = params.icon;
            if (icon != null) {
                controller.icon = icon;
                ImageView iconView = controller.iconView;
                if (iconView != null) {
                    // 0 is View.VISIBLE; the icon view is made visible before its drawable is set.
                    iconView.setVisibility(0);
                    controller.iconView.setImageDrawable(icon);
                }
            }
        }
        if (params.adapter != null) {
            LayoutInflater inflater = params.inflater;
            // The list view is inflated from the controller's layout id. An item click handler is
            // attached only when a listener was given, and choice mode 1 (single choice) is set
            // only for single-choice lists.
            AlertController$RecycleListView recycleListView = (AlertController$RecycleListView) inflater.inflate(controller.buttonPanelLayoutId, null);
            int listLayout = params.isSingleChoice ? controller.listLayoutId : controller.customLayoutId;
            if (params.adapter != null) {
                controller.adapter = params.adapter;
            } else {
                controller.adapter = new ChoiceListAdapter(context, listLayout, android.R.id.text1, (Object[]) null, 0);
            }
            controller.checkedItem = params.checkedItem;
            if (params.itemClickListener != null) {
                recycleListView.setOnItemClickListener(new ItemClickHandler(params, 0, controller));
            }
            if (params.isSingleChoice) {
                recycleListView.setChoiceMode(1);
            }
            controller.listView = recycleListView;
        }
        // The dialog can always be cancelled, including by a touch outside it, and any cancel or
        // dismiss listener is cleared; a key listener is set only if the parameters have one.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DropdownDialogPresenter keyListener = params.keyListener;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    @Override
    public boolean onLongClick(View v) {
        ((BottomSheetBehavior)target).B(position);
        // Returning true marks the long click as handled.
        return true;
    }

    public final String sendBillingRequest(com.google.android.gms.internal.play_billing.e0 callback) {
        BillingTestingClient billingClient = (BillingTestingClient) target;
        int i = this.position;
        try {
            // With no service, throw null raises NullPointerException, which the catch below
            // treats like any other service error.
            if (billingClient.overrideService == null) {
                throw null;
            }
            BillingOverrideService service = billingClient.overrideService;
            String packageName = billingClient.context.getPackageName();
            // Operation name for the current request code
            String str = i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? "QUERY_PRODUCT_DETAILS_ASYNC" : "START_CONNECTION" : "IS_FEATURE_SUPPORTED" : "CONSUME_ASYNC" : "ACKNOWLEDGE_PURCHASE" : "LAUNCH_BILLING_FLOW";
            // Trace of the mapping above: code 4 gives "CONSUME_ASYNC", and any code outside 2 to
            // 6, such as 0 or 7, gives "QUERY_PRODUCT_DETAILS_ASYNC".
            BillingOverrideCallbackStub billingOverrideCallbackStub = new BillingOverrideCallbackStub(callback);
            RemoteServiceProxy remoteServiceProxy = (BillingOverrideServiceProxy) service;
            Parcel obtainParcel = remoteServiceProxy.obtainParcel();
            // The package name, operation name and callback binder are written in a fixed order.
            obtainParcel.writeString(packageName);
            obtainParcel.writeString(str);
            int nullMarker = ParcelHelper.NULL_MARKER;
            obtainParcel.writeStrongBinder(billingOverrideCallbackStub);
            try {
                // Transaction code 1 is sent with flag 1 (IBinder.FLAG_ONEWAY) and no reply
                // parcel, so any answer arrives through the callback stub. The parcel is recycled
                // even if transact throws.
                remoteServiceProxy.binder.transact(1, obtainParcel, null, 1);
            } finally {
                obtainParcel.recycle();
            }
        } catch (Exception e) {
            // On any failure the error is logged twice and callback.a(0) is called, so the
            // callback still receives a value.
            billingClient.logBillingError(zzjd.BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION, 28, BillingResults.overrideServiceError);
            com.google.android.gms.internal.play_billing.a.j("BillingClientTesting", "An error occurred while retrieving billing override.", e);
            callback.a(0);
        }
        // The same label is returned whether or not the call succeeded.
        return "billingOverrideService.getBillingOverride";
    }

    public OrderingDialogHelper(TargetSource source, int position) {
        // The source must be non-null; the check runs before anything is stored.
        ArticleParser.checkNotNull(source);
        this.target = source;
        this.position = position;
    }

    public OrderingDialogHelper(int position, ValueEntry[] entries) {
        this.position = position;
        // The array reference is stored as given, with no null check.
        this.target = entries;
    }
}
