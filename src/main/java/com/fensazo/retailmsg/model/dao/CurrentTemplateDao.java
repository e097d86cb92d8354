/*
 * Entity row of CURRENT_TEMPLATE_DAO that holds a type and its content. A null id means the row is
 * not yet inserted; CurrentTemplateDaoDao fills the id with the rowid on insert.
 */
package com.fensazo.retailmsg.model.dao;

public class CurrentTemplateDao {

    private Long id;
    private String type;
    private String content;

    public CurrentTemplateDao(Long id, String type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    public CurrentTemplateDao() {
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
