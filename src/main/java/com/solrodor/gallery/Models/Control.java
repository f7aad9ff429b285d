package com.solrodor.gallery.Models;

/**
 * One editor tool: its icon (a drawable id) and name.
 */
public class Control {

    private int id;
    private String name;

    public Control(int drawableId, String name) {
        this.id = drawableId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
