/*
 * Log levels; LogInfo uses them to tag each entry.
 */
package cn.syritra.applib.log;

/**
 * 日志级别
 */
public enum Level {
    D, I, W, E
}
