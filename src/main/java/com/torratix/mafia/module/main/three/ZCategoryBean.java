/*
 * A pair set only through the constructor; the fields are private with no setters, so a tab's type
 * and title cannot change after creation.
 */
package com.torratix.mafia.module.main.three;

import com.torratix.greendao.BaseBean;

/**
 * One tab of a category pager: the type picks the page's list, the name is the tab title.
 */
public class ZCategoryBean extends BaseBean {

    private int type;
    private String name;

    public ZCategoryBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
