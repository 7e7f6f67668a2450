package com.torrelia.framwork.bean;

/**
 * One suggested device name (a room or scene such as "Living room") in the naming screens'
 * list; picking it fills the name field.
 */
public class SceneNameBean {

    private String name;

    public SceneNameBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SceneNameBean{name='" + name + "'}";
    }
}
