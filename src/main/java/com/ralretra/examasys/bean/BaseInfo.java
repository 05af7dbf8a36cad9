package com.ralretra.examasys.bean;

import java.io.Serializable;

/**
 * Base of the beans: the row id. Serializable, since beans travel in Intents and in a Topic.
 */
public class BaseInfo implements Serializable {
    /**
     * Fields that subclasses add must be serializable too, or the bean cannot go in an Intent.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
