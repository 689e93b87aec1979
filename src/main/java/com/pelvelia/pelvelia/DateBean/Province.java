package com.pelvelia.pelvelia.DateBean;

import java.util.List;

/**
 * One entry of assets/citylist.json, read with Gson: a province, its cities and their areas.
 */
public class Province {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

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
