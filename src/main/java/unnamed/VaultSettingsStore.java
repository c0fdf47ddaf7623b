package unnamed;

import android.content.Context;

import com.vallelia.petromarketing.R;
import com.sybase.persistence.DataVaultException;

/**
 * Stores the login details and the help flags of the application in a data vault.
 */
public class VaultSettingsStore {

    public static String vaultId = "petromarketing_vault";
    public static String vaultPassword;

    private String lastValue;

    private DataVault vault = null;

    /**
     * Opens the vault, creating it with empty values if it does not exist yet.
     *
     * @param context Context used to initialize the vault and to read the vault password resource.
     */
    public VaultSettingsStore(Context context) {

        DataVault.init(context);
        vaultPassword = context.getString(R.string.signal_data_vault);
        // On first run the vault is created and every key is written as an empty string, so each
        // key holds a value from the start.
        if (!DataVault.exists(vaultId)) {
            vault = DataVault.create(vaultId, vaultPassword, "salt");
            // The vault is unlocked if locked before the initial writes.
            reopenVault();
            vault.setString("username", "");
            vault.setString("password", "");
            vault.setString("type", "");
            vault.setString("maphelp", "");
            vault.setString("mapaminitieshelp", "");
            vault.setString("mappricehelp", "");
            vault.setString("vehiclehelp", "");
            vault.setString("favhelp", "");
            vault.setString("notifhelp", "");
            vault.setString("listhelp", "");
        } else {
            vault = DataVault.open(vaultId);
        }
        reopenVault();
    }

    /**
     * Stores the user name in the vault.
     *
     * @param userName User name to store.
     */
    public void setUsername(String userName) {

        reopenVault();
        vault.setString("username", userName);

        vault.lock();
    }

    public void setPassword(String password) {

        reopenVault();
        vault.setString("password", password);
        vault.lock();
    }

    public void setType(String type) {

        reopenVault();
        vault.setString("type", type);
        vault.lock();
    }


    /**
     * Reads a value from the vault.
     *
     * @param key Key of the value to read.
     * @return The stored value, or null if it could not be read.
     */
    public String readValue(String key) {

        try {
            reopenVault();
            lastValue = vault.getString(key);
            vault.lock();
        } catch (DataVaultException e) {
            e.printStackTrace();
            return null;
        }

        // The value comes from a field that every read overwrites.
        return lastValue;
    }

    /**
     * Unlocks the vault if it is locked.
     */
    private void reopenVault() {

        if (vault.isLocked()) {
            // The vault is unlocked with vaultPassword and "salt", the same values it was created
            // with.
            vault.unlock(vaultPassword, "salt");
        }
    }

    public void resetValues() {

        reopenVault();
        vault.setString("username", "");
        vault.setString("password", "");
        vault.setString("type", "");
        vault.setString("maphelp", "");
        vault.setString("mapaminitieshelp", "");
        vault.setString("mappricehelp", "");
        vault.setString("vehiclehelp", "");
        vault.setString("favhelp", "");
        vault.setString("notifhelp", "");
        vault.setString("listhelp", "");
    }
}
