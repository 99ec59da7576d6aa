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
 * Background task chosen by kind. Kind 4 sends the feedback dialog's message. Kind 21 loads a page
 * of a stream's popular articles for ArticlesFragment2. Kind 33 uploads the
 * profile picture; kind 34 asks the store for the upgrade plans. Kinds 10 (SignInActivity) and 13 (UserSignInActivity) fetch a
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

    /**
     * Kinds 31 (PageActivity) and 32 (PageFragment): loads the article's feed copy from the
     * database by id and puts it back into the selected article, undoing a translation. The
     * loading view shows until the result is in.
     */
    public InoTask(com.obroto.inoreader.activities.PageActivity activity, Long articleId) {
        this(activity, 31, articleId);
        activity.loadContentLayout.setVisibility(android.view.View.VISIBLE);
        activity.contentPager.setVisibility(android.view.View.GONE);
    }

    public InoTask(PageFragment fragment, Long articleId) {
        this(fragment, 32, articleId);
        fragment.loadContentLayout.setVisibility(android.view.View.VISIBLE);
        fragment.contentPager.setVisibility(android.view.View.GONE);
    }

    /**
     * Kind 21: loads one page of the popular articles of a stream (ArticlesFragment2) from url,
     * which carries the page size (n=20) and the continuation (c). An empty continuation asks for
     * the first page, whose articles replace the list; later pages are appended.
     */
    public InoTask(ArticlesFragment2 fragment, String url) {
        this(fragment, 21, url);
        firstPage = InoReaderApp.appState.streamContinuation.isEmpty();
    }

    /** Kind 21: whether this task asked for the first page. */
    public boolean firstPage;

    /** The page kind 21 read, handed from the worker to onPostExecute. */
    public QueueState page;

    /**
     * Kind 33: uploads the picture picked on the profile screen after the profile itself was saved
     * (ApiTask). The loading view shows until the answer is in.
     */
    public InoTask(ProfileFragment fragment) {
        this(fragment, 33, null);
        fragment.loadingLayout.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Kind 34: once billing is connected (TaskRunnable2 19), asks the store for the upgrade plans
     * in UpgradeActivity.items; the answer fills their prices (MultiTaskHandler2) and shows them.
     */
    public InoTask(com.obroto.inoreader.activities.UpgradeActivity activity) {
        this(activity, 34, null);
    }

    /** The article kinds 31 and 32 read, handed from the worker to onPostExecute. */
    public com.obroto.inoreader.inotypes.InoFeedArticle storedArticle;

    /** Categories parsed by kind 20, handed from the worker to onPostExecute. */
    public final java.util.ArrayList<com.obroto.inoreader.inotypes.Categories> categories = new java.util.ArrayList<>();

    @Override
    protected final String doInBackground(String... params) {
        switch (kind) {
            case 4: {
                // Kind 4: the feedback dialog's text, with the device lines as debug_info when
                // the user left them ticked.
                TaggedMessage feedback = (TaggedMessage) arg;
                java.util.ArrayList<NameValuePair> form = new java.util.ArrayList<>();
                form.add(new NameValuePair("text", feedback.tag));
                if (feedback.message != null && !feedback.message.isEmpty()) {
                    form.add(new NameValuePair("debug_info", feedback.message));
                }
                try {
                    return InoReaderApiClient.postMessages(InoReaderApp.appState.userKey, InoReaderApp.apiBaseUrl + "feedback-send", form) ? "OK" : null;
                } catch (Exception e) {
                    return null;
                }
            }
            case 31:
            case 32:
                storedArticle = InoReaderApp.database.getArticle((Long) arg);
                return null;
            case 21: {
                // The parser keeps the continuation in appState.streamContinuation for the next page.
                page = ArticleParser.loadArticlesFromList(InoReaderApp.scaledDensitySize, (String) arg, null);
                if (isCancelled()) {
                    page.running = false;
                    page.queue.clear();
                    return null;
                }
                for (Object o : page.queue) {
                    com.obroto.inoreader.inotypes.InoFeedArticle article = (com.obroto.inoreader.inotypes.InoFeedArticle) o;
                    article.category_seen = 0;
                    article.textContent = ArticleTextUtils.stripHtml(article.content);
                    try {
                        article.canBeMarked = InoReaderApp.appState.canMarkRead(article);
                    } catch (Exception e) {
                    }
                }
                return null;
            }
            case 33:
                return uploadProfilePicture((ProfileFragment) target);
            case 34: {
                // Each plan is a store subscription under its item's id. The code names no plan ids
                // of its own, so with no items there is nothing to ask and the screen shows the
                // empty list; the store's answer (or none, without a store) leaves items unpaid.
                com.obroto.inoreader.activities.UpgradeActivity activity = (com.obroto.inoreader.activities.UpgradeActivity) target;
                MultiTaskHandler2 handler = new MultiTaskHandler2(20, activity);
                java.util.ArrayList<com.android.billingclient.api.QueryProductDetailsParams.Product> products = new java.util.ArrayList<>();
                for (Object item : activity.items) {
                    products.add(com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(((ProductInfo) item).id)
                            .setProductType(com.android.billingclient.api.BillingClient.ProductType.SUBS).build());
                }
                if (products.isEmpty() || InoReaderApp.billingClient == null) {
                    InoReaderApp.mainHandler.post(new TaskRunnable2(20, handler));
                } else {
                    InoReaderApp.billingClient.queryProductDetailsAsync(
                            com.android.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(products).build(), handler);
                }
                return null;
            }
            case 30: {
                // The href image is preferred, as on the widget; without one the notification
                // shows the default artwork.
                android.graphics.Bitmap bitmap = null;
                try {
                    com.obroto.inoreader.inotypes.InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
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

    /**
     * Kind 33's request: a multipart POST of from_api=1, profile_picture_user_id and the picture
     * (the picked file's bytes, or the camera bitmap as PNG) to the host's profile-picture upload.
     * Returns the answer's text ("OK" when taken), or null when the request failed.
     */
    private static String uploadProfilePicture(ProfileFragment fragment) {
        String crlf = "\r\n";
        String boundary = "*****";
        java.net.HttpURLConnection connection = null;
        try {
            String url = InoReaderApp.apiBaseUrl.replace("/reader/api/0/", "") + "/api/user_upload_profile_picture/";
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(62000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            java.io.DataOutputStream request = new java.io.DataOutputStream(connection.getOutputStream());
            request.writeBytes("--" + boundary + crlf);
            request.writeBytes("Content-Disposition: form-data; name=\"from_api\"" + crlf + crlf);
            request.writeBytes("1" + crlf);
            request.writeBytes(crlf);
            request.writeBytes("--" + boundary + crlf);
            request.writeBytes("Content-Disposition: form-data; name=\"profile_picture_user_id\"" + crlf + crlf);
            request.writeBytes(InoReaderApp.appState.account.userId + crlf);
            request.writeBytes(crlf);
            request.writeBytes("--" + boundary + crlf);
            request.writeBytes("Content-Disposition: form-data; name=\"profile_picture\";filename=\"profile_picture\"" + crlf);
            request.writeBytes(crlf);
            if (fragment.selectedImageUri != null) {
                java.io.InputStream in = fragment.activity.getContentResolver().openInputStream(fragment.selectedImageUri);
                try {
                    byte[] buffer = new byte[4096];
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        request.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
                fragment.selectedBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream);
                request.write(stream.toByteArray());
            }
            request.writeBytes(crlf);
            request.writeBytes("--" + boundary + "--" + crlf);
            request.flush();
            request.close();

            int status = connection.getResponseCode();
            if (status == java.net.HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (InoReaderApp.appState.userKey != null && !InoReaderApp.appState.userKey.isEmpty()) {
                    Logger2.warn("BBB", "EXPIRED KEY =====");
                    InoReaderApp.tokenExpired = true;
                }
                return null;
            }
            // Any other status is read too; the caller decides on the "OK" prefix alone.
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
                    status < 400 ? connection.getInputStream() : connection.getErrorStream()));
            StringBuilder sb = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line).append("\n");
            }
            if (sb.length() > 1) sb.setLength(sb.length() - 1);
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            Logger2.error("<==INOREADER SENDING:", "Exception 2: " + e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected final void onPostExecute(String token) {
        switch (kind) {
            case 4: {
                Activity activity = (Activity) ((SwitchingDelegate) target).target;
                if (activity.isFinishing()) break;
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                builder.setPositiveButton(activity.getString(com.obroto.inoreader.R.string.button_OK), null);
                builder.setTitle(activity.getString(token != null ? com.obroto.inoreader.R.string.your_feedback_sent : com.obroto.inoreader.R.string.your_message_was_not_sent));
                builder.create().show();
                break;
            }
            case 31:
            case 32: {
                if (kind == 31) {
                    ((com.obroto.inoreader.activities.PageActivity) target).restoreReadability = null;
                } else {
                    ((PageFragment) target).tagsLoadTask = null;
                }
                // The result goes to the selected article, whose translation is reverted first.
                if (storedArticle != null && InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {
                    com.obroto.inoreader.inotypes.InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);
                    if (article.originalTitle != null) {
                        article.title = article.originalTitle;
                    }
                    if (article.originalDirection != null) {
                        article.direction = article.originalDirection;
                    }
                    article.translationStatus = 0;
                    article.rssContent = storedArticle.content;
                    article.content = storedArticle.content;
                }
                try {
                    if (kind == 31) {
                        com.obroto.inoreader.activities.PageActivity activity = (com.obroto.inoreader.activities.PageActivity) target;
                        activity.loadContentLayout.setVisibility(android.view.View.GONE);
                        activity.contentPager.setVisibility(android.view.View.VISIBLE);
                        activity.pagerAdapter.notifyDataSetChanged();
                        activity.refreshArticleBars(InoReaderApp.appState.selectedIndex);
                    } else {
                        PageFragment fragment = (PageFragment) target;
                        fragment.loadContentLayout.setVisibility(android.view.View.GONE);
                        fragment.contentPager.setVisibility(android.view.View.VISIBLE);
                        fragment.pagerAdapter.notifyDataSetChanged();
                        fragment.updateButtonStates(InoReaderApp.appState.selectedIndex);
                    }
                } catch (Exception e) {
                }
                break;
            }
            case 21: {
                ArticlesFragment2 fragment = (ArticlesFragment2) target;
                // Cleared whatever the outcome, so the screen can ask for a page again.
                InoReaderApp.appState.isFullContent = false;
                // Only the task the screen last started applies its page.
                if (ArticlesFragment2.articlesLoadTask != this) {
                    break;
                }
                ArticlesFragment2.articlesLoadTask = null;
                if (fragment.loadArticlesView != null) {
                    fragment.loadArticlesView.setVisibility(android.view.View.GONE);
                }
                fragment.removeLoadingItem();
                if (fragment.swipeLayout != null && com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout.isRefreshing(fragment.swipeLayout.status)) {
                    fragment.swipeLayout.setRefreshing(false);
                }
                // A failed page leaves the list as it was.
                if (page == null || !page.running) {
                    break;
                }
                if (firstPage) {
                    InoReaderApp.appState.articleList.clear();
                }
                for (Object o : page.queue) {
                    InoReaderApp.appState.articleList.add((com.obroto.inoreader.inotypes.InoFeedArticle) o);
                }
                // A page shorter than the 20 asked for, or one without a continuation, ends the
                // stream; scrolling to the end then asks for nothing more.
                com.obroto.inoreader.DataManager.popularListEnd = page.queue.size() < 20
                        || InoReaderApp.appState.streamContinuation.equals("XXXXXXXXXXXXXXXXXXXX");
                ArticlesFragment2.reloadPending = false;
                if (ArticlesFragment2.articlesAdapter != null) {
                    ArticlesFragment2.articlesAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 30:
                ((com.obroto.inoreader.services.ArticlePlayService) target).showNotification();
                break;
            case 33: {
                ProfileFragment fragment = (ProfileFragment) target;
                fragment.loadingLayout.setVisibility(android.view.View.GONE);
                // Clearing the picked picture keeps the next profile save from sending it again.
                if (token != null && token.startsWith("OK")) {
                    fragment.selectedBitmap = null;
                    fragment.selectedImageUri = null;
                    try {
                        ToastUtil.show((androidx.appcompat.app.AppCompatActivity) fragment.getActivity(), fragment.getString(com.obroto.inoreader.R.string.text_settings_saved),
                                ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.greenColors[ThemeColors.currentTheme], 3000);
                    } catch (Exception e) {
                    }
                } else {
                    fragment.showErrorDialog(fragment.getResources().getString(com.obroto.inoreader.R.string.error_message), "Error saving picture");
                }
                // The lists reload whether the upload succeeded or not.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(fragment.activity)
                        .sendBroadcast(new android.content.Intent("com.obroto.inoreader.RELOAD_ITEMS"));
                break;
            }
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
