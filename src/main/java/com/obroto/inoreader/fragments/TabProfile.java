/*
 * Shows and edits the signed-in user's profile: picture, summary, user name, name, email, a
 * password change and a switch that signs out other sessions. onCreateView binds the views and
 * wires the clicks. It then calls setTheme to colour everything from the current theme, and
 * setData to fill the fields from the app's shared userInfo. Saving first runs isValidData on the
 * UI thread. SaveDataTask then posts the text fields, and on an OK reply it starts
 * UploadProfileImageTask if a new picture is pending. The picture comes through picSourceMenu, the
 * camera permission callback and onActivityResult, which set the shared bitmapProfile and
 * bitmapURI pair that the upload task reads.
 */
package com.obroto.inoreader.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.dialogs.IRMessageBox;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import static android.app.Activity.RESULT_OK;
import static com.obroto.inoreader.inotypes.Colors.*;
import static com.obroto.inoreader.utils.UIutils.dp2px;

public class TabProfile extends Fragment implements AppActionListener {

    /**
     * Request code for the gallery chooser; onActivityResult uses it to tell a gallery result from
     * a camera result.
     */
    public static final int PICK_IMAGE = 10001;
    /**
     * Request code for the camera capture intent, started either directly or after the permission
     * is granted.
     */
    public static final int TAKE_PHOTO = 10002;
    /**
     * Matched in onRequestPermissionsResult to spot the answer to the camera permission request
     * made from the picture menu.
     */
    private static final int CAMERA_PERMISSION_CODE = 100  ;


    private Context context = null;
    public static int oldConfigInt;

    View rootView;

    /**
     * Content URI of the gallery picture. It is set to null after a camera capture, so the upload
     * then encodes bitmapProfile instead of re-reading a file.
     */
    Uri bitmapURI;
    /**
     * Pending new profile picture. While it is non-null, a successful text save chains an upload.
     * A successful upload sets it back to null so the next save does not send it again.
     */
    Bitmap bitmapProfile;

    /**
     * Loading overlay, shown by each task's constructor and hidden again in its onPostExecute.
     */
    RelativeLayout llLoading;

    TextView tvPublicProfile;

    RelativeLayout rlImageProfile;
    ImageView imgProfile;
    ImageView imgAddPicture;
    EditText etProfileDecription;

    TextView tvPersonalInfo;

    TextView tvUserName;
    EditText etUserName;

    TextView tvName;
    EditText etName;

    TextView tvEMail;
    EditText etEMail;

    RelativeLayout rlMailNotConfirmed;
    ImageView imgMailNotConfirmed;
    TextView tvMailNotConfirmed;
    TextView butMailNotConfirmed;

    LinearLayout llResendMail;
    TextView tvResendMail;
    TextView butResendMail;

    TextView tvChangePassword;

    TextView tvCurrentPassword;
    EditText etCurrentPassword;

    TextView tvNewPassword;
    EditText etNewPassword;

    TextView tvNewPasswordAgain;
    EditText etNewPasswordAgain;

    TextView tvSignoutAll;
    JellyToggleButton swSignoutAll;

    LinearLayout llCancelAccount;
    TextView tvCancelAccount;


    Button buttonSaveChanges;


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Applies the app's chosen locale to the resources before inflating, so the layout and
        // every getString call below use that language.
        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(conf,getResources().getDisplayMetrics());


        context = getActivity();

        rootView = inflater.inflate(R.layout.fragment_settings_profile, container, false);


        tvPublicProfile = rootView.findViewById(R.id.tvPublicProfile);

        rlImageProfile = rootView.findViewById(R.id.rlImageProfile);
        imgProfile = rootView.findViewById(R.id.imgProfile);
        imgAddPicture = rootView.findViewById(R.id.imgAddPicture);

        etProfileDecription = rootView.findViewById(R.id.etProfileDecription);


        tvPersonalInfo = rootView.findViewById(R.id.tvPersonalInfo);

        tvUserName = rootView.findViewById(R.id.tvUserName);
        etUserName = rootView.findViewById(R.id.etUserName);

        tvName = rootView.findViewById(R.id.tvName);
        etName = rootView.findViewById(R.id.etName);

        tvEMail = rootView.findViewById(R.id.tvEMail);
        etEMail = rootView.findViewById(R.id.etEMail);

        rlMailNotConfirmed = rootView.findViewById(R.id.rlMailNotConfirmed);
        imgMailNotConfirmed = rootView.findViewById(R.id.imgMailNotConfirmed);
        tvMailNotConfirmed = rootView.findViewById(R.id.tvMailNotConfirmed);
        butMailNotConfirmed = rootView.findViewById(R.id.butMailNotConfirmed);

        llResendMail = rootView.findViewById(R.id.llResendMail);
        tvResendMail = rootView.findViewById(R.id.tvResendMail);
        butResendMail = rootView.findViewById(R.id.butResendMail);


        tvChangePassword = rootView.findViewById(R.id.tvChangePassword);

        tvCurrentPassword = rootView.findViewById(R.id.tvCurrentPassword);
        etCurrentPassword = rootView.findViewById(R.id.etCurrentPassword);

        tvNewPassword = rootView.findViewById(R.id.tvNewPassword);
        etNewPassword = rootView.findViewById(R.id.etNewPassword);

        tvNewPasswordAgain = rootView.findViewById(R.id.tvNewPasswordAgain);
        etNewPasswordAgain = rootView.findViewById(R.id.etNewPasswordAgain);

        tvSignoutAll = rootView.findViewById(R.id.tvSignoutAll);
        swSignoutAll = rootView.findViewById(R.id.swSignoutAll);
        // The switch starts on each time the view is built, so a save sends deleteTokens=1 unless
        // the user turns it off.
        swSignoutAll.setChecked(true);

        llCancelAccount = rootView.findViewById(R.id.llCancelAccount);
        tvCancelAccount = rootView.findViewById(R.id.tvCancelAccount);


        // The resend panel starts hidden, so the label chosen below is dontReceiveTitle_2 at
        // first.
        llResendMail.setVisibility(View.GONE);

        // The link text follows the panel state and is underlined across its whole length so it
        // reads as a link.
        String strIt = getString(llResendMail.getVisibility() == View.VISIBLE ? R.string.dontReceiveTitle : R.string.dontReceiveTitle_2);
        SpannableString spannableString = new SpannableString( strIt);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        butMailNotConfirmed.setText(spannableString);
        butMailNotConfirmed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the resend panel, then rebuilds the underlined label to match the new
                // state, the same way as at view creation.
                llResendMail.setVisibility(llResendMail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                String strIt = getString(llResendMail.getVisibility() == View.VISIBLE ? R.string.dontReceiveTitle : R.string.dontReceiveTitle_2);
                SpannableString spannableString = new SpannableString( strIt);
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                butMailNotConfirmed.setText(spannableString);
            }
        });

        butResendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendConfirmationEmail();
            }
        });



        llCancelAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccount();
            }
        });


        buttonSaveChanges = rootView.findViewById(R.id.buttonSaveChanges);
        buttonSaveChanges.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so any validation dialog from saveProfile is not
                // covered by it.
                hideKeyboard();
                // Passes false so the settings screen stays open after a successful save.
                saveProfile(false);
            }
        });

        llLoading = rootView.findViewById(R.id.llLoading);
        llLoading.setVisibility(View.GONE);

        rlImageProfile.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                picSourceMenu();
            }
        });


        // A tap on the scroll view's background only dismisses the keyboard.
        rootView.findViewById(R.id.svMain).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });


        setTheme();
        // Runs after setTheme; it fills the fields from userInfo and starts loading the current
        // picture into imgProfile.
        setData();

        return rootView;
    }



    @Override
    public void onActionBarTap() {}

    @Override
    public void onThemeChanged() {
        // Re-applies all theme colours and backgrounds to the existing views without rebuilding
        // the layout.
        setTheme();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen view only when the analytics setting is on.
        if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {
            ((InoReaderApp) getActivity().getApplication()).trackView(context, "Settings Storage Screen");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    public static boolean isValidPhoneNumber(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
    }


    /**
     * Shows a themed alert with a single Cancel button. It cannot be dismissed by back or an
     * outside tap, so the user must press Cancel.
     */
    void AlertDlgMessage(String cTitle, String cMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, dialog_theme[currentTheme]);
        alertDialogBuilder.setTitle(cTitle).setMessage(cMessage).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick returns without touching the current picture or the pending
        // state.
        if (resultCode == RESULT_OK)
        {
            Bitmap bitmap = null;

            if (requestCode == PICK_IMAGE) {
                if (null != data) {

                    try {
                        // Decodes the picked image only to preview it. The URI is kept so the
                        // upload can re-open it and stream the original file bytes.
                        InputStream is = context.getContentResolver().openInputStream(data.getData());
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        bitmapProfile = bitmap;
                        imgProfile.setImageBitmap(bitmap);
                        imgProfile.invalidate();
                        bitmapURI = data.getData();

                    } catch (IOException e) {
                    }
                }

            } else if (requestCode == TAKE_PHOTO) {
                if (null != data) {

                    try {
                        // Without an output URI the capture intent returns a small bitmap in the
                        // "data" extra. The upload will encode that bitmap as PNG.
                        bitmap = (Bitmap) data.getExtras().get("data");
                        bitmapProfile = bitmap;
                        imgProfile.setImageBitmap(bitmap);
                        imgProfile.invalidate();
                        // Clears any earlier gallery URI so the upload sends this camera bitmap
                        // and not the older file.
                        bitmapURI = null;

                    } catch (Exception ex) {
                    }
                }
            }
        }
    }


    public void picSourceMenu()
    {
        // Bottom sheet with a 50% dim, no title and a slide animation, offering camera or gallery
        // as the picture source.
        final Dialog selectImageDlg = new Dialog(getActivity(), R.style.BottomSheetDialogTheme);
        selectImageDlg.getWindow().getAttributes().windowAnimations = R.style.AppTheme_Slide;
        selectImageDlg.getWindow().setDimAmount(0.5f);
        selectImageDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectImageDlg.getWindow().getAttributes().gravity = Gravity.BOTTOM;


            // The content view is set before show, and views are looked up only after it, so each
            // findViewById below finds the sheet's layout.
            selectImageDlg.setContentView(R.layout.sheet_select_image_source);

            selectImageDlg.show();

            LinearLayout llSelectImageSourceTopBar = selectImageDlg.findViewById(R.id.llSelectImageSourceTopBar);

            LinearLayout llImageSourceTitle = selectImageDlg.findViewById(R.id.llImageSourceTitle);
            ImageView imgImageSourceTitle = selectImageDlg.findViewById(R.id.imgImageSourceTitle);
            TextView tvImageSourceTitle = selectImageDlg.findViewById(R.id.tvImageSourceTitle);

            LinearLayout llCamera = selectImageDlg.findViewById(R.id.llCamera);
            ImageView imgCamera = selectImageDlg.findViewById(R.id.imgCamera);
            TextView tvCamera = selectImageDlg.findViewById(R.id.tvCamera);

            LinearLayout llGallery = selectImageDlg.findViewById(R.id.llGallery);
            ImageView imgGallery = selectImageDlg.findViewById(R.id.imgGallery);
            TextView tvGallery = selectImageDlg.findViewById(R.id.tvGallery);


            llSelectImageSourceTopBar.setBackgroundColor(SUBSECTION_TITLE_BACKGROUND_COLOR[currentTheme]);


            // Both rows get a pressed highlight of the top bar colour at 10% alpha.
            setColorSelector(llCamera, withAlpha(TOPBAR_COLOR[currentTheme], 0.1f));
            setColorSelector(llGallery, withAlpha(TOPBAR_COLOR[currentTheme], 0.1f));


            imgImageSourceTitle.setColorFilter(CONTENT_MAIN_TEXT[currentTheme]);
            tvImageSourceTitle.setText(getResources().getString(R.string.profilePicture));
            tvImageSourceTitle.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

            imgCamera.setColorFilter(CONTENT_MAIN_TEXT[currentTheme]);
            tvCamera.setText(getResources().getString(R.string.makePicture));
            tvCamera.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

            imgGallery.setColorFilter(CONTENT_MAIN_TEXT[currentTheme]);
            tvGallery.setText(getResources().getString(R.string.selectPicture));
            tvGallery.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

            selectImageDlg.findViewById(R.id.dividerAddFolder3).setBackgroundColor(SEPARATOR_COLOR[currentTheme]);

            llCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Checking if the camera permission is not granted yet.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        // Asking user to grant camera permission.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                    }
                    else {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, TAKE_PHOTO);
                    }

                    selectImageDlg.dismiss();
                }
            });

            llGallery.setOnClickListener(new OnClickListener() {
                public void onClick(View v)
                {
                    // Asks for any image type through a chooser. The result comes back to
                    // onActivityResult under PICK_IMAGE.
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    // Always show the chooser (if there are multiple options available)
                    startActivityForResult(Intent.createChooser(i, "Select Picture"), PICK_IMAGE);
                    selectImageDlg.dismiss();
                }
            });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSION_CODE)
        {

            // An empty results array, as when the request is interrupted, counts as a denial and
            // shows the error dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, TAKE_PHOTO);

            }
            else {
                // The message template gets the app's name inserted through String.format.
                AlertDlgMessage( getString(R.string.error) , String.format( getString(R.string.enableCamera) , "Inoreader"));
            }
        }
    }


    /**
     * Validates first and does nothing when a field is wrong. Password fields are sent only when
     * the new password has at least 6 characters; since isValidData rejects lengths 1 to 5, this
     * in effect means only when the field is not empty. For example "" sends no password pairs,
     * while "abcdef" sends both.
     */
    public void saveProfile(boolean dismissOnSave)
    {
        if (isValidData()) {
            new SaveDataTask((etNewPassword.getText().toString().length() >= 6), dismissOnSave).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }



    /**
     * Saves the text fields. The constructor runs on the calling UI thread and copies every field
     * value into pairs, so doInBackground reads no views.
     */
    class SaveDataTask extends AsyncTask<String, int[], Boolean> {

        ArrayList<NameValuePair> pairs = new ArrayList<>();
        Boolean dismissOnSave = false;

        SaveDataTask(boolean newPassword , boolean aDismissOnSave) {
            // Shows the overlay at once, before the task is queued on the thread pool.
            llLoading.setVisibility(View.VISIBLE);

            dismissOnSave = aDismissOnSave;

            pairs.add(new NameValuePair("username", etUserName.getText().toString()));
            pairs.add(new NameValuePair("name", etName.getText().toString()));
            pairs.add(new NameValuePair("email", etEMail.getText().toString()));
            pairs.add(new NameValuePair("summary", etProfileDecription.getText().toString()));

            // Sends the current password and the new one only for a real password change; the
            // repeat field is checked locally and never sent.
            if (newPassword) {
                pairs.add(new NameValuePair("currentPassword", etCurrentPassword.getText().toString()));
                pairs.add(new NameValuePair("password", etNewPassword.getText().toString()));
            }

            // Encodes the switch as "1" when on and "0" when off.
            pairs.add(new NameValuePair("deleteTokens", (swSignoutAll.isChecked() ? "1" : "0")));
        }

        String answer = "";
        @Override
        protected Boolean doInBackground(String... urls) {


            // The save endpoint is built from the app's API base URL, and NetRequests sends the
            // pairs together with the stored user key.
            String server = InoReaderApp.apiBaseUrl + "save-user-info?ino=reader";
            NetRequests netsReq = new NetRequests();;

            String ret = netsReq.sendUrl(InoReaderApp.dataManager.userKey, server, pairs);
            answer = ret;

            // The background result is true only when a reply came back and it begins with "OK"; a
            // null reply gives false.
            return ((ret != null) && ret.startsWith("OK"));
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            try {
                Log.i("INOREADER", "SaveDataTask onPostExecute: " + success);

                llLoading.setVisibility(View.GONE);

                // The branches below depend on the trimmed reply text and not on the success flag.
                // Any exception here is logged and not shown to the user.
                answer = answer.trim();
                Log.i("INOREADER", "SaveDataTask answer: " + answer);

                if (answer.startsWith("OK")) {

                    // Empties the three password fields after the server accepts the change, so a
                    // later save does not send them again.
                    etCurrentPassword.setText("");
                    etNewPassword.setText("");
                    etNewPasswordAgain.setText("");

                    // With a pending picture, the upload task shows the toast and sends the reload
                    // broadcast. Otherwise they are done here.
                    if (bitmapProfile != null) {
                        new UploadProfileImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    }
                    else
                    {
                        Intent intentReload = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intentReload);
                        InoToast.show(getActivity(), getString(R.string.savedOK), Colors.TEXT_COLOR_POPUP[currentTheme], Colors.TOAST_COLOR_GREEN[currentTheme], 3000);
                    }

                    // For a save-and-close call, this also stores the settings, sets the shared
                    // dismissActivity flag and finishes the settings activity with the pop-up
                    // animation.
                    if (dismissOnSave) {
                        SettingsActivity activity = ((SettingsActivity) context);
                        activity.SaveSettings();

                        InoReaderApp.dataManager.dismissActivity = true;
                        activity.finish();
                        activity.overridePendingTransition(R.anim.activity_pop_up, R.anim.dummy_anim);
                    }

                } else if (answer.startsWith("Error=")) {

                    // "Error=" is six characters, so substring(6) keeps only the message:
                    // "Error=Name taken" becomes "Name taken". A reply with neither prefix shows
                    // nothing.
                    String cErr = answer.substring(6);

                    AlertDlgMessage(getResources().getString(R.string.error), cErr);
                }

            } catch (Exception ex) {
                Log.e("INOREADER", "SaveDataTask onPostExecute exception: " + ex.toString());
            }

        }

    }


    /**
     * Uploads the pending picture as a multipart/form-data POST with three parts: from_api, the
     * user id and the image file.
     */
    private class UploadProfileImageTask extends AsyncTask<String, int[], Boolean> {

        String answer = "";

        UploadProfileImageTask() {
            llLoading.setVisibility(View.VISIBLE);
        }

        /**
         * These are the form field name and the file name sent in the image part's header.
         */
        String attachmentName = "profile_picture";
        String attachmentFileName = "profile_picture";
        String crlf = "\r\n";
        String twoHyphens = "--";
        /**
         * Boundary text that splits the multipart body. It must be the same in the Content-Type
         * header and in every delimiter line written below.
         */
        String boundary = "*****";


        @Override
        protected Boolean doInBackground(String... urls) {

            HttpURLConnection urlConnection = null;
            String urlString = "https://www.inoreader.com/api/user_upload_profile_picture/";
            DataOutputStream request = null;

            boolean _result = false;

            try
            {
                java.net.URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(true);

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                // Declares the multipart body and its boundary. The server splits the parts at
                // each "--" plus boundary line.
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);

                request = new DataOutputStream(urlConnection.getOutputStream());

                // Each part is written as a delimiter line, a Content-Disposition header, a blank
                // line and then the value followed by CRLF.
                request.writeBytes(this.twoHyphens + this.boundary + this.crlf);
                request.writeBytes("Content-Disposition: form-data; name=\"from_api\"" + this.crlf + this.crlf);
                request.writeBytes( "1" + this.crlf);
                request.writeBytes(this.crlf);


                request.writeBytes(this.twoHyphens + this.boundary + this.crlf);
                request.writeBytes("Content-Disposition: form-data; name=\"profile_picture_user_id\"" + this.crlf + this.crlf);
                // Joining with "" turns the user id into text for the form value.
                request.writeBytes( "" + InoReaderApp.dataManager.userInfo.userId + this.crlf);
                request.writeBytes(this.crlf);


                request.writeBytes(this.twoHyphens + this.boundary + this.crlf);
                // The file part has a file name but no per-part Content-Type header. The raw image
                // bytes follow the blank line.
                request.writeBytes("Content-Disposition: form-data; name=\"" + this.attachmentName + "\";filename=\"" + this.attachmentFileName + "\"" + this.crlf);
                request.writeBytes(this.crlf);

                // A gallery pick streams the original file in 4096-byte chunks. A camera capture
                // is encoded as PNG, which is lossless, so the quality value of 100 does not
                // change the output.
                if (bitmapURI != null) {

                    InputStream is = context.getContentResolver().openInputStream(bitmapURI);

                    try {
                        byte[] bufferSIF = new byte[4096];
                        int bufferLength;
                        while ((bufferLength = is.read(bufferSIF)) != -1) {
                            request.write(bufferSIF, 0, bufferLength);
                        }
                    } finally {
                        is.close();
                    }

                } else {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmapProfile.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bitmapdata = stream.toByteArray();
                    request.write(bitmapdata);

                }

                request.writeBytes(this.crlf);
                // The closing delimiter is the boundary with "--" on both sides, which ends the
                // multipart body.
                request.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens + this.crlf);

                request.flush();
                request.close();


                // getResponseCode completes the request and blocks until the server's status
                // arrives.
                int status = urlConnection.getResponseCode();

                // Joins the body lines with "\n" and drops the last one, so a reply of "OK"
                // becomes "OK\n" and then "OK". An empty body stays empty.
                if ((status == 200) || (status == 201)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String line = "";
                    StringBuilder builder = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    if (builder.length() > 1)
                        builder.setLength(builder.length() - 1);
                    reader.close();

                    answer = builder.toString();
                    _result = true;

                } else if (status == 401) {

                    if ((InoReaderApp.dataManager.userKey != null) && !InoReaderApp.dataManager.userKey.isEmpty()) {
                        Log.w("BBB", "EXPIRED KEY =====");
                        InoReaderApp.expiredAuth = true;
                    }
                }
                else {
                    Log.w("BBB", "RET HTTP STATUS: " + status );
                    try {

                        BufferedReader reader;

                        // Other statuses read the body from the normal stream below 400 and from
                        // the error stream otherwise. _result is true here, but onPostExecute
                        // still needs an "OK" prefix to report success.
                        if (status < 400)
                            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        else
                            reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));

                        String line = "";
                        StringBuilder builder = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            builder.append(line + "\n");
                        }
                        if (builder.length() > 1)
                            builder.setLength(builder.length() - 1);
                        reader.close();

                        Log.w("BBB", "RET HTTP STATUS: " + status + "[" + builder.toString() + "]" );

                        answer = builder.toString();
                        _result = true;
                    } catch (IOException ex) {
                        Log.w("BBB", "IOException: " + ex.toString());
                    }

                }

            } catch (MalformedURLException e) {
                Log.e("<==INOREADER SENDING:", "Exception 1: " + e.toString());
                _result = false;

            } catch (IOException ex) {
                Log.e("<==INOREADER SENDING:", "Exception 2: " + ex.toString());
                _result = false;
            }
            finally {
                try {
                    if (urlConnection != null)
                        urlConnection.disconnect();
                } catch (Exception e) {
                    Log.e("<==INOREADER SENDING:", "Exception 3: " + e.toString());
                }
            }

            return _result;
        }



        @Override
        protected void onPostExecute(final Boolean success) {

            llLoading.setVisibility(View.GONE);

            // Success needs both the background flag and an "OK" reply. Clearing the pending
            // picture stops the next save from uploading it again.
            if (success && answer.startsWith("OK")) {
                bitmapProfile = null;
                bitmapURI = null;
                try {
                    InoToast.show(getActivity(), getString(R.string.savedOK), Colors.TEXT_COLOR_POPUP[currentTheme], Colors.TOAST_COLOR_GREEN[currentTheme], 3000);
                } catch (Exception ex) {
                }
            } else {

                // Any other outcome, such as 401, a network failure or a non-OK reply, shows the
                // same generic error dialog.
                AlertDlgMessage(getResources().getString(R.string.error), "Error saving picture");
            }

            // The reload broadcast goes out after every upload, whether it worked or not.
            Intent intentReload = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentReload);
        }

    }


    /**
     * Checks run in order and only the first failure is reported, in one dialog: user name not
     * empty, then a valid email, then the password rules. The password rules apply only when a new
     * password is typed.
     */
    boolean isValidData()
    {
        int count = 0;
        String cErr = null;

        String user_name = etUserName.getText().toString();
        count = user_name.length();
        if (count == 0) cErr = getString(R.string.providedUserName);

        if (cErr == null) {
            if (!isValidEmail(etEMail.getText().toString()))
                cErr = getString(R.string.providedValidEMail);
        }

        if (cErr == null) {
            if (etNewPassword.getText().toString().length() > 0) {
                // For example, a new password "abc" (length 3) gives passwordTooShort with "6"
                // inserted. If formatting throws, cErr stays null and validation passes.
                if (etNewPassword.getText().toString().length() < 6) {
                    try {
                        cErr = String.format(getString(R.string.passwordTooShort), "6");
                    } catch (Exception ex) {
                    }
                } else if (!etNewPassword.getText().toString().equals(etNewPasswordAgain.getText().toString())) {
                    cErr = getString(R.string.passwordsDifferent);
                } else if (etCurrentPassword.getText().toString().length() == 0) {
                    cErr = getString(R.string.currentPasswordNeeded);
                }
            }
        }


        if (cErr != null) {
            AlertDlgMessage(getResources().getString(R.string.error), cErr);
        }

        return (cErr == null);
    }


    public void setTheme()
    {
        rootView.setBackgroundColor(CONTENT_BACKGROUND_COLOR[currentTheme]);

        imgAddPicture.setImageResource(profile_add[currentTheme]);

        // d1 styles only the description box. d2 below, a rounded edit background, is shared by
        // the other edit fields.
        GradientDrawable d1 = new GradientDrawable();
        d1.setColor(CONTENT_EDIT_BG[currentTheme]);
        d1.setCornerRadius(dp2px(4));

        tvPublicProfile.setText(getString(R.string.publicProfile));
        tvPublicProfile.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        etProfileDecription.setHint(getString(R.string.profileSummaryPH)  + "\n" + getString(R.string.optional));
        etProfileDecription.setBackground(d1);
        etProfileDecription.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);
        etProfileDecription.setHintTextColor(CONTENT_SECONDARY_TEXT[currentTheme]);
        // Capitalises sentences and allows multi-line entry for the profile summary.
        etProfileDecription.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);


        GradientDrawable d2 = new GradientDrawable();
        d2.setColor(CONTENT_EDIT_BG[currentTheme]);
        d2.setCornerRadius(dp2px(4));

        tvPersonalInfo.setText(getString(R.string.personalInfo));
        tvPersonalInfo.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        tvUserName.setText(getString(R.string.userNameLogin));
        tvUserName.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);
        etUserName.setBackground(d2);
        etUserName.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        tvName.setText(getString(R.string.name));
        tvName.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);
        etName.setBackground(d2);
        etName.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        tvEMail.setText(getString(R.string.EMail));
        tvEMail.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        // With no userInfo the email is treated as confirmed. An unconfirmed email gets the same
        // background plus a 1dp outline in the warning colour.
        if ((InoReaderApp.dataManager.userInfo == null) || InoReaderApp.dataManager.userInfo.confirmed.equals("1"))
            etEMail.setBackground(d2);
        else  {
            GradientDrawable d0 = new GradientDrawable();
            d0.setColor(CONTENT_EDIT_BG[currentTheme]);
            d0.setCornerRadius(dp2px(4));
            d0.setStroke(dp2px(1), MAGIC_FIRE[currentTheme]);
            etEMail.setBackground(d0);
        }
        etEMail.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);


        // The not-confirmed banner and its resend controls show only when userInfo exists and
        // confirmed is not "1".
        if ((InoReaderApp.dataManager.userInfo != null) && !InoReaderApp.dataManager.userInfo.confirmed.equals("1")) {
            rlMailNotConfirmed.setVisibility(View.VISIBLE);
            imgMailNotConfirmed.setColorFilter(MAGIC_FIRE[currentTheme]);
            tvMailNotConfirmed.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);
            butMailNotConfirmed.setTextColor(withAlpha(CONTENT_MAIN_TEXT[currentTheme], 0.7f));
            tvResendMail.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

            GradientDrawable d3 = new GradientDrawable();
            d3.setColor(CONTENT_ACTIVE_COLOR[currentTheme]);
            d3.setCornerRadius(dp2px(3));
            butResendMail.setBackground(d3);

            butResendMail.setTextColor(BUTTON_TEXT_COLOR[currentTheme]);
        }
        else
            rlMailNotConfirmed.setVisibility(View.GONE);


        tvChangePassword.setText(getString(R.string.changePassword));
        tvChangePassword.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        tvCurrentPassword.setText(getString(R.string.currentPassword));
        tvCurrentPassword.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);
        etCurrentPassword.setBackground(d2);
        etCurrentPassword.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        tvNewPassword.setText(getString(R.string.newPassword));
        tvNewPassword.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);
        etNewPassword.setBackground(d2);
        etNewPassword.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);


        tvNewPasswordAgain.setText(getString(R.string.repeatNewPassword));
        tvNewPasswordAgain.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);
        etNewPasswordAgain.setBackground(d2);
        etNewPasswordAgain.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        tvSignoutAll.setText(getString(R.string.deleteAppTokens));
        tvSignoutAll.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        // Left colours are the switch's off state and right colours are its on state, for both the
        // track and the thumb.
        swSignoutAll.setLeftBackgroundColor(SWITCH_LINE_OFF_COLOR[currentTheme]);
        swSignoutAll.setRightBackgroundColor(SWITCH_LINE_ON_COLOR[currentTheme]);

        swSignoutAll.setLeftThumbColor(SWITCH_BALL_OFF_COLOR[currentTheme]);
        swSignoutAll.setRightThumbColor(SWITCH_BALL_ON_COLOR[currentTheme]);


        // Gives the cancel-account row a pressed colour over the normal content background.
        setColorSelector(llCancelAccount, SELECTOR_COLOR[currentTheme], CONTENT_BACKGROUND_COLOR[currentTheme]);
        tvCancelAccount.setText(getString(R.string.cancelAccount));
        tvCancelAccount.setTextColor(CONTENT_MAIN_TEXT[currentTheme]);

        GradientDrawable d8 = new GradientDrawable();
        d8.setColor(CONTENT_ACTIVE_COLOR[currentTheme]);
        d8.setCornerRadius(dp2px(5));
        buttonSaveChanges.setBackground(d8);
        buttonSaveChanges.setText(getString(R.string.saveChanges));
        buttonSaveChanges.setTextColor(BUTTON_TEXT_COLOR[currentTheme]);


        rootView.findViewById(R.id.viewSep1).setBackgroundColor(SEPARATOR_COLOR[currentTheme]);
        rootView.findViewById(R.id.viewSep2).setBackgroundColor(SEPARATOR_COLOR[currentTheme]);
        rootView.findViewById(R.id.viewSep3).setBackgroundColor(SEPARATOR_COLOR[currentTheme]);
        rootView.findViewById(R.id.viewSep4).setBackgroundColor(SEPARATOR_COLOR[currentTheme]);

    }




    void showKeyboard(View v) {
        Log.i("INOREADER", "showKeyboard===");

        try {
            v.setEnabled(true);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

        } catch (Exception ex) {
            Log.e("INOREADER", "showKeyboard exception: " + ex.toString());
        }
    }


    /**
     * Does nothing on tablets. Otherwise it hides the soft keyboard for the focused view and
     * clears focus so no field keeps the cursor.
     */
    void hideKeyboard() {

        Log.i("INOREADER", "hideKeyboard===");

        if (!InoReaderApp.isTablet) {
            try {
                InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }
            } catch (Exception ex) {
                Log.e("INOREADER", "hideKeyboard exception: " + ex.toString());
            }

        }
    }


    /**
     * Opens the account deletion web page inside WebViewActivity, passing the URL as the "link"
     * extra.
     */
    void deleteAccount() {

        Intent intent;

                String locale = InoReaderApp.settings.getLocale().getLanguage();
                // Theme 0 maps to "light" and every other theme index to "dark". The locale uses
                // only the language code, such as "en".
                String theme = (currentTheme == 0 ? "light" : "dark");


                // The page gets the scope, theme, language and the current user key as query
                // parameters.
                String url = "https://www.inoreader.com/api/init_mobile_account_deletion?scope=inoreader_android&theme=" + theme + "&locale=" + locale + "&token=" + InoReaderApp.dataManager.userKey + "&interactions=no";

                intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                intent.putExtra("link", url);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_pop_up, R.anim.dummy_anim);
    }


    /**
     * Asks the server to resend the confirmation email on a plain thread and shows a progress
     * indicator meanwhile. The one-element arrays let the inner runnables write and read the
     * result, because captured locals must be final.
     */
    void sendConfirmationEmail() {

        final boolean[] success = {false};
        final int[] status = new int[1];

        UIutils.showProgress(getActivity());

        new Thread(new Runnable() {
            @Override
            public void run() {

                String server = InoReaderApp.apiBaseUrl + "send-confirmation-email?ino=reader";

                try {
                    ArrayList<NameValuePair> pairs = new ArrayList<>();
                    NetRequests netsReq = new NetRequests();
                    // sendUrlRetStatus fills status[0] with the HTTP status. The request carries
                    // no form pairs, only the user key.
                    String answer = netsReq.sendUrlRetStatus(InoReaderApp.dataManager.userKey, server, pairs, status);
                    // Success needs status 200 and an "OK" reply. An exception leaves it false.
                    success[0] = ((status[0] == 200) && (answer != null) && answer.startsWith("OK"));
                } catch (Exception ex)  {
                }


                // Results go back to the main thread through the app handler, because dialogs and
                // toasts must be shown there.
                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        UIutils.hideProgress(getActivity());
                        if (success[0]) {
                            // After a confirmation message showing the user's email, dismissing it
                            // sets dismissActivity and closes the settings activity.
                            new IRMessageBox().show(getActivity(), Colors.imageConfirmEmail[Colors.currentTheme], "A new confirmation email has been sent to: " + InoReaderApp.dataManager.userInfo.userEmail , null, null,
                                    new IRMessageBox.OnMessageBoxDismissListener() {
                                @Override
                                public void onMessageBoxDismissed() {

                                    InoReaderApp.dataManager.dismissActivity = true;

                                    ((SettingsActivity) context).finish();
                                    ((SettingsActivity) context).overridePendingTransition(R.anim.activity_pop_up, R.anim.dummy_anim);

                                }
                            });
                        }
                        else {
                            // If the request threw before a status was set, the array default
                            // makes this read "Server error: 0".
                            InoToast.show(null, "Server error: " + status[0], Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                        }
                    }
                });
            }
        }).start();


    }


    void setData() {
        // Without userInfo nothing is filled in, so the fields keep their layout defaults.
        if (InoReaderApp.dataManager.userInfo != null) {
            // The current picture is loaded from its URL into imgProfile by the shared image
            // loader; a picture picked later replaces it in onActivityResult.
            InoReaderApp.dataManager.imageLoader.DisplayUrl(InoReaderApp.dataManager.userInfo.profilePicture, imgProfile);
            etProfileDecription.setText(InoReaderApp.dataManager.userInfo.summary);

            etUserName.setText(InoReaderApp.dataManager.userInfo.userName);
            etName.setText(InoReaderApp.dataManager.userInfo.name);
            etEMail.setText(InoReaderApp.dataManager.userInfo.userEmail);
        }
    }

}
