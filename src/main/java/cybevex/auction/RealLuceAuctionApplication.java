/*
 * Holds process-wide session and configuration state in static fields and initialises it when the
 * application starts. onCreate stores the application context first, because loadConfigurations
 * opens assets/app.properties through getAppContext. It then sets the service URLs, the public IP
 * address and the empty lists. The properties are read once into a static cache that
 * getConfiguration and getIntConfiguration reuse, and failures are printed rather than thrown to
 * their callers.
 */
package cybevex.auction;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.HTTPInfo.SystemInfo;
import cybevex.auction.commons.Utilities;

public class RealLuceAuctionApplication extends Application {
    public static final String SETTINGS = "RealLuceAuctionSettings";
    public static final String SETTINGS_SHOW_PRICE = "show_price";
    public static final String SETTINGS_VIEW_LANGUAGE = "view_language";
    public static final String SETTINGS_MAX_ROW_COUNT = "max_row_count";

    public static String member_no;
    public static String loginID;
    public static String password;
    public static String lane_id;
    public static boolean isConneted;
    public static boolean isTopAgree;
    public static String announceInfo;
    public static String currentItemOkiniri;
    public static byte[] posterImage;
    public static SystemInfo systemInfo;
    public static String baseURL = "";
    public static String defaultBaseURL;
    public static String memberName = "";
    public static String memberType;
    public static boolean isDefaultURL;    // バックアップURLを使用すれば、Falseに変更する。
    public static String posterURL;
    public static int detailOffset;
    /**
     * Filled in onCreate with a single entry, the service_url_backup value.
     */
    public static ArrayList<String> backupURLs;
    public static String publicIPAddress;
    public static ArrayList<String> okiniriLst;
    public static ArrayList<Integer> okiniriOffsetLst;
    public static ArrayList<String> fuzaiLst;
    public static ArrayList<Integer> fuzaiOffsetLst;
    public static ArrayList<PlaceInfo> allPlaces;
    static Properties properties;

    public static String countryName;
    public static String countryCode;
    public static String fireBaseToken;

    private static Context context;

    public static boolean isUpdatedKosho;

    @Override
    public void onCreate(){
        super.onCreate();

        // All start-up steps share one try, so an exception at any step leaves every later field
        // unset; for example, the four lists stay null.
        try {
            getSharedPreferences(RealLuceAuctionApplication.SETTINGS, MODE_PRIVATE);
            FirebaseMessaging.getInstance();
            RealLuceAuctionApplication.context = getApplicationContext();
            RealLuceAuctionApplication.loadConfigurations();
            if(baseURL == "") {
                baseURL = getConfiguration("service_url");
            }
            defaultBaseURL = baseURL;
            isDefaultURL = true;
            backupURLs = new ArrayList<>();
            backupURLs.add(getConfiguration("service_url_backup"));
            publicIPAddress = Utilities.getPublicIPAddress(getApplicationContext());
            isConneted = true;
            okiniriLst = new ArrayList<>();
            okiniriOffsetLst = new ArrayList<>();
            fuzaiLst = new ArrayList<>();
            fuzaiOffsetLst = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return RealLuceAuctionApplication.context;
    }


    // Loads assets/app.properties once
    private static void loadConfigurations()throws Exception{
        try{
            // The null check makes loading happen once, and later calls reuse the cached
            // properties.
            if(properties == null){
                InputStream ins = RealLuceAuctionApplication.getAppContext().getAssets().open("app.properties");
                if(ins!=null){
                    properties = new Properties();
                    properties.load(ins);
                    ins.close();
                    ins = null;
                }else{
                    throw new IOException();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            // The error is printed and rethrown, so onCreate and each getter handle it in their
            // own catch.
            throw e;
        }
    }

    public static String getConfiguration(String key) {
        try{
            RealLuceAuctionApplication.loadConfigurations();
            // getProperty returns null for a key absent from the file; the empty string is
            // returned only when loading fails.
            return properties.getProperty(key);
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static int getIntConfiguration(String key){
        try{
            RealLuceAuctionApplication.loadConfigurations();
            // Returns 0 both for a failed load and for a missing or non-numeric value, since
            // parseInt of null or of bad text throws NumberFormatException.
            return Integer.parseInt(properties.getProperty(key));
        }catch(Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public static void clearData() {
        // Only loginID is cleared; member_no, password and the other session fields keep their
        // values.
        loginID = null;
    }
}
