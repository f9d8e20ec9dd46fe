/*
 * Serializable holder of a label, key and value, each a plain string with a getter and setter and
 * no validation, so instances can be written out by Java serialization.
 */
package com.obdera.taizhou.phone.ui.login.account;

import java.io.Serializable;

public class LoginLevel implements Serializable {

    private String label;
    private String key;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
