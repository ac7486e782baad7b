/*
 * Eight home-page counters with getters only; any counter that is never filled stays at Java's
 * default of 0.
 */
package com.brilevel.fumes.bean;

/**
 * 首页统计
 */
public class Statistic {
    private int allNum, newIn, zrCb, weekCb, monthCb, allTask, nowTask, okTask;

    public int getAllNum() { return allNum; }
    public int getNewIn() { return newIn; }
    public int getZrCb() { return zrCb; }
    public int getWeekCb() { return weekCb; }
    public int getMonthCb() { return monthCb; }
    public int getAllTask() { return allTask; }
    public int getNowTask() { return nowTask; }
    public int getOkTask() { return okTask; }
}
