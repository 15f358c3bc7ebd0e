/*
 * Holds one activity record: its id and name, start and end times, a raw JSON string and a prize
 * list, all reached through plain getter and setter pairs.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the prizes list too, so each ItemLottery element must itself be
 * serializable or writing fails.
 */
public class ActivityEntity implements Serializable {

    private String activityId;
    private String activityName;
    /**
     * Start and end times stay as unparsed strings, and no format or ordering is checked here.
     */
    private String activityStartTime;
    private String activityEndTime;
    /**
     * Stored as a JSON string, and nothing in this class parses it.
     */
    private String activityJson;
    private List<ItemLottery> prizes;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public List<ItemLottery> getPrizes() {
        return prizes;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getPrizes.
     */
    public void setPrizes(List<ItemLottery> prizes) {
        this.prizes = prizes;
    }

    public String getActivityJson() {
        return activityJson;
    }

    public void setActivityJson(String activityJson) {
        this.activityJson = activityJson;
    }
}
