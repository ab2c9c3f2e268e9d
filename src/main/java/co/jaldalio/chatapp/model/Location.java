/*
 * Holds a list of regions, each with an id, two name strings, a checked flag and a list of cities
 * shaped the same way. The region and city classes implement Serializable, so a region with its
 * cities can be written by Java serialization as long as the list instances are serializable.
 */
package co.jaldalio.chatapp.model;

import java.io.Serializable;
import java.util.List;

public class Location {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String id;
        private String ch;
        private String en;
        /**
         * Null unless assigned; getCities returns the same reference, so changes through it affect
         * this region.
         */
        private List<CityBean> cities;
        /**
         * Region-level selection that defaults to false and is set apart from any city's own flag.
         */
        private boolean isCheck;

        public String getId() {
            return id;
        }

        public String getCh() {
            return ch;
        }

        public String getEn() {
            return en;
        }

        public List<CityBean> getCities() {
            return cities;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public static class CityBean implements Serializable {

            private String id;
            private String ch;
            private String en;
            /**
             * Each city keeps its own flag, so checking a city does not change its region's flag.
             */
            private boolean isCheck;

            public String getId() {
                return id;
            }

            public String getCh() {
                return ch;
            }

            public String getEn() {
                return en;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }
        }
    }
}
