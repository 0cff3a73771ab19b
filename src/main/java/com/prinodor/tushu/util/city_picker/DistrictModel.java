package com.prinodor.tushu.util.city_picker;

/**
 * 区县：名称
 */
public class DistrictModel {
    private String name;

    /**
     * zipcode: LocalSelectWindow passes one (always ""); nothing reads it, so it is not kept.
     */
    public DistrictModel(String name, String zipcode) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
