/*
 * Handles button clicks in an upgrade dialog. An action of 0 means the main button. For it, the
 * handler looks at the dialog's upgradeType string and either opens UpgradeActivity or calls
 * showOnlineOnlyAlert, then closes the dialog. Any other action only closes the dialog. The
 * dialog, its activity and its type all come from the UpgradeDialog passed in.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.UpgradeActivity;

public final class UpgradeClickListener implements View.OnClickListener {
    public final int action;
    public final UpgradeDialog info;
    public UpgradeClickListener(UpgradeDialog info, int action) {
        this.action = action;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // Action 0 is the only case that does more than dismiss. Case 1 and default behave the
        // same.
        switch (action) {
            case 0:
                // Types are compared as exact strings, in the spelling shown. Most "ProUpgrade"
                // types and a few others start UpgradeActivity. Most "OverUpgrade" types call
                // showOnlineOnlyAlert.
                if (info.upgradeType.equals("TextToSpeechUpgrade")) {
                    intent = new Intent(info.activity, UpgradeActivity.class);
                    info.activity.startActivity(intent);
                } else if (info.upgradeType.equals("TranslateUpgrade")) {
                    intent = new Intent(info.activity, UpgradeActivity.class);
                    info.activity.startActivity(intent);
                } else if (info.upgradeType.equals("BoostProUpgrade")) {
                    intent = new Intent(info.activity, UpgradeActivity.class);
                    info.activity.startActivity(intent);
                } else if (info.upgradeType.equals("BoostOverUpgrade")) {
                    info.showOnlineOnlyAlert();
                } else if (info.upgradeType.equals("DurationProUpgrade")) {
                    intent = new Intent(info.activity, UpgradeActivity.class);
                    info.activity.startActivity(intent);
                } else if (!info.upgradeType.equals("DurationProInfo")) {
                    // Trace for "RuleOverUpgrade": it is not DurationProInfo, so control enters
                    // this block. It fails the LanguageProUpgrade and RuleProUpgrade tests, then
                    // calls showOnlineOnlyAlert, and the dialog is dismissed after that.
                    if (info.upgradeType.equals("LanguageProUpgrade")) {
                        intent = new Intent(info.activity, UpgradeActivity.class);
                        info.activity.startActivity(intent);
                    } else if (info.upgradeType.equals("RuleProUpgrade")) {
                        intent = new Intent(info.activity, UpgradeActivity.class);
                        info.activity.startActivity(intent);
                    } else if (info.upgradeType.equals("RuleOverUpgrade")) {
                        info.showOnlineOnlyAlert();
                    } else if (info.upgradeType.equals("FilterProUpgrade")) {
                        intent = new Intent(info.activity, UpgradeActivity.class);
                        info.activity.startActivity(intent);
                    } else if (info.upgradeType.equals("FilterOverUpgrade")) {
                        info.showOnlineOnlyAlert();
                    } else if (info.upgradeType.equals("DupilcateArticlesProUpgrade")) {
                        intent = new Intent(info.activity, UpgradeActivity.class);
                        info.activity.startActivity(intent);
                    } else if (!info.upgradeType.equals("DupilcateArticlesProInfo")) {
                        if (info.upgradeType.equals("DuplicateFilterOverUpgrade")) {
                            info.showOnlineOnlyAlert();
                        } else if (info.upgradeType.equals("overSubscriptionLimit")) {
                            intent = new Intent(info.activity, UpgradeActivity.class);
                            info.activity.startActivity(intent);
                        } else if (info.upgradeType.equals("overSubscriptionLimitHard")) {
                            info.showOnlineOnlyAlert();
                        } else if (info.upgradeType.equals("sortByMagic")) {
                            intent = new Intent(info.activity, UpgradeActivity.class);
                            info.activity.startActivity(intent);
                        } else if (info.upgradeType.equals("AnnotationProUpgrade")) {
                            intent = new Intent(info.activity, UpgradeActivity.class);
                            info.activity.startActivity(intent);
                        } else if (info.upgradeType.equals("ActiveSearchProUpgrade")) {
                            intent = new Intent(info.activity, UpgradeActivity.class);
                            info.activity.startActivity(intent);
                        } else if (info.upgradeType.equals("ActiveSearchOverUpgrade")) {
                            // This type depends on connectivity. When connected, it shows
                            // showOnlineOnlyAlert. When not connected, it opens UpgradeActivity
                            // instead.
                            if (InoReaderApp.isNetworkConnected()) {
                                info.showOnlineOnlyAlert();
                            } else {
                                intent = new Intent(info.activity, UpgradeActivity.class);
                                info.activity.startActivity(intent);
                            }
                        } else if (info.upgradeType.equals("NewsletterOverUpgrade")) {
                            info.showOnlineOnlyAlert();
                        } else if (info.upgradeType.equals("SummarizeProUpgrade")) {
                            intent = new Intent(info.activity, UpgradeActivity.class);
                            info.activity.startActivity(intent);
                        } else if (info.upgradeType.equals("SummarizeOverUpgrade")) {
                            info.showOnlineOnlyAlert();
                        } else if (info.upgradeType.equals("TagArticlesOverUpgrade")) {
                            // "TagArticlesOverUpgrade" opens UpgradeActivity, unlike the other
                            // "OverUpgrade" types shown here.
                            intent = new Intent(info.activity, UpgradeActivity.class);
                            // A type that matches no branch opens nothing and falls through to the
                            // dismiss.
                            info.activity.startActivity(intent);
                        }
                    }
                }

                // The dismiss runs for every type under action 0, after any startActivity or alert
                // call has been made.
                info.dialog.dismiss();
                break;
            // The secondary button and any other action value only close the dialog.
            case 1:
                info.dialog.dismiss();
                break;
            default:
                info.dialog.dismiss();
                break;
        }
    }
}
