package com.zenderio.salesforce.dao;

import com.zenderio.loginbasic.dao.ForgotPasswordDao;

/**
 * A server answer with its status (1 for success) and message.
 */
public class StatusMessageDao extends ForgotPasswordDao {
}
