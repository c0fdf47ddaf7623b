/*
 * Shows a full-screen splash, starts Crashlytics reporting and stops when RootDetector reports a
 * rooted device, offering only an exit. Otherwise a slide-down logo animation plays, and its end
 * runs checkAppVersion, which queries the version service through a Retrofit client built here.
 * The pipe-separated reply is compared with the installed version name by compareVersions. It
 * leads either straight to SocailLogin or to an update dialog, which is forced when the installed
 * version is below the server's minimum. Network failure, a reply without "Success" or any
 * exception while reading it all go to login.
 */
package com.vallelia.petromarketing.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.retrofit.ApiInterface;
import com.vallelia.petromarketing.retrofit.NetworkURL;
import com.vallelia.petromarketing.retrofit.ToStringConverterFactory;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.RootDetector;

public class SplashScreen extends BaseActivity {
    /**
     * Incoming "open" extra, handed on to SocailLogin by navigateToLogin; it is null when the
     * starting intent has none.
     */
    String openExtra = "";

    LinearLayout logoLayout;
    ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);

        // Crashlytics is started through Fabric before the root check, so reporting is active on
        // the exit path too.
        Fabric.with(new Fabric.Builder(this)
                .kits(new Kit[]{new Crashlytics()})
                .debuggable(false)
                .build());

        if (getIntent() != null)
            openExtra = getIntent().getStringExtra("open");


        logoLayout = (LinearLayout) findViewById(R.id.ll_logo);
        splashImage = (ImageView) findViewById(R.id.splash);


        // The dialog cannot be cancelled and its only button finishes, so on a rooted device
        // neither the animation nor the version check runs.
        if (RootDetector.isRooted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setCancelable(false);
            builder.setTitle("Alert");
            builder.setMessage("You are not authorised to use this application on rooted device");
            builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();
        } else {
            startLogoAnimation();
        }
    }

    /**
     * The version check is started only from onAnimationEnd, so it runs after the logo has
     * finished sliding in.
     */
    private void startLogoAnimation() {
        Animation animSlideDown = AnimationUtils.loadAnimation(this,
                R.anim.slide_down);
        logoLayout.startAnimation(animSlideDown);


        animSlideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkAppVersion();
            }

        });
    }

    /**
     * Builds a Retrofit client of its own, pointed at NetworkURL.BASE_URL_VERSION, with connect,
     * read and write timeouts of 120 seconds each. The authorization header is "Basic " followed
     * by the Base64 of "username:password". NO_WRAP keeps line breaks out of the encoded text,
     * where they would break the header.
     */
    private void checkAppVersion() {
        setLoading(true);

        String username = "YOUR_USERNAME";
        String password = "YOUR_PASSWORD";
        String credentials = username + ":" + password;
        final String basic =
                "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        // Retrofit asks converter factories in the order they were added, so the string converter
        // comes before Gson and gets the first chance at the String body.
        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(NetworkURL.BASE_URL_VERSION)
                        .addConverterFactory(new ToStringConverterFactory())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient);

        Retrofit retrofit =
                builder
                        .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        apiInterface.getVersion(basic, "PetroMarketing", "A").enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // A missing body, as on a non-2xx response, becomes an empty reply, which the
                // check below sends to login.
                String reply = response.body() != null ? response.body().toString() : "";
                setLoading(false);
                try {
                    // Version names are compared part by part as numbers (compareVersions), so
                    // "2.10" is newer than "2.9" and "2.1.3" is read too.
                    String currentVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    // pipe-separated reply: [3] latest version, [5] minimum version that may still skip the update
                    String[] serverVersionDetails = reply.split("\\|");

                    if (!reply.contains("Success") || reply.isEmpty()) {
                        navigateToLogin();
                    } else {
                        // Indexes 3 and 5 need at least six parts; a shorter reply throws
                        // ArrayIndexOutOfBoundsException, which is caught below and goes to login.
                        String latestVersionName = serverVersionDetails[3];
                        if (compareVersions(currentVersionName, latestVersionName) < 0) {
                            // Example: installed 1.3, latest 1.5, minimum 1.4: 1.3 is below 1.5
                            // and below 1.4, so the forced dialog opens; with 1.4 installed the
                            // minimum check gives 0 and the dialog offers Later. An empty minimum
                            // field gives the optional dialog with the feature message.
                            if (!serverVersionDetails[5].equals("")) {

                                if (compareVersions(currentVersionName, serverVersionDetails[5]) < 0) {
                                    showUpdateDialog(true, "Alert", getString(R.string.version_upgrade_msg, latestVersionName));
                                } else {
                                    showUpdateDialog(false, "Alert", getString(R.string.version_upgrade_msg, latestVersionName));
                                }
                            } else {
                                showUpdateDialog(false, "Alert", getString(R.string.version_feature_upgrade_msg, latestVersionName));
                            }

                        } else {
                            navigateToLogin();
                        }


                    }
                } catch (Exception e) {
                    // Any exception here falls back to login, including NumberFormatException from
                    // a non-numeric version part and a failed package lookup.
                    navigateToLogin();
                    e.printStackTrace();
                }
            }

            // A network failure skips the version check and goes on to login.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                navigateToLogin();
                setLoading(false);
            }
        });
    }

    /** Negative when version name a is older than b: the dot-separated parts compare as numbers. */
    private static int compareVersions(String a, String b) {
        // Parts missing on one side count as 0, so "1.4" equals "1.4.0", while "1.4" against
        // "1.4.1" compares 0 with 1 in the third step and returns -1. The first differing part
        // decides, and a non-numeric part throws NumberFormatException.
        String[] partsA = a.trim().split("\\."), partsB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = Integer.compare(i < partsA.length ? Integer.parseInt(partsA[i]) : 0,
                    i < partsB.length ? Integer.parseInt(partsB[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }

    /**
     * Clears the task and finishes the splash, so Back from the login screen does not return here.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(SplashScreen.this, SocailLogin.class);
        intent.putExtra("open", openExtra);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the app's store page and finishes the splash, so the version check runs again on the
     * next launch.
     */
    private void openPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.vallelia.petromarketing"));
        startActivity(intent);
        finish();
    }

    /**
     * The cancel button is made visible only when not forced, and the close icon is always hidden.
     * OK opens the store; cancel continues to login.
     */
    public void showUpdateDialog(boolean forced, String title, String message) {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_custom);
        // Back and a tap outside do not close it: only OK or Later (when not forced) lead on.
        dialog.setCancelable(false);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);

        iv_close.setVisibility(View.INVISIBLE);

        tvMsg.setText(message);
        tvTitle.setText(title);
        tvMsg.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);

        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setVisibility(View.VISIBLE);
        // In forced mode the cancel button's visibility stays as the layout defines it; only the
        // non-forced case makes it visible with the Later text, and its handler goes on to login.
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancle);
        if (!forced) {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(getString(R.string.update_later));
        }

        ok.setText(getString(R.string.update_application));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openPlayStore();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                navigateToLogin();
            }
        });

        dialog.show();
    }
}
