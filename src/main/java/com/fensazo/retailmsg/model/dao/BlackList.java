/*
 * Entity for one blacklisted number. A null id marks a row not yet inserted: BlackListDao then
 * leaves _id unbound and writes the new rowid back into the entity.
 */
package com.fensazo.retailmsg.model.dao;

public class BlackList {

    private Long id;
    private String number;

    public BlackList(Long id, String number) {
        this.id = id;
        this.number = number;
    }

    public BlackList() {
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
}
