/*
 * Click listener for the user landing screen, where mode chooses the action. The actions are
 * opening sign-in with or without account creation, opening a tweet's link, hiding or showing the
 * drawer, opening the upgrade or a topic screen, forwarding a click to the video container, and
 * stepping through the intro videos. Index-based modes read an Integer tag from the clicked view
 * and check it against the matching JSON array's length before use.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.userlanding.TopicActivity;
import com.obroto.inoreader.userlanding.UserLandingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserLandingClickListener implements View.OnClickListener
{
    public final int mode;
    public final UserLandingActivity activity;

    public UserLandingClickListener(final UserLandingActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0:
            case 1: {
                // diveIn is cleared before every sign-in launch in this listener. Modes 0, 1 and
                // the default case all set CreateAccount to true, while modes 5 and 15 open
                // sign-in without that extra.
                SignInActivity.diveIn = false;
                final Intent intent = new Intent(InoReaderApp.appContext, SignInActivity.class);
                intent.putExtra("CreateAccount", true);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }
            case 2: {
                // The (int) cast unboxes the view's tag, so a missing tag throws
                // NullPointerException and a non-Integer tag throws ClassCastException.
                final int intValue3 = (int)view.getTag();
                if (intValue3 < this.activity.tweets.length()) {
                    try {
                        final JSONObject jsonObject = this.activity.tweets.getJSONObject(intValue3);
                        // isNull is true for both a missing key and a JSON null, so only tweets
                        // that carry a link open anything.
                        if (!jsonObject.isNull("link")) {
                            ExternalLinks.openLink(this.activity, jsonObject.getString("link"));
                        }
                    }
                    catch (JSONException ex) {
                        // entries without a usable link are ignored
                    }
                }
                break;
            }
            case 3: {
                this.activity.hideDrawer(false);
                break;
            }
            case 4: {
                // Unlike mode 3, this mode passes true to hideDrawer before launching sign-in with
                // CreateAccount.
                this.activity.hideDrawer(true);
                SignInActivity.diveIn = false;
                final Intent intent = new Intent(InoReaderApp.appContext, SignInActivity.class);
                intent.putExtra("CreateAccount", true);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }
            case 5: {
                this.activity.hideDrawer(true);
                SignInActivity.diveIn = false;
                this.activity.startActivity(new Intent(InoReaderApp.appContext, SignInActivity.class));
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }
            case 6: {
                this.activity.hideDrawer(true);
                this.activity.startActivity(new Intent(this.activity, UpgradeActivity.class));
                break;
            }
            case 7: {
                final int intValue = (int)view.getTag();
                // The tapped topic index is logged before it is checked against topicList.
                ErrorLogger.logInt(intValue, "topic click idx: ", "IR_UL");
                if (intValue < InoReaderApp.appState.topicList.length()) {
                    final Intent intent2 = new Intent(InoReaderApp.appContext, TopicActivity.class);
                    intent2.putExtra("TopicIndex", intValue);
                    this.activity.startActivity(intent2);
                    this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            }
            case 8: {
                Logger2.log("IR_UL", "rlVideoContainer click");
                // The click is forwarded only while the container is showing.
                if (this.activity.videoContainer.getVisibility() == View.VISIBLE) {
                    this.activity.videoContainer.performClick();
                }
                break;
            }
            case 9: {
                // Mode 9 first checks that introSteps is not null, while mode 10 performs the same
                // step logic without that check.
                if (this.activity.introSteps != null) {
                    // Advances while a later step exists. With 3 steps, a currentStep of 0 or 1
                    // moves on and plays the next video; at step 2 the intro is marked as shown
                    // and hidden.
                    if (this.activity.currentStep < this.activity.introSteps.length() - 1) {
                        ++this.activity.currentStep;
                        this.activity.playIntroVideo();
                    }
                    else {
                        InoReaderApp.appState.introShown();
                        this.activity.hideIntro();
                    }
                }
                break;
            }
            case 10: {
                if (this.activity.currentStep < this.activity.introSteps.length() - 1) {
                    ++this.activity.currentStep;
                    this.activity.playIntroVideo();
                }
                else {
                    InoReaderApp.appState.introShown();
                    this.activity.hideIntro();
                }
                break;
            }
            case 11: {
                final int intValue2 = (int)view.getTag();
                // Jumps straight to the tapped step, provided its tag is below
                // introSteps.length().
                if (intValue2 < this.activity.introSteps.length()) {
                    this.activity.currentStep = intValue2;
                    this.activity.playIntroVideo();
                }
                break;
            }
            case 12: {
                // Replays the current step's video without changing currentStep; mode 13 does the
                // same.
                this.activity.playIntroVideo();
                break;
            }
            case 13: {
                this.activity.playIntroVideo();
                break;
            }
            case 14: {
                this.activity.showDrawer(false);
                break;
            }
            case 15: {
                SignInActivity.diveIn = false;
                // Opens plain sign-in without hiding the drawer, unlike mode 5.
                this.activity.startActivity(new Intent(InoReaderApp.appContext, SignInActivity.class));
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }
            default: {
                SignInActivity.diveIn = false;
                // Any mode not listed falls back to the create-account sign-in, the same as modes
                // 0 and 1.
                final Intent intent3 = new Intent(InoReaderApp.appContext, SignInActivity.class);
                intent3.putExtra("CreateAccount", true);
                this.activity.startActivity(intent3);
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }
        }
    }
}
