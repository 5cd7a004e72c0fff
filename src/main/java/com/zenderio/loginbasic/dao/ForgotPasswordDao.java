package com.zenderio.loginbasic.dao;

/**
 * A server answer with only its status (1 for success) and message.
 */
public class ForgotPasswordDao {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
