/*
 * Background writer that appends queued LogInfo entries to a per-day file under
 * LogUtils.getLogDir. addLog enqueues and starts a thread only when the live flag is clear. run
 * opens the file in append mode, drains the queue, writing timestamp, level, tag, message and any
 * stack trace, then closes it. The flag is cleared under the class monitor, the same lock static
 * synchronized addLog holds, and a new thread starts if entries arrived after draining.
 */
package cn.syritra.applib.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 后台线程，将队列中的日志追加写入按日期命名的日志文件
 */
class LogWriteThread extends Thread {
    private static ConcurrentLinkedQueue<LogInfo> logQueue = new ConcurrentLinkedQueue<>();
    // 标识是否存活
    protected static boolean isWriteThreadLive = false;

    public synchronized static ConcurrentLinkedQueue<LogInfo> getLogQueue() {
        return logQueue;
    }

    @Override
    public void run() {
        isWriteThreadLive = true;
        // 获取文件, 目录不存在则建立
        DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        // The file name is fixed when the thread starts, so entries drained after midnight still
        // go to the earlier day's file.
        File logFile = new File(LogUtils.getLogDir(), df.format(new Date()) + ".log");
        File dirFile = logFile.getParentFile();
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }

        PrintStream ps = null;
        try {
            ps = new PrintStream(new FileOutputStream(logFile, true), false);
            DateFormat df2 = new SimpleDateFormat("yyyyMMdd HH:mm:ss SSS", Locale.CHINESE);
            while (!logQueue.isEmpty()) {
                LogInfo li = logQueue.poll();
                try {
                    // tag message
                    ps.append(df2.format(li.getTime())).append("\t").append(li.getLevel().toString()).append(":").append(li.getTag()).append(":\t").append(li.getMsg()).println();
                    if (li.getE() != null) {
                        li.getE().printStackTrace(ps);
                    }
                    // PrintStream reports write failures only through checkError, so the stream is
                    // reopened in append mode to keep later entries going.
                    if (ps.checkError()) {
                        ps.close();
                        ps = new PrintStream(new FileOutputStream(logFile, true), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
        // Same monitor as addLog, so addLog cannot see the flag in between the clear and the
        // restart check below.
        synchronized (LogWriteThread.class) {
            isWriteThreadLive = false;
            // An entry queued after the loop found the queue empty is written by a new thread.
            if (!logQueue.isEmpty()) {
                isWriteThreadLive = true;
                new LogWriteThread().start();
            }
        }
    }

    protected synchronized static void addLog(LogInfo li) {
        logQueue.add(li);
        if (!LogWriteThread.isWriteThreadLive) {
            // 写入线程未运行时启动；标记在启动前设置，下一次调用就不会再启动一个
            isWriteThreadLive = true;
            new LogWriteThread().start();
        }
    }
}
