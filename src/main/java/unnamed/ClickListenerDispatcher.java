/*
 * Routes clicks from many screens to one of many actions, picked by the type number fixed at
 * construction and applied to the target object. Most branches cast the target to a screen,
 * adapter or holder, then read or change the app's shared session state, open an activity or
 * fragment, show a dialog or toast, or start a background task. Several branches read an Integer
 * tag on the clicked view as a row or item index, so views given those types must carry that tag.
 * Cases 3, 5 and 7 check the network first and show a message instead of acting when offline.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.OfflineSettingsActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.login.RegistrationActivity;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.services.SyncFeedsService;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.userlanding.UserSignInActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/* One click listener shared by many views; the type selects which action runs on the target. */
public final class ClickListenerDispatcher implements View.OnClickListener {

    /**
     * Chooses which branch of onClick runs. The target's expected class depends on it, and a
     * mismatch only shows up as a ClassCastException on click. A value without its own case
     * (24) falls to the default branch, which expects a MultiModeListAdapter.
     */
    public final int type;

    /**
     * The object the chosen branch acts on: a Runnable for case 0, a String handed to
     * SendMessageTask for case 13, and a screen, adapter, holder or widget for most others.
     */
    public final Object target;

    /**
     * Both fields are final, so a listener's branch and target stay fixed once it is attached to a
     * view.
     */
    public ClickListenerDispatcher(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Each case returns at its end, so no branch falls into the next; index, selected and labelId
     * are scratch values used only by cases 5, 6 and 3.
     */
    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        int index = -1;
        boolean selected = false;
        String labelId = null;
        switch (type) {
            case 0:
                ((Runnable) target).run();
                return;
            case 2:
                // A null helper on the adapter makes the click do nothing.
                MultiAdapter helper = ((AnnotationsAdapter) target).helper;
                if (helper != null) {
                    // The clicked button's Integer tag is the annotation's position in the list; a
                    // missing tag throws when it is unboxed.
                    Integer num = (Integer) view.getTag();
                    int intValue = num;
                    ErrorLogger.logPosition(intValue, "onAnnotationMore: ", "===");
                    ArticleDialogHolder annotationsDialogHolder = (ArticleDialogHolder) helper.value;
                    ListView listView = (ListView) annotationsDialogHolder.annotationList;
                    // childCount becomes the position one past the last visible row: with rows 10
                    // to 14 shown it is 15, and tag 12 maps to child 2. getChildAt returns null
                    // past the last child, so a row that has no view ends the click here.
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    int childCount = listView.getChildCount() + firstVisiblePosition;
                    if ((intValue >= firstVisiblePosition && intValue <= childCount
                            ? listView.getChildAt(intValue - firstVisiblePosition) : null) != null) {
                        // getLocationInWindow fills x and y; only y, the button's top in the
                        // window, is used below.
                        int[] location = {0, 0};
                        view.getLocationInWindow(location);
                        int anchorY = location[1];
                        // Worked example, taking dpToPx of 4, 80 and 76 as 8, 160 and 152: a
                        // 48-pixel button at y 300 gives offsetY 340 and menuBottom 500; with the
                        // list at top 0 and 480 high the menu moves up to y 148, otherwise it sits
                        // at 340.
                        float offsetY = view.getHeight() + anchorY - AppUtils2.dpToPx(4.0f);
                        float menuBottom = AppUtils2.dpToPx(80.0f) + offsetY;
                        int top = ((ListView) annotationsDialogHolder.annotationList).getTop();
                        // Show the menu above the anchor when it would run past the list's bottom
                        float menuY = menuBottom > ((ListView) annotationsDialogHolder.annotationList).getHeight() + top
                                ? location[1] - AppUtils2.dpToPx(76.0f) : offsetY;
                        // The top margin positions the menu and the right margin is dpToPx(12);
                        // the cast assumes the menu sits in a RelativeLayout.
                        ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) ((LinearLayout) annotationsDialogHolder.moreMenuLayout).getLayoutParams();
                        layoutParams.setMargins(0, (int) menuY, AppUtils2.dpToPx(12.0f), 0);
                        ((LinearLayout) annotationsDialogHolder.moreMenuLayout).setLayoutParams(layoutParams);
                        ((LinearLayout) annotationsDialogHolder.moreMenuLayout).setTag(num);
                        // The fade runs only when the menu was hidden, so
                        // moving an open menu to another row does not replay it.
                        if (((LinearLayout) annotationsDialogHolder.moreMenuLayout).getVisibility() != View.VISIBLE) {
                            ((LinearLayout) annotationsDialogHolder.moreMenuLayout).setVisibility(View.VISIBLE);
                            ((LinearLayout) annotationsDialogHolder.moreMenuLayout).setAlpha(0.0f);
                            ((LinearLayout) annotationsDialogHolder.moreMenuLayout).animate().alpha(1.0f).setDuration(150).setListener(null);
                        }
                    }
                }
                return;
            case 3:
                ArticlesFragment2 articlesFragment2 = (ArticlesFragment2) target;
                // Offline shows a toast. An empty feed URL (currentStreamUrl) does nothing at all.
                if (InoReaderApp.isNetworkConnected()) {
                    if (InoReaderApp.appState.currentStreamUrl.length() > 0) {
                        // A user without an email is sent to the sign-in screen with
                        // create-account set instead of continuing; selectedIndex is reset to -1
                        // first, and the feed's title and URL are added only when a feed is open.
                        if (!InoReaderApp.appState.hasEmail()) {
                            InoReaderApp.appState.selectedIndex = -1;
                            AppCompatActivity activity = (AppCompatActivity) articlesFragment2.getActivity();
                            Intent intent = new Intent(activity, UserSignInActivity.class);
                            intent.putExtra("window_is_floating", true);
                            intent.putExtra("CreateAccount", true);
                            CategoriesChild categoriesChild2 = articlesFragment2.currentFeed;
                            if (categoriesChild2 != null) {
                                intent.putExtra("item_name", categoriesChild2.title);
                                intent.putExtra("item_xml_url", articlesFragment2.currentFeed.xmlUrl);
                            }
                            articlesFragment2.startActivity(intent);
                            // The slide animations replace the default activity transition, which
                            // is why this call comes right after startActivity.
                            articlesFragment2.getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                            return;
                        }
                        // lastMessage is passed on as a label id only when it contains "/label/";
                        // otherwise null goes to loginAsync.
                        if (InoReaderApp.appState.lastMessage.contains("/label/")) {
                            labelId = InoReaderApp.appState.lastMessage;
                        }
                        AppUtils2.showProgress(articlesFragment2.getActivity());
                        ReaderSession readerSession = InoReaderApp.appState;
                        // loginAsync gets the current stream URL, the label or null, and a
                        // MultiRoleHolder of kind 8 holding this fragment; the progress indicator
                        // is not hidden in this branch.
                        readerSession.loginAsync(readerSession.currentStreamUrl, labelId, new MultiRoleHolder(8, articlesFragment2));
                        return;
                    }
                    return;
                }
                // The toast takes its colours from the current theme's entries in the white and
                // red tables.
                ToastUtil.show(articlesFragment2.getActivity(), "Network not responding.", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                return;
            case 4:
                Logger2.log("FEEDAPP", "SEND FEEDBACK pressed");
                ShowListener showListener = (ShowListener) target;
                // The task holds the activity through activityHolder; its target is cast to
                // Activity for both the alert and the send task.
                FeedbackPrecheckTask postReadComparatorTask = showListener.task;
                EditText editText = showListener.editText;
                // Text that is blank after trimming opens an alert and leaves the feedback dialog
                // open for another try.
                if (editText.getText().toString().trim().length() < 1) {
                    Logger2.log("FEEDAPP", "SEND FEEDBACK EMPTY TEXT");
                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) postReadComparatorTask.activityHolder.target, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                    builder.setTitle(((Activity) postReadComparatorTask.activityHolder.target).getString(R.string.text_empty_feedback));
                    builder.setPositiveButton(((Activity) postReadComparatorTask.activityHolder.target).getString(R.string.button_OK), null);
                    builder.create().show();
                } else {
                    // The feedback text goes into tag untrimmed; message stays null unless the
                    // device-info box is checked.
                    TaggedMessage feedback = new TaggedMessage();
                    feedback.tag = "";
                    feedback.message = null;
                    feedback.tag = editText.getText().toString();
                    if (showListener.deviceInfoCheckBox.isChecked()) {
                        // The seven device fields are joined in this order, each followed by the
                        // platform line separator, so the message also ends with one.
                        feedback.message = showListener.device.getText().toString() + System.getProperty("line.separator") + showListener.osVersion.getText().toString() + System.getProperty("line.separator") + showListener.appVersion.getText().toString() + System.getProperty("line.separator") + showListener.deviceDetected.getText().toString() + System.getProperty("line.separator") + showListener.screenSize.getText().toString() + System.getProperty("line.separator") + showListener.screenDensity.getText().toString() + System.getProperty("line.separator") + showListener.webView.getText().toString() + System.getProperty("line.separator");
                    }
                    // InoTask of kind 4 runs with the message on AsyncTask's thread pool, and the
                    // dialog closes without waiting for it.
                    new InoTask(postReadComparatorTask.activityHolder, 4, feedback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    showListener.dialog.dismiss();
                }
                return;
            case 5:
                DiveInCatalogFragment diveInCatalogFragment = (DiveInCatalogFragment) target;
                Logger2.log("FEEDAPP", "buttonNextStep Click");
                if (InoReaderApp.isNetworkConnected()) {
                    // The first selected category wins; index stays -1 when none is selected, and
                    // then the click does nothing.
                    for (int i2 = 0; i2 < InoReaderApp.appState.categories.size(); i2++) {
                        if (((Categories) InoReaderApp.appState.categories.get(i2)).selected) {
                            index = i2;
                            break;
                        }
                    }
                    if (index >= 0) {
                        InoReaderApp.appState.locked = false;
                        // Clearing the static saved state makes the new fragment start without the
                        // previous list state.
                        DiveInSubscriptionsFragment.savedListState = null;
                        Fragment diveInSubscriptionsFragment = new DiveInSubscriptionsFragment();
                        Bundle arguments = new Bundle();
                        // The category title travels under the empty-string key in the fragment's
                        // arguments.
                        arguments.putString("", ((Categories) InoReaderApp.appState.categories.get(index)).title);
                        diveInSubscriptionsFragment.setArguments(arguments);
                        FragmentManager fragmentManagerDelegate = diveInCatalogFragment.getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManagerDelegate.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        // The subscriptions step replaces the content frame without being added to
                        // the back stack, so Back does not reverse this transaction.
                        fragmentTransaction.replace(R.id.add_content_frame, diveInSubscriptionsFragment);
                        fragmentTransaction.commit();
                    }
                    return;
                }
                // Offline, an alert whose OK button uses DialogButtonListener(2) is shown instead.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(diveInCatalogFragment.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                builder2.setTitle(diveInCatalogFragment.getResources().getString(R.string.articles_message));
                builder2.setMessage(diveInCatalogFragment.getResources().getString(R.string.articles_available_online_mode));
                builder2.setPositiveButton(diveInCatalogFragment.getResources().getString(R.string.button_OK), new DialogButtonListener(2));
                builder2.create().show();
                return;
            case 6:
                MultiRoleHolder multiRoleHolder = ((PopFeedAdapter) target).callback;
                // A null callback on the adapter makes the click do nothing.
                if (multiRoleHolder != null) {
                    // The tag indexes categoryChildren. Toggling one entry and then rescanning for any
                    // selected entry decides whether Next is enabled.
                    int intValue2 = (Integer) view.getTag();
                    DiveInSubscriptionsFragment diveInSubscriptionsFragment2 = (DiveInSubscriptionsFragment) multiRoleHolder.target;
                    ((CategoriesChild) InoReaderApp.appState.categoryChildren.get(intValue2)).selected = !((CategoriesChild) InoReaderApp.appState.categoryChildren.get(intValue2)).selected;
                    for (CategoriesChild child : (Vector<CategoriesChild>) InoReaderApp.appState.categoryChildren) {
                        if (child.selected) {
                            selected = true;
                            break;
                        }
                    }
                    // With a selection the button reads text_next, is enabled and uses the link
                    // colour; with none it reads text_select_channel, is disabled and uses the
                    // overlay colour; the text colour is the same either way.
                    diveInSubscriptionsFragment2.nextButton.setText(diveInSubscriptionsFragment2.getResources().getString(selected ? R.string.text_next : R.string.text_select_channel));
                    diveInSubscriptionsFragment2.nextButton.setEnabled(selected);
                    diveInSubscriptionsFragment2.nextButton.setBackgroundColor(selected ? ThemeColors.linkColors[ThemeColors.currentTheme].intValue() : ThemeColors.overlayColors[ThemeColors.currentTheme].intValue());
                    diveInSubscriptionsFragment2.nextButton.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
                    // Redrawing the rows shows the toggled entry's new state.
                    diveInSubscriptionsFragment2.listAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 7:
                DiveInSubscriptionsFragment diveInSubscriptionsFragment3 = (DiveInSubscriptionsFragment) target;
                Logger2.log("FEEDAPP", "buttonNextStep Click");
                if (!InoReaderApp.isNetworkConnected()) {
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(diveInSubscriptionsFragment3.hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                    builder3.setTitle(diveInSubscriptionsFragment3.getResources().getString(R.string.articles_message));
                    builder3.setMessage(diveInSubscriptionsFragment3.getResources().getString(R.string.articles_available_online_mode));
                    // Same offline alert as case 5, but the OK button uses
                    // DialogButtonListener(3).
                    builder3.setPositiveButton(diveInSubscriptionsFragment3.getResources().getString(R.string.button_OK), new DialogButtonListener(3));
                    builder3.create().show();
                    return;
                }
                // The static flag is set before SignInActivity starts, so it is already in place
                // when that screen is created.
                SignInActivity.diveIn = true;
                Intent intent2 = new Intent(diveInSubscriptionsFragment3.hostActivity, SignInActivity.class);
                diveInSubscriptionsFragment3.startActivity(intent2);
                diveInSubscriptionsFragment3.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            case 8:
                ((SelectableViewHolder) target).bind();
                return;
            case 9:
                JellyToggleButton jellyToggleButton = ((EditSubscriptionsFragment) target).switchToggle;
                // Flips the fragment's switch to its opposite state, as case 21 does for a button
                // passed directly.
                jellyToggleButton.setChecked(!jellyToggleButton.isChecked());
                return;
            case 10:
                Logger2.log("FEEDAPP", "Edit subscriptions click");
                Activity activity5 = ((ExpandableAdapter) target).activity;
                // The activity comes from the adapter, and its application context builds the
                // intent.
                activity5.startActivity(new Intent(activity5.getApplicationContext(), EditSubscriptionsActivity.class));
                return;
            case 11:
                ((FeedListFragment) target).searchInput.setText("");
                return;
            case 12:
                ((Dialog) ((KeyHelpDialog) target).owner).dismiss();
                return;
            case 13:
                Logger2.log("FEEDAPP", "=== UNDO CLICK");
                // The String target is the task's first argument; execute runs it on AsyncTask's
                // default serial executor, unlike the thread-pool runs elsewhere here.
                new SendMessageTask((String) target, null, null, -1, false).execute(new String[0]);
                return;
            case 14:
                Fragment host = (Fragment) target;
                String str2 = "FEEDAPP";
                String str3 = "LOAD NEXT SECTION CLICK";
                // Two hosts are accepted: a fragment inside PageActivity, or one whose parent is a
                // PageFragment; any other host ignores the click without logging.
                if (host.getActivity() != null && (host.getActivity() instanceof PageActivity)) {
                    Logger2.log(str2, str3);
                    Activity pageActivity = (PageActivity) host.getActivity();
                    ReaderSession session = InoReaderApp.appState;
                    // The next-section request is written to the shared session before the
                    // activity finishes, and overridePendingTransition(0, 0) drops the closing
                    // animation.
                    session.nextSectionRequested = true;
                    session.nextSectionIndex = 0;
                    pageActivity.finish();
                    pageActivity.overridePendingTransition(0, 0);
                    return;
                } else if (host.getParentFragment() != null && (host.getParentFragment() instanceof PageFragment)) {
                    Logger2.log(str2, str3);
                    Fragment pageFragment = (PageFragment) host.getParentFragment();
                    ReaderSession session2 = InoReaderApp.appState;
                    session2.nextSectionRequested = true;
                    session2.nextSectionIndex = 0;
                    pageFragment.getActivity().finish();
                    pageFragment.getActivity().overridePendingTransition(0, 0);
                    return;
                } else {
                    return;
                }
            case 15:
                OfflineSettingsActivity offlineSettingsActivity = (OfflineSettingsActivity) target;
                offlineSettingsActivity.startActivity(new Intent(offlineSettingsActivity.getApplicationContext(), UpgradeActivity.class));
                return;
            case 16:
                ((RegistrationActivity) target).attemptRegistration();
                return;
            case 17:
                ResetPwdActivity resetPwdActivity = (ResetPwdActivity) target;
                ResetPwdActivity currentResetActivity = ResetPwdActivity.instance;
                resetPwdActivity.requestPasswordReset();
                return;
            case 18:
                ((ListView) ((ListState) target).listView).smoothScrollToPosition(0);
                return;
            case 19:
                SwipeLayout swipeLayout = (SwipeLayout) target;
                int i7 = SwipeLayout.SWIPE_THRESHOLD;
                // Clicks are ignored during a drag, and a fully open layout also takes no action,
                // so tapping an open row does not select it.
                if (!swipeLayout.dragging) {
                    SwipeLayout.Status openStatus = swipeLayout.getOpenStatus();
                    if (openStatus != SwipeLayout.Status.Open) {
                        if (openStatus == SwipeLayout.Status.Middle) {
                            // A half-open layout is closed without animation before the click is
                            // passed on as an item click.
                            swipeLayout.close(false, false);
                        }
                        ViewParent parent = swipeLayout.getParent();
                        if (parent instanceof AdapterView) {
                            AdapterView adapterView = (AdapterView) parent;
                            int positionForView = adapterView.getPositionForView(swipeLayout);
                            if (positionForView != -1) {
                                // The child index is the adapter position minus the first visible
                                // one: position 23 with 20 first visible uses child 3. A view not
                                // found in the adapter view gives -1 and is skipped.
                                adapterView.performItemClick(adapterView.getChildAt(positionForView - adapterView.getFirstVisiblePosition()), positionForView, adapterView.getAdapter().getItemId(positionForView));
                            }
                        }
                    }
                }
                return;
            case 20:
                Logger2.log("FEEDAPP", "Force syncing ...");
                // The fragment's activity is cast to SettingsActivity, so this branch expects to
                // run on that screen.
                Fragment fragment = ((SettingsClickListener2) target).owner;
                ((SettingsActivity) fragment.getActivity()).getClass();
                // "1" is written to syncing.txt before the sync is started.
                SettingsActivity.writeFile("1", "syncing.txt");
                // Below API 25 the sync service is started directly; from API 25 on a scheduled
                // job is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    fragment.getActivity().startService(new Intent(fragment.getActivity().getApplicationContext(), SyncFeedsService.class));
                    return;
                } else {
                    InoReaderApp.scheduleSyncJob();
                    return;
                }
            case 21:
                JellyToggleButton jellyToggleButton2 = (JellyToggleButton) target;
                jellyToggleButton2.setChecked(!jellyToggleButton2.isChecked());
                return;
            case 25:
                // The back arrow of a toolbar screen closes it.
                ((Activity) target).finish();
                return;
            case 23:
                // The upgrade activity is reached through the runnable's payload, a
                // MultiTaskHandler2 whose target it is.
                UpgradeActivity upgradeActivity = (UpgradeActivity) ((MultiTaskHandler2) ((TaskRunnable2) target).payload).target;
                // The clicked view's Integer tag indexes the activity's product list.
                ProductDetails skuDetails = ((ProductInfo) upgradeActivity.items.get((Integer) view.getTag())).details;
                // Only the first subscription offer is used, and its token goes into the billing
                // parameters.
                String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                // The builders check their input: an empty offer token or a missing product ends
                // the click with an exception before the billing flow starts.
                BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .setOfferToken(offerToken)
                        .build();
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(productParams))
                        .build();
                // The flow is launched from activityRef; the response code is only logged, so a
                // failed launch shows nothing to the user.
                BillingResult status = InoReaderApp.billingClient.launchBillingFlow(upgradeActivity.activityRef, flowParams);
                ErrorLogger.logResponse(new StringBuilder("responseCode: "), status.getResponseCode(), "===---===");
                return;
            default:
                // The adapter's host is cast to UserListFragment; the click is dropped unless
                // ErrorLogger.isReady accepts that fragment.
                UserListFragment userListFragment = (UserListFragment) ((MultiModeListAdapter) target).host;
                // The tag indexes users. A user already subscribed to is skipped, so repeated taps
                // do not start duplicate tasks.
                if (ErrorLogger.isReady(userListFragment)) {
                    int intValue3 = (Integer) view.getTag();
                    ArticleLoader articleLoader = (ArticleLoader) userListFragment.users.get(intValue3);
                    if (!articleLoader.selected) {
                        String str5 = articleLoader.id;
                        // ReaderAsyncTask of kind 6 gets the fragment and the user's id and runs
                        // on AsyncTask's thread pool.
                        new ReaderAsyncTask(userListFragment, str5, 6).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                }
                return;
        }
    }
}
