package com.prinodor.tushu.util.city_picker;

/**
 * 区县：名称和邮编
 */
public class DistrictModel {
    private String name;
    private String zipcode;

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }
}
