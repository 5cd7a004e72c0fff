package com.zenderio.salesforce.dao;

import com.zenderio.loginbasic.dao.LogInDao;

import java.util.List;

/**
 * The answer to expensetype: the expense types.
 */
public class ExpenseTypeDao extends StatusMessageDao {

    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    /**
     * An id and a name.
     */
    public static class ResponseBean extends LogInDao.ResponseBean {
    }
}
