/*
 * Holds the parsed dashboard answer: status and message from the parent, and a list whose entries
 * each carry the expense and busiess values as strings.
 */
package com.zenderio.salesforce.dao;

import java.util.List;

/**
 * The answer to getDashbaord: the user's expense and business totals.
 */
public class DashboardDao extends StatusMessageDao {

    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {
        private String expense;
        private String busiess;

        public String getExpense() {
            return expense;
        }

        public String getBusiess() {
            return busiess;
        }
    }
}
