/*
 * Read-only purchase record whose fields, nested NodeData included, have getters only. Every
 * value, money and flags among them, is held as a string. nodeData is a separate object that may
 * be null, so callers reading it must check first.
 */
package com.jalnefen.charging.model.entity;

/**
 * 会员卡购买记录
 */
public class BuyCardVipRecord {
    private String logId;
    private String typeId;
    private String typeName;
    private String carNumber;
    private String isColor;
    /**
     * A string, so it must be parsed before any arithmetic.
     */
    private String chargeMoney;
    private String createTime;
    private String parkId;
    private String parkName;
    /**
     * Kept as the string "0" or "1"; compare it with those strings.
     */
    private String parkingRange;//0、1
    private NodeData nodeData;

    public String getLogId() {
        return logId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getIsColor() {
        return isColor;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getParkingRange() {
        return parkingRange;
    }

    public NodeData getNodeData() {
        return nodeData;
    }

    /**
     * 场中场节点
     */
    public static class NodeData {
        private String nodeId;
        private String nodeName;
        private String parkType;

        public String getNodeId() {
            return nodeId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public String getParkType() {
            return parkType;
        }
    }
}
