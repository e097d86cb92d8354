/*
 * Plain greenDAO entity for one SMS_COUNT row: a nullable Long id plus username, password and
 * smscount, all kept as strings. SmsCountDao builds it through the four-argument constructor when
 * loading a row and fills it through the setters when refreshing one.
 */
package com.fensazo.retailmsg.model.dao;

public class SmsCount {

    private Long id;
    private String username;
    private String password;
    private String smscount;

    /**
     * Argument order must match the cursor columns 0 to 3 that SmsCountDao.readEntity passes in:
     * _id, USERNAME, PASSWORD, SMSCOUNT.
     */
    public SmsCount(Long id, String username, String password, String smscount) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.smscount = smscount;
    }

    public SmsCount() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmscount() {
        return this.smscount;
    }

    public void setSmscount(String smscount) {
        this.smscount = smscount;
    }
}
