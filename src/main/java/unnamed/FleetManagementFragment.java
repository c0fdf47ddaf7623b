/*
 * Offers buttons that hand off to two companion apps by package name. Each click asks the package
 * manager for that app's launch intent and starts it. When that fails, for example because the app
 * is not installed, openPlayStore opens the store listing for the same package instead. The
 * transact button is set GONE as soon as the view is built, so only the other button can be
 * tapped.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallelia.petromarketing.R;

public class FleetManagementFragment extends BaseLoadingFragment {
    private Toolbar toolbar;
    private TextView titleView;
    Button transButton;
    Button transactButton;

    String cashLoadingPackage = "com.vallelia.cashloading";
    String netManagerPackage = "com.vallelia.tccnetmanager";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fleet_management, container, false);
        toolbar = view.findViewById(R.id.appbar);
        titleView = view.findViewById(R.id.tv_title);

        transactButton= view.findViewById(R.id.btn_transact);
        transButton= view.findViewById(R.id.btn_trans);

        transactButton.setVisibility(View.GONE);
        // Launches the companion app, or opens its store page when it is not installed
        transactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A package with no launch intent gives null, so setFlags throws and the catch
                    // opens the store page.
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(cashLoadingPackage);
                    // NO_HISTORY keeps the launched activity off the history stack once the user
                    // leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } catch (Exception e) {
                    openPlayStore(cashLoadingPackage);
                }
            }
        });
        transButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(netManagerPackage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } catch (Exception e) {
                    openPlayStore(netManagerPackage);
                }
            }
        });
        return view;
    }

    public void openPlayStore(String packagename) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        // The package name becomes the id parameter of the store's details link, shown with
        // ACTION_VIEW by whichever app handles it.
        goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packagename));
        startActivity(goToMarket);

    }
}
