/*
 * Keeps a token in a private app file and in the SharedPreferences key NEWDEV_TOKEN, and the
 * preference is checked first. Reading from the file adds a "#" prefix to any non-empty content.
 * getToken and waitReadToken copy a token found in the file into the preference. waitReadToken
 * polls the file once a second until it finds a token or until doInterrupt sets the shared flag.
 */
package com.dratelor.commons;

import android.content.Context;
import android.text.TextUtils;

import com.dratelor.base.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

/**
 * 文件操作
 */
public class TokenUtil {

    /**
     * Taken once, when the class is first loaded, and used for every file operation.
     */
    private static final Context mContext = MainApplication.getAppContext();
    private static final String TOKEN_FILENAME = "token_cloudsee";
    private static final String TAG = "TokenUtil";
    /**
     * volatile, so a doInterrupt call from another thread ends the waitReadToken loop. Nothing in
     * this class clears the flag, so once it is set, later waitReadToken calls return an empty
     * string at once.
     */
    private static volatile boolean isInterrupt = false;

    public static void writeToken(String token) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any earlier file contents. Only the file is written here; the
            // preference is filled later by getToken or waitReadToken.
            out = mContext.openFileOutput(TOKEN_FILENAME, Context.MODE_PRIVATE);
            out.write(token.getBytes());
            MyLog.v(TAG, "write token success.");
        } catch (FileNotFoundException e) {
            MyLog.v(TAG, "write token failed.");
            e.printStackTrace();
        } catch (IOException e) {
            MyLog.v(TAG, "write token failed.");
            e.printStackTrace();
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the preference and then the file, but unlike getToken it never copies the token into
     * the preference.
     */
    public static boolean isExits() {
        String token = MySharedPreference.getString("NEWDEV_TOKEN");
        if(TextUtils.isEmpty(token)) {
            token = readTokenFromFile();
        }
        return !TextUtils.isEmpty(token);
    }

    public static String getToken() {
        String token = MySharedPreference.getString("NEWDEV_TOKEN");
        MyLog.v(TAG, "read token from SharedPreference.");
        if(TextUtils.isEmpty(token)) {
            token = readTokenFromFile();
            MyLog.v(TAG, "read token from File.");
            if(!TextUtils.isEmpty(token)) {
                MyLog.v(TAG, "push token to SharedPreference.");
                // The stored value includes the "#" added by readTokenFromFile.
                MySharedPreference.putString("NEWDEV_TOKEN", token);
            }
        }
        return token;
    }

    public static String waitReadToken() {
        String token = "";
        while (TextUtils.isEmpty(token) && !isInterrupt) {
            //等待1s再读取
            try {
                // The sleep comes before the first read, so even when the file already exists the
                // call takes at least one second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on until a token is read or the
                // flag is set.
                e.printStackTrace();
            }
            token = readTokenFromFile();
            if(!TextUtils.isEmpty(token)) {
                isInterrupt = true;
                MyLog.v(TAG, "push token to SharedPreference.");
                MySharedPreference.putString("NEWDEV_TOKEN", token);
            }
        }
        return token;
    }

    private static String readTokenFromFile() {
        File file = new File(mContext.getFilesDir(), TOKEN_FILENAME);
        String result = "";

        int length = 0;

        if (file.exists()) {
            try {
                FileInputStream in = mContext.openFileInput(TOKEN_FILENAME);

                // available() gives the file size, which sets the buffer size for the single read.
                length = in.available();

                byte[] buffer = new byte[length];
                in.read(buffer);

                result = EncodingUtils.getString(buffer, "UTF-8");
                if(!TextUtils.isEmpty(result)) {
                    // For example, a file holding "abc" returns "#abc", while an empty file
                    // returns "".
                    result = "#" + result;
                }

                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static void doInterrupt() {
        isInterrupt = true;
    }
}
