/*
 * Holds one row of the REFUSE_COME_MSG table: a nullable Long id plus type and content strings.
 * RefuseComeMsgDao fills them through the constructors or the setters.
 */
package com.fensazo.retailmsg.model.dao;

public class RefuseComeMsg {

    /**
     * RefuseComeMsgDao treats a null id as no key and fills it in after an insert.
     */
    private Long id;
    private String type;
    private String content;

    public RefuseComeMsg(Long id, String type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    public RefuseComeMsg() {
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

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
