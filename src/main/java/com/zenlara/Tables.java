package com.zenlara;

/**
 * Server endpoints and shared constants.
 */
public class Tables
{
    //Application
    public static final String APPLICATION = "com.zenlara";

    // Database Name
    public static final String DATABASE_NAME = "ZenlaRa.db";

    //Web server, -Dzenlara.server=http://127.0.0.1:8080 points at the stand-in (stubs/)
    private static final String SERVER = System.getProperty("zenlara.server", "https://www.grc-server.example");

    //URL on web server
    private static final String MAIN_URL = SERVER+"/administrator/GrcLogin/";
    /**
     * These endpoints build on SERVER, read from the "zenlara.server" system property with a
     * default. Setting it moves all four endpoints and the sync path.
     */
    public static String LOGIN_URL = MAIN_URL+"DB_Login.php";
    public static String REGISTER_URL = MAIN_URL+"DB_Register.php";
    public static String OTP_VERIFY_URL = MAIN_URL+"DB_Verify-mail.php";
    public static String RESET_PASS_URL = MAIN_URL+"DB_Reset-password.php";

    //Constantes pour sync
    public static final String SYNCED_WITH_SERVER = "1";
    /**
     * Sync state is stored as the strings "1" and "0", not as booleans.
     */
    public static final String NOT_SYNCED_WITH_SERVER = "0";

    //Save path for sync
    public static final String CatSyncSavePath = SERVER+"/sync_grc/saveCat.php";

    //DL New apk
    public static final String NEW_APK = "https://www.grc-server.example/administrator/GrcLogin/GrcApp.apk";
}
