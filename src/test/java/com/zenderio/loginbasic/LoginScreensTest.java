/*
 * Drives the login, PIN, forgotten password, OTP reset and change password screens against the
 * userapi stub server. It types into fields and taps buttons as a user would. Requests are
 * answered asynchronously, so tests wait for a screen to finish, or a toast to appear, before
 * checking the intent it started. State spread across steps is checked directly: the stored
 * session through Const and issued codes through UserApiServer.otps. Validation and offline tests
 * also assert that no dialog was ever shown.
 */
package com.zenderio.loginbasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenderio.loginbasic.activity.ChangePasswordActivity;
import com.zenderio.loginbasic.activity.ForgetPasswordActivity;
import com.zenderio.loginbasic.activity.ForgetPasswordOTPActivity;
import com.zenderio.loginbasic.activity.LoginActivity;
import com.zenderio.loginbasic.activity.PinSetUp;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.salesforce.Screens;
import com.zenderio.salesforce.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import userapi.UserApiServer;

public class LoginScreensTest extends Screens {

    /**
     * Builds a fresh login screen on each call, so a second login in the same test starts from
     * empty fields.
     */
    private LoginActivity logIn(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtId, id);
        type(login, R.id.edtPassword, password);
        tap(login, R.id.tvLogin);
        return login;
    }

    private ForgetPasswordActivity askForOtp(String mobile) {
        ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forgot, R.id.edtId, "SF1001");
        type(forgot, R.id.edtMobile, mobile);
        tap(forgot, R.id.tvContinue);
        return forgot;
    }

    /**
     * Waits until login finishes, then checks that the started screen is PinSetUp and carries the
     * user's id 1 and name as extras.
     */
    private void assertOpensPinSetUp(LoginActivity login) throws InterruptedException {
        waitFor(login::isFinishing);
        Intent pin = next(login);
        assertEquals(PinSetUp.class.getName(), pin.getComponent().getClassName());
        assertEquals("1", pin.getStringExtra("id"));
        assertEquals("Asha Rao", pin.getStringExtra("name"));
    }

    @Test
    public void goodLoginOpensPinSetUpAndAWrongPasswordShowsTheServersMessage() throws Exception {
        // The right password for SF1001 must lead to PIN setup; the same id with a wrong password
        // must instead surface the server's message.
        assertOpensPinSetUp(logIn("SF1001", "asha@123"));

        logIn("SF1001", "wrong");
        assertEquals("Invalid Id or Password", message(answer()));
    }

    @Test
    public void matchingPinsSaveTheSessionAndOpenHome() {
        // The extras mimic what login passes on, and the saved session must then hold exactly
        // these values.
        Intent intent = new Intent(app, PinSetUp.class).putExtra("id", "1").putExtra("name", "Asha Rao");
        PinSetUp pin = Robolectric.buildActivity(PinSetUp.class, intent).setup().get();
        type(pin, R.id.etPin, "4321");
        type(pin, R.id.etConfirmPin, "4321");
        tap(pin, R.id.btnSubmit);

        // setSession updates the in-memory preferences at once, so the session can be read right
        // after the tap.
        assertEquals("1", Const.getId(app));
        assertEquals("Asha Rao", Const.getName(app));
        assertEquals(HomeActivity.class.getName(), next(pin).getComponent().getClassName());
    }

    @Test
    public void matchingIdAndMobileOpenTheOtpScreen() throws Exception {
        // A mobile number matching the user's lets the screen finish and pass the id on to the OTP
        // screen.
        ForgetPasswordActivity forgot = askForOtp("9876543210");

        waitFor(forgot::isFinishing);
        Intent otp = next(forgot);
        assertEquals(ForgetPasswordOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("SF1001", otp.getStringExtra("id"));
    }

    @Test
    public void theLoggedOtpResetsThePasswordThatThenLogsIn() throws Exception {
        ForgetPasswordActivity forgot = askForOtp("9876543210");
        waitFor(forgot::isFinishing);

        ForgetPasswordOTPActivity reset = Robolectric.buildActivity(ForgetPasswordOTPActivity.class, next(forgot)).setup().get();
        // The code is read from the stub's otps map, keyed by user id.
        type(reset, R.id.edtOtp, UserApiServer.otps.get("SF1001"));
        type(reset, R.id.edtPass1, "fresh#77");
        type(reset, R.id.edtPass2, "fresh#77");
        tap(reset, R.id.tvConfirm);
        // The answer must be acknowledged before the reset screen is checked for having opened
        // login.
        confirm(answer());
        assertEquals(LoginActivity.class.getName(), next(reset).getComponent().getClassName());

        // Logging in with the new password shows the stub now holds it.
        assertOpensPinSetUp(logIn("SF1001", "fresh#77"));
    }

    @Test
    public void theRightOldPasswordChangesItAndEndsTheSession() throws Exception {
        signIn();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.etOldPassword, "asha@123");
        type(change, R.id.etNewPassword, "new@1234");
        type(change, R.id.etNewPassword2, "new@1234");
        tap(change, R.id.btnSubmit);

        waitFor(change::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(change).getComponent().getClassName());
        // An empty id is Const's value for no session, so logout must have run.
        assertEquals("", Const.getId(app));
        assertOpensPinSetUp(logIn("SF1001", "new@1234"));
    }

    @Test
    public void formsRefuseEmptyOrMismatchedInputAndSendNothing() {
        // An id of a single space counts as missing.
        LoginActivity login = logIn(" ", "x");
        assertEquals("Please enter Id", error(login, R.id.edtId));

        // PinSetUp checks in order, so each tap with one more field filled shows the next message.
        // The mismatch of 1234 and 1235 must leave the session empty.
        PinSetUp pin = Robolectric.buildActivity(PinSetUp.class).setup().get();
        tap(pin, R.id.btnSubmit);
        assertEquals("Enter Valid PIN", ShadowToast.getTextOfLatestToast());
        type(pin, R.id.etPin, "1234");
        tap(pin, R.id.btnSubmit);
        assertEquals("Enter Valid Confirmation PIN", ShadowToast.getTextOfLatestToast());
        type(pin, R.id.etConfirmPin, "1235");
        tap(pin, R.id.btnSubmit);
        assertEquals("Entered PINs Not Same", ShadowToast.getTextOfLatestToast());
        assertEquals("", Const.getId(app));

        ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        tap(forgot, R.id.tvContinue);
        assertEquals("Enter Valid Id", ShadowToast.getTextOfLatestToast());

        ForgetPasswordOTPActivity reset = Robolectric.buildActivity(ForgetPasswordOTPActivity.class).setup().get();
        type(reset, R.id.edtOtp, "123456");
        type(reset, R.id.edtPass1, "a");
        type(reset, R.id.edtPass2, "b");
        tap(reset, R.id.tvConfirm);
        assertEquals("Entered Passwords Not Same", ShadowToast.getTextOfLatestToast());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // With only a new password typed, one tap must flag both the old password and the repeat
        // field.
        type(change, R.id.etNewPassword, "a");
        tap(change, R.id.btnSubmit);
        assertEquals("Please Enter Valid Password", error(change, R.id.etOldPassword));
        assertEquals("Password Mismatch!", error(change, R.id.etNewPassword2));

        // No dialog appeared anywhere in this test after all the refused forms.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNetworkShowsAToastAndSendsNothing() {
        // With no active network, Const.isConnectingToInternet reports offline before any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn("SF1001", "asha@123");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStatusZeroAnswerShowsTheServersMessage() throws Exception {
        // A mobile number that does not match the user's: the screen must stay open and no code
        // may be recorded.
        ForgetPasswordActivity forgot = askForOtp("9000000000");

        // The toast appears only once the asynchronous answer arrives, so the test waits for its
        // text instead of checking at once.
        waitFor(() -> "Id and Mobile Number do not match".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!forgot.isFinishing() && UserApiServer.otps.isEmpty());
    }

    @Test
    public void sha512IsTheLowercaseHexDigestAndDatesTurnToTheServersFormat() {
        // Compares the digest of abc with a fixed 128-digit lowercase value, then checks that
        // day-first text becomes year-first.
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", Const.getSha512("abc"));
        assertEquals("2026-12-05", Const.getWSDate2("05-12-2026"));
    }
}
