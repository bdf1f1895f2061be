/*
 * Static helpers for a chat app: network and display checks, dialogs and toasts, alert sound
 * playback, string and URL checks, date and time-zone conversions, and lookups from country,
 * browser and device values to drawable resources. Sound playback shares state across calls. One
 * static MediaPlayer serves most sounds, while the chat request sound runs through a LoopCounter
 * timer that cuts it off after 15 seconds. playSound always stops the previous sound of the same
 * kind before starting a new one. The loading and info dialogs sit in public static fields, so
 * hideLoadingDialog acts on whatever showLoadingDialog created last. Country data lives in two
 * separate tables with different spellings, so a name that finds a flag may find no code.
 */
package com.minomex.www.carchat.Utils;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.minomex.www.carchat.Config.AppConfig;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.Enum._AppCategory;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Visitor.RealtimeVisitorData;
import com.minomex.www.carchat.Models.Visitor.RealtimeVisitorVisitData;
import com.minomex.www.carchat.Models._Enum._Sounds;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class AppUtils {

    private static final String TAG;
    /**
     * Shared by every chat_request sound and created without a player; the player is supplied per
     * call through setPlayer, and the 15000 ms run with 1000 ms ticks bounds how long that sound
     * can last.
     */
    private static final LoopCounter counterMediaPlayer;
    /**
     * One receiver instance is reused for every registration, so registerNetService and
     * unregisterNetService must be called in pairs on the same context.
     */
    private static final NetworkStateReceiver networkStateReceiver;
    /**
     * Matches only the CONNECTIVITY_ACTION broadcast and is registered together with the receiver
     * in registerNetService.
     */
    private static final IntentFilter intentFilter;
    /**
     * Upper-case English country names mapped to two-letter codes. getAbbriviatedCountry needs an
     * exact key after upper-casing, so spellings used in getCountryImageResources, such as "United
     * States of America", find nothing here.
     */
    private static final HashMap<String, String> countryAbbDict;
    /**
     * Keyed by UTC offset in hours as a double. getSubscriberTimeZoneFromStore needs an exact key,
     * so 5.5 resolves while 5.25 falls back to UTC.
     */
    private static final HashMap<Double, String> timeZoneMap;
    /**
     * Browser names mapped to icon ids, matched case-sensitively by getBrowserResource.
     */
    private static final HashMap<String, Integer> browserList;
    /**
     * Device ids mapped to icons: 0 gets the desktop icon and 1 through 4 share the mobile icon.
     * getDeviceType has no fallback, so any other id fails on unboxing.
     */
    private static final HashMap<Integer, Integer> deviceList;

    static {
        TAG = AppUtils.class.getSimpleName();
        counterMediaPlayer = new LoopCounter(null, 15000, 1000);
        networkStateReceiver = new NetworkStateReceiver();
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        countryAbbDict = new HashMap<String, String>(){{
            put("ANDORRA","AD");
            put("UNITED ARAB EMIRATES","AE");
            put("AFGHANISTAN","AF");
            put("ANTIGUA AND BARBUDA","AG");
            put("ANGUILLA","AI");
            put("ALBANIA","AL");
            put("ARMENIA","AM");
            put("NETHERLANDS ANTILLES","AN");
            put("ANGOLA","AO");
            put("ANTARCTICA","AQ");
            put("ARGENTINA","AR");
            put("AMERICAN SAMOA","AS");
            put("AUSTRIA","AT");
            put("AUSTRALIA","AU");
            put("ARUBA","AW");
            put("ÅLAND ISLANDS","AX");
            put("AZERBAIJAN","AZ");
            put("BOSNIA AND HERZEGOVINA","BA");
            put("BARBADOS","BB");
            put("BANGLADESH","BD");
            put("BELGIUM","BE");
            put("BURKINA FASO","BF");
            put("BULGARIA","BG");
            put("BAHRAIN","BH");
            put("BURUNDI","BI");
            put("BENIN","BJ");
            put("SAINT BARTHÉLEMY","BL");
            put("BERMUDA","BM");
            put("BRUNEI DARUSSALAM","BN");
            put("BOLIVIA","BO");
            put("BONAIRE, SINT EUSTATIUS AND SABA","BQ");
            put("BRAZIL","BR");
            put("BAHAMAS","BS");
            put("BHUTAN","BT");
            put("BOUVET ISLAND","BV");
            put("BOTSWANA","BW");
            put("BELARUS","BY");
            put("BELIZE","BZ");
            put("CANADA","CA");
            put("COCOS (KEELING) ISLANDS","CC");
            put("CONGO, THE DEMOCRATIC REPUBLIC OF THE","CD");
            put("CENTRAL AFRICAN REPUBLIC","CF");
            put("CONGO","CG");
            put("SWITZERLAND","CH");
            put("CÔTE D'IVOIRE","CI");
            put("COOK ISLANDS","CK");
            put("CHILE","CL");
            put("CAMEROON","CM");
            put("CHINA","CN");
            put("COLOMBIA","CO");
            put("COSTA RICA","CR");
            put("CUBA","CU");
            put("CAPE VERDE","CV");
            put("CURAÇAO","CW");
            put("CHRISTMAS ISLAND","CX");
            put("CYPRUS","CY");
            put("CZECH REPUBLIC","CZ");
            put("GERMANY","DE");
            put("DJIBOUTI","DJ");
            put("DENMARK","DK");
            put("DOMINICA","DM");
            put("DOMINICAN REPUBLIC","DO");
            put("ALGERIA","DZ");
            put("ECUADOR","EC");
            put("ESTONIA","EE");
            put("EGYPT","EG");
            put("WESTERN SAHARA","EH");
            put("ERITREA","ER");
            put("SPAIN","ES");
            put("ETHIOPIA","ET");
            put("","EU");
            put("FINLAND","FI");
            put("FIJI","FJ");
            put("FALKLAND ISLANDS (MALVINAS)","FK");
            put("MICRONESIA, FEDERATED STATES OF","FM");
            put("FAROE ISLANDS","FO");
            put("FRANCE","FR");
            put("GABON","GA");
            put("UNITED KINGDOM","GB");
            put("GRENADA","GD");
            put("GEORGIA","GE");
            put("FRENCH GUIANA","GF");
            put("GUERNSEY","GG");
            put("GHANA","GH");
            put("GIBRALTAR","GI");
            put("GREENLAND","GL");
            put("GAMBIA","GM");
            put("GUINEA","GN");
            put("GUADELOUPE","GP");
            put("EQUATORIAL GUINEA","GQ");
            put("GREECE","GR");
            put("SOUTH GEORGIA AND THE SOUTH SANDWICH ISLANDS","GS");
            put("GUATEMALA","GT");
            put("GUAM","GU");
            put("GUINEA-BISSAU","GW");
            put("GUYANA","GY");
            put("HONG KONG","HK");
            put("HEARD AND MCDONALD ISLANDS","HM");
            put("HONDURAS","HN");
            put("CROATIA","HR");
            put("HAITI","HT");
            put("HUNGARY","HU");
            put("INDONESIA","ID");
            put("IRELAND","IE");
            put("ISRAEL","IL");
            put("ISLE OF MAN","IM");
            put("INDIA","IN");
            put("BRITISH INDIAN OCEAN TERRITORY","IO");
            put("IRAQ","IQ");
            put("IRAN, ISLAMIC REPUBLIC OF","IR");
            put("ICELAND","IS");
            put("ITALY","IT");
            put("JERSEY","JE");
            put("JAMAICA","JM");
            put("JORDAN","JO");
            put("JAPAN","JP");
            put("KENYA","KE");
            put("KYRGYZSTAN","KG");
            put("CAMBODIA","KH");
            put("KIRIBATI","KI");
            put("COMOROS","KM");
            put("SAINT KITTS AND NEVIS","KN");
            put("KOREA, DEMOCRATIC PEOPLE'S REPUBLIC OF","KP");
            put("KOREA, REPUBLIC OF","KR");
            put("KUWAIT","KW");
            put("CAYMAN ISLANDS","KY");
            put("KAZAKHSTAN","KZ");
            put("LAO PEOPLE'S DEMOCRATIC REPUBLIC","LA");
            put("LEBANON","LB");
            put("SAINT LUCIA","LC");
            put("LIECHTENSTEIN","LI");
            put("SRI LANKA","LK");
            put("LIBERIA","LR");
            put("LESOTHO","LS");
            put("LITHUANIA","LT");
            put("LUXEMBOURG","LU");
            put("LATVIA","LV");
            put("LIBYA","LY");
            put("MOROCCO","MA");
            put("MONACO","MC");
            put("MOLDOVA, REPUBLIC OF","MD");
            put("MONTENEGRO","ME");
            put("SAINT MARTIN","MF");
            put("MADAGASCAR","MG");
            put("MARSHALL ISLANDS","MH");
            put("MACEDONIA, THE FORMER YUGOSLAV REPUBLIC OF","MK");
            put("MALI","ML");
            put("MYANMAR","MM");
            put("MONGOLIA","MN");
            put("MACAO","MO");
            put("NORTHERN MARIANA ISLANDS","MP");
            put("MARTINIQUE","MQ");
            put("MAURITANIA","MR");
            put("MONTSERRAT","MS");
            put("MALTA","MT");
            put("MAURITIUS","MU");
            put("MALDIVES","MV");
            put("MALAWI","MW");
            put("MEXICO","MX");
            put("MALAYSIA","MY");
            put("MOZAMBIQUE","MZ");
            put("NAMIBIA","NA");
            put("NEW CALEDONIA","NC");
            put("NIGER","NE");
            put("NORFOLK ISLAND","NF");
            put("NIGERIA","NG");
            put("NICARAGUA","NI");
            put("NETHERLANDS","NL");
            put("NORWAY","NO");
            put("NEPAL","NP");
            put("NAURU","NR");
            put("NIUE","NU");
            put("NEW ZEALAND","NZ");
            put("OMAN","OM");
            put("PANAMA","PA");
            put("PERU","PE");
            put("FRENCH POLYNESIA","PF");
            put("PAPUA NEW GUINEA","PG");
            put("PHILIPPINES","PH");
            put("PAKISTAN","PK");
            put("POLAND","PL");
            put("SAINT PIERRE AND MIQUELON","PM");
            put("PITCAIRN","PN");
            put("PUERTO RICO","PR");
            put("PALESTINE, STATE OF","PS");
            put("PORTUGAL","PT");
            put("PALAU","PW");
            put("PARAGUAY","PY");
            put("QATAR","QA");
            put("RÉUNION","RE");
            put("ROMANIA","RO");
            put("SERBIA","RS");
            put("RUSSIAN FEDERATION","RU");
            put("RWANDA","RW");
            put("SAUDI ARABIA","SA");
            put("SOLOMON ISLANDS","SB");
            put("SEYCHELLES","SC");
            put("SUDAN","SD");
            put("SWEDEN","SE");
            put("SINGAPORE","SG");
            put("SAINT HELENA","SH");
            put("SLOVENIA","SI");
            put("SVALBARD AND JAN MAYEN","SJ");
            put("SLOVAKIA","SK");
            put("SIERRA LEONE","SL");
            put("SAN MARINO","SM");
            put("SENEGAL","SN");
            put("SOMALIA","SO");
            put("SURINAME","SR");
            put("SOUTH SUDAN","SS");
            put("SAO TOME AND PRINCIPE","ST");
            put("EL SALVADOR","SV");
            put("SINT MAARTEN","SX");
            put("SYRIAN ARAB REPUBLIC","SY");
            put("SWAZILAND","SZ");
            put("TURKS AND CAICOS ISLANDS","TC");
            put("CHAD","TD");
            put("FRENCH SOUTHERN TERRITORIES","TF");
            put("TOGO","TG");
            put("THAILAND","TH");
            put("TAJIKISTAN","TJ");
            put("TOKELAU","TK");
            put("TIMOR-LESTE","TL");
            put("TURKMENISTAN","TM");
            put("TUNISIA","TN");
            put("TONGA","TO");
            put("TURKEY","TR");
            put("TRINIDAD AND TOBAGO","TT");
            put("TUVALU","TV");
            put("TAIWAN, REPUBLIC OF CHINA","TW");
            put("TANZANIA, UNITED REPUBLIC OF","TZ");
            put("UKRAINE","UA");
            put("UGANDA","UG");
            put("UNITED STATES MINOR OUTLYING ISLANDS","UM");
            put("UNITED STATES","US");
            put("URUGUAY","UY");
            put("UZBEKISTAN","UZ");
            put("HOLY SEE (VATICAN CITY STATE)","VA");
            put("SAINT VINCENT AND THE GRENADINES","VC");
            put("VENEZUELA, BOLIVARIAN REPUBLIC OF","VE");
            put("VIRGIN ISLANDS, BRITISH","VG");
            put("VIRGIN ISLANDS, U.S.","VI");
            put("VIETNAM","VN");
            put("VANUATU","VU");
            put("WALLIS AND FUTUNA","WF");
            put("SAMOA","WS");
            put("YEMEN","YE");
            put("MAYOTTE","YT");
            put("SOUTH AFRICA","ZA");
            put("ZAMBIA","ZM");
            put("ZIMBABWE","ZW");
        }};

        // -3.0 maps to America/Sao_Paulo and -2.0 to Brazil/DeNoronha, so each offset gives its
        // own raw offset in getSubscriberTime.
        timeZoneMap = new HashMap<>();
        timeZoneMap.put(-12.0, "Pacific/Kwajalein");
        timeZoneMap.put(-11.0, "Pacific/Midway");
        timeZoneMap.put(-10.0, "US/Hawaii");
        timeZoneMap.put(-9.0, "US/Alaska");
        timeZoneMap.put(-8.0, "Canada/Pacific");
        timeZoneMap.put(-7.0, "US/Mountain");
        timeZoneMap.put(-6.0, "Canada/Central");
        timeZoneMap.put(-5.0, "Canada/Eastern");
        timeZoneMap.put(-4.0, "Canada/Atlantic");
        timeZoneMap.put(-3.5, "Canada/Newfoundland");
        timeZoneMap.put(-3.0, "America/Sao_Paulo");
        timeZoneMap.put(-2.0, "Brazil/DeNoronha");
        timeZoneMap.put(-1.0, "Atlantic/Azores");
        timeZoneMap.put(-0.0, "Europe/London");
        timeZoneMap.put(1.0, "Europe/Brussels");
        timeZoneMap.put(2.0, "Europe/Kaliningrad");
        timeZoneMap.put(3.0, "Asia/Baghdad");
        timeZoneMap.put(3.5, "Asia/Tehran");
        timeZoneMap.put(4.0, "Asia/Muscat");
        timeZoneMap.put(4.5, "Asia/Kabul");
        timeZoneMap.put(5.0, "Asia/Karachi");
        timeZoneMap.put(5.5, "Asia/Calcutta");
        timeZoneMap.put(5.8, "Asia/Dhaka");
        timeZoneMap.put(6.0, "Asia/Almaty");
        timeZoneMap.put(7.0, "Asia/Bangkok");
        timeZoneMap.put(8.0, "Asia/Singapore");
        timeZoneMap.put(9.0, "Asia/Tokyo");
        timeZoneMap.put(9.8, "Australia/Adelaide");
        timeZoneMap.put(10.0, "Asia/Vladivostok");
        timeZoneMap.put(11.0, "Asia/Magadan");
        timeZoneMap.put(12.0, "Pacific/Auckland");

        browserList = new HashMap<>();
        browserList.put("Firefox", R.drawable.firefox48x48);
        browserList.put("Chrome", R.drawable.chrome48x48);
        browserList.put("IE", R.drawable.ie48x48);
        browserList.put("Safari", R.drawable.safari48x48);

        deviceList = new HashMap<>();
        deviceList.put(0, R.drawable.desktop48x48);
        deviceList.put(1, R.drawable.mobile48x48);
        deviceList.put(2, R.drawable.mobile48x48);
        deviceList.put(3, R.drawable.mobile48x48);
        deviceList.put(4, R.drawable.mobile48x48);
    }

    /**
     * CountDownTimer that owns one MediaPlayer and stops and releases it when the timer finishes,
     * which caps how long a started sound plays. Its public methods are synchronized on the
     * instance, so replacing, starting and stopping the player do not interleave.
     */
    public static class LoopCounter extends CountDownTimer {

        private MediaPlayer player;

        public LoopCounter(MediaPlayer player, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.player = player;
        }

        @Override
        public void onFinish() {
            // The player may already be gone if stopPlaying or setPlayer ran first, so the null
            // check keeps onFinish from touching a released player.
            if(player != null) {
                player.stop();
                player.release();
                player = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //count tick not required here
        }

        /**
         * Arms the countdown before playback so the cut-off is running whenever sound begins. With
         * no player set, neither the timer nor playback starts.
         */
        public synchronized void startPlaying(){
            if(player != null) {
                start();
                player.start();
            }
        }

        /**
         * Stops and releases any previous player before taking the new one, so at most one player
         * is owned at a time. The timer is not cancelled here; playSound calls stopPlaying through
         * stopSound before it gets here.
         */
        public synchronized void setPlayer(MediaPlayer object){
            if(player != null){
                player.stop();
                player.release();
                player = null;
            }
            player = object;
        }

        /**
         * Releases the player and cancels the timer, so onFinish will not run for the cancelled
         * countdown. The null check lets this be called when nothing is playing.
         */
        public synchronized void stopPlaying(){
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            cancel();
        }
    }



    /**
     * Holds the most recent loading dialog. showLoadingDialog replaces it without dismissing an
     * earlier one, and hideLoadingDialog dismisses only this one.
     */
    public static ProgressDialog progressDialog;
    /**
     * Overwritten by every showInfoDialog call.
     */
    public static AlertDialog.Builder builder;
    /**
     * Single player shared by every sound other than chat_request, so starting any of them first
     * stops whichever of them is still playing.
     */
    private static MediaPlayer mediaPlayer;


    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Clears the persisted database first, then the in-memory user info and auth token. The
     * unknown-session ID list is stored as an empty list rather than null, and the cached realtime
     * visitor data is reset last.
     */
    public static void clearUserAuthAndData(){
        CWApplication.getInstance().getStorageManager().clearDatabase();
        CWApplication.getInstance().setUserInfo(null);
        CWApplication.getInstance().setAuthToken(null);
        CWApplication.getInstance().storeUnknownSessionID(new ArrayList<>());
        DataCacheManager.getInstance().resetRealtimeVisitorData();
        Log.d(TAG, "Cleared Everything");
    }

    /**
     * cancelAll removes every notification this app has posted; the null check covers a missing
     * system service.
     */
    public static void clearNotification(Context context) {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancelAll();
        }
    }


    /**
     * The parameter named isIndeterminate is passed to setCancelable, so it decides whether the
     * user can cancel the dialog, not whether the progress is indeterminate.
     */
    public static void showLoadingDialog(Context context, String message, boolean isIndeterminate) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isIndeterminate);
        progressDialog.show();
    }

    /**
     * Wraps the drawable for tinting and resolves the color resource id through the context before
     * applying it. The returned wrapper, not necessarily the input object, carries the tint.
     */
    public static Drawable getTintedDrawable(Context context, Drawable inputDrawable, @ColorRes int color) {
        Drawable wrapDrawable = DrawableCompat.wrap(inputDrawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, color));
        return wrapDrawable;
    }

    /**
     * Must follow showLoadingDialog, because progressDialog is null until the first show and
     * dismiss is called without a check.
     */
    public static void hideLoadingDialog() {
        progressDialog.dismiss();
    }

    /**
     * The message is set on the created AlertDialog rather than on the builder. The single OK
     * button only dismisses.
     */
    public static void showInfoDialog(Context context, String title, String message) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.setMessage(message);
        alert11.show();
    }

    /**
     * Expects a date, a literal T, a time with milliseconds and a trailing Z. The quoted Z is
     * matched as a plain character, so no zone is read from the string and the formatter is set
     * to UTC. A string that fails to parse is logged and yields 0.
     */
    public static long getTimeFromJSONString(String str){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time=0;
        try{
            time = simpleDateFormat.parse(str).getTime();
        }catch (ParseException e){e.printStackTrace();}

        return time;
    }

    /**
     * Any exception from Jsoup is swallowed and yields an empty string, so callers never see a
     * failure.
     */
    public static String html2text(String html) {
        String doc = "";
        try{
            doc = Jsoup.parse(html).text();
        }catch (Exception ignore){ }

        return doc;
    }

    public static String ifImageReturnWithTag(String str){
        if(isUrl(str) && isFromFB(str)){
            str = str.trim();
            // Uses the same prefix rule as isUrl, so the tag holds the same string that isUrl
            // validated.
            str = str.startsWith("http") ? str : "https://"+str;
            str = "<img src='"+str+"'/>";
        }
        return str;
    }

    public static boolean isUrl(String url)
    {
        url = url.trim();
        if (!url.startsWith("http")) url = "https://" + url.trim();

        try {
            new URL(url).toURI();
            Pattern pattern = Patterns.WEB_URL;
            return pattern.matcher(url).matches();
        } catch (MalformedURLException e) {
            return false;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Plain substring test on the lower-cased, trimmed text, so a match anywhere counts, including
     * in a path or query.
     */
    public static boolean isFromFB(String url) {
        url = url.toLowerCase().trim();
        return url.contains("fbsbx.com") || url.contains("fbcdn.net");
    }

    /**
     * Copies into a new list before sorting, so the caller's collection keeps its order. Elements
     * are ordered by their natural compareTo.
     */
    public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
        List<T> list = new ArrayList<>(c);
        Collections.sort(list);
        return list;
    }

    /**
     * Only null and the exact empty string count; a blank string such as " " returns false.
     */
    public static boolean isStringNullOrEmpty(String aText) {
        return aText == null || aText.equals("");
    }

    public static boolean isValidEmailAddress(String email) {
        String emailRegEx = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";

        Pattern pattern = Pattern.compile(emailRegEx);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Precondition: visitorData itself must be non-null. A visit with no visit data or no current
     * page counts as null.
     */
    public static boolean isNullVisit(RealtimeVisitorData visitorData){
        RealtimeVisitorVisitData visitData = visitorData.realtimeVisitData;
        return visitData == null || visitData.currentPage == null;
    }

    /**
     * Null or empty input becomes empty. Only the first run of at least seven digits is split as
     * 3-3-rest, so "5551234567" becomes "555-123-4567". Already formatted "555-123-4567" has no
     * such run and is returned unchanged.
     */
    public static String formatPhoneNumber(String phoneNumber){
        phoneNumber = phoneNumber == null || phoneNumber.equals("") ? "" : phoneNumber;
        return phoneNumber.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3");
    }

    /**
     * Uses the application context, and any failure is logged rather than thrown.
     */
    public static void playSound(_Sounds sounds){
        try{playSound(sounds, CWApplication.getInstance().getApplicationContext());}
        catch (Exception e){Log.d(TAG, e.getMessage(), e);}
    }

    /**
     * Stops the earlier sound of the same kind first, so sounds of one kind never overlap.
     * chat_request picks its resource by whether the app is in the foreground and plays through
     * counterMediaPlayer with its 15-second limit. All other kinds play once through the shared
     * mediaPlayer.
     */
    public static void playSound(_Sounds sounds, Context context){
        try{
        stopSound(sounds);

        switch(sounds){
            case chat_request:
                MediaPlayer requestPlayer = CWApplication.getInstance().isApplicationForeground() ? MediaPlayer.create(context, R.raw.chat_request) : MediaPlayer.create(context, R.raw.chat_request_push);
                counterMediaPlayer.setPlayer(requestPlayer);
                counterMediaPlayer.startPlaying();
                break;
            case message_received:
                // If MediaPlayer.create returns null, playMusic throws when it synchronizes on it,
                // and the catch at the end of this method logs it.
                mediaPlayer = MediaPlayer.create(context, R.raw.message_received);
                playMusic(mediaPlayer, 1f, 1f);
                break;
            case new_visitor_entry:
                mediaPlayer = MediaPlayer.create(context, R.raw.new_visitor_entry);
                playMusic(mediaPlayer, 1f, 1f);
                break;
            case operator_login:
                mediaPlayer = MediaPlayer.create(context, R.raw.operator_login);
                playMusic(mediaPlayer, 1f, 1f);
                break;
            case operator_logout:
                mediaPlayer = MediaPlayer.create(context, R.raw.operator_logout);
                playMusic(mediaPlayer, 1f, 1f);
                break;
            case prospect_detected:
                mediaPlayer = MediaPlayer.create(context, R.raw.prospect_detected);
                playMusic(mediaPlayer, 1f, 1f);
                break;
            case system_alert:
                mediaPlayer = MediaPlayer.create(context, R.raw.system_alert);
                playMusic(mediaPlayer, 1f, 1f);
                break;
            case visitor_left:
                mediaPlayer = MediaPlayer.create(context, R.raw.visitor_left);
                playMusic(mediaPlayer, 1f, 1f);
                break;
        }}catch (Exception e){Log.d(TAG, e.getMessage(), e);}
    }

    /**
     * chat_request is stopped through the timer, which also cancels its countdown. Every other
     * kind stops the shared player, whichever sound it currently holds.
     */
    public static void stopSound(_Sounds sounds){
        switch(sounds){
            case chat_request:
                counterMediaPlayer.stopPlaying();
                break;
            case message_received:
            case new_visitor_entry:
            case operator_login:
            case operator_logout:
            case prospect_detected:
            case system_alert:
            case visitor_left:
                stopMusic(mediaPlayer);
                break;
        }
    }

    /**
     * A failing setVolume is logged, but playback still starts at the player's current volume.
     */
    private static void playMusic(MediaPlayer player, float leftVolume, float rightVolume){
        synchronized (player){
            try{
                player.setVolume(leftVolume, rightVolume);
            }catch (Exception e){
                Log.d(TAG, e.getMessage(), e);
            }
            player.start();
        }
    }

    /**
     * Stops and releases the player but leaves the caller's reference unchanged. Exceptions, such
     * as those from a player that was already released, are logged instead of thrown.
     */
    private static void stopMusic(MediaPlayer player){
        if(player != null){
            try{
            synchronized (player){
                player.stop();
                player.release();
            }
            }catch (Exception e){
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Builds a fresh map on every call and returns the entry whose name equals the query, ignoring
     * case, or else the first entry whose name contains it. HashMap order decides between several
     * partial matches, and whichever is iterated first wins. Null or unmatched names get the
     * Unknown flag.
     */
    public static int getCountryFlag(String countryName){
        HashMap<String, Integer> location_map = getCountryImageResources();
        for (Map.Entry<String, Integer> entry : location_map.entrySet()) {
            if(countryName != null && entry.getKey().equalsIgnoreCase(countryName)){
                return entry.getValue();
            }
        }
        for (Map.Entry<String, Integer> entry : location_map.entrySet()) {
            if(countryName != null && entry.getKey().toLowerCase().contains(countryName.toLowerCase())){
                return entry.getValue();
            }
        }

        return location_map.get("Unknown");
    }

    /**
     * Upper-cases the input and needs an exact key; any name that is not listed gives an empty
     * string. A null country throws on toUpperCase.
     */
    public static String getAbbriviatedCountry(String country){
        country = country.toUpperCase();
        if(countryAbbDict.containsKey(country))
            return countryAbbDict.get(country);
        else
            return "";
    }

    /**
     * Keys are display names, and several are organizations or regions rather than countries. Some
     * names share one drawable, such as both Netherlands entries and both United States entries.
     * The "Unknown" entry is the fallback for getCountryFlag and is renamed "All" in
     * getCountyNameArr.
     */
    private static HashMap<String, Integer> getCountryImageResources(){

        HashMap<String, Integer> location_map = new HashMap<>();

        location_map.put("Unknown", R.drawable.unknowncountry);
        location_map.put("Afghanistan", R.drawable.afghanistan);
        location_map.put("African Union(OAS)", R.drawable.africanunion_oas);
        location_map.put("Albania", R.drawable.albania);
        location_map.put("Algeria", R.drawable.algeria);
        location_map.put("American Samoa", R.drawable.american_samoa);
        location_map.put("Andorra", R.drawable.andorra);
        location_map.put("Angola", R.drawable.angola);
        location_map.put("Anguilla", R.drawable.anguilla);
        location_map.put("Antarctica", R.drawable.antarctica);
        location_map.put("Antigua & Barbuda", R.drawable.antiguaandbarbuda);
        location_map.put("Arab League", R.drawable.arab_league);
        location_map.put("Argentina", R.drawable.argentina);
        location_map.put("Armenia", R.drawable.armenia);
        location_map.put("Aruba", R.drawable.aruba);
        location_map.put("ASEAN", R.drawable.asean);
        location_map.put("Austria", R.drawable.austria);
        location_map.put("Azerbaijan", R.drawable.azerbaijan);
        location_map.put("Bahamas", R.drawable.bahamas);
        location_map.put("Bahrain", R.drawable.bahrain);
        location_map.put("Bangladesh", R.drawable.bangladesh);
        location_map.put("Barbados", R.drawable.barbados);
        location_map.put("Belarus", R.drawable.belarus);
        location_map.put("Belgium", R.drawable.belgium);
        location_map.put("Belize", R.drawable.belize);
        location_map.put("Benin", R.drawable.benin);
        location_map.put("Bermuda", R.drawable.bermuda);
        location_map.put("Bhutan", R.drawable.bhutan);
        location_map.put("Bolivia", R.drawable.bolivia);
        location_map.put("Bosnia & Herzegovina", R.drawable.bosnia_herzegovina);
        location_map.put("Botswana", R.drawable.botswana);
        location_map.put("Brazil", R.drawable.brazil);
        location_map.put("Brunei", R.drawable.brunei);
        location_map.put("Bulgaria", R.drawable.bulgaria);
        location_map.put("Burkina Faso", R.drawable.burkina_faso);
        location_map.put("Burundi", R.drawable.burundi);
        location_map.put("Cambodja", R.drawable.cambodja);
        location_map.put("Cameroon", R.drawable.cameroon);
        location_map.put("Canada", R.drawable.canada);
        location_map.put("Cape Verde", R.drawable.cape_verde);
        location_map.put("CARICOM", R.drawable.caricom);
        location_map.put("Cayman Islands", R.drawable.cayman_islands);
        location_map.put("Central African Republic", R.drawable.central_african_republic);
        location_map.put("Chad", R.drawable.chad);
        location_map.put("Chile", R.drawable.chile);
        location_map.put("China", R.drawable.china);
        location_map.put("CIS", R.drawable.cis);
        location_map.put("Colombia", R.drawable.colombia);
        location_map.put("Commonwealth", R.drawable.commonwealth);
        location_map.put("Comoros", R.drawable.comoros);
        location_map.put("Congo-Brazzaville", R.drawable.congo_brazzaville);
        location_map.put("Congo-Kinshasa(Zaire)", R.drawable.congo_kinshasa_zaire);
        location_map.put("Cook Islands", R.drawable.cook_islands);
        location_map.put("Costa Rica", R.drawable.costa_rica);
        location_map.put("Cote d'Ivoire", R.drawable.cote_divoire);
        location_map.put("Croatia", R.drawable.croatia);
        location_map.put("Cuba", R.drawable.cuba);
        location_map.put("Cyprus", R.drawable.cyprus);
        location_map.put("Czech Republic", R.drawable.czech_republic);
        location_map.put("Denmark", R.drawable.denmark);
        location_map.put("Djibouti", R.drawable.djibouti);
        location_map.put("Dominica", R.drawable.dominica);
        location_map.put("Dominican Republic", R.drawable.dominican_republic);
        location_map.put("Ecuador", R.drawable.ecuador);
        location_map.put("Egypt", R.drawable.egypt);
        location_map.put("El Salvador", R.drawable.salvador);
        location_map.put("England", R.drawable.england);
        location_map.put("Equatorial Guinea", R.drawable.equatorial_guinea);
        location_map.put("Eritrea", R.drawable.eritrea);
        location_map.put("Estonia", R.drawable.estonia);
        location_map.put("Ethiopia", R.drawable.ethiopia);
        location_map.put("European Union", R.drawable.european_union);
        location_map.put("Faroes", R.drawable.faroe_islands);
        location_map.put("Fiji", R.drawable.fiji);
        location_map.put("Finland", R.drawable.finland);
        location_map.put("France", R.drawable.france);
        location_map.put("Gabon", R.drawable.gabon);
        location_map.put("Gambia", R.drawable.gambia);
        location_map.put("Georgia", R.drawable.georgia);
        location_map.put("Germany", R.drawable.germany);
        location_map.put("Ghana", R.drawable.ghana);
        location_map.put("Gibraltar", R.drawable.gibraltar);
        location_map.put("Greece", R.drawable.greece);
        location_map.put("Greenland", R.drawable.greenland);
        location_map.put("Grenada", R.drawable.grenada);
        location_map.put("Guadeloupe", R.drawable.guadeloupe);
        location_map.put("Guam", R.drawable.guam);
        location_map.put("Guatemala", R.drawable.guatemala);
        location_map.put("Guernsey", R.drawable.guernsey);
        location_map.put("Guinea-Bissau", R.drawable.guinea_bissau);
        location_map.put("Guinea", R.drawable.guinea);
        location_map.put("Guyana", R.drawable.guyana);
        location_map.put("Haiti", R.drawable.haiti);
        location_map.put("Honduras", R.drawable.honduras);
        location_map.put("Hong Kong", R.drawable.hong_kong);
        location_map.put("Hungary", R.drawable.hungary);
        location_map.put("Iceland", R.drawable.iceland);
        location_map.put("India", R.drawable.ic_india);
        location_map.put("Indonesia", R.drawable.indonesia);
        location_map.put("Iran", R.drawable.iran);
        location_map.put("Iraq", R.drawable.iraq);
        location_map.put("Ireland", R.drawable.ireland);
        location_map.put("Islamic Conference", R.drawable.islamic_conference);
        location_map.put("Isle of Man", R.drawable.isle_of_man);
        location_map.put("Israel", R.drawable.israel);
        location_map.put("Italy", R.drawable.italy);
        location_map.put("Jamaica", R.drawable.jamaica);
        location_map.put("Japan", R.drawable.japan);
        location_map.put("Jersey", R.drawable.jersey);
        location_map.put("Jordan", R.drawable.jordan);
        location_map.put("Kazakhstan", R.drawable.kazakhstan);
        location_map.put("Kenya", R.drawable.kenya);
        location_map.put("Kiribati", R.drawable.kiribati);
        location_map.put("Kosovo", R.drawable.kosovo);
        location_map.put("Kuwait", R.drawable.kuwait);
        location_map.put("Kyrgyzstan", R.drawable.kyrgyzstan);
        location_map.put("Laos", R.drawable.laos);
        location_map.put("Latvia", R.drawable.latvia);
        location_map.put("Lebanon", R.drawable.lebanon);
        location_map.put("Lesotho", R.drawable.lesotho);
        location_map.put("Liberia", R.drawable.liberia);
        location_map.put("Libya", R.drawable.libya);
        location_map.put("Liechtenstein", R.drawable.liechtenstein);
        location_map.put("LIthuania", R.drawable.lithuania);
        location_map.put("Luxembourg", R.drawable.luxembourg);
        location_map.put("Macao", R.drawable.macao);
        location_map.put("Macedonia", R.drawable.republic_of_macedonia);
        location_map.put("Madagascar", R.drawable.madagascar);
        location_map.put("Malawi", R.drawable.malawi);
        location_map.put("Malaysia", R.drawable.malaysia);
        location_map.put("Maldives", R.drawable.maldives);
        location_map.put("Mali", R.drawable.mali);
        location_map.put("Malta", R.drawable.malta);
        location_map.put("Marshall Islands", R.drawable.marshallisland);
        location_map.put("Martinique", R.drawable.martinique);
        location_map.put("Mauritania", R.drawable.mauritania);
        location_map.put("Mauritius", R.drawable.mauritius);
        location_map.put("Mexico", R.drawable.mexico);
        location_map.put("Micronesia", R.drawable.micronesia);
        location_map.put("Moldova", R.drawable.moldova);
        location_map.put("Monaco", R.drawable.monaco);
        location_map.put("Mongolia", R.drawable.mongolia);
        location_map.put("Montenegro", R.drawable.montenegro);
        location_map.put("Montserrat", R.drawable.montserrat);
        location_map.put("Morocco", R.drawable.morocco);
        location_map.put("Mozambique", R.drawable.mozambique);
        location_map.put("Myanmar(Burma)", R.drawable.myanmar);
        location_map.put("Namibia", R.drawable.namibia);
        location_map.put("NATO", R.drawable.nato);
        location_map.put("Nauru", R.drawable.nauru);
        location_map.put("Nepal", R.drawable.nepal);
        location_map.put("Netherlands Antilles", R.drawable.netherlands);
        location_map.put("Netherlands", R.drawable.netherlands);
        location_map.put("New Caledonia", R.drawable.new_caledonia);
        location_map.put("New Zealand", R.drawable.new_zealand);
        location_map.put("Nicaragua", R.drawable.nicaragua);
        location_map.put("Niger", R.drawable.niger);
        location_map.put("Nigeria", R.drawable.nigeria);
        location_map.put("North Korea", R.drawable.north_korea);
        location_map.put("Northern Cyprus", R.drawable.northen_cyprus);
        location_map.put("Northern Ireland", R.drawable.ireland);
        location_map.put("Norway", R.drawable.norway);
        location_map.put("Olimpic Movement", R.drawable.olimpic_movement);
        location_map.put("Oman", R.drawable.oman);
        location_map.put("OPEC", R.drawable.opec);
        location_map.put("Pakistan", R.drawable.pakistan);
        location_map.put("Palau", R.drawable.palau);
        location_map.put("Palestine", R.drawable.palestine);
        location_map.put("Panama", R.drawable.panama);
        location_map.put("Papua New Guinea", R.drawable.papua_new_guinea);
        location_map.put("Paraguay", R.drawable.paraguay);
        location_map.put("Peru", R.drawable.peru);
        location_map.put("Philippines", R.drawable.philippines);
        location_map.put("Poland", R.drawable.republic_of_poland);
        location_map.put("Portugal", R.drawable.portugal);
        location_map.put("Puerto Rico", R.drawable.puerto_rico);
        location_map.put("Qatar", R.drawable.qatar);
        location_map.put("Red Cross", R.drawable.red_cross);
        location_map.put("Reunion", R.drawable.reunion);
        location_map.put("Romania", R.drawable.romania);
        location_map.put("Russian Federation", R.drawable.russian_federation);
        location_map.put("Rwanda", R.drawable.rwanda);
        location_map.put("Saint Lucia", R.drawable.st_lucia);
        location_map.put("Samoa", R.drawable.samoa);
        location_map.put("San Marino", R.drawable.san_marino);
        location_map.put("Sao Tome & Principe", R.drawable.sao_tome_and_principe);
        location_map.put("Saudi Arabia", R.drawable.saudi_arabia);
        location_map.put("Scotland", R.drawable.scotland);
        location_map.put("Senegal", R.drawable.senegal);
        location_map.put("Serbia(Yugoslavia)", R.drawable.serbia);
        location_map.put("Seychelles", R.drawable.seychelles);
        location_map.put("Sierra Leone", R.drawable.sierra_leone);
        location_map.put("Singapore", R.drawable.singapore);
        location_map.put("Slovakia", R.drawable.slovakia);
        location_map.put("Slovenia", R.drawable.slovenia);
        location_map.put("Solomon Islands", R.drawable.solomon_islands);
        location_map.put("Somalia", R.drawable.somalia);
        location_map.put("Somaliland", R.drawable.somaliland);
        location_map.put("South Africa", R.drawable.south_africa);
        location_map.put("South Korea", R.drawable.south_korea);
        location_map.put("Spain", R.drawable.spain);
        location_map.put("Sri Lanka", R.drawable.sri_lanka);
        location_map.put("St Kitts & Nevis", R.drawable.st_kitts_nevis);
        location_map.put("St Vincent & the Grenadines", R.drawable.st_vincent_the_grenadines);
        location_map.put("Sudan", R.drawable.sudan);
        location_map.put("Suriname", R.drawable.suriname);
        location_map.put("Swaziland", R.drawable.swaziland);
        location_map.put("Sweden", R.drawable.sweden);
        location_map.put("Switzerland", R.drawable.switzerland);
        location_map.put("Syria", R.drawable.syria);
        location_map.put("Tahiti(French Polinesia)", R.drawable.tahiti_french_polinesia);
        location_map.put("Taiwan", R.drawable.taiwan);
        location_map.put("Tajikistan", R.drawable.tajikistan);
        location_map.put("Tanzania", R.drawable.tanzania);
        location_map.put("Thailand", R.drawable.thailand);
        location_map.put("Timor-Leste", R.drawable.timor_leste);
        location_map.put("Togo", R.drawable.togo);
        location_map.put("Tonga", R.drawable.tonga);
        location_map.put("Trinidad & Tobago", R.drawable.trinidad_tobago);
        location_map.put("Tunisia", R.drawable.tunisia);
        location_map.put("Turkey", R.drawable.turkey);
        location_map.put("Turkmenistan", R.drawable.turkmenistan);
        location_map.put("Turks and Caicos Islands", R.drawable.turks_and_caicos_islands);
        location_map.put("Tuvalu", R.drawable.tuvalu);
        location_map.put("Uganda", R.drawable.uganda);
        location_map.put("Ukraine", R.drawable.ukraine);
        location_map.put("United Arab Emirates", R.drawable.united_arab_emirates);
        location_map.put("United Kingdom", R.drawable.united_kingdom);
        location_map.put("United Nations", R.drawable.united_nations);
        location_map.put("United States of America", R.drawable.united_states_of_america);
        location_map.put("United States", R.drawable.united_states_of_america);
        location_map.put("Uruguay", R.drawable.uruguay);
        location_map.put("Uzbekistan", R.drawable.uzbekistn);
        location_map.put("Vanutau", R.drawable.vanuatu);
        location_map.put("Vatican City", R.drawable.vatican_city);
        location_map.put("Venezuela", R.drawable.venezuela);
        location_map.put("Viet Nam", R.drawable.vietnam);
        location_map.put("Virgin Islands British", R.drawable.virgin_islands_british);
        location_map.put("Virgin Islands US", R.drawable.virgin_islands_us);
        location_map.put("Wales", R.drawable.wales);
        location_map.put("Western Sahara", R.drawable.western_sahara);
        location_map.put("Yemen", R.drawable.yemen);
        location_map.put("Zambia", R.drawable.zambia);
        location_map.put("Zimbabwe",R.drawable.zimbabwe);

        return location_map;

    }

    /**
     * Returns true as soon as any display reports a state other than STATE_OFF. It returns false
     * only when every display is off or none is listed.
     */
    public static boolean isDisplayOn(Context context){
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        boolean isDisplayOn = false;
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                isDisplayOn = true;
                break;
            }
        }

        return isDisplayOn;
    }

    /**
     * Renames the Unknown entry to "All", sorts in case-sensitive String order, then moves "All"
     * to the front. Upper-case letters sort before lower-case, so "ASEAN" comes before
     * "Afghanistan". The map is built twice, once for the size and once to fill, and both builds
     * hold the same entries.
     */
    public static String[] getCountyNameArr(){
        String[] arrStr = new String[getCountryImageResources().size()];

        int loop = 0;
        for (Map.Entry<String, Integer> entry : getCountryImageResources().entrySet()) {
            if(entry.getKey().equals("Unknown")) {
                arrStr[loop] = "All";
                loop++;
                continue;
            }
            arrStr[loop] = entry.getKey();
            loop++;
        }

        Arrays.sort(arrStr);

        return shiftAllToTop(arrStr);
    }

    /**
     * Finds "All" at index i, shifts the i entries before it one place right so that "All" is
     * overwritten, and writes "All" at index 0. For ["ASEAN","Afghanistan","All","Angola"], i is
     * 2, the prefix moves to indexes 1 and 2, and the result is
     * ["All","ASEAN","Afghanistan","Angola"]. The array is changed in place and returned.
     */
    private static String[] shiftAllToTop(String[] stringArr){

        int i = 0;
        while (i < stringArr.length && !stringArr[i].equals("All")) {
            i++;
        }
        // "All" not present: nothing to shift
        if (i >= stringArr.length) {
            i = 0;
        }

        // The prefix is copied aside first, so the shift into the same array reads only the
        // original values.
        String[] aCopy = new String[i];
        System.arraycopy(stringArr, 0, aCopy, 0, i);

        System.arraycopy(aCopy, 0, stringArr, 1, i);
        stringArr[0] = "All";

        return stringArr;
    }

    /**
     * Exact double lookup: 5.5 gives Asia/Calcutta, and any offset not among the keys gives "UTC".
     */
    public static String getSubscriberTimeZoneFromStore(double timezone_offset_hours){
        return timeZoneMap.containsKey(timezone_offset_hours) ? timeZoneMap.get(timezone_offset_hours) : "UTC";
    }

    /**
     * Pads a one-character result with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    public static String getTimeFormat(int time){
        String timeFormat = String.valueOf(time);
        if(timeFormat.length() == 1) timeFormat = "0" + time;
        return timeFormat;
    }

    /**
     * Adds only the zone's raw offset, which ignores daylight saving. An offset of 5.5 resolves to
     * Asia/Calcutta and adds 19,800,000 ms, so the returned Date, read as UTC, shows the
     * subscriber's standard local time.
     */
    public static Date getSubscriberTime(Date originalDate, double timezone_offset_hours){
        TimeZone timeZone = TimeZone.getTimeZone(getSubscriberTimeZoneFromStore(timezone_offset_hours));
        Date subscriberDate = new Date(originalDate.getTime() + timeZone.getRawOffset());
        return subscriberDate;
    }

    /**
     * Formats the instant as GMT wall-clock text, then parses that text in the device's default
     * zone, which shifts the value by the local offset. With the device at UTC+2, 12:00 GMT is
     * printed as 12:00 and read back as 12:00 local, which is 10:00 GMT, so the result is two
     * hours earlier. A parse failure returns the input unchanged.
     */
    public static long getUTCTime(long date){
        SimpleDateFormat utcFormatter = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
        utcFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
        try {
            // Both formatters use the default locale, so the MMM month names produced by format
            // are the ones parse expects.
            return simpleDateFormat.parse(utcFormatter.format(new Date(date))).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new Date(date).getTime();
    }

    /**
     * Names must match exactly and case-sensitively; null, empty or unlisted names get the default
     * browser icon.
     */
    public static int getBrowserResource(String browserName){
        if(browserName == null || browserName.equals("") || !browserList.containsKey(browserName)) return R.drawable.default_browser;

        return browserList.get(browserName);
    }

    /**
     * Ids other than 0 through 4 find no entry, and unboxing the null result throws
     * NullPointerException.
     */
    public static int getDeviceType(int deviceId){
        return deviceList.get(deviceId);
    }

    /**
     * Accepts ten-digit numbers with an optional leading 1 or +1, optional parentheses around the
     * first three digits, and optional single separators of -, . or space. "(555) 123-4567" and
     * "+1555.123.4567" match. "+1 555 123 4567" does not, since no separator is allowed right
     * after the prefix.
     */
    public static boolean isValidPhone(String phone){
        Pattern pattern = Pattern.compile("^(1|(\\+1))?\\(?([0-9]{3})\\)?[-. ]?([0-9]{3})[-. ]?([0-9]{4})$");
        Matcher matcher = pattern.matcher(phone);

        return matcher.matches();
    }

    /**
     * Parses the response body as a JSON object into a HashMap. With an untyped target, Gson gives
     * JSON numbers as Double and nested objects as maps. Any exception, including one from a null
     * response, yields null.
     */
    public static Map<String, Object> getResponseMapped(CC24WebResponse response){
        Map<String, Object> mapType = new HashMap<>();
        Map<String, Object> responseMapped = null;

        try{
            // mapType exists only to supply HashMap's class to Gson as the target type.
            responseMapped = new Gson().fromJson(response.getData(), mapType.getClass());
        } catch (Exception ignore){ }

        return responseMapped;
    }

    /**
     * Registers the shared receiver for connectivity broadcasts. Each call needs a matching
     * unregisterNetService on the same context, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public static void registerNetService(Context context){
        context.registerReceiver(networkStateReceiver, intentFilter);
    }

    public static void unregisterNetService(Context context){
        context.unregisterReceiver(networkStateReceiver);
    }

    /**
     * Pairs with getDefaultStartYearDate to give a range from one year ago to now.
     */
    public static Date getDefaultEndYearDate(){
        return new Date(System.currentTimeMillis());
    }

    /**
     * Calendar clamps the day when needed, so a start on February 29 becomes February 28 of the
     * prior year.
     */
    public static Date getDefaultStartYearDate(){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);
        return cal.getTime();
    }

    /**
     * Formats the current year with four digits and compares it case-insensitively. Any other year
     * string gets "-" plus the current year appended, so an earlier year becomes a range ending
     * this year.
     */
    public static String getCopyrightYearRange(String year){
        String currentyear = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));
        if(!year.equalsIgnoreCase(currentyear)) {
            year += "-"+currentyear;
        }

        return year;
    }

    public static void showToastShort(String message, Context context){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This and the two checks below compare the configured AppConfig.appCategory, so at most one
     * of them is true.
     */
    public static boolean isBoatChatApp(){
        return AppConfig.appCategory == _AppCategory.BOATCHAT;
    }

    public static boolean isLegalChatApp(){
        return AppConfig.appCategory == _AppCategory.LEGALCHAT;
    }

    public static boolean isServicesProApp(){
        return AppConfig.appCategory == _AppCategory.SERVICESPRO;
    }

    /**
     * Returns the constant names in declaration order. For a class that is not an enum,
     * getEnumConstants gives null and the stream call throws.
     */
    public static String[] getNames(Class<? extends Enum<?>> e) {
        return Arrays.stream(e.getEnumConstants()).map(Enum::name).toArray(String[]::new);
    }

    public static void registerNetworkService(Context context) {}

    public static void unregisterNetworkService(Context context) {}
}
