/*
 * Plain data holder with no checks; EdgeRepository reads and writes all four fields under JSON
 * keys of the same names.
 */
package com.zenlelor.library.entity;

/**
 * One custom edge colour: id, name, colour and its place in the list.
 */
public class EdgeEntity {
    private int id;
    private String name;
    private int color;
    /**
     * Ordering key: EdgeRepository sorts saved edges ascending by it.
     */
    private int sort;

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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
