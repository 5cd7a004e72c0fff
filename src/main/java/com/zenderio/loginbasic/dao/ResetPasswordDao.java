package com.zenderio.loginbasic.dao;

/**
 * The answer to ResetPassword: status and message.
 */
public class ResetPasswordDao extends ForgotPasswordDao {
}
