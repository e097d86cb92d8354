/*
 * Holds one row of the PAY_TYPE table: a nullable Long id plus type and updateTime strings.
 * PayTypeDao sets these either through the full constructor or through the no-argument constructor
 * and setters.
 */
package com.fensazo.retailmsg.model.dao;

public class PayType {

    private Long id;
    private String type;
    /**
     * Kept as text. PayTypeDao binds and reads it with bindString and getString and never parses
     * it.
     */
    private String updateTime;

    public PayType(Long id, String type, String updateTime) {
        this.id = id;
        this.type = type;
        this.updateTime = updateTime;
    }

    public PayType() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
