/*
 * Login script for the portal of Wi-Fi networks named like "Wifive_Portal" (captive_portals.json),
 * as served by the backend stand-in (stubs/backend): a form asks an OTP for a mobile number, the
 * OTP comes by SMS from "PORTAL", and a second form logs in with it.
 * CaptiveWebLoginActivity runs this file with jQuery loaded, wrapped in a function and followed by
 * one call: getCallbacks, then the first callback named, then setOTP once the OTP is known. The
 * file's lines are joined with no separator, so it holds block comments only.
 */
function getCallbacks(user) {
    if ($("#request").length > 0) {
        Android.setProviderSmsIdentifier("PORTAL", "OTP is ([0-9]{4})");
        Android.setCallbacks(["fillForm", "setOTP"]);
    }
}

/* Step 1: fill in the mobile number and ask for the OTP. */
function fillForm(user) {
    $("#phone").val(user.PHONE_NUMBER);
    $.post($("#request").attr("action"), $("#request").serialize())
        .done(function () { Android.step1Success(); })
        .fail(function (xhr) { Android.step1Failure(xhr.responseText); });
}

/* Step 2: log in with the OTP read from the SMS (or typed by hand). */
function setOTP(user) {
    $("#login_phone").val(user.PHONE_NUMBER);
    $("#otp").val(user.OTP);
    $.post($("#login").attr("action"), $("#login").serialize())
        .done(function () { Android.step2Success(); })
        .fail(function (xhr) { Android.step2Failure(xhr.responseText); });
}
