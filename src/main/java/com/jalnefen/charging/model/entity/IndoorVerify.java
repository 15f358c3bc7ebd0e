/*
 * Pairs a boolean result, which is false until set, with an IndoorVerifyErr payload, which is null
 * until set; readers should check for a null payload.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class IndoorVerify implements Serializable {

    private boolean flag;

    private IndoorVerifyErr data;

    public IndoorVerifyErr getData() {
        return data;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setData(IndoorVerifyErr data) {
        this.data = data;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
