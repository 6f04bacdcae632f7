/*
 * Spinner item that pairs a display name with a numeric gender id.
 */
package com.pridelia.cleannetforkids.model;

public class Gender {
    private String name;
    private int id;

    public Gender(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
