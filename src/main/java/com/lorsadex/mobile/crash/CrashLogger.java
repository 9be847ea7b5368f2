/*
 * Keeps stack traces of crashes that mention the com.lorsadex. package as separate timestamp-named
 * text files in a crashLog folder on external storage, and later uploads them. saveCrash turns a
 * Throwable into text with getStackTrace and passes it to writeFile, which writes on a new
 * background thread. uploadLogs posts a request through HttpUtils whose execute joins the files
 * via readAllLogs and reports them with the stored username. Only the success callback deletes the
 * files, so after a failed upload they stay for a later attempt.
 */
package com.lorsadex.mobile.crash;

import android.os.Environment;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.transport.ApiClient;
import com.lorsadex.mobile.http.task.HttpRequest;
import com.lorsadex.mobile.http.client.HttpResult;
import com.lorsadex.mobile.info.AppInfo;
import com.lorsadex.mobile.model.CommonBean;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashLogger {

    /**
     * Built once at class load from the package name; for package "a.b" this is <external
     * storage>/Android/data/a.b/crashLog.
     */
    private static String logDir = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + AppInfo.getInstance().getPackageName() + File.separator + "crashLog";

    public static void uploadLogs() {
        HttpUtils.getInstance().post(new HttpRequest() {
            @Override
            public HttpResult execute(String data) {
                // readAllLogs yields "" when the folder is missing, holds no files or cannot be
                // read, and returning null then skips the report.
                String logs = readAllLogs();
                if (!TextUtils.isEmpty(logs)) {
                    // The username comes from shared preferences, and is "" when none was ever
                    // stored.
                    String userName = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("username", "");
                    return new ApiClient().reportSdkError(logs, userName);
                }
                return null;
            }

        }, new IHttpCallBack() {
            @Override
            public <T> void onSuccess(final String path, T data) {
                // Files are removed only after the server reports success.
                deleteLogFiles();
            }

            @Override
            public <T> void onFailed(String path, T data) {
            }
        }, CommonBean.class);
    }

    /**
     * Each file's text is followed by one extra "\n". Any exception while reading one file drops
     * everything gathered so far and returns "".
     */
    public static String readAllLogs() {
        StringBuilder errorMsg = new StringBuilder();
        try {
            File logDir = new File(CrashLogger.logDir);
            for (String name : listLogFiles(logDir)) {
                String log = readFile(new File(logDir.getPath(), name));
                errorMsg.append(log);
                errorMsg.append("\n");
                LogUtil.i("crashLog errorMsg = " + errorMsg.toString());
            }
        } catch (Exception e) {
            return "";
        }
        return errorMsg.toString();
    }

    /**
     * A missing path or a plain file gives an empty array, so callers loop zero times. The
     * not-exist branch only logs.
     */
    private static String[] listLogFiles(File logDir) {
        if (!logDir.exists()) {
            LogUtil.i("crashLog not exit");
        }
        return logDir.isDirectory() ? logDir.list() : new String[0];
    }

    /**
     * Reads line by line and ends every line, including the last, with "\n", so "\r\n" endings
     * come out as "\n". Uses the platform default charset, and I/O errors propagate to the caller.
     */
    public static String readFile(File file) throws IOException {
        StringBuilder readBuffer = new StringBuilder();
        InputStream sdCardFileInputStream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(sdCardFileInputStream));

        String text = reader.readLine();

        while (text != null) {
            readBuffer.append(text);
            readBuffer.append("\n");
            text = reader.readLine();
        }
        reader.close();
        sdCardFileInputStream.close();
        return readBuffer.toString();
    }

    private static void deleteLogFiles() {
        File logDir = new File(CrashLogger.logDir);
        for (String name : listLogFiles(logDir)) {
            new File(logDir.getPath(), name).delete();
        }
    }

    /**
     * Only traces that contain the given package prefix are stored, and each stored crash gets its
     * own file. Returns the writing thread (null when nothing is written), so a caller may wait.
     */
    public static Thread saveCrash(Throwable throwable) {
        String err = getStackTrace(throwable);
        // Traces that do not mention the package are not stored, and null is returned so the
        // caller has no thread to wait for.
        if (!err.contains("com.lorsadex.")) {
            return null;
        }
        if (TextUtils.isEmpty(err)) {
            return null;
        }
        // The folder is created on first use; if mkdirs fails, nothing is written and null is
        // returned.
        File crashDir = new File(CrashLogger.logDir);
        if (!crashDir.exists()) {
            if (crashDir.mkdirs()) {
                return writeFile(err, crashDir);
            }
        } else {
            return writeFile(err, crashDir);
        }
        return null;
    }

    /**
     * Copies the text's default-charset bytes to the file in 1024-byte chunks. Write errors are
     * printed, not rethrown, so a waiting caller cannot tell success from failure.
     */
    private static Thread writeFile(final String err, final File crashDir) {
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                int bufferRead = -1;
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(err.getBytes());
                byte[] buffer = new byte[1024];
                try {
                    // The file name is the current time in milliseconds, for example
                    // 1700000000000.txt.
                    fileOutputStream = new FileOutputStream(new File(crashDir, System.currentTimeMillis() + ".txt"));
                    while ((bufferRead = byteArrayInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, bufferRead);
                    }
                    fileOutputStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        writer.start();
        return writer;
    }

    /**
     * Produces the full printed trace, including any "Caused by" sections. It returns "" if
     * printing throws, and the PrintWriter is closed in every case.
     */
    public static String getStackTrace(Throwable throwable) {
        PrintWriter pw = null;
        try {
            StringWriter w = new StringWriter();
            pw = new PrintWriter(w);
            throwable.printStackTrace(pw);
            return w.toString();
        } catch (Exception e) {
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return "";
    }

}
