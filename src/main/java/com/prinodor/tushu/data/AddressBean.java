/*
 * Holds one province of the province list: its name, its cities and, for each city, the district
 * names as plain strings.
 */
package com.prinodor.tushu.data;

import java.util.List;

/**
 * One province of assets/province.json: [{"name":..,"city":[{"name":..,"area":[..]}]}].
 */
public class AddressBean {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    /**
     * A city; area holds its districts by name only.
     */
    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
