package com.rensatro.tklive.beauty.panel;

import com.rensatro.tklive.beauty.BeautyItem;

import java.util.List;

/** Beauty items shown or applied together, such as one tab of the beauty panel. */
public class BeautyItemGroup {
    private final String name;
    private final List<BeautyItem> list;

    public BeautyItemGroup(String name, List<BeautyItem> list) {
        this.name = name;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public List<BeautyItem> getList() {
        return list;
    }
}
