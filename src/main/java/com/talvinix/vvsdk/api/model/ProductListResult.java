/*
 * Holds a list of products. Each ProductItem has a String id and int price, number and
 * addBlackBean, all of which can be set and read back.
 */
package com.talvinix.vvsdk.api.model;

import java.util.List;

public class ProductListResult {
    private List<ProductItem> productList;

    /**
     * Null until setProductList is called; the stored list is returned as is.
     */
    public List<ProductItem> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductItem> productList) {
        this.productList = productList;
    }

    public static class ProductItem {
        private String id;
        /**
         * price, number and addBlackBean are ints and read 0 when unset.
         */
        private int price;
        private int number;
        private int addBlackBean;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getAddBlackBean() {
            return addBlackBean;
        }

        public void setAddBlackBean(int addBlackBean) {
            this.addBlackBean = addBlackBean;
        }
    }
}
