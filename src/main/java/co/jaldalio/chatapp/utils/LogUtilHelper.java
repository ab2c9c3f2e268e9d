/*
 * Writes filtered logcat output into files under a shared log directory, with one background
 * thread per file name. getInstance builds a single helper whose constructor calls init, and init
 * fixes the static directory that every LogDumper resolves its file against. start launches a
 * LogDumper, which runs a logcat process and copies each non-empty line into its file. stop and
 * stopAll only clear the thread's running flag and drop it from the map, so a thread ends once its
 * next line arrives or logcat exits.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.Constact;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogUtilHelper {
    private static LogUtilHelper INSTANCE;

    private LogDumper mLogDumper = null;
    private int mPId;

    /**
     * Static so the nested LogDumper can read it; init sets it and each LogDumper constructor
     * reads it.
     */
    private static String PATH_LOGCAT;
    /**
     * Running dumpers keyed by file name; start skips a name already present, so each name has one
     * dumper in the map.
     */
    private final Map<String, LogDumper> dumperMap = new ConcurrentHashMap<>();

    private LogUtilHelper(Context context) {
        init(context);
        mPId = android.os.Process.myPid();
    }

    /**
     * The context is used only on the first call; later calls return the existing helper and
     * ignore the argument.
     */
    public static LogUtilHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LogUtilHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogUtilHelper(context);
                }
            }
        }
        return INSTANCE;

    }

    /**
     * Does nothing for null or empty tags, an empty file name, or a name whose dumper is still in
     * the map.
     */
    public void start(List<String> tags, String fileName) {
        if (tags != null && !tags.isEmpty() && !TextUtils.isEmpty(fileName)) {
            if (!dumperMap.containsKey(fileName)) {
                LogDumper logDumper = new LogDumper(tags, fileName);
                logDumper.start();
                dumperMap.put(fileName, logDumper);
            }
        }

    }

    /**
     * The entry is removed before the thread finishes, so start may launch a new dumper for the
     * same name while the old one is still blocked reading.
     */
    public void stop(String fileName) {
        LogDumper logDumper = dumperMap.remove(fileName);
        if (logDumper != null) {
            logDumper.stopLogs();
        }
    }

    public void stopAll() {
        for (LogDumper logDumper : dumperMap.values()) {
            logDumper.stopLogs();
        }
        dumperMap.clear();
    }

    private static class LogDumper extends Thread {
        private Process logcatProc;
        private BufferedReader mReader = null;
        private volatile boolean mRunning = true;
        private final String mCmd;
        private FileOutputStream out = null;

        /**
         * Opening the stream without append truncates an existing file. If the file can't be
         * created or opened, out stays null and run reads logcat without writing anything.
         */
        public LogDumper(List<String> tags, String fileName) {
            mCmd = buildCommand(tags);
            File logFile = new File(PATH_LOGCAT, fileName);
            try {
                if (!logFile.exists()) {
                    logFile.getParentFile().mkdirs();
                    logFile.createNewFile();
                }
                out = new FileOutputStream(logFile);
            } catch (Exception e) {
                Log.e("writeLog", "e =" + e.getMessage());
            }

        }

        /**
         * Tags ["Chat", "Net"] give "logcat -v time Chat:E Net:E *:S", which keeps errors and
         * above for those two tags and silences every other tag. The no-tag branch keeps errors
         * from all tags, but start never passes empty tags.
         */
        private String buildCommand(List<String> tags) {
            if (tags == null || tags.isEmpty()) {
                return "logcat -v time *:e";
            }

            StringBuilder sb = new StringBuilder();
            sb.append("logcat -v time ");
            for (String tag : tags) {
                sb.append(tag).append(":E ");
            }
            sb.append("*:S");
            return sb.toString();
        }

        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(mCmd);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line;

                while (mRunning && (line = mReader.readLine()) != null) {
                    // readLine can block long after stopLogs, so the flag is checked again and a
                    // line arriving after the stop isn't written.
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }

                    if (out != null) {
                        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    }

                }
            } catch (IOException e) {
                Log.e("writeLog", "e =" + e.getMessage());
            } finally {
                // Destroying the process ends the logcat child, which would otherwise keep running
                // after the loop exits.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                try {
                    if (mReader != null) {
                        mReader.close();
                        mReader = null;
                    }
                    if (out != null) {
                        out.close();
                        out = null;
                    }
                } catch (Exception e) {
                    Log.e("writeLog", "e =" + e.getMessage());
                }
            }
        }
    }

    public void init(Context context) {
        PATH_LOGCAT = Constact.getDownloadBasePath() + "/lumo_Log/";
        File file = new File(PATH_LOGCAT);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


}
