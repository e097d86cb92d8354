/*
 * Holds one row of the MSG106_SWITCH table: a nullable Long id and a state string. Msg106SwitchDao
 * reads and writes both fields.
 */
package com.fensazo.retailmsg.model.dao;

public class Msg106Switch {

    /**
     * Msg106SwitchDao.hasKey returns false while this is null, and its updateKeyAfterInsert sets
     * it.
     */
    private Long id;
    private String state;

    public Msg106Switch(Long id, String state) {
        this.id = id;
        this.state = state;
    }

    public Msg106Switch() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
