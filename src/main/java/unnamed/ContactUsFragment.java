/*
 * Shows the support contact details and social links. onCreateView reads the email, phone number
 * and feedback visibility from AppData, then wires each card and icon to an outside intent: the
 * dialer, an email chooser, or a view of a web page. The feedback card instead swaps
 * FeedbackFragment into the content frame on the back stack, and onResume restores the Contact Us
 * title when the user returns. The static appContext set in onCreateView is what buildPageIntent
 * uses to query installed packages, so that method needs a view to have been created first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallelia.petromarketing.R;
import com.vallelia.petromarketing.activity.MainActivity;

public class ContactUsFragment extends BaseLoadingFragment {
    private Toolbar toolbar;
    private TextView titleView;
    private TextView contactNumberView;
    private TextView emailView;
    private CardView callCard;
    private CardView emailCard;
    private CardView feedbackCard;
    ImageView facebookIcon;
    ImageView youtubeIcon;
    ImageView websiteIcon;
    LinearLayout feedbackLayout;

    String facebookUrl = "https://www.facebook.com/ExampleFuelPage/";
    String youtubeUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
    String websiteUrl = "https://www.fuelcompany.example/";


    /**
     * Static so the static buildPageIntent can reach a package manager; it holds whichever context
     * the latest onCreateView set.
     */
    static Context appContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contact_us, container, false);
        appContext = getContext();
        feedbackLayout = view.findViewById(R.id.ll_feedback);
        toolbar = view.findViewById(R.id.appbar);
        titleView = view.findViewById(R.id.tv_title);
        emailView = view.findViewById(R.id.tv_email);
        contactNumberView = view.findViewById(R.id.tv_contact_number);
        facebookIcon = view.findViewById(R.id.facebook);
        youtubeIcon = view.findViewById(R.id.youtube);
        websiteIcon = view.findViewById(R.id.web);
        callCard = view.findViewById(R.id.cv_call);
        emailCard = view.findViewById(R.id.cv_email);
        feedbackCard = view.findViewById(R.id.cv_feedback);

        // With hideFeedback set, the card is removed from the layout, so its click listener cannot
        // fire.
        if(AppData.hideFeedback){
            feedbackCard.setVisibility(View.GONE);
        }
        emailView.setText(AppData.contactEmail);
        contactNumberView.setText(AppData.contactNumber);

        feedbackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(new FeedbackFragment());
            }
        });
        callCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppData.contactNumber));
                startActivity(intent);
            }
        });
        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String to = AppData.contactEmail;
                // SENDTO with a mailto URI limits the choice to email apps, and the chooser asks
                // every time instead of using a default.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", to, null));
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }
        });

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If no app handles the URI from buildPageIntent, startActivity throws and the
                    // catch below opens the plain web URL instead.
                    Intent facebookIntent = buildPageIntent(facebookUrl);
                    facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fall back to opening the page in a browser
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(facebookIntent);
                }
            }
        });

        youtubeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
                youtubeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(youtubeIntent);
            }
        });

        websiteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                websiteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(websiteIntent);
            }
        });
        return view;
    }

    public void openFragment(Fragment fragment) {
        // The feedback heading is set for whichever fragment is passed in, and the back-stack
        // entry lets Back bring this screen back, where onResume resets the title.
        MainActivity.titleView.setText("Submit FeedBack");
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment, "submit_feedback");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onResume() {
        MainActivity.titleView.setText("Contact Us");
        super.onResume();
    }

    // Opens the page in the Facebook app when it is installed and enabled, otherwise via the given URL
    public static Intent buildPageIntent(String url) {
        // An installed but disabled app also keeps the web URI, and the NameNotFoundException for
        // a missing package is only logged.
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo =appContext.getPackageManager()
                    .getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://page/FACEBOOK_PAGE_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

}
