/*
 * Holds one row of the REFUSE_COME_TIME table: a nullable Long id plus type and time strings.
 * RefuseComeTimeDao reads and writes all three fields.
 */
package com.fensazo.retailmsg.model.dao;

public class RefuseComeTime {

    private Long id;
    private String type;
    /**
     * Stored as TEXT. RefuseComeTimeDao moves it with bindString and getString and never converts
     * it.
     */
    private String time;

    public RefuseComeTime(Long id, String type, String time) {
        this.id = id;
        this.type = type;
        this.time = time;
    }

    public RefuseComeTime() {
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

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
