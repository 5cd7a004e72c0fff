package com.zenderio.loginbasic.dao;

import java.util.List;

/**
 * The answer to getLoginStatus: the user's id and name in the response list.
 */
public class LogInDao extends ForgotPasswordDao {

    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
