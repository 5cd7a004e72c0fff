package com.zenderio.salesforce.dao;

import com.zenderio.loginbasic.dao.LogInDao;

import java.util.List;

/**
 * The answer to getroutecustomer: the route's customers.
 */
public class CustomerDao extends StatusMessageDao {

    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    /**
     * A customer's id and company name, with its contact person, mobile, email and address.
     */
    public static class ResponseBean extends LogInDao.ResponseBean {
        private String cpname;
        private String mobile;
        private String email;
        private String address;

        public String getCpname() {
            return cpname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }
}
