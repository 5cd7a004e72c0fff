package com.zenderio.salesforce.dao;

import com.zenderio.loginbasic.dao.LogInDao;

import java.util.List;
import java.util.Objects;

/**
 * The answer to getallproduct: the products, each with the quantity and selection the user gives
 * it on screen.
 */
public class ProductDetail extends StatusMessageDao {

    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    /**
     * Equal by id, so a product parsed again still matches the one already in an order.
     */
    public static class ResponseBean extends LogInDao.ResponseBean {
        private String pQuantity = "1";
        private String pSelected;

        public String getpQuantity() {
            return pQuantity;
        }

        public void setpQuantity(String pQuantity) {
            this.pQuantity = pQuantity;
        }

        public String getpSelected() {
            return pSelected;
        }

        public void setpSelected(String pSelected) {
            this.pSelected = pSelected;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ResponseBean && Objects.equals(getId(), ((ResponseBean) o).getId());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(getId());
        }
    }
}
