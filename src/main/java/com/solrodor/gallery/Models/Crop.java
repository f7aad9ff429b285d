package com.solrodor.gallery.Models;

/**
 * One crop ratio of the editor: its icon (a drawable id), name and ratio x:y ("Original" is 10:10,
 * meaning the picture's own ratio).
 */
public class Crop {

    private int id;
    private String name;
    private int x;
    private int y;

    public Crop(int drawableId, String name, int x, int y) {
        this.id = drawableId;
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
