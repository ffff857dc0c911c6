/*
 * Mutable bean for one account book: an id, several text fields including a creation time kept as
 * a string, and two int flags for permissions and binding. It implements Serializable, so
 * instances can be written through Java serialization. BookNamePop passes instances of it to its
 * selection listener.
 */
package com.symezo.bookkeeping.home.model;

import java.io.Serializable;

public class AccountBookArrBean implements Serializable {
    private int id;
    private String name,feed_name,variety,create_time;
    private int permissions,isBind;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFeed_name() {
        return feed_name;
    }

    public void setFeed_name(String feed_name) {
        this.feed_name = feed_name;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }
}
