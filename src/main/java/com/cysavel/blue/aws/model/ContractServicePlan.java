/*
 * Maps the contract plans basic and plus to their text forms and back.
 */
package com.cysavel.blue.aws.model;

public enum ContractServicePlan {
    basic("basic"),
    plus("plus");

    private String nameValue = "";

    public String toString() {
        return nameValue;
    }

    public String getNameValue() {
        return nameValue;
    }

    ContractServicePlan(String nameValue) {
        this.nameValue = nameValue;
    }

    /**
     * Unlike BluePlan.valueOfName, which falls back to plus, this returns null for null or
     * unmatched text. So "Plus" gives null here but plus in BluePlan.
     */
    public static ContractServicePlan valueOfName(String nameValue) {
        if (nameValue != null) {
            try {
                for (int i = 0; i < ContractServicePlan.values().length; i++) {
                    if (ContractServicePlan.values()[i].getNameValue().equals(nameValue)) {
                        return ContractServicePlan.values()[i];
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Makes an exact match against "basic" or "plus"; null gives false.
     */
    public static boolean contains(String test) {
        try {
            for (int i = 0; i < ContractServicePlan.values().length; i++) {
                if (ContractServicePlan.values()[i].getNameValue().equals(test)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
