/*
 * An inspection task with its shop, assignee, description, result text and images, and its
 * creation and end times.
 */
package com.brilevel.fumes.bean;

/**
 * 巡查任务：img..img5 为结果图片
 */
public class TaskBean {
    private String taskId, shopId, shopName, userId, executor, pUserName, describe, finishStr, result;
    /**
     * There are five result image fields; the first is named img rather than img1.
     */
    private String img, img2, img3, img4, img5;
    /**
     * finish is the boolean state, while finishStr is a separate text value and neither is derived
     * from the other.
     */
    private boolean finish;
    /**
     * Both times are raw longs, left for the UI to format.
     */
    private long createTime, endTime;

    public String getTaskId() { return taskId; }
    public String getShopName() { return shopName; }
    public String getUserId() { return userId; }
    public String getExecutor() { return executor; }
    public String getpUserName() { return pUserName; }
    public String getDescribe() { return describe; }
    public String getFinishStr() { return finishStr; }
    public String getResult() { return result; }
    public String getImg() { return img; }
    public String getImg2() { return img2; }
    public String getImg3() { return img3; }
    public String getImg4() { return img4; }
    public String getImg5() { return img5; }
    public boolean isFinish() { return finish; }
    public long getCreateTime() { return createTime; }
    public long getEndTime() { return endTime; }
}
