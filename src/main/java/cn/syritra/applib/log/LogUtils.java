/*
 * Level helpers that, only when AppLib reports debug, print a message to logcat in chunks and
 * queue the whole message as a LogInfo for LogWriteThread to append to a daily file. The
 * one-argument overloads use the package name as tag. The debug flag and default tag are read from
 * AppLib once, on the first call that touches the holder class.
 */
package cn.syritra.applib.log;

import android.util.Log;

import cn.syritra.applib.AppLib;

/**
 * 日志-记录应用内的日志信息
 */
public class LogUtils {

    /**
     * LogWriteThread creates its per-day files in this directory, making it if absent.
     */
    public static String getLogDir() {
        return AppLib.getUsedCache() + "/logs";
    }

    public static void d(String msg) {
        d(lazyVars.defTag, msg);
    }

    public static void d(String tag, String msg) {
        if (lazyVars.isDebug) {
            // logcat单条消息长度有限，分段输出
            int codeLen = 2001 - tag.length();
            String temp = msg;
            while (temp.length() > codeLen) {
                Log.d(tag, temp.substring(0, codeLen));
                temp = temp.substring(codeLen);
            }
            Log.d(tag, temp);

            print(Level.D, tag, msg);
        }
    }

    public static void i(String msg) {
        i(lazyVars.defTag, msg);
    }

    public static void i(String tag, String msg) {
        if (lazyVars.isDebug) {
            // logcat单条消息长度有限，分段输出
            int codeLen = 2001 - tag.length();
            String temp = msg;
            while (temp.length() > codeLen) {
                Log.i(tag, temp.substring(0, codeLen));
                temp = temp.substring(codeLen);
            }
            Log.i(tag, temp);

            print(Level.I, tag, msg);
        }
    }

    public static void w(String msg) {
        w(lazyVars.defTag, msg);
    }

    public static void w(String tag, String msg) {
        if (lazyVars.isDebug) {
            // logcat单条消息长度有限，分段输出
            int codeLen = 2001 - tag.length();
            String temp = msg;
            while (temp.length() > codeLen) {
                Log.w(tag, temp.substring(0, codeLen));
                temp = temp.substring(codeLen);
            }
            Log.w(tag, temp);

            print(Level.W, tag, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        w(lazyVars.defTag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (lazyVars.isDebug) {
            // logcat单条消息长度有限，分段输出
            int codeLen = 2001 - tag.length();
            String temp = msg;
            while (temp.length() > codeLen) {
                Log.w(tag, temp.substring(0, codeLen));
                temp = temp.substring(codeLen);
            }
            // The throwable goes only with the final chunk, so its stack trace follows the end of
            // the message.
            Log.w(tag, temp, tr);

            print(Level.W, tag, msg, tr);
        }
    }

    public static void e(String msg) {
        e(lazyVars.defTag, msg);
    }

    public static void e(String tag, String msg) {
        if (lazyVars.isDebug) {
            // logcat单条消息长度有限，分段输出
            int codeLen = 2001 - tag.length();
            String temp = msg;
            while (temp.length() > codeLen) {
                Log.e(tag, temp.substring(0, codeLen));
                temp = temp.substring(codeLen);
            }
            Log.e(tag, temp);

            print(Level.E, tag, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        e(lazyVars.defTag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (lazyVars.isDebug) {
            // logcat单条消息长度有限，分段输出
            int codeLen = 2001 - tag.length();
            String temp = msg;
            while (temp.length() > codeLen) {
                Log.e(tag, temp.substring(0, codeLen));
                temp = temp.substring(codeLen);
            }
            Log.e(tag, temp, tr);

            print(Level.E, tag, msg, tr);
        }
    }

    private static void print(Level level, String tag, String msg) {
        LogWriteThread.addLog(new LogInfo(level, tag, msg));
    }

    private static void print(Level level, String tag, String msg, Throwable tr) {
        LogWriteThread.addLog(new LogInfo(level, tag, msg, tr));
    }

    /**
     * 延迟加载的静态变量
     */
    private static class lazyVars {
        private final static String defTag = AppLib.getPkgName();
        private final static boolean isDebug = AppLib.isDebug();

    }

}
