/*
 * Mutable contact record; phones starts as an empty ArrayList, so numbers can be added to a new
 * contact without a null check unless setPhones replaces the list.
 */
package com.bralania.xh.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One phone contact: its name and its numbers.
 */
public class MemberData {

    private String name;
    private List<String> phones = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }
}
