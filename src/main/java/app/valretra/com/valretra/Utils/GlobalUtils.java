/*
 * Static helpers used across the app: preference keys shared with Languages and
 * GoogleSpeechLanguages, soft-keyboard control, date parsing and reformatting, a default-launcher
 * check, bitmap loading and scaling, contact and SMS thread lookups through content providers, and
 * an appending log file. The methods hold no state of their own, and each takes the Context it
 * needs. getFormattedDate builds on getTimestamp, and disableKeyboard reads the ENABLE_KEYBOARD
 * flag through the Languages singleton's preferences.
 */
package app.valretra.com.valretra.Utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class GlobalUtils {
    //Properties
    public static final String DARK_THEME = "com.extr.rnf.avatxt.DARK_THEME";
    /**
     * These strings are SharedPreferences keys. Languages stores the speaking and translation
     * language names under LANGUAGE and TRLANGUAGE, and GoogleSpeechLanguages stores its choice
     * under GOOGLESPEECHLANGUAGE.
     */
    public static final String LANGUAGE = "com.extr.rnf.avatxt.LANGUAGE";
    public static final String TRLANGUAGE = "com.extr.rnf.avatxt.TRLANGUAGE";
    public static final String GOOGLESPEECHLANGUAGE = "com.extr.rnf.avatxt.GOOGLE_SPEECH_LANGUAGE";
    public static final String SPEECH_RECOG_LANG_IN_USE="com.extr.rnf.avatxt.SPEECH_RECOG_LANG_IN_USE";
    public static final String AUTO_PLAY = "com.extr.rnf.avatxt.AUTO_PLAY";
    public static final String NOTIFICATION = "com.extr.rnf.avatxt.NOTIFICATION";
    public static final String ENABLE_KEYBOARD = "com.extr.rnf.avatxt.ENABLE_KEYBOARD";
    public static final String AVA_ACTIVATE = "com.extr.rnf.avatxt.AVA_ACTIVATE";
    public static final String GOLD_EDITION = "com.extr.rnf.avatxt.GOLD_EDITION";
    public static final String TRANSLATE_ENDPOINT = "com.extr.rnf.avatxt.TRANSLATE_ENDPOINT";




    //hide the soft keyboard for the given window
    public static void hideKeyboard(Context context, IBinder windowToken) {
        // Any failure here is printed and swallowed, so callers never see an exception.
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(
                    windowToken, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disableKeyboard(Context context , EditText myEditText) {
        // When ENABLE_KEYBOARD is true (default false), the input type becomes TYPE_NULL, which
        // keeps the soft keyboard from opening while the text can still be selected. Otherwise the
        // field takes multi-line text with capitalized sentences.
        if (Languages.getInstance(context).getPreferences().getBoolean(ENABLE_KEYBOARD,
                false)) {
            myEditText.setInputType(InputType.TYPE_NULL);
            myEditText.setTextIsSelectable(true);
        } else {
            myEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        // Applied in both branches, so the field never collapses to one line.
        myEditText.setSingleLine(false);
    }

    /**
     * A date that does not match currentFormat is printed and yields 0 rather than an exception,
     * so callers cannot tell a failed parse from the zero timestamp.
     */
    public static long getTimestamp(String date, String currentFormat) {
        SimpleDateFormat readDateFormat = new SimpleDateFormat(currentFormat);
        long timestamp = 0;
        Date newDate;
        try {
            newDate = readDateFormat.parse(date);
            timestamp = newDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }


    public static  String getFormattedDate(String date, String currentFormat, String reqFormat){
        long timestamp = getTimestamp(date, currentFormat);
        SimpleDateFormat readDateFormat = new SimpleDateFormat(reqFormat);
        // SimpleDateFormat.format accepts the long as a Number. An unparseable input is therefore
        // formatted from timestamp 0 instead of failing.
        return readDateFormat.format(timestamp);
    }

    /**
     * Asks the PackageManager for preferred activities matching the MAIN action with the HOME
     * category. Returns true if any of them belongs to this package, meaning this app is set as
     * the default home screen.
     */
    public static boolean isMyAppLauncherDefault(Context context) {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);

        final String myPackageName = context.getPackageName();
        List<ComponentName> activities = new ArrayList<>();
        final PackageManager packageManager = context.getPackageManager();

        packageManager.getPreferredActivities(filters, activities, null);

        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the URI cannot be opened or the stream does not decode. The stream is
     * closed in the finally block either way.
     */
    public static Bitmap getImageFromUri(Context context, String uri){
        InputStream is = null;
        Bitmap bitmap = null;
        Uri partURI = Uri.parse(uri);
        try {
            is = context.getContentResolver().openInputStream(partURI);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            // bitmap stays null
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return bitmap;
    }


    /**
     * Scales the image so the longer side equals maxSize and the aspect ratio is kept; images
     * smaller than maxSize are enlarged too. For 400x200 and maxSize 100 the ratio is 2, giving
     * 100x50. For 200x400 the ratio is 0.5, so the else branch gives height 100 and width 50. A
     * square image takes the else branch and becomes maxSize by maxSize.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(image, width, height, true);
    }



    /**
     * Looks the number up through PhoneLookup and returns the first match's display name. With no
     * match it returns the address itself, or "Unknown" when the address is null or empty.
     */
    public static String getDisplayName(Context context,String address) {
        String name = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(address));

        Cursor cName = context.getContentResolver().query(uri,
                new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID }
                , null, null, null);

        if (cName != null && cName.moveToFirst()) {
            name = cName.getString(cName.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        } else {
            if (TextUtils.isEmpty(address)) {
                name = "Unknown";
            } else {
                name = address;
            }
        }
        if (cName != null) {
            cName.close();
        }
        return name;
    }


    /**
     * Queries Contacts by _ID and returns the id itself when no row matches.
     */
    public static String getDisplayNameById(Context context, String id) {
        String name = null;
        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        Cursor cName = context.getContentResolver().query(uri,
                new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID },
                ContactsContract.Contacts._ID + "=?", new String[]{id}, null);

        if (cName != null && cName.moveToFirst()) {
            name = cName.getString(cName.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        } else {
                name = id;
        }
        if (cName != null) {
            cName.close();
        }
        return name;
    }

    public static String getContactId(Context context, String mobNumber) {
        String contactId = null;
        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(mobNumber));

        String[] projection = { ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID };

        Cursor cursor = contentResolver.query(uri, projection, null, null, null);

        if (cursor != null) {
            // Every row is visited, so with several matches the last row's _ID is returned. Null
            // means no match or no cursor.
            while (cursor.moveToNext()) {
                contactId = cursor.
                        getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            }
            cursor.close();
        }
        return contactId;
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String fetchThreadId2(Context context, String addresses) {
        String threadId = null;
        ArrayList<Integer> conversationIds = new ArrayList<Integer>();
        final String[] PROJECTION = {
                Telephony.Sms._ID,
                Telephony.Sms.THREAD_ID};

        // Each comma-separated address becomes one placeholder. "a,b" turns into "address IN
        // (?,?)" with arguments ["a","b"], so the addresses are bound as arguments rather than
        // pasted into the query.
        final String SELECTION = Telephony.Sms.ADDRESS + " IN " +
                "(" + addresses.replaceAll("[^,]+", "?") +")";

        String[] selectionArgs = addresses.split(",");

        Cursor cursor = context.getContentResolver().query(
                Telephony.Sms.CONTENT_URI, PROJECTION, SELECTION, selectionArgs, null);
        final int threadIdColumn = cursor.getColumnIndexOrThrow(Telephony.Sms.THREAD_ID);
        while (cursor.moveToNext()) {
            conversationIds.add(cursor.getInt(threadIdColumn));
        }
        cursor.close();

        // Only the first row's THREAD_ID is used. Null is returned when no message matches.
        if(conversationIds.size() > 0)
            threadId = String.valueOf(conversationIds.get(0));

        return threadId;
    }

    public static String fetchThreadId3(Context context, String mobNumber) {
        String thread_id = null;
        ContentResolver cr = context.getContentResolver();

        // Looks the number up in the canonical-addresses table of the mms-sms provider. Returns
        // the _id of the first matching row, or null when none matches or no cursor comes back.
        Cursor pCur = cr.query(Uri.parse("content://mms-sms/canonical-addresses"), new String[]{ "_id" }, "address = ?", new String[]{ mobNumber }, null);

        if (pCur != null) {

            if (pCur.getCount() != 0) {
                pCur.moveToNext();
                thread_id = pCur.getString(pCur.getColumnIndex("_id"));
            }
            pCur.close();
        }
        return  thread_id;
    }



    /**
     * Synchronized on the class so that concurrent calls append whole entries one after another.
     * Each call creates the AVATXT_Logs folder on external storage if needed. It then appends to
     * logs.txt the device model, the current time and the message, separated by blank lines. IO
     * errors are printed, not thrown.
     */
    public static synchronized void writeLogs(String logMessage) {
        String file = Environment.getExternalStorageDirectory()
                .toString() + "/" + "AVATXT" +"_"+ "Logs";
        File file2 = new File(file);
        if (!file2.exists()) {
            file2.mkdirs();
        }

        File logFile = new File(file, "logs.txt");
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        Date dt = new Date(System.currentTimeMillis()); // current time
        try {

            if (!logFile.exists())
                logFile.createNewFile();
            fileWriter = new FileWriter(logFile, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write("\n\n" + Build.MODEL + "\n\n" + dt.toString() + "\n\n" + logMessage);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The buffered writer is closed first, so its buffer is flushed to the file before
                // the underlying FileWriter closes.
                if (bufferedWriter != null)
                    bufferedWriter.close();
                if (fileWriter != null)
                    fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
