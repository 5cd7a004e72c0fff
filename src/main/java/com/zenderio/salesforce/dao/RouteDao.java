package com.zenderio.salesforce.dao;

import com.zenderio.loginbasic.dao.LogInDao;

import java.util.List;

/**
 * The answer to getallroute: the user's routes.
 */
public class RouteDao extends StatusMessageDao {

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
