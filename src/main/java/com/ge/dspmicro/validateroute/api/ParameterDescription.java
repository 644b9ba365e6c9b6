/*
 * Describes one parameter a route ping takes: its name, caption, description, whether it is
 * required and its bnd metatype type, all fixed in the constructor, plus a list of allowed values
 * that can be set later.
 */
package com.ge.dspmicro.validateroute.api;

import aQute.bnd.annotation.metatype.Meta;

import java.util.List;

/**
 * The description of a parameter that a ping of a route takes
 */
public class ParameterDescription {

    private String name;

    private String caption;

    private String description;

    private boolean required;

    private Meta.Type type;

    /**
     * Stays null until setPossibleValues is called, because the constructor does not set it.
     */
    private List<Object> possibleValues;

    public ParameterDescription(String name, String caption, String description, boolean required, Meta.Type type) {
        this.name = name;
        this.caption = caption;
        this.description = description;
        this.required = required;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public List<Object> getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(List<Object> possibleValues) {
        this.possibleValues = possibleValues;
    }
}
