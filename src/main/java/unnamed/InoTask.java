package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

/**
 * Background task chosen by kind. Kinds 10 (SignInActivity) and 13 (UserSignInActivity) fetch a
 * Google token for the picked account and hand it to the screen's sign-in. A consent the user must
 * give opens under request code 25678; a Play services problem shows its dialog under 27654; any
 * other failure only closes the progress dialog.
 */
public final class InoTask extends AsyncTask<String, Void, String> {
    public final Object target;
    public final int kind;
    public final Object arg;

    /** Scopes in the "oauth2:" form GoogleAuthUtil takes: the profile and the e-mail address. */
    public static final String GOOGLE_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

    public InoTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    /** Kind 20: loads the category directory at url for the catalog screen. */
    public InoTask(DiveInCatalogFragment fragment, String url) {
        this(fragment, 20, url);
        fragment.loadContentLayout.setVisibility(android.view.View.VISIBLE);
    }

    /** Kind 30: loads the playing article's image as the player notification's artwork. */
    public InoTask(com.obroto.inoreader.services.ArticlePlayService service) {
        this(service, 30, null);
    }

    /** Categories parsed by kind 20, handed from the worker to onPostExecute. */
    public final java.util.ArrayList<com.obroto.inoreader.inotypes.Categories> categories = new java.util.ArrayList<>();

    @Override
    protected final String doInBackground(String... params) {
        switch (kind) {
            case 30: {
                // The href image is preferred, as on the widget; without one the notification
                // shows the default artwork.
                android.graphics.Bitmap bitmap = null;
                try {
                    com.obroto.inoreader.inotypes.InoFeedArticle article = (com.obroto.inoreader.inotypes.InoFeedArticle) InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
                    String url = article.hrefImageUrl != null && article.hrefImageUrl.length() > 0 ? article.hrefImageUrl : article.cardImageUrl;
                    if (url != null && url.length() > 0) {
                        bitmap = com.bumptech.glide.Glide.with(InoReaderApp.appContext).asBitmap().load(url).submit(512, 512).get();
                    }
                } catch (Exception e) {
                }
                com.obroto.inoreader.services.ArticlePlayService.artwork = bitmap;
                return null;
            }
            case 20: {
                try {
                    org.json.JSONObject json = new InoReaderApiClient().getJson((String) arg);
                    if (json == null) {
                        return null;
                    }
                    org.json.JSONArray items = json.getJSONArray("categories");
                    for (int i = 0; i < items.length(); i++) {
                        org.json.JSONObject item = items.getJSONObject(i);
                        com.obroto.inoreader.inotypes.Categories category = new com.obroto.inoreader.inotypes.Categories();
                        if (!item.isNull("title")) category.title = item.getString("title");
                        if (!item.isNull("iconUrl")) category.iconUrl = item.getString("iconUrl");
                        categories.add(category);
                    }
                } catch (Exception e) {
                    Logger2.error("INOREADER", "EXCEPTION: " + e.getMessage());
                }
                if (isCancelled()) {
                    categories.clear();
                }
                return null;
            }
            case 10:
            case 13: {
                Activity activity = (Activity) target;
                try {
                    return GoogleAuthUtil.getToken(activity, (String) arg, GOOGLE_SCOPE);
                } catch (GooglePlayServicesAvailabilityException e) {
                    Logger2.error("INOREADER", "GooglePlayServices.apk is either old, disabled, or not present: " + e);
                    activity.runOnUiThread(() -> {
                        if (kind == 10)
                            ((SignInActivity) activity).checkPlayServices();
                        else
                            ((UserSignInActivity) activity).checkPlayServices();
                    });
                } catch (UserRecoverableAuthException e) {
                    Logger2.error("INOREADER", "UserRecoverableAuthException: " + e);
                    activity.startActivityForResult(e.getIntent(), 25678);
                } catch (Exception e) {
                    Logger2.error("INOREADER", "GoogleTokenTask: " + e);
                }
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    protected final void onPostExecute(String token) {
        switch (kind) {
            case 30:
                ((com.obroto.inoreader.services.ArticlePlayService) target).showNotification();
                break;
            case 20: {
                DiveInCatalogFragment fragment = (DiveInCatalogFragment) target;
                fragment.loadContentLayout.setVisibility(android.view.View.GONE);
                // Only the task the catalog screen last started applies its result.
                if (DiveInCatalogFragment.loadCategoriesTask != this) {
                    break;
                }
                DiveInCatalogFragment.loadCategoriesTask = null;
                InoReaderApp.appState.categories.clear();
                InoReaderApp.appState.categories.addAll(categories);
                DiveInCatalogFragment.adapter.notifyDataSetChanged();
                break;
            }
            case 10:
                if (token != null) {
                    SignInActivity.accessToken = token;
                    SignInActivity.accountEmail = (String) arg;
                    SignInActivity.provider = "google";
                    ((SignInActivity) target).startLogin();
                } else {
                    SignInActivity.progressDialog.dismiss();
                }
                break;
            case 13:
                if (token != null) {
                    SignInActivity.accessToken = token;
                    ((UserSignInActivity) target).authProvider = "google";
                    ((UserSignInActivity) target).startLogin();
                } else {
                    UserSignInActivity.progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
