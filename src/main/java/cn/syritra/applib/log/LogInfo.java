/*
 * Immutable record of one log entry waiting to be written to a file: level, tag, message, an
 * optional throwable and the creation time.
 */
package cn.syritra.applib.log;

import java.util.Date;

/**
 * 一条待写入文件的日志
 */
class LogInfo {
    /**
     * Stamped at construction, so it records when the entry was made rather than when it is
     * written.
     */
    private final Date time = new Date();
    private final Level level;
    private final String tag;
    private final String msg;
    private final Throwable e;

    LogInfo(Level level, String tag, String msg) {
        this(level, tag, msg, null);
    }

    LogInfo(Level level, String tag, String msg, Throwable tr) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.e = tr;
    }

    Date getTime() {
        return time;
    }

    Level getLevel() {
        return level;
    }

    String getTag() {
        return tag;
    }

    String getMsg() {
        return msg;
    }

    Throwable getE() {
        return e;
    }
}
