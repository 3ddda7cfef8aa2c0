/*
 * A top-level holder that pairs an abplan string with an ordered list of CardModuleData modules.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.List;

public class CardModlueEnt {

    private String abplan;
    private List<CardModuleData> modules;

    public String getAbplan() {
        return abplan;
    }

    public List<CardModuleData> getModules() {
        return modules;
    }
}
