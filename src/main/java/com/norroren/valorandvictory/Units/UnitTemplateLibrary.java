/*
 * Stores unit templates by key, and the first unit added under a key is kept.
 */
package com.norroren.valorandvictory.Units;

import java.util.HashMap;
import java.util.Map;

public class UnitTemplateLibrary {
    private Map<String, BaseUnit> template;

    public UnitTemplateLibrary() {
        this.template = new HashMap<String, BaseUnit>();
    }

    public void addTemplate(String key, BaseUnit unit) {
        // Make sure key does not already exist
        if (!this.template.containsKey(key)) {

            this.template.put(key, unit);
        }
    }

    public BaseUnit getTemplate(String key) {
        return this.template.get(key);
    }

    public boolean templateExists(String key) {
        return this.template.containsKey(key);
    }
}
