/*
 * Holds one row of the SEND_RECORD table: a nullable Long id plus number, time and content
 * strings. SendRecordDao fills and reads these four fields through the full constructor, or
 * through the no-argument constructor and setters.
 */
package com.fensazo.retailmsg.model.dao;

public class SendRecord {

    /**
     * SendRecordDao.hasKey reports no key while this is null, and updateKeyAfterInsert sets it
     * from the inserted row id.
     */
    private Long id;
    private String number;
    /**
     * Kept as a string; SendRecordDao never converts it.
     */
    private String time;
    private String content;

    public SendRecord(Long id, String number, String time, String content) {
        this.id = id;
        this.number = number;
        this.time = time;
        this.content = content;
    }

    public SendRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
