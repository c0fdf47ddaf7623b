/*
 * Holds the session's state as static fields that screens read and write directly. It also offers
 * a connectivity check and a Gson factory that accepts either an array or a single value for List
 * fields.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.vallelia.petromarketing.retrofit.RegResponse.FetchProfile;
import com.vallelia.petromarketing.retrofit.RegResponse.GetROAmenities;
import com.vallelia.petromarketing.retrofit.RegResponse.ROMasterData;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the screens for the running session.
 */
public class AppData {

    /**
     * The String fields start as "" rather than null, so callers can call equals or isEmpty on
     * them before anything is stored.
     */
    public static String mobileNumber = "";
    public static String deviceId = "";
    public static String firebaseRegId = "";
    public static String password = "";
    public static String tokenNumber = "";
    public static String email = "";
    public static String loginFlag = "";
    public static String notificationFlag = "";
    public static String totalNotificationCount = "";
    public static String priceNotificationCount = "";
    public static String pucNotificationCount = "";
    public static String insuranceNotificationCount = "";
    public static String contactNumber = "";
    public static String contactEmail = "";
    public static String seenScreens = "";
    public static String storedDetail1 = "", storedDetail2 = "", storedDetail3 = "", storedDetail4 = "";

    /**
     * These primitive flags start false and nothing here resets them, so a value set during the
     * session stays until code assigns it again.
     */
    public static boolean isGuest, drawerLocked, hideFeedback;

    /**
     * Starts as an empty FetchProfile so its getters can be called before any profile has been
     * fetched.
     */
    public static FetchProfile profile = new FetchProfile();

    /**
     * The lists start empty, not null, so loops over them before loading simply do nothing.
     */
    public static List<String> vehicleTypes = new ArrayList<>();
    public static List<String> fuelTypes = new ArrayList<>();
    public static List<String> insurers = new ArrayList<>();
    public static List<String> stateList = new ArrayList<>();
    public static List<String> feedbackOnList = new ArrayList<>();
    public static List<String> productsUsed = new ArrayList<>();
    public static List<ROMasterData> allStations = new ArrayList<>();
    public static List<GetROAmenities> roAmenities = new ArrayList<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the null check turns that
        // case into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Lets a list field also take a single JSON value, read as a one-element list.
     */
    public static class GsonAdapterFactory<T> implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <E> TypeAdapter<E> create(Gson gson, TypeToken<E> type) {
            // Returning null hands every non-list type back to Gson's other factories, so
            // registering this factory changes only how List fields are read.
            if (!List.class.isAssignableFrom(type.getRawType())) return null;
            // getDelegateAdapter skips this factory, so the list is handled by the adapter Gson
            // would otherwise pick instead of recursing back here.
            final TypeAdapter<E> listAdapter = gson.getDelegateAdapter(this, type);
            // A raw List with no type argument falls back to Object as its element type.
            Type element = type.getType() instanceof ParameterizedType ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : Object.class;
            final TypeAdapter<T> elementAdapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(element));
            return new TypeAdapter<E>() {
                @Override
                public void write(JsonWriter out, E value) throws IOException {
                    // Writing always emits the normal array form, so a value that was read from a
                    // single element is written back as a one-element array.
                    listAdapter.write(out, value);
                }

                @Override
                public E read(JsonReader in) throws IOException {
                    // Arrays and JSON null go to the normal list adapter, so null stays null
                    // instead of becoming a one-element list.
                    if (in.peek() == JsonToken.BEGIN_ARRAY || in.peek() == JsonToken.NULL) return listAdapter.read(in);
                    List<T> list = new ArrayList<>();
                    // Any other token, such as an object or a string, is read as the sole element:
                    // "a" in a List<String> field becomes ["a"].
                    list.add(elementAdapter.read(in));
                    return (E) list;
                }
            };
        }
    }
}
