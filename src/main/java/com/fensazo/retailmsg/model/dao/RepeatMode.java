/*
 * Holds one row of the REPEAT_MODE table: a nullable Long id and a type string. RepeatModeDao
 * reads and writes both fields.
 */
package com.fensazo.retailmsg.model.dao;

public class RepeatMode {

    /**
     * RepeatModeDao sets this after an insert, and its hasKey returns false while the id is null.
     */
    private Long id;
    private String type;

    public RepeatMode(Long id, String type) {
        this.id = id;
        this.type = type;
    }

    public RepeatMode() {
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
}
